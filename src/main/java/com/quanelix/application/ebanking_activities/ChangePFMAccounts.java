/*
 * Builds a selectable list of the user's current, card and loan accounts from the statementRows,
 * detailRows and chequeRows string rows, ticks the ones the server already reports as chosen, and
 * posts the user's selection back. onCreate wires the back control and calls setupScreen, which
 * fills listItems with section headers and AccountItem rows, attaches AccountListAdapter4 and then
 * starts AccountsTask, whose callback ticks the matching accounts. The confirm control gathers the
 * chosen rows into selectedAccounts and hands them to FetchAccountsTask through submitAccounts.
 * The select-all checkbox, the adapter and refreshSelectAllCheckBox all read and write the same
 * AccountBean chosen flags held in listItems.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountListAdapter4;
import com.quanelix.application.beans.AccountItem;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.beans.SimpleTitledItem;
import com.quanelix.application.beans.StringMap;
import com.quanelix.application.beans.TitledItem;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.AccountsTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.FetchAccountsTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class ChangePFMAccounts extends GlobalLogoutActivity implements View.OnClickListener {

    /**
     * currentAccounts and cardAndLoanAccounts collect the beans that setupScreen builds for each
     * section; selectedAccounts is rebuilt on every confirm click and is what submitAccounts
     * sends.
     */
    ArrayList<AccountBean> currentAccounts, cardAndLoanAccounts, selectedAccounts;
    CheckBox selectAllCheckBox;

    /**
     * Holds the chequeRows entries whose type column is 1500, 1501 or 1502. It is filled in
     * setupScreen only to decide whether the loan header is shown, and it must already exist when
     * that loop adds to it.
     */
    ArrayList<String[]> loanAccounts;
    LinearLayout backLayout;
    /**
     * Flat list behind the adapter that mixes SimpleTitledItem headers and AccountItem rows in
     * display order, so every walk over it checks each entry's type.
     */
    ArrayList<TitledItem> listItems;
    AccountListAdapter4 adapter;
    RelativeLayout mainLayout, confirmLayout, progressLayout, bottomLayout;
    ListView accountsList;
    SecurityQuestions kycData;
    StringMap answers;
    /**
     * Limits the 401 recovery in the first submit callback to one token refresh followed by one
     * resubmit.
     */
    boolean authRetried = false;

    /**
     * Must run after setContentView, because it looks up views that the adapter and listeners rely
     * on. Each source row is read by column: 11 is the display name with 0 as the fallback, 1 the
     * account number, 3 the currency, 4 the balance, and 9 the type used for filtering. Every bean
     * starts unchosen, so only the later fetch result ticks accounts.
     */
    public void setupScreen() {
        activity = this;
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // The preference holds a drawable resource id as text; Integer.parseInt throws
        // NumberFormatException if that text is not numeric.
        mainLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance
                (activity).getStringValue(UserPreferences.headerBackgroundKey)));

        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);

        currentAccounts = new ArrayList<>();
        cardAndLoanAccounts = new ArrayList<>();
        listItems = new ArrayList<>();

        // Both extras are read through Serializable casts and are null when the launching intent
        // did not put them.
        kycData = (SecurityQuestions) getIntent().getSerializableExtra("KYC_BEANS");
        answers = (StringMap)getIntent().getSerializableExtra("ANSWERS_CHOOSED");



        listItems.add(new SimpleTitledItem("Current Accounts"));
        for (int i = 0; i < statementRows.size(); i++) {
            AccountBean accountBean = new AccountBean();
            accountBean.setChosen(false);
            // Example: a row with column 11 empty and column 0 set to "ACCOUNT A" is named
            // "ACCOUNT A"; a non-empty column 11 always takes precedence.
            if (statementRows.get(i)[11] != null && !statementRows.get(i)[11].isEmpty())
                accountBean.setPersonName(statementRows.get(i)[11]);
            else
                accountBean.setPersonName(statementRows.get(i)[0]);
            accountBean.setAccNumber(statementRows.get(i)[1]);
            accountBean.setBalance(statementRows.get(i)[4]);
            accountBean.setCurr(statementRows.get(i)[3]);
            currentAccounts.add(accountBean);
            listItems.add(new AccountItem(accountBean));
        }
        // The header depends on the raw row count, so it is added whenever detailRows has entries,
        // counted before the 1012 filter below.
        if (detailRows.size() > 0)
            listItems.add(new SimpleTitledItem("Credit Cards Accounts"));
        for (int i = 0; i < detailRows.size(); i++) {
            // Rows typed 1012 are left out of the list entirely; every other detail row goes under
            // the card header and into cardAndLoanAccounts.
            if (!detailRows
                    .get(i)[9]
                    .equals(
                            "1012")) {
                AccountBean accountBean = new AccountBean();
                accountBean.setChosen(false);
                if (detailRows.get(i)[11] != null && !detailRows.get(i)[11].isEmpty())
                    accountBean.setPersonName(detailRows.get(i)[11]);
                else
                    accountBean.setPersonName(detailRows.get(i)[0]);
                accountBean.setAccNumber(detailRows.get(i)[1]);
                accountBean.setBalance(detailRows.get(i)[4]);
                accountBean.setCurr(detailRows.get(i)[3]);
                cardAndLoanAccounts.add(accountBean);
                listItems.add(new AccountItem(accountBean));
            }
        }
        if (chequeRows.size() > 0) {
            // Account types 1500-1502 are listed under the loan accounts header
            for (int i = 0; i < chequeRows.size(); i++) {
                if (chequeRows
                        .get(i)[9]
                        .equals(
                                "1500")
                        || chequeRows
                        .get(i)[9]
                        .equals(
                                "1501")
                        || chequeRows
                        .get(i)[9]
                        .equals(
                                "1502")) {
                    loanAccounts.add(chequeRows.get(i));
                }
            }
            // The first pass only gathers the matching rows, so that the header can be placed
            // before the rows the second pass adds.
            if (loanAccounts.size() > 0)
                listItems.add(new SimpleTitledItem("Loan Accounts"));
            for (int i = 0; i < chequeRows.size(); i++) {
                if (chequeRows
                        .get(i)[9]
                        .equals(
                                "1500")
                        || chequeRows
                        .get(i)[9]
                        .equals(
                                "1501")
                        || chequeRows
                        .get(i)[9]
                        .equals(
                                "1502")) {
                    AccountBean accountBean = new AccountBean();
                    accountBean.setChosen(false);
                    if (chequeRows.get(i)[11] != null && !chequeRows.get(i)[11].isEmpty())
                        accountBean.setPersonName(chequeRows.get(i)[11]);
                    else
                        accountBean.setPersonName(chequeRows.get(i)[0]);
                    accountBean.setAccNumber(chequeRows.get(i)[1]);
                    accountBean.setBalance(chequeRows.get(i)[4]);
                    accountBean.setCurr(chequeRows.get(i)[3]);
                    // Loan beans share cardAndLoanAccounts with card beans; the two sections are
                    // told apart only by the headers in listItems.
                    cardAndLoanAccounts.add(accountBean);
                    listItems.add(new AccountItem(accountBean));
                }
            }
        }


        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        accountsList = (ListView) findViewById(R.id.accounts_list);
        adapter = new AccountListAdapter4(activity, listItems);
        accountsList.setAdapter(adapter);


        confirmLayout = (RelativeLayout) findViewById(R.id.confirmChange);
        confirmLayout.setOnClickListener(this);
        confirmLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // Runs when AccountsTask completes. The success payload is treated as a list of
        // account-number strings for accounts already linked on the server.
        fetchCallback = new AccountsTask.Callback() {
            @Override
            public void onError(Object error) {

            }

            @Override
            public void onSuccess(Object object) {
                ArrayList<String> chosenAccs = (ArrayList) object;
                for (TitledItem ti : listItems) {
                    if (ti instanceof AccountItem) {
                        AccountItem ai = (AccountItem) ti;
                        // Matching uses the exact account number string. If the server returns
                        // "1234" and a row holds "1234", that row is ticked; rows missing from the
                        // list keep their false flag.
                        if (chosenAccs.contains(ai.account.getAccNumber()))
                            ai.getAccount().setChosen(true);
                    }
                }
                adapter.notifyDataSetChanged();
                // Called after the flags change so the select-all box shows whether every
                // selectable row is now ticked.
                refreshSelectAllCheckBox();
            }

        };
        // Started only after fetchCallback is assigned, because the task is built with that
        // callback reference.
        fetchChosenAccounts();

        submitCallback = new FetchAccountsTask.AccountsCallback() {
            @Override
            public void onFailure(Object error) {
                // The error is expected to be a status-code string. On the first "401" the token
                // is refreshed and the same selection is resubmitted with authRetried set; a
                // second "401" hides the progress view and shows the dialog. Any other error
                // clears authRetried, so a later 401 can again trigger one refresh.
                if (((String) error).equals("401")) {
                    if (authRetried) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                authRetried = true;
                                submitAccounts();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    authRetried = false;
                }
            }

            @Override
            public void onSuccess(Object object) {
                ApiResponse ar = (ApiResponse) object;
                // Records is_pfm before moving on. FLAG_ACTIVITY_CLEAR_TOP brings an existing
                // Menu_EbankingActivity forward and closes the activities above it in the task.
                UserPreferences.getInstance(activity).saveFlag("is_pfm", true);
                final Intent intent = new Intent(activity, Menu_EbankingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        };

        // A click listener runs after the box has toggled, so isChecked gives the new state, which
        // is then applied to every account row.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                selectAllAccounts(selectAllCheckBox.isChecked());
            }
        });

    }

    /**
     * Assigned in onCreate and again in setupScreen; used as the Context for dialogs, tasks and
     * preferences.
     */
    Activity activity;

    /**
     * The callbacks are held in fields, so a task created later by fetchChosenAccounts or
     * submitAccounts uses whichever callback is assigned at that moment.
     */
    AccountsTask.Callback fetchCallback;
    AccountsTask fetchTask;
    FetchAccountsTask.AccountsCallback submitCallback;
    FetchAccountsTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_change_pfm_account);
        activity = this;
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mainLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance
                (activity).getStringValue(UserPreferences.headerBackgroundKey)));
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        // Created here, before setupScreen runs, because its loan pass adds to this list.
        loanAccounts = new ArrayList<>();
        setupScreen();
    }

    /**
     * Ok closes the activity without sending anything; Cancel leaves the screen and its ticks as
     * they are.
     */
    public void showDiscardDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Discard Changes")
                .setMessage("Your changes will be lost")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Within this class, only the select-all click sets hasChanges.
        if (hasChanges)
            showDiscardDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.confirmChange:
                // Built as a new list each time, so a repeated confirm never keeps rows from an
                // earlier click.
                selectedAccounts = new ArrayList<AccountBean>();

                for (int i = 0; i < adapter.getCount(); i++) {
                    // Only chosen rows whose isEnabled() returns false are collected; the cast
                    // relies on every such entry being an AccountItem.
                    if (!adapter.getItem(i).isEnabled() && ((AccountItem) adapter.getItem(i)).getAccount().isChosen()) {
                        selectedAccounts.add(((AccountItem) adapter.getItem(i)).getAccount());
                    }
                }
                // With nothing chosen, no request is sent and only a toast appears.
                if (selectedAccounts.size() == 0) {
                    AppUtils.showToast(activity, getString(com.quanelix.application.R.string.nolinkedacc));
                } else {
                    // Replaces the callback set in setupScreen before submitAccounts builds the
                    // task. On this path failure gives a toast, and success gives a toast, returns
                    // RESULT_OK to the caller and closes the screen.
                    submitCallback = new FetchAccountsTask.AccountsCallback() {
                        @Override
                        public void onFailure(Object error) {
                            AppUtils.showToast(activity, getString(R.string.nolinkedacc));
                        }

                        @Override
                        public void onSuccess(Object object) {
                            ApiResponse ar = (ApiResponse) object;
                            AppUtils.showToast(activity, activity.getString(R.string.acc_link_success));
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        }
                    };
                    submitAccounts();
                }
                break;
        }
    }

    /**
     * Cancels any running submit, with interruption, and builds a new FetchAccountsTask, because
     * an AsyncTask instance can be executed only once. It sends whatever selectedAccounts and
     * submitCallback hold at call time.
     */
    public void submitAccounts() {
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new FetchAccountsTask(activity, selectedAccounts, progressLayout, false, submitCallback);
        submitTask.execute();
    }

    /**
     * Follows the same cancel-then-recreate pattern as submitAccounts, using fetchCallback.
     */
    public void fetchChosenAccounts() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        fetchTask = new AccountsTask(activity, progressLayout, false, fetchCallback);
        fetchTask.execute();
    }

    /**
     * Sets every account row to the given state, skips headers and redraws. It does not touch
     * hasChanges, which the caller sets.
     */
    public void selectAllAccounts(boolean chosen) {
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i) instanceof AccountItem) {
                ((AccountItem) listItems.get(i)).getAccount().setChosen(chosen);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The box ends up checked only if every account row whose isEnabled() is false is chosen;
     * enabled rows and headers are ignored. An empty list leaves allChecked true and checks the
     * box. Example: three such rows with one unticked clear the box.
     */
    public void refreshSelectAllCheckBox() {
        boolean allChecked = true;
        ArrayList<TitledItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AccountItem &&
                    !((AccountItem) items.get(i)).getAccount().isChosen() && !items.get(i).isEnabled()) {
                allChecked = false;
                selectAllCheckBox.setChecked(false);
            }
        }
        if (allChecked) {
            selectAllCheckBox.setChecked(true);
        }
    }

    /**
     * Public flag that onBackPressed reads to choose between the discard prompt and a plain back.
     */
    public Boolean hasChanges = false;

}
