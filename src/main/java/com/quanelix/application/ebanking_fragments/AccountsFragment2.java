/*
 * Shows four account category buttons and opens MyAccountsActivity with the accounts of the tapped
 * category. The arguments carry the full account list and the term deposit list, and onCreate
 * reads them. On its first call, onCreateView takes three code row lists from the host activity.
 * It then runs filterAccounts, which swaps the term deposit entries in the account list for
 * deduplicated entries with a nonzero balance. Next it builds the loan, credit card and current
 * lists by matching account numbers against those code rows. The built lists are kept in fields,
 * and onClick later puts the chosen one into the Intent.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.MyAccountsActivity;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class AccountsFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Static handle shared by newInstance and onDestroy; newInstance reuses it for as long as it
     * is set.
     */
    public static AccountsFragment2 instance;
    View rootView;
    LinearLayout currentAccountsButton, loanButton, termDepositButton, creditCardButton;
    ArrayList<AccountBean> accounts, tdaAccounts, termDepositAccounts, currentAccounts, creditCardAccounts, loanAccounts;
    ArrayList<Integer> zeroBalanceIndexes, matchedIndexes;
    ArrayList<String[]> currentCodes, creditCardCodes, loanCodes;
    Activity activity;

    /**
     * Reuses the static instance when there is one and gives it a new Bundle holding both lists
     * under the keys onCreate reads. If setArguments throws, the error is logged and the instance
     * is returned anyway, still holding whatever arguments it had before.
     */
    public static AccountsFragment2 newInstance(ArrayList<AccountBean> accountArrayList,
                                                ArrayList<AccountBean> tdaArrayList) {
        try {
            if (instance == null) {
                instance = new AccountsFragment2();
            }
            Bundle args = new Bundle();
            args.putSerializable("accounts_list", accountArrayList);
            args.putSerializable("TDA_array", tdaArrayList);
            instance.setArguments(args);
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return instance;
    }

    // Account filtering
    public ArrayList<AccountBean> getCreditCardAccounts() {
        // Keeps each account whose number, with every hyphen removed, equals element 1 of some
        // credit card code row; for example, account "12-345" matches a row whose second entry is
        // "12345". An account that matches several rows is added once per row. A second pass
        // therefore keeps only the first copy of each, compared by account number or equals, in
        // the original order. If a list is null, the exception is logged and the accounts
        // collected so far are returned; this is an empty list when the failure happens in the
        // first pass.
        ArrayList<AccountBean> creditCardList = new ArrayList<>();
        ArrayList<AccountBean> cardAccountsList = new ArrayList<>();
        try {
            for (int i = 0; i < accounts.size(); i++) {
                for (int j = 0; j < creditCardCodes.size(); j++) {
                    if (accounts.get(i).getAccNumber().replace("-", "")
                    .equals(creditCardCodes.get(j)[1])) {
                        creditCardList.add(accounts.get(i));
                    }
                }
            }
            for (AccountBean accountBean : creditCardList) {
                boolean isMember = false;
                for (AccountBean inner : cardAccountsList) {
                    if (inner.getAccNumber().equals(accountBean.getAccNumber()) || inner.equals(accountBean)) {
                        isMember = true;
                        break;
                    }
                }
                if (!isMember) {
                    cardAccountsList.add(accountBean);
                }
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return cardAccountsList;
    }

    public ArrayList<AccountBean> getCurrentAccounts() {
        // Same two-pass match and deduplication as getCreditCardAccounts, but against the current
        // account code rows.
        ArrayList<AccountBean> currentList = new ArrayList<>();
        ArrayList<AccountBean> currentAccountsList = new ArrayList<>();
        try {
            for (int i = 0; i < accounts.size(); i++) {
                for (int j = 0; j < currentCodes.size(); j++) {
                    if (accounts.get(i).getAccNumber().replace("-", "")
                    .equals(currentCodes.get(j)[1])) {
                        currentList.add(accounts.get(i));
                    }
                }
            }
            for (AccountBean accountBean : currentList) {
                boolean isMember = false;
                for (AccountBean inner : currentAccountsList) {
                    if (inner.getAccNumber().equals(accountBean.getAccNumber()) || inner.equals(accountBean)) {
                        isMember = true;
                        break;
                    }
                }
                if (!isMember) {
                    currentAccountsList.add(accountBean);
                }
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return currentAccountsList;
    }

    public ArrayList<AccountBean> getLoanAccounts() {
        // Same two-pass match and deduplication as getCreditCardAccounts, but against the loan
        // code rows.
        ArrayList<AccountBean> loanList = new ArrayList<>();
        ArrayList<AccountBean> loanAccountsList = new ArrayList<>();
        try {
            for (int i = 0; i < accounts.size(); i++) {
                for (int j = 0; j < loanCodes.size(); j++) {
                    if (accounts.get(i).getAccNumber().replace("-", "")
                    .equals(loanCodes.get(j)[1])) {
                        loanList.add(accounts.get(i));
                    }
                }
            }
            for (AccountBean accountBean : loanList) {
                boolean isMember = false;
                for (AccountBean inner : loanAccountsList) {
                    if (inner.getAccNumber().equals(accountBean.getAccNumber()) || inner.equals(accountBean)) {
                        isMember = true;
                        break;
                    }
                }
                if (!isMember) {
                    loanAccountsList.add(accountBean);
                }
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return loanAccountsList;
    }

    // TDA filtering
    public void filterAccounts() {
        // These lists are rebuilt on every call, so indexes and term deposits never carry over
        // from an earlier run.
        zeroBalanceIndexes = new ArrayList<>();
        matchedIndexes = new ArrayList<>();
        termDepositAccounts = new ArrayList<>();
        // Only a trimmed balance of exactly "0.00", or an empty one, counts as zero; a balance of
        // "0" or "0.0" is kept.
        for (int i = 0; i < tdaAccounts.size(); i++) {
            if (tdaAccounts.get(i).getBalance().trim().equals("0.00")
            || tdaAccounts.get(i).getBalance().trim().isEmpty()) {
                zeroBalanceIndexes.add(i);
            }
        }
        // The recorded indexes are walked from last to first. For example, with zero balances at 0
        // and 2, index 2 is handled before 0, so each get still reads from the position that was
        // recorded.
        for (int i = zeroBalanceIndexes.size() - 1; i >= 0; i--) {
            tdaAccounts.remove(tdaAccounts.get(zeroBalanceIndexes.get(i)));
        }
        for (int i = 0; i < tdaAccounts.size(); i++) {
        }
        // Copies the remaining term deposits, keeping only the first one seen for each exact,
        // untrimmed account number.
        for (int i = 0; i < tdaAccounts.size(); i++) {
            boolean isMember = false;
            for (int j = 0; j < termDepositAccounts.size(); j++) {
                if (termDepositAccounts.get(j).getAccNumber().equals(tdaAccounts.get(i).getAccNumber())) {
                    isMember = true;
                    break;
                }
            }
            if (!isMember) {
                termDepositAccounts.add(tdaAccounts.get(i));
            }
        }
        for (int i = 0; i < termDepositAccounts.size(); i++) {
        }
        for (int i = 0; i < accounts.size(); i++) {
        }
        // Accounts are walked in order and each index is recorded at most once, on its first
        // match. The indexes are ascending, which makes the backward removal below valid. The
        // comparison trims both numbers.
        for (int j = 0; j < accounts.size(); j++) {
            for (int i = 0; i < termDepositAccounts.size(); i++) {
                if (accounts.get(j).getAccNumber().trim().equals(termDepositAccounts.get(i).getAccNumber().trim())) {
                    matchedIndexes.add(j);
                    break;
                }
            }
        }
        for (int i = 0; i < matchedIndexes.size(); i++) {
        }
        for (int i = matchedIndexes.size() - 1; i >= 0; i--) {
            accounts.remove(accounts.get(matchedIndexes.get(i)));
        }
        // The term deposits are appended after the other accounts. The code matching in
        // onCreateView therefore scans them as well.
        accounts.addAll(termDepositAccounts);
    }

    // Event handling
    @Override
    public void onClick(View v) {
        // Each case opens MyAccountsActivity with one of the lists filled in onCreateView and a
        // subtitle for the screen. A view id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.currentAccounts:
                Intent intent = new Intent(activity, MyAccountsActivity.class);
                intent.putExtra("accounts_list", currentAccounts);
                intent.putExtra("SubTitle", "Current Accounts");
                activity.startActivity(intent);
                break;
            case R.id.creditCard:
                intent = new Intent(activity, MyAccountsActivity.class);
                intent.putExtra("accounts_list", creditCardAccounts);
                intent.putExtra("SubTitle", "Credit Card Accounts");
                activity.startActivity(intent);
                break;
            case R.id.loan:
                intent = new Intent(activity, MyAccountsActivity.class);
                intent.putExtra("accounts_list", loanAccounts);
                intent.putExtra("SubTitle", "Loan Accounts");
                activity.startActivity(intent);
                break;
            case R.id.TermDeposit:
                intent = new Intent(activity, MyAccountsActivity.class);
                intent.putExtra("accounts_list", termDepositAccounts);
                intent.putExtra("SubTitle", "Term Deposit Accounts");
                activity.startActivity(intent);
                break;
        }
    }

    // Fragment lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both accounts and tdaAccounts stay null.
        if (getArguments() != null) {
            accounts = (ArrayList<AccountBean>) getArguments().getSerializable("accounts_list");
            tdaAccounts = (ArrayList<AccountBean>) getArguments().getSerializable("TDA_array");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still points at this fragment, so a different
        // instance stored there is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and every category list are built only once. Later calls return the same
        // rootView without reading the host's code rows again.
        if (rootView == null) {
            activity = getActivity();
            currentAccounts = new ArrayList<>();
            creditCardAccounts = new ArrayList<>();
            loanAccounts = new ArrayList<>();
            // When the host is not a GlobalLogoutActivity, the code lists stay null, so each
            // getter logs the failure and returns an empty list.
            if (activity instanceof GlobalLogoutActivity) {
                // The host fields map to categories as follows: statementRows feeds current
                // accounts, detailRows feeds credit cards and chequeRows feeds loans.
                currentCodes = ((GlobalLogoutActivity) activity).statementRows;
                creditCardCodes = ((GlobalLogoutActivity) activity).detailRows;
                loanCodes = ((GlobalLogoutActivity) activity).chequeRows;
            }
            rootView = inflater.inflate(R.layout.fragment_accounts2
                    , container, false);
            currentAccountsButton = rootView.findViewById(R.id.currentAccounts);
            creditCardButton = rootView.findViewById(R.id.creditCard);
            loanButton = rootView.findViewById(R.id.loan);
            termDepositButton = rootView.findViewById(R.id.TermDeposit);
            currentAccountsButton.setOnClickListener(this);
            creditCardButton.setOnClickListener(this);
            loanButton.setOnClickListener(this);
            termDepositButton.setOnClickListener(this);
            // filterAccounts must run before the getters, because they scan the account list it
            // has just rewritten.
            filterAccounts();
            loanAccounts = getLoanAccounts();
            creditCardAccounts = getCreditCardAccounts();
            currentAccounts = getCurrentAccounts();
        }
        return rootView;
    }
}
