/*
 * Lets the user pick which accounts to enrol, then submits them with the security answers passed
 * in through the Intent. loadAccounts turns the rows of statementRows, detailRows and chequeRows
 * into AccountBeans, grouped under section headers in one list, and re-ticks accounts handed back
 * through the Intent. It also wires the buttons, the select-all box and the fetch callback.
 * Continue gathers the ticked accounts into selectedAccounts and runs EnrollSubmitTask; success
 * sets the is_pfm flag and opens Menu_EbankingActivity, while a 401 leads to one token refresh and
 * a retry. Back and Cancel hand the ticked accounts back to the caller instead.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SelectableAccountAdapter;
import com.quanelix.application.beans.AccountItem;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.beans.SimpleTitledItem;
import com.quanelix.application.beans.StringMap;
import com.quanelix.application.beans.TitledItem;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.EnrollSubmitTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.FetchAccountsTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class ThirdEnrollementActivity extends GlobalLogoutActivity implements View.OnClickListener {

    TextView continueButton;
    TextView cancelButton;
    CheckBox selectAllCheckBox;
    /**
     * Rows of chequeRows whose column 9 holds one of the three loan codes tested in loadAccounts.
     */
    ArrayList<String[]> loanRows;
    ListView accountsListView;
    SelectableAccountAdapter adapter;
    ArrayList<AccountBean> currentAccounts;
    ArrayList<AccountBean> cardAndLoanAccounts;
    /**
     * Accounts passed in under ACCOUNTS_CHOSEN; null when the extra is absent.
     */
    ArrayList<AccountBean> chosenAccounts;
    ArrayList<TitledItem> listItems;
    SecurityQuestions kycBean;
    StringMap chosenAnswers;
    /**
     * Rebuilt on each Continue or back press and read by both tasks, so a retry sends the same
     * selection.
     */
    ArrayList<AccountBean> selectedAccounts;
    RelativeLayout progressLayout;
    EnrollSubmitTask.EnrollSubmitCallback answersCallback;
    EnrollSubmitTask answersTask;
    FetchAccountsTask.AccountsCallback accountsCallback;
    FetchAccountsTask accountsTask;
    Activity activity;


    /**
     * Shared by both task callbacks: a second 401 after a refresh shows the session dialog instead
     * of refreshing again, and any non-401 error resets it.
     */
    boolean retried = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_accounts);
        // loanRows must exist before loadAccounts runs, because loadAccounts appends to it.
        loanRows = new ArrayList<>();
        loadAccounts();

    }

    /**
     * Matches list items to chosenAccounts by account number and ticks each match. It never
     * unticks, so unmatched items stay as loadAccounts left them. It then refreshes the adapter
     * and recalculates the select-all box.
     */
    public void restoreChosenAccounts() {
        for (TitledItem item : listItems) {
            for (AccountBean account : chosenAccounts) {
                if (item instanceof AccountItem) {
                    if (account.getAccNumber().equals(((AccountItem) item).account.getAccNumber())) {
                        ((AccountItem) item).getAccount().setChosen(true);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    public void loadAccounts() {
        activity = this;
        selectAllCheckBox = (CheckBox) findViewById(R.id.accountsCheckBox);
        currentAccounts = new ArrayList<>();
        cardAndLoanAccounts = new ArrayList<>();
        listItems = new ArrayList<>();
        kycBean = (SecurityQuestions) getIntent().getSerializableExtra("KYC_BEANS");
        chosenAnswers = (StringMap) getIntent().getSerializableExtra("ANSWERS_CHOOSED");
        // Each section is a header item followed by one AccountItem per row. The Current Accounts
        // header is added even when statementRows is empty.
        listItems.add(new SimpleTitledItem("Current Accounts"));

        for (int i = 0; i < statementRows.size(); i++) {
            AccountBean account = new AccountBean();
            account.setChosen(false);
            // Column 11 is used as the name, with column 0 as the fallback when it is null or
            // empty. Column 1 is the account number, 4 the balance and 3 the currency, the same in
            // all three sections.
            if (statementRows.get(i)[11] == null || statementRows.get(i)[11].isEmpty()) {
                account.setPersonName(statementRows.get(i)[0]);
            } else {
                account.setPersonName(statementRows.get(i)[11]);
            }
            account.setAccNumber(statementRows.get(i)[1]);
            account.setBalance(statementRows.get(i)[4]);
            account.setCurr(statementRows.get(i)[3]);
            currentAccounts.add(account);
            listItems.add(new AccountItem(account));
        }
        // Rows whose column 9 equals "1012" are left out. The header is still added whenever
        // detailRows is non-empty, even if every row is left out.
        if (detailRows.size() > 0) {
            listItems.add(new SimpleTitledItem("Credit Cards Accounts"));
            for (int i = 0; i < detailRows.size(); i++) {
                if (!detailRows.get(i)[9].equals("1012")) {
                    AccountBean account = new AccountBean();
                    account.setChosen(false);
                    if (detailRows.get(i)[11] == null || detailRows.get(i)[11].isEmpty()) {
                        account.setPersonName(detailRows.get(i)[0]);
                    } else {
                        account.setPersonName(detailRows.get(i)[11]);
                    }
                    account.setAccNumber(detailRows.get(i)[1]);
                    account.setBalance(detailRows.get(i)[4]);
                    account.setCurr(detailRows.get(i)[3]);
                    cardAndLoanAccounts.add(account);
                    listItems.add(new AccountItem(account));
                }
            }
        }
        if (chequeRows.size() > 0) {
            for (int i = 0; i < chequeRows.size(); i++) {
                // A first pass only collects the matching rows, so the Loan Accounts header is
                // added only when at least one row matches. The second pass then builds their
                // accounts under it.
                if (chequeRows.get(i)[9].equals("1500") || chequeRows.get(i)[9].equals("1501") || chequeRows.get(i)[9].equals("1502")) {
                    loanRows.add(chequeRows.get(i));
                }
            }

            if (loanRows.size() > 0) {
                listItems.add(new SimpleTitledItem("Loan Accounts"));
            }
            for (int i = 0; i < chequeRows.size(); i++) {
                if (chequeRows.get(i)[9].equals("1500") || chequeRows.get(i)[9].equals("1501") || chequeRows.get(i)[9].equals("1502")) {
                    AccountBean account = new AccountBean();
                    account.setChosen(false);
                    if (chequeRows.get(i)[11] == null || chequeRows.get(i)[11].isEmpty()) {
                        account.setPersonName(chequeRows.get(i)[0]);
                    } else {
                        account.setPersonName(chequeRows.get(i)[11]);
                    }
                    account.setAccNumber(chequeRows.get(i)[1]);
                    account.setBalance(chequeRows.get(i)[4]);
                    account.setCurr(chequeRows.get(i)[3]);
                    // Loan accounts share cardAndLoanAccounts with the card accounts.
                    cardAndLoanAccounts.add(account);
                    listItems.add(new AccountItem(account));
                }
            }
        }

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        accountsListView = (ListView) findViewById(R.id.accountsListView);
        // setAllChosen and restoreChosenAccounts edit the beans held in listItems and then call
        // notifyDataSetChanged on this adapter.
        adapter = new SelectableAccountAdapter(activity, listItems);
        accountsListView.setAdapter(adapter);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Callback for FetchAccountsTask, whose only starter is runAccountsTask. Its success path
        // is the same as the enrolment success path.
        accountsCallback = new FetchAccountsTask.AccountsCallback() {

            @Override
            public void onSuccess(Object object) {
                progressLayout.setVisibility(View.GONE);
                ApiResponse apiResponse = (ApiResponse) object;

                // The activity sets is_pfm and starts the menu with Reload and
                // FLAG_ACTIVITY_CLEAR_TOP. If that menu activity is already in the task, the
                // activities above it, including this one, are closed.
                UserPreferences prefs = UserPreferences.getInstance(activity);
                prefs.saveFlag("is_pfm", true);
                Intent mainIntent = new Intent(activity, Menu_EbankingActivity.class);
                mainIntent.putExtra("Reload", true);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainIntent);
            }

            @Override
            public void onFailure(Object object) {

                progressLayout.setVisibility(View.GONE);
                // A 401 gets one token refresh followed by a rerun of runAccountsTask. A 401 after
                // that shows the session dialog, and other errors show a generic toast.
                if (((String) object).equals("401")) {
                    if (retried) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);

                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                                runAccountsTask();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);

                            }
                        });

                    }
                } else {
                    retried = false;
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.responseError));
                }


            }

        };
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box after the click has toggled it, so ticking the box ticks every
                // account and unticking it clears them all.
                setAllChosen(selectAllCheckBox.isChecked());

            }
        });
        try {
            // When the extra is absent, the cast yields null, size() throws, and the empty catch
            // leaves every account unticked. An empty list also skips restoring.
            chosenAccounts = (ArrayList<AccountBean>) getIntent().getSerializableExtra("ACCOUNTS_CHOSEN");
            if (chosenAccounts.size() != 0) {
                restoreChosenAccounts();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Collects the ticked accounts as Continue does, and returns them only when there is at
        // least one. Otherwise the activity finishes with the default result and no list.
        selectedAccounts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {

            // Only items whose isEnabled() is false are read and cast to AccountItem, so any item
            // that reports false here must be an AccountItem.
            if (!adapter.getItem(i).isEnabled()) {
                if (((AccountItem) adapter.getItem(i)).getAccount().isChosen()) {
                    selectedAccounts.add(((AccountItem) adapter.getItem(i)).getAccount());
                }
            }

        }
        if (selectedAccounts.size() != 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ACCOUNTS_CHOSEN", selectedAccounts);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                selectedAccounts = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {

                    if (!adapter.getItem(i).isEnabled()) {

                        if (((AccountItem) adapter.getItem(i)).getAccount().isChosen()) {
                            selectedAccounts.add(((AccountItem) adapter.getItem(i)).getAccount());
                        }
                    }

                }
                // The callback is created on each press before runAnswersTask reads it. With
                // nothing ticked, a toast asks for at least one account and nothing is sent.
                if (selectedAccounts.size() != 0) {
                    answersCallback = new EnrollSubmitTask.EnrollSubmitCallback() {

                        @Override
                        public void onSuccess(Object object) {

                            progressLayout.setVisibility(View.GONE);
                            ApiResponse apiResponse = (ApiResponse) object;

                            UserPreferences prefs = UserPreferences.getInstance(activity);
                            prefs.saveFlag("is_pfm", true);
                            Intent mainIntent = new Intent(activity, Menu_EbankingActivity.class);
                            mainIntent.putExtra("Reload", true);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(mainIntent);
                        }

                        @Override
                        public void onError(Object object) {

                            progressLayout.setVisibility(View.GONE);
                            // Same refresh-once rule as accountsCallback, here rerunning
                            // runAnswersTask with the same selectedAccounts and answers.
                            if (((String) object).equals("401")) {
                                if (retried) {
                                    progressLayout.setVisibility(View.GONE);
                                    AppUtils.dismissLoadingAndShowDialog(activity);

                                } else {
                                    AppUtils.refreshTokenThen(activity, new Runnable() {
                                        @Override
                                        public void run() {
                                            retried = true;
                                            runAnswersTask();
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            progressLayout.setVisibility(View.GONE);

                                        }
                                    });

                                }
                            } else {
                                retried = false;
                                AppUtils.showToast(activity, activity.getResources().getString(R.string.responseError));
                            }


                        }
                    };
                    runAnswersTask();
                } else {
                    AppUtils.showToast(activity, getString(R.string.chooseAtLeastOneAccount));
                }


                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;

        }
    }

    /**
     * Shows the overlay and cancels any earlier FetchAccountsTask before starting a new one with
     * the current selectedAccounts.
     */
    public void runAccountsTask() {
        progressLayout.setVisibility(View.VISIBLE);
        if (accountsTask != null)
            accountsTask.cancel(true);
        accountsTask = new FetchAccountsTask(activity,
                selectedAccounts, progressLayout, true, accountsCallback);
        accountsTask.execute();

    }

    /**
     * Needs chosenAnswers from the ANSWERS_CHOOSED extra and a filled selectedAccounts. Any
     * earlier task is cancelled first, so a retry replaces it instead of running beside it.
     */
    public void runAnswersTask() {
        progressLayout.setVisibility(View.VISIBLE);
        if (answersTask != null)
            answersTask.cancel(true);
        answersTask = new EnrollSubmitTask(activity,
                chosenAnswers.getMap(), selectedAccounts, progressLayout, false, answersCallback);
        answersTask.execute();
    }

    /**
     * Ticks or unticks every AccountItem, including those whose isEnabled() is true, which
     * Continue and updateSelectAllState do not read.
     */
    public void setAllChosen(boolean checked) {
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i) instanceof AccountItem) {
                ((AccountItem) listItems.get(i)).getAccount().setChosen(checked);
            }
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * The box is checked only if every AccountItem whose isEnabled() is false is ticked. Example:
     * three such accounts with one unticked leave it unchecked, and a list with none leaves it
     * checked.
     */
    public void updateSelectAllState() {
        boolean shouldCheck = true;
        ArrayList<TitledItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AccountItem) {
                if (!((AccountItem) items.get(i)).getAccount().isChosen() && !items.get(i).isEnabled()) {
                    shouldCheck = false;
                    selectAllCheckBox.setChecked(false);
                }
            }
        }
        if (shouldCheck) {
            selectAllCheckBox.setChecked(true);
        }
    }
}
