/*
 * Lists the accounts of one summary category passed in "CARDS_BEAN", choosing an icon and a title
 * from the category name and filling the list with AccountsSwipeAdapter. For names containing
 * "Loan" the list is filled only once LoanEnquiryTask calls back; other categories get the adapter
 * at once with loanRows still null. Results for request code 1000 are relayed: 1000 finishes with
 * RESULT_OK, 500 finishes with 500, and 855 sets refreshNeeded so that a later back press returns
 * RESULT_OK. The whole of onCreate runs inside a try that only logs, so a failure leaves the
 * screen partly set up.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.AccountsSwipeAdapter;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_asyncs.LoanEnquiryTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

public class SubAccountsActivity extends GlobalLogoutActivity implements OnClickListener {

    Activity activity;
    /**
     * These point at the static lists held by GlobalLogoutActivity; only references are assigned,
     * so they are the same list objects that class holds.
     */
    public ArrayList<AccountBean> accountList, otherAccounts;
    public ArrayList<LoansBean> loanList;
    TextView titleText;
    ListView accountsList;
    LinearLayout backLayout;
    AccountSummary cardsBean;
    boolean refreshNeeded = false;
    ImageView iconImage;
    int iconResId;
    ArrayList<String[]> loanRows;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1000 and 500 are passed straight on to this activity's caller, while 855 is
        // only remembered until the user goes back.
        if (requestCode == 1000 && resultCode == 1000) {
            setResult(RESULT_OK);
            activity.finish();
        } else if (requestCode == 1000 && resultCode == 855) {
            refreshNeeded = true;
        } else if (requestCode == 1000 && resultCode == 500) {
            setResult(500);
            activity.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // send back refresh result
        if (refreshNeeded) {
            setResult(RESULT_OK);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                onBackPressed();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swift_sub_accounts);
        try {

            accountList = GlobalLogoutActivity.accounts;
            otherAccounts = GlobalLogoutActivity.ownAccounts;
            loanList = GlobalLogoutActivity.loans;

            activity = SubAccountsActivity.this;

            // get data from previous activity
            cardsBean = (AccountSummary) getIntent().getSerializableExtra("CARDS_BEAN");

            // top text view initialization
            accountsList = (ListView) findViewById(R.id.accountDetailsList);
            iconImage = (ImageView) findViewById(R.id.accountImage);

            titleText = (TextView) findViewById(R.id.titleText);
            backLayout = (LinearLayout) findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);

            // Three names must match exactly, any name containing "Loan" gets the loan icon, and
            // every other name, including "Others", falls back to the savings icon.
            if (cardsBean.getName().equals("Current Accounts Summary"))
                iconResId = R.drawable.ic_icon_current;
            else if (cardsBean.getName().equals("Credit Card Accounts Summary"))
                iconResId = R.drawable.ic_icon_credit;
            else if (cardsBean.getName().equals("Term Deposit Accounts Summary"))
                iconResId = R.drawable.ic_icon_deposit;
            else if (cardsBean.getName().contains("Loan"))
                iconResId = R.drawable.ic_icon_loan;
            else
                iconResId = R.drawable.ic_icon_saving;

            // The title is the name with "Summary" and "Accounts" removed, trimmed and given an
            // "s", for example "Current Accounts Summary" becomes "Currents", while "Others" is
            // kept as is; a failure here is only logged and the icon is still set.
            try {
                if (!cardsBean.getName().equals("Others"))
                    titleText.setText(cardsBean.getName().replace("Summary", "").replace("Accounts", "").trim() + "s");
                else
                    titleText.setText(cardsBean.getName().replace("Summary", "").replace("Accounts", "").trim());

                // savings are shown under the term deposits title
                if ((cardsBean.getName().replace("Summary", "").replace("Accounts", "").toLowerCase().trim() + "s").equals("savings")
                        || (cardsBean.getName().replace("Summary", "").replace("Accounts", "").trim() + "s").toLowerCase().equals("term deposits"))
                    titleText.setText("Term Deposits");
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            iconImage.setImageDrawable(getResources().getDrawable(iconResId));

            if (cardsBean.getName().contains("Loan")) {
                // Passes false and "retail_loans" to LoanEnquiryTask; the list stays empty until
                // one of the two callbacks runs.
                new LoanEnquiryTask(activity, false, "retail_loans", new LoanEnquiryTask.EnquiryCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // The unchecked cast assumes the task delivers its rows as an ArrayList of
                        // String arrays, which the method's SuppressWarnings allows.
                        loanRows = (ArrayList<String[]>) result;
                        accountsList.setAdapter(new AccountsSwipeAdapter(activity, cardsBean, loanRows));
                    }

                    @Override
                    public void onEmpty(Object result) {
                        // onEmpty builds the adapter with loanRows as it stands, which is null
                        // unless an earlier success set it.
                        accountsList.setAdapter(new AccountsSwipeAdapter(activity, cardsBean, loanRows));
                    }
                }).execute();
            } else
                accountsList.setAdapter(new AccountsSwipeAdapter(activity, cardsBean, loanRows));
        } catch (Exception e) {
            // Any exception in setup, such as a missing "CARDS_BEAN" extra, is logged and the
            // activity stays open.
            HttpUtils.logError(e);
        }
    }
}
