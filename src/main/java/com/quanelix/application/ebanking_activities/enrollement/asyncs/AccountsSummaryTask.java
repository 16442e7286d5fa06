/*
 * Loads the signed-in user's account list from the server and turns it into category summary cards
 * for the accounts screen. onPreExecute checks connectivity and sets noNetwork, which the
 * background and post-execute steps both read to skip work or show a dialog. doInBackground posts
 * a form, parses the XML reply with ReportSaxHandler into string rows, and groups those rows by
 * the type in column 12 into up to five InnerCardBean cards with summed balances. onPostExecute
 * turns each card into an AccountSummary and reports the list through OnAccountsListener. Results
 * are also published through static fields here and on GlobalLogoutActivity, and retry paths only
 * set Menu_EbankingActivity.needsAccountsReload.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.InnerCardBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Task that produces the account summaries; only one of the listener's two callbacks is called per
 * run, and none if an exception is caught first.
 */
public class AccountsSummaryTask extends BaseAsyncTask {
    /**
     * Callback for the outcome: onSuccess receives the List of AccountSummary items, onError
     * receives an empty string.
     */
    public interface OnAccountsListener {
        void onSuccess(Object result);
        void onError(Object error);
    }

    /**
     * Static, so it is shared by every instance and replaced by whichever task last completed
     * buildSummaryCards.
     */
    public static ArrayList<InnerCardBean> summaryCards;
    /**
     * Filled only in onPostExecute and handed to onSuccess; created empty in the constructor, so
     * it is never null.
     */
    private List<AccountSummary> accountItems;
    /**
     * Static; holds the first summary item from the most recent run that produced at least one
     * item.
     */
    public static AccountSummary firstCard;
    Activity activity;
    View parentView;
    OnAccountsListener listener;
    /**
     * Column headers reported by the SAX handler for the same response as accountRows.
     */
    private ArrayList<String> headerList;
    /**
     * Parsed response rows; the code reads column 12 as the category, 9 as the name, 6 and 5 as
     * amounts and 4 as the term-deposit zero check.
     */
    private ArrayList<String[]> accountRows;
    /**
     * These five code lists are filled by initCodeLists when the task is constructed.
     */
    private ArrayList<String> currentCodes;
    private ArrayList<String> creditCardCodes;
    private ArrayList<String> loanCodes;
    private ArrayList<String> termDepositCodes;
    private ArrayList<String> otherCodes;
    /**
     * ArrayList.addAll copies references, so this list shares the same String[] rows as
     * accountRows.
     */
    private ArrayList<String[]> accountRowsCopy;
    /**
     * Set from buildSummaryCards; stays null when the response had no rows or the background step
     * threw before the assignment.
     */
    ArrayList<InnerCardBean> cardSummaries;
    /**
     * Stamped onto every card built by buildSummaryCards.
     */
    String selectedCurrency = "EUR";
    /**
     * These flags and retryCount are passed, unchanged, to the fresh task that doInBackground
     * hands to HttpUtils.postForm.
     */
    boolean retryEnabled, forceRefresh, silent;
    /**
     * retryLoad increments retryCount while it is below maxRetries; the starting value comes from
     * the caller.
     */
    int retryCount, maxRetries = 2;
    /**
     * Set only by onPreExecute; when true the background step returns an empty string and
     * onPostExecute shows the no-internet dialog.
     */
    boolean noNetwork = false;
    /**
     * Indexed by category: 0 current, 1 credit card, 2 loan, 3 term deposit, 4 others; the order
     * must match the indexes used in buildSummaryCards.
     */
    private Integer[] cardImages = {R.drawable.account_control, R.drawable.credit_card_big, R.drawable.loan_payment, R.drawable.hand_shake, R.drawable.other_logo};
    String userId;
    /**
     * Replaced with a new empty map at the start of each background run.
     */
    HashMap<String, ArrayList<String[]>> accountsMap;
    ArrayList<Integer>selectedIndexes;
    /**
     * The user id is fixed at construction: when the SMS preference is off it comes from
     * LoginTask3.getLastUsername, otherwise from LoginTask2.getUserName, and it is sent as the
     * user form field.
     */
    public AccountsSummaryTask(Activity activity, View parentView, boolean retryEnabled, boolean forceRefresh, boolean silent, int retryCount, OnAccountsListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.parentView = parentView;
        this.retryEnabled = retryEnabled;
        this.forceRefresh = forceRefresh;
        this.silent = silent;
        this.retryCount = retryCount;
        accountItems = new ArrayList<>();
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
        selectedIndexes = new ArrayList<>();
        initCodeLists();
    }

    /**
     * Fills the five category code lists with fixed string values; each task instance builds its
     * own lists, so they are never shared between tasks.
     */
    private void initCodeLists() {
        currentCodes = new ArrayList<>();
        currentCodes.add("1000"); currentCodes.add("1001"); currentCodes.add("1002"); currentCodes.add("1003"); currentCodes.add("1004");
        currentCodes.add("1005"); currentCodes.add("1006"); currentCodes.add("1007"); currentCodes.add("1008"); currentCodes.add("1009");
        currentCodes.add("1010"); currentCodes.add("1017"); currentCodes.add("1024"); currentCodes.add("1025"); currentCodes.add("1027");
        currentCodes.add("1029"); currentCodes.add("1030"); currentCodes.add("1032"); currentCodes.add("1033"); currentCodes.add("1035");
        currentCodes.add("1202"); currentCodes.add("6001");

        creditCardCodes = new ArrayList<>();
        creditCardCodes.add("1011");creditCardCodes.add("1012");

        loanCodes = new ArrayList<>();
        loanCodes.add("1020"); loanCodes.add("1021"); loanCodes.add("1022"); loanCodes.add("1042"); loanCodes.add("1043"); loanCodes.add("1047"); loanCodes.add("1048"); loanCodes.add("1049"); loanCodes.add("1050");
        loanCodes.add("1051"); loanCodes.add("1052"); loanCodes.add("1053"); loanCodes.add("1054"); loanCodes.add("1055");
        loanCodes.add("1056"); loanCodes.add("1057"); loanCodes.add("1058"); loanCodes.add("1059"); loanCodes.add("1060");
        loanCodes.add("1061"); loanCodes.add("1062"); loanCodes.add("1063"); loanCodes.add("1064"); loanCodes.add("1065");
        loanCodes.add("1066"); loanCodes.add("1067"); loanCodes.add("1068"); loanCodes.add("1069"); loanCodes.add("1070");
        loanCodes.add("1071"); loanCodes.add("1072"); loanCodes.add("1073"); loanCodes.add("1074"); loanCodes.add("1075");
        loanCodes.add("1076"); loanCodes.add("1100"); loanCodes.add("1110"); loanCodes.add("1120"); loanCodes.add("1500");
        loanCodes.add("1501"); loanCodes.add("1502"); loanCodes.add("1503"); loanCodes.add("1504"); loanCodes.add("1505");
        loanCodes.add("1506"); loanCodes.add("1507"); loanCodes.add("1508"); loanCodes.add("1509"); loanCodes.add("1510");
        loanCodes.add("1520"); loanCodes.add("1530"); loanCodes.add("1540"); loanCodes.add("1541"); loanCodes.add("1542");
        loanCodes.add("1550"); loanCodes.add("1551"); loanCodes.add("1560"); loanCodes.add("1600"); loanCodes.add("1601");
        loanCodes.add("1701"); loanCodes.add("1702"); loanCodes.add("1703"); loanCodes.add("1704"); loanCodes.add("1705");
        loanCodes.add("9100"); loanCodes.add("21051"); loanCodes.add("21052"); loanCodes.add("21053"); loanCodes.add("21054");
        loanCodes.add("21055"); loanCodes.add("21056"); loanCodes.add("21057"); loanCodes.add("21058"); loanCodes.add("21059");
        loanCodes.add("21060"); loanCodes.add("21061"); loanCodes.add("21062"); loanCodes.add("21063"); loanCodes.add("21064");
        loanCodes.add("21067"); loanCodes.add("30010"); loanCodes.add("30040"); loanCodes.add("30050");

        termDepositCodes = new ArrayList<>();
        termDepositCodes.add("1014"); termDepositCodes.add("1015"); termDepositCodes.add("1016"); termDepositCodes.add("1018"); termDepositCodes.add("1019");
        termDepositCodes.add("1023"); termDepositCodes.add("1026"); termDepositCodes.add("1028"); termDepositCodes.add("1031"); termDepositCodes.add("1040");
        termDepositCodes.add("1201"); termDepositCodes.add("4000"); termDepositCodes.add("4001"); termDepositCodes.add("4002");
        termDepositCodes.add("4003"); termDepositCodes.add("4004"); termDepositCodes.add("4005"); termDepositCodes.add("4006");
        termDepositCodes.add("4007"); termDepositCodes.add("4008"); termDepositCodes.add("4009"); termDepositCodes.add("4010");
        termDepositCodes.add("4011"); termDepositCodes.add("4012"); termDepositCodes.add("4013"); termDepositCodes.add("4014");
        termDepositCodes.add("4015"); termDepositCodes.add("4016"); termDepositCodes.add("4017"); termDepositCodes.add("4018");
        termDepositCodes.add("4020"); termDepositCodes.add("4021"); termDepositCodes.add("4022"); termDepositCodes.add("4023");
        termDepositCodes.add("4025"); termDepositCodes.add("4999"); termDepositCodes.add("6000"); termDepositCodes.add("6002");
        termDepositCodes.add("6003"); termDepositCodes.add("6004"); termDepositCodes.add("6005"); termDepositCodes.add("6006");
        termDepositCodes.add("6010"); termDepositCodes.add("6011"); termDepositCodes.add("6015"); termDepositCodes.add("6030");
        termDepositCodes.add("6412"); termDepositCodes.add("6501"); termDepositCodes.add("6599"); termDepositCodes.add("6600");
        termDepositCodes.add("6601"); termDepositCodes.add("6602"); termDepositCodes.add("6603"); termDepositCodes.add("6604");
        termDepositCodes.add("6605"); termDepositCodes.add("6606"); termDepositCodes.add("6607"); termDepositCodes.add("6610");
        termDepositCodes.add("6611"); termDepositCodes.add("6621"); termDepositCodes.add("6626"); termDepositCodes.add("6641");
        termDepositCodes.add("6642"); termDepositCodes.add("6645"); termDepositCodes.add("6646"); termDepositCodes.add("6647");
        termDepositCodes.add("6648"); termDepositCodes.add("6666"); termDepositCodes.add("6999");

        otherCodes = new ArrayList<>();
        otherCodes.add("1999");
        otherCodes.add("2000"); otherCodes.add("2001"); otherCodes.add("2002"); otherCodes.add("2003"); otherCodes.add("2004");
        otherCodes.add("2005"); otherCodes.add("2006"); otherCodes.add("2040"); otherCodes.add("2999"); otherCodes.add("3000");
        otherCodes.add("3001"); otherCodes.add("3020"); otherCodes.add("3021"); otherCodes.add("3022"); otherCodes.add("3023");
        otherCodes.add("3101"); otherCodes.add("3102"); otherCodes.add("3103"); otherCodes.add("3106"); otherCodes.add("3107");
        otherCodes.add("3199"); otherCodes.add("3200"); otherCodes.add("3201"); otherCodes.add("3202"); otherCodes.add("3203");
        otherCodes.add("3204"); otherCodes.add("3205"); otherCodes.add("3999"); otherCodes.add("5000"); otherCodes.add("5001"); otherCodes.add("5002");
    }

    /**
     * Buckets accountRows by the category text in column 12, builds one card per non-empty bucket
     * in a fixed order (current, credit card, loan, term deposit, others), publishes the list in
     * summaryCards and returns it. A NumberFormatException from an amount is not caught here, so
     * it reaches doInBackground's handler and cardSummaries stays null.
     */
    private ArrayList<InnerCardBean> buildSummaryCards() {
        ArrayList<String[]> currentAccounts = new ArrayList<>();
        ArrayList<String[]> creditCardAccounts = new ArrayList<>();
        ArrayList<String[]> loanAccounts = new ArrayList<>();
        ArrayList<String[]> termDepositAccounts = new ArrayList<>();
        ArrayList<String[]> otherAccounts = new ArrayList<>();
        // Records the row position of every row that matched a category.
        ArrayList<Integer>indexesList = new ArrayList<>();

        // A row with 12 or fewer entries is skipped, which also guarantees that indexes 4, 5, 6
        // and 9 exist later; the match is exact and case-sensitive, so "Current" or "CURRENT "
        // falls into no bucket.
        for (int i = 0; i < accountRows.size(); i++) {
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("CURRENT")) {
                currentAccounts.add(accountRows.get(i));
                indexesList.add(i);
            }
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("LOAN")) {
                loanAccounts.add(accountRows.get(i));
                indexesList.add(i);
            }
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("TERM DEPOSIT")) {
                termDepositAccounts.add(accountRows.get(i));
                indexesList.add(i);
            }
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("OTHER")) {
                otherAccounts.add(accountRows.get(i));
                indexesList.add(i);
            }
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("CREDIT CARD")) {
                creditCardAccounts.add(accountRows.get(i));
                indexesList.add(i);
            }
        }

        ArrayList<InnerCardBean> cardSummaries = new ArrayList<>();

        // Example: column 6 values "1,250.50" and "" with column 5 values "300" and "20" give an
        // LBP total of 1250.5 and a USD total of 320.0; empty cells are skipped, commas are
        // stripped before parsing, and the totals become text via double concatenation, so
        // 10000000.0 is stored as "1.0E7".
        if (currentAccounts.size() > 0) {
            ArrayList<String> currentAccountsNames = new ArrayList<>();
            double currentaccountsTotalLBP = 0.0, currentaccountsTotalUSD = 0.0;
            for (int y = 0; y < currentAccounts.size(); y++) {
                currentAccountsNames.add(currentAccounts.get(y)[9]);
                if (!currentAccounts.get(y)[6].isEmpty()) {
                    currentaccountsTotalLBP += Double.parseDouble(currentAccounts.get(y)[6].replace(",", ""));
                }
                if (!currentAccounts.get(y)[5].isEmpty()) {
                    currentaccountsTotalUSD += Double.parseDouble(currentAccounts.get(y)[5].replace(",", ""));
                }
            }
            InnerCardBean currentSummary = new InnerCardBean();
            currentSummary.setInnerCardName("Current Accounts Summary");
            currentSummary.setInnerCardSumUSD("" + currentaccountsTotalUSD);
            currentSummary.setInnerCardSumLBP("" + currentaccountsTotalLBP);
            currentSummary.setInnerCardArrayAcc(currentAccounts);
            currentSummary.setInnerCardImg(cardImages[0]);
            currentSummary.setSelectedCurr(selectedCurrency);
            cardSummaries.add(currentSummary);
        }
        // Same summing as the current-account card; the credit card card always comes second when
        // present.
        if (creditCardAccounts.size() > 0) {
            ArrayList<String> creditCardAccountsNames = new ArrayList<>();
            double creditCardaccountsTotalLBP = 0.0, creditCardaccountsTotalUSD = 0.0;
            for (int y = 0; y < creditCardAccounts.size(); y++) {
                creditCardAccountsNames.add(creditCardAccounts.get(y)[9]);
                if (!creditCardAccounts.get(y)[6].isEmpty()) {
                    creditCardaccountsTotalLBP += Double.parseDouble(creditCardAccounts.get(y)[6].replace(",", ""));
                }
                if (!creditCardAccounts.get(y)[5].isEmpty()) {
                    creditCardaccountsTotalUSD += Double.parseDouble(creditCardAccounts.get(y)[5].replace(",", ""));
                }
            }
            InnerCardBean creditCardSummary = new InnerCardBean();
            creditCardSummary.setInnerCardName("Credit Card Accounts Summary");
            creditCardSummary.setInnerCardSumUSD("" + creditCardaccountsTotalUSD);
            creditCardSummary.setInnerCardSumLBP("" + creditCardaccountsTotalLBP);
            creditCardSummary.setInnerCardArrayAcc(creditCardAccounts);
            creditCardSummary.setInnerCardImg(cardImages[1]);
            creditCardSummary.setSelectedCurr(selectedCurrency);
            cardSummaries.add(creditCardSummary);
        }
        // Same summing as above, using cardImages[2].
        if (loanAccounts.size() > 0) {
            ArrayList<String> loanAccountsNames = new ArrayList<>();
            double loanaccountsTotalLBP = 0.0, loanaccountsTotalUSD = 0.0;
            for (int y = 0; y < loanAccounts.size(); y++) {
                loanAccountsNames.add(loanAccounts.get(y)[9]);
                if (!loanAccounts.get(y)[6].isEmpty()) {
                    loanaccountsTotalLBP += Double.parseDouble(loanAccounts.get(y)[6].replace(",", ""));
                }
                if (!loanAccounts.get(y)[5].isEmpty()) {
                    loanaccountsTotalUSD += Double.parseDouble(loanAccounts.get(y)[5].replace(",", ""));
                }
            }
            InnerCardBean loanSummary = new InnerCardBean();
            loanSummary.setInnerCardName("Loan Accounts Summary");
            loanSummary.setInnerCardSumUSD("" + loanaccountsTotalUSD);
            loanSummary.setInnerCardSumLBP("" + loanaccountsTotalLBP);
            loanSummary.setInnerCardArrayAcc(loanAccounts);
            loanSummary.setInnerCardImg(cardImages[2]);
            loanSummary.setSelectedCurr(selectedCurrency);
            cardSummaries.add(loanSummary);
        }
        // Term deposits are filtered before summing, so a bucket can be non-empty at this check
        // and still yield no card.
        if (termDepositAccounts.size() > 0) {
            ArrayList<String> termDepositAccountsNames = new ArrayList<>();
            //Remove term deposit rows whose column 4 value is zero
            for (int i = termDepositAccounts.size() - 1; i >= 0; i--) {
                // Walking from the end keeps the indexes of the rows not yet visited valid after
                // each remove. Only the exact strings "0", "0.0" and "0.00" count as zero, so
                // "0.000" or "0,00" is kept.
                if (termDepositAccounts.get(i)[4].equals("0") || termDepositAccounts.get(i)[4].equals("0.0") ||
                        termDepositAccounts.get(i)[4].equals("0.00")) {
                    termDepositAccounts.remove(i);
                }
            }
            // If every term-deposit row was zero, no term-deposit card is added.
            if (termDepositAccounts.size() != 0) {
                double termDeposaccountsTotalLBP = 0.0, termDepositaccountsTotalUSD = 0.0;
                for (int y = 0; y < termDepositAccounts.size(); y++) {
                    termDepositAccountsNames.add(termDepositAccounts.get(y)[9]);
                    if (!termDepositAccounts.get(y)[6].isEmpty()) {
                        termDeposaccountsTotalLBP += Double.parseDouble(termDepositAccounts.get(y)[6].replace(",", ""));
                    }
                    if (!termDepositAccounts.get(y)[5].isEmpty()) {
                        termDepositaccountsTotalUSD += Double.parseDouble(termDepositAccounts.get(y)[5].replace(",", ""));
                    }
                }
                InnerCardBean termDepositSummary = new InnerCardBean();
                termDepositSummary.setInnerCardName("Term Deposit Accounts Summary");
                termDepositSummary.setInnerCardSumUSD("" + termDepositaccountsTotalUSD);
                termDepositSummary.setInnerCardSumLBP("" + termDeposaccountsTotalLBP);
                termDepositSummary.setInnerCardArrayAcc(termDepositAccounts);
                termDepositSummary.setInnerCardImg(cardImages[3]);
                termDepositSummary.setSelectedCurr(selectedCurrency);
                cardSummaries.add(termDepositSummary);
            }
        }
        // The "Others" card carries empty strings for both sums and does no amount parsing, so
        // malformed amounts in these rows cannot fail the build.
        if (otherAccounts.size() > 0) {
            ArrayList<String> otherAccountsNames = new ArrayList<>();
            ArrayList<String[]> copyAccountsRows = new ArrayList<>();
            copyAccountsRows.addAll(accountRows);
            for (int y = 0; y < otherAccounts.size(); y++) {
                otherAccountsNames.add(otherAccounts.get(y)[9]);
            }
            InnerCardBean otherSummary = new InnerCardBean();
            otherSummary.setInnerCardName("Others");
            otherSummary.setInnerCardSumUSD("" + "");
            otherSummary.setInnerCardSumLBP("" + "");
            otherSummary.setInnerCardArrayAcc(otherAccounts);
            otherSummary.setInnerCardImg(cardImages[4]);
            otherSummary.setSelectedCurr(selectedCurrency);
            cardSummaries.add(otherSummary);
        }

        // Assigned before the global arrays below, so summaryCards is updated even if that block
        // throws.
        summaryCards = cardSummaries;

        //fill global arrays
        try {
            // Only for a GlobalLogoutActivity host: its static statementRows, detailRows and
            // chequeRows receive the current, credit card and loan lists, the same list objects
            // held by the cards, so edits through one are seen by the other.
            if (activity instanceof GlobalLogoutActivity) {
                GlobalLogoutActivity.statementRows = currentAccounts;
                GlobalLogoutActivity.detailRows = creditCardAccounts;
                GlobalLogoutActivity.chequeRows = loanAccounts;
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return cardSummaries;
    }

    /**
     * Non-cancelable dialog, so the user must choose: Cancel runs a LogoutTask, while Retry only
     * sets needsAccountsReload when the AccountsFragment is showing and otherwise just closes the
     * dialog. Nothing here restarts this task.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please check your internet connection");
        // Add the buttons
        builder.setCancelable(false);

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Cancel button
                dialog.dismiss();
                new LogoutTask(activity, true).execute();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked retry button
                if (activity instanceof Menu_EbankingActivity) {
                    if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof AccountsFragment) {
                        Menu_EbankingActivity.needsAccountsReload = true;
                    }
                }
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Same two-button flow as the no-internet dialog with a different message; retryLoad shows it
     * once retryCount has reached maxRetries.
     */
    private void showAccountsErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We were unable to get your accounts");
        // Add the buttons
        builder.setCancelable(false);

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Cancel button
                dialog.dismiss();
                new LogoutTask(activity, true).execute();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Retry button
                if (activity instanceof Menu_EbankingActivity) {
                    if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof AccountsFragment) {
                        Menu_EbankingActivity.needsAccountsReload = true;
                    }
                }
                dialog.dismiss();
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        if (!noNetwork) {
            // The token is read fresh on each run rather than stored on the task.
            String token = SavedLoginLoadTask.getLoadedToken();
            try {
                accountsMap = new HashMap<>();
                List<NameValuePair> loginParams = new ArrayList<>();
                ReportSaxHandler handler = new ReportSaxHandler();
                // keys and values are parallel arrays paired by index, so both must keep the same
                // length and order or the form fields shift.
                String[] keys = {"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};
                String[] values = {"post", userId, "globusCommand", "SELECTION", "OFS.ENQUIRY", "BLF.AI.INCC.MYBLF", "NONE"};
                for (int i = 0; i < keys.length; i++) {
                    loginParams.add(new BasicNameValuePair(keys[i], values[i]));
                }
                // Passes this task together with a new task built from the same constructor
                // arguments and the current retryCount.
                result = HttpUtils.postForm(activity, token, loginParams, UserPreferences.getInstance(activity).isSms(), this, new AccountsSummaryTask(activity, parentView, retryEnabled, forceRefresh, silent, retryCount, listener));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader parser = saxParser.getXMLReader();
                // Turning off external general and parameter entities keeps the SAX parser from
                // loading outside resources named in the response's entity declarations.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setContentHandler(handler);
                InputSource src = new InputSource();
                src.setEncoding("UTF-8");
                // The XML is parsed from the in-memory string, so the whole response must already
                // be held as text.
                src.setCharacterStream(new StringReader(result));
                parser.parse(src);
                AppUtils.logEvent("CustommmPosssii>>>>>>", result);
                accountRows = handler.dataRows;
                headerList = handler.columnHeaders;
                // Cards are built only when the handler produced at least one row; otherwise
                // cardSummaries keeps its earlier value, null for a new task.
                if (accountRows != null && accountRows.size() != 0) {
                    accountRowsCopy = new ArrayList<>();
                    accountRowsCopy.addAll(accountRows);
                    cardSummaries = buildSummaryCards();
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!noNetwork) {
                if (accountRows != null && accountRows.size() != 0 && cardSummaries != null) {
                    //fill cards and call on success or on error with the items
                    for (int i = 0; i < cardSummaries.size(); i++) {
                        AccountSummary accountSummary = new AccountSummary();
                        accountSummary.setName(cardSummaries.get(i).getInnerCardName());
                        accountSummary.setCount(cardSummaries.get(i).getInnerCardImg());
                        accountSummary.setDescription(cardSummaries.get(i).getInnerCardSumLBP());
                        accountSummary.setType(cardSummaries.get(i).getInnerCardSumUSD());
                        accountSummary.setRows(cardSummaries.get(i).getInnerCardArrayAcc());
                        accountSummary.setFooter(cardSummaries.get(i).getInnerCardCurr());
                        accountItems.add(accountSummary);
                    }

                    if (accountItems.size() > 0) {
                        // firstCard is only replaced when at least one item was built, so an empty
                        // run keeps the previous static value.
                        firstCard = accountItems.get(0);
                    }

                    if (accountItems != null && accountItems.size() != 0) {
                        listener.onSuccess(accountItems);
                    } else {
                        listener.onError("");
                    }
                } else {
                    listener.onError("");
                }
            } else {
                showNoInternetDialog();
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Example with retryCount 0 and maxRetries 2: the first two calls each raise the count and may
     * flag a reload, and the third shows the error dialog. The count only grows when the host is a
     * Menu_EbankingActivity, so under any other host this never reaches the dialog.
     */
    public void retryLoad() {
        if (retryCount < maxRetries) {
            if (activity instanceof Menu_EbankingActivity) {
                retryCount += 1;
                if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof AccountsFragment) {
                    Menu_EbankingActivity.needsAccountsReload = true;
                }
            }
        } else { //once the retries are used up, show the error dialog
            showAccountsErrorDialog();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils.isNetworkAvailable(activity)) {
                noNetwork = true;
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
