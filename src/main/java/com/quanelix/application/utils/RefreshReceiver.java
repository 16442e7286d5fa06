/*
 * Each broadcast starts a two-minute countdown. When it finishes, account data is reloaded by
 * running AccountsLoadTask2 with fresh empty lists and AccountsLoadTask3 against the current
 * AccountsFragment instance. The timer is kept in a static field. A later broadcast replaces that
 * reference with a new timer without cancelling the earlier one, which keeps running.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

public class RefreshReceiver extends BroadcastReceiver{

    Activity activity;
    public static CountDownTimer refreshTimer;
    ArrayList<AccountBean> accounts, pendingAccounts;
    ArrayList<LoansBean> loans;

    public RefreshReceiver(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 120000 ms in total with a 1000 ms tick. onTick is empty, so only onFinish has an effect.
        refreshTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // New lists are made on every refresh, so the load task fills empty collections
                // rather than adding to those from an earlier run.
                accounts = new ArrayList<>();
                pendingAccounts = new ArrayList<AccountBean>();
                loans = new ArrayList<LoansBean>();
                new AccountsLoadTask2(activity, null, true, false, null, 1, accounts, 1, pendingAccounts, 1, loans).execute();
                // The try also covers the fragment lookup, so a missing fragment instance or root
                // view only logs an error. The first task has already been started by then.
                try {
                    new AccountsLoadTask3(activity, AccountsFragment.getInstance().rootView, true, false, 0, null, AccountsFragment.getInstance().accountsCallback).execute();
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
            }
        }.start();
    }
}
