/*
 * Loads the user's accounts from the server in the background, parses the XML reply into rows of
 * string columns, and groups those rows by the label in column 12 into up to five summary cards.
 * onPreExecute checks connectivity and shows a progress spinner. doInBackground posts the enquiry
 * form and builds the cards. onPostExecute turns each card into an AccountSummary and reports
 * through AccountsCallback. Results are also published through the static selectedAccount and
 * innerCardGroups fields and, for some activities, their row fields; problems lead to an error
 * callback, a fresh retry task, or a dialog offering retry or logout.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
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

public class AccountsLoadTask3 extends BaseAsyncTask {

    Activity activity;
    View view;
    boolean showDialog;
    boolean forceRefresh;
    int retryCount;
    /**
     * Limit checked by retry(): a task whose retryCount has reached 2 shows the accounts error
     * dialog instead of starting another task.
     */
    int maxRetries = 2;
    /**
     * Set in onPreExecute when no network is available. doInBackground then skips the request, and
     * onPostExecute shows the connection dialog instead of calling back.
     */
    boolean offline = false;
    private List<AccountSummary> accountsList;
    AccountsCallback callback;
    ACProgressFlower progressDialog;
    boolean hasError;
    /**
     * Rows produced by ReportSaxHandler, one String array per account. Column 12 picks the group,
     * columns 5 and 6 are summed, column 9 is collected and column 4 filters term deposits. Null
     * after any failure in doInBackground.
     */
    private ArrayList<String[]> accountRows;
    /**
     * Snapshot of the parsed rows taken before grouping; buildInnerCards reads accountRows, not
     * this copy.
     */
    private ArrayList<String[]> accountRowsCopy;
    private ArrayList<String> errorMessages;
    /**
     * Static, so it outlives this task: after a successful load it holds the first summary, which
     * comes from the first non-empty group in buildInnerCards' fixed order.
     */
    public static AccountSummary selectedAccount;
    String userId;
    ArrayList<Integer> selectedIndexes;

    private ArrayList<String> currentAccountCodes;
    private ArrayList<String> creditCardCodes;
    private ArrayList<String> loanCodes;
    private ArrayList<String> termDepositCodes;
    private ArrayList<String> otherCodes;
    ArrayList<InnerCardBean> innerCards;
    /**
     * Static reference to the card list, replaced each time buildInnerCards runs.
     */
    public static ArrayList<InnerCardBean> innerCardGroups;
    /**
     * Indexed by group in buildInnerCards: 0 current, 1 credit card, 2 loan, 3 term deposit, 4
     * others. The chosen id later becomes the AccountSummary count.
     */
    private Integer[] cardImageIds = {R.drawable.card_head_current_account_icon,
            R.drawable.card_head_credit_card_icon,
            R.drawable.card_head_loan_icon,
            R.drawable.card_head_account_icon,
            R.drawable.card_head_other_icon};
    /**
     * Reset to a new empty map at the start of each request.
     */
    HashMap<String, ArrayList<String[]>> rowsByKey;
    /**
     * Passed unchanged to every card as its selected currency.
     */
    String currency = "EUR";


    /**
     * The progressDialog argument is replaced in onPreExecute whenever the network is available;
     * when offline it is the dialog that later gets dismissed. The same arguments are handed on to
     * the tasks built for retries.
     */
    public AccountsLoadTask3(Activity activity, View view, boolean showDialog, boolean forceRefresh, int retryCount, ACProgressFlower progressDialog, AccountsCallback callback) {
        this.activity = activity;
        this.view = view;
        this.showDialog = showDialog;
        this.forceRefresh = forceRefresh;
        this.retryCount = retryCount;
        this.callback = callback;
        try {
            this.progressDialog = progressDialog;
        } catch (Exception ignored) {
            HttpUtils.logError(ignored);
        }
        this.accountsList = new ArrayList<>();
        // The user name sent in the request's user field comes from LoginTask3 for a normal login
        // and from LoginTask2 when the SMS preference is set.
        if(!(UserPreferences.getInstance(activity).isSms())){
            this.userId = LoginTask3.getLastUsername();
        }else{
            this.userId = LoginTask2.getUserName();
        }
        selectedIndexes = new ArrayList<>();
        initCodeLists();

    }
    /**
     * Fills five code lists with fixed numeric strings, one list per heading below. The lists are
     * fresh for every task because the constructor calls this. Grouping in buildInnerCards reads
     * the label in column 12, not these lists.
     */
    private void initCodeLists(){
        currentAccountCodes = new ArrayList<>();
        creditCardCodes = new ArrayList<>();
        loanCodes = new ArrayList<>();
        termDepositCodes = new ArrayList<>();
        otherCodes = new ArrayList<>();
        // 1.Current accounts
        currentAccountCodes.add("1000");
        currentAccountCodes.add("1001");
        currentAccountCodes.add("1002");
        currentAccountCodes.add("1003");
        currentAccountCodes.add("1004");
        currentAccountCodes.add("1005");
        currentAccountCodes.add("1006");
        currentAccountCodes.add("1007");
        currentAccountCodes.add("1008");
        currentAccountCodes.add("1009");
        currentAccountCodes.add("1010");
        currentAccountCodes.add("1017");
        currentAccountCodes.add("1024");
        currentAccountCodes.add("1025");
        currentAccountCodes.add("1027");
        currentAccountCodes.add("1029");
        currentAccountCodes.add("1030");
        currentAccountCodes.add("1032");
        currentAccountCodes.add("1033");
        currentAccountCodes.add("1035");

        currentAccountCodes.add("1202");
        currentAccountCodes.add("6001");


        //2. Credit cards
        creditCardCodes.add("1011");
        creditCardCodes.add("1012");

        //3. Loans

        loanCodes.add("1020");
        loanCodes.add("1021");
        loanCodes.add("1022");
        loanCodes.add("1042");
        loanCodes.add("1043");
        loanCodes.add("1047");
        loanCodes.add("1048");
        loanCodes.add("1049");
        loanCodes.add("1050");
        loanCodes.add("1051");
        loanCodes.add("1052");
        loanCodes.add("1053");
        loanCodes.add("1054");
        loanCodes.add("1055");
        loanCodes.add("1056");
        loanCodes.add("1057");
        loanCodes.add("1058");
        loanCodes.add("1059");
        loanCodes.add("1060");
        loanCodes.add("1061");
        loanCodes.add("1062");
        loanCodes.add("1063");
        loanCodes.add("1064");
        loanCodes.add("1065");
        loanCodes.add("1066");
        loanCodes.add("1067");
        loanCodes.add("1068");
        loanCodes.add("1069");
        loanCodes.add("1070");
        loanCodes.add("1071");
        loanCodes.add("1072");
        loanCodes.add("1073");
        loanCodes.add("1074");
        loanCodes.add("1075");
        loanCodes.add("1076");
        loanCodes.add("1100");
        loanCodes.add("1110");
        loanCodes.add("1120");
        loanCodes.add("1500");
        loanCodes.add("1501");
        loanCodes.add("1502");
        loanCodes.add("1503");
        loanCodes.add("1504");
        loanCodes.add("1505");
        loanCodes.add("1506");
        loanCodes.add("1507");
        loanCodes.add("1508");
        loanCodes.add("1509");
        loanCodes.add("1510");
        loanCodes.add("1520");
        loanCodes.add("1530");
        loanCodes.add("1540");
        loanCodes.add("1541");
        loanCodes.add("1542");
        loanCodes.add("1550");
        loanCodes.add("1551");
        loanCodes.add("1560");
        loanCodes.add("1600");
        loanCodes.add("1601");
        loanCodes.add("1701");
        loanCodes.add("1702");
        loanCodes.add("1703");
        loanCodes.add("1704");
        loanCodes.add("1705");

        loanCodes.add("9100");
        loanCodes.add("21051");
        loanCodes.add("21052");
        loanCodes.add("21053");
        loanCodes.add("21054");
        loanCodes.add("21055");
        loanCodes.add("21056");
        loanCodes.add("21057");
        loanCodes.add("21058");
        loanCodes.add("21059");
        loanCodes.add("21060");
        loanCodes.add("21061");
        loanCodes.add("21062");
        loanCodes.add("21063");
        loanCodes.add("21064");
        loanCodes.add("21067");


        loanCodes.add("30010");
        loanCodes.add("30040");
        loanCodes.add("30050");

        //4. Term deposits

        termDepositCodes.add("1014");
        termDepositCodes.add("1015");
        termDepositCodes.add("1016");
        termDepositCodes.add("1018");
        termDepositCodes.add("1019");
        termDepositCodes.add("1023");
        termDepositCodes.add("1026");
        termDepositCodes.add("1028");
        termDepositCodes.add("1031");
        termDepositCodes.add("1040");
        termDepositCodes.add("1201");


        termDepositCodes.add("4000");
        termDepositCodes.add("4001");
        termDepositCodes.add("4002");
        termDepositCodes.add("4003");
        termDepositCodes.add("4004");
        termDepositCodes.add("4005");
        termDepositCodes.add("4006");
        termDepositCodes.add("4007");
        termDepositCodes.add("4008");
        termDepositCodes.add("4009");
        termDepositCodes.add("4010");
        termDepositCodes.add("4011");
        termDepositCodes.add("4012");
        termDepositCodes.add("4013");
        termDepositCodes.add("4014");
        termDepositCodes.add("4015");
        termDepositCodes.add("4016");
        termDepositCodes.add("4017");
        termDepositCodes.add("4018");
        termDepositCodes.add("4020");
        termDepositCodes.add("4021");
        termDepositCodes.add("4022");
        termDepositCodes.add("4023");
        termDepositCodes.add("4025");
        termDepositCodes.add("4999");

        termDepositCodes.add("6000");
        termDepositCodes.add("6002");
        termDepositCodes.add("6003");
        termDepositCodes.add("6004");
        termDepositCodes.add("6005");
        termDepositCodes.add("6006");
        termDepositCodes.add("6010");
        termDepositCodes.add("6011");
        termDepositCodes.add("6015");
        termDepositCodes.add("6030");
        termDepositCodes.add("6412");
        termDepositCodes.add("6501");
        termDepositCodes.add("6599");

        termDepositCodes.add("6600");
        termDepositCodes.add("6601");
        termDepositCodes.add("6602");
        termDepositCodes.add("6603");
        termDepositCodes.add("6604");
        termDepositCodes.add("6605");
        termDepositCodes.add("6606");
        termDepositCodes.add("6607");
        termDepositCodes.add("6610");
        termDepositCodes.add("6611");
        termDepositCodes.add("6621");
        termDepositCodes.add("6626");
        termDepositCodes.add("6641");
        termDepositCodes.add("6642");
        termDepositCodes.add("6645");
        termDepositCodes.add("6646");
        termDepositCodes.add("6647");
        termDepositCodes.add("6648");
        termDepositCodes.add("6666");
        termDepositCodes.add("6999");

        // 5. Other

        otherCodes.add("1999");
        otherCodes.add("2000");
        otherCodes.add("2001");
        otherCodes.add("2002");
        otherCodes.add("2003");
        otherCodes.add("2004");
        otherCodes.add("2005");
        otherCodes.add("2006");
        otherCodes.add("2040");
        otherCodes.add("2999");

        otherCodes.add("3000");
        otherCodes.add("3001");
        otherCodes.add("3020");
        otherCodes.add("3021");
        otherCodes.add("3022");
        otherCodes.add("3023");
        otherCodes.add("3101");
        otherCodes.add("3102");
        otherCodes.add("3103");
        otherCodes.add("3106");
        otherCodes.add("3107");
        otherCodes.add("3199");

        otherCodes.add("3200");
        otherCodes.add("3201");
        otherCodes.add("3202");
        otherCodes.add("3203");
        otherCodes.add("3204");
        otherCodes.add("3205");
        otherCodes.add("3999");

        otherCodes.add("5000");
        otherCodes.add("5001");
        otherCodes.add("5002");
    }

    /**
     * Emits one InnerCardBean per non-empty group in a fixed order: current, credit card, loan,
     * term deposit, others. Each card carries its rows, an icon and the currency, and every group
     * but others also carries two totals. Called only after accountRows is known to be non-empty.
     * A non-numeric amount throws NumberFormatException, which doInBackground catches.
     */
    private ArrayList<InnerCardBean> buildInnerCards() {
        ArrayList<InnerCardBean> innerCards = new ArrayList<>();
        ArrayList<String[]> currentRows = new ArrayList<>();
        ArrayList<String[]> loanRows = new ArrayList<>();
        ArrayList<String[]> termDepositRows = new ArrayList<>();
        ArrayList<String[]> otherRows = new ArrayList<>();
        ArrayList<String[]> creditCardRows = new ArrayList<>();
        ArrayList<Integer> removed = new ArrayList<>();

        // Comparisons are exact and case-sensitive, and each row can match at most one label. Rows
        // with 12 or fewer columns, or with any other label, join no group and appear on no card.
        // If no row matches, the method returns an empty list.
        for (int i = 0; i < accountRows.size(); i++) {
            // 1. Current accounts
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("CURRENT")) {
                currentRows.add(accountRows.get(i));
                removed.add(i);
            }
            //  2. Loan Accounts
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("LOAN")) {
                loanRows.add(accountRows.get(i));
                removed.add(i);
            }
            //  3. Term Deposit Accounts
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("TERM DEPOSIT")) {
                termDepositRows.add(accountRows.get(i));
                removed.add(i);
            }
            // 4. Other
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("OTHER")) {
                otherRows.add(accountRows.get(i));
                removed.add(i);
            }
            // 5. Credit Card
            if (accountRows.get(i).length > 12 && accountRows.get(i)[12].equals("CREDIT CARD")) {
                creditCardRows.add(accountRows.get(i));
                removed.add(i);

            }

        }

        // Column 6 totals go into the SumLBP field and column 5 totals into SumUSD. Commas are
        // stripped before parsing and empty cells are skipped, so cells "1,250.50" and "300" give
        // 1250.5 + 300 = 1550.5, stored as "1550.5"; a group with only empty cells stores "0.0".
        if (currentRows.size() > 0) {

            ArrayList<String> accountSummaryNumbers = new ArrayList<>();


            double sumUSD = 0;
            double sumEUR = 0;
            for (int j = 0; j < currentRows.size(); j++) {
            // The length check in the grouping loop guarantees that columns 4 through 12 exist, so
            // these indexes cannot go out of bounds.
            accountSummaryNumbers.add(currentRows.get(j)[9]);
            if (!currentRows.get(j)[6].isEmpty())
                sumEUR += Double.parseDouble(currentRows.get(j)[6].replace(",", ""));

            if (!currentRows.get(j)[5].isEmpty())
                sumUSD += Double.parseDouble(currentRows.get(j)[5].replace(",", ""));
            }
            InnerCardBean startInnerCardBean = new InnerCardBean();
            startInnerCardBean.setInnerCardName("Current Accounts Summary");
            startInnerCardBean.setInnerCardSumUSD(String.valueOf(sumUSD));
            startInnerCardBean.setInnerCardSumLBP(String.valueOf(sumEUR));
            startInnerCardBean.setInnerCardArrayAcc(currentRows);
            startInnerCardBean.setInnerCardImg(cardImageIds[0]);
            startInnerCardBean.setSelectedCurr(currency);
            innerCards.add(startInnerCardBean);
        }

        // Same totalling as the current-account card; when present, this card always comes second.
        if (creditCardRows.size() > 0) {

            ArrayList<String> accountSummaryNumbers = new ArrayList<>();


            double sumUSD = 0;
            double sumEUR = 0;
            for (int j = 0; j < creditCardRows.size(); j++) {
                accountSummaryNumbers.add(creditCardRows.get(j)[9]);
                if (!creditCardRows.get(j)[6].isEmpty())
                    sumEUR += Double.parseDouble(creditCardRows.get(j)[6].replace(",", ""));

                if (!creditCardRows.get(j)[5].isEmpty())
                    sumUSD += Double.parseDouble(creditCardRows.get(j)[5].replace(",", ""));
            }
            InnerCardBean innerCardBean = new InnerCardBean();
            innerCardBean.setInnerCardName("Credit Card Accounts Summary");
            innerCardBean.setInnerCardSumUSD(String.valueOf(sumUSD));
            innerCardBean.setInnerCardSumLBP(String.valueOf(sumEUR));
            innerCardBean.setInnerCardArrayAcc(creditCardRows);
            innerCardBean.setInnerCardImg(cardImageIds[1]);
            innerCardBean.setSelectedCurr(currency);
            innerCards.add(innerCardBean);
        }

        // Same totalling again, with the loan icon at index 2.
        if (loanRows.size() > 0) {

            ArrayList<String> accountSummaryNumbers = new ArrayList<>();


            double sumUSD = 0;
            double sumEUR = 0;
            for (int j = 0; j < loanRows.size(); j++) {
                accountSummaryNumbers.add(loanRows.get(j)[9]);
                if (!loanRows.get(j)[6].isEmpty())
                    sumEUR += Double.parseDouble(loanRows.get(j)[6].replace(",", ""));

                if (!loanRows.get(j)[5].isEmpty())
                    sumUSD += Double.parseDouble(loanRows.get(j)[5].replace(",", ""));
            }
            InnerCardBean innerCardBean = new InnerCardBean();
            innerCardBean.setInnerCardName("Loan Accounts Summary");
            innerCardBean.setInnerCardSumUSD(String.valueOf(sumUSD));
            innerCardBean.setInnerCardSumLBP(String.valueOf(sumEUR));
            innerCardBean.setInnerCardArrayAcc(loanRows);
            innerCardBean.setInnerCardImg(cardImageIds[2]);
            innerCardBean.setSelectedCurr(currency);
            innerCards.add(innerCardBean);
        }

        if (termDepositRows.size() > 0) {

            ArrayList<String> accountSummaryNumbers = new ArrayList<>();

            // Drop deposits whose amount column is zero
            for (int k = termDepositRows.size() - 1; k >= 0; k--) {
                if (termDepositRows.get(k)[4].equals("0") || termDepositRows.get(k)[4].equals("0.0") || termDepositRows.get(k)[4].equals("0.00")) {
                    termDepositRows.remove(k);
                }
            }
            // If every deposit had a zero amount, no term deposit card is produced at all.
            if (termDepositRows.size() != 0) {
                double sumLBP = 0;
                double sumUSD = 0;
                // The local names are swapped here, but column 5 still ends up in SumUSD and
                // column 6 in SumLBP, the same mapping as the other cards.
                for (int j = 0; j < termDepositRows.size(); j++) {
                    accountSummaryNumbers.add(termDepositRows.get(j)[9]);
                    if (!termDepositRows.get(j)[6].isEmpty())
                        sumUSD += Double.parseDouble(termDepositRows.get(j)[6].replace(",", ""));
                    if (!termDepositRows.get(j)[5].isEmpty())
                        sumLBP += Double.parseDouble(termDepositRows.get(j)[5].replace(",", ""));
                }

                InnerCardBean innerCardBean = new InnerCardBean();
                innerCardBean.setInnerCardName("Term Deposit Accounts Summary");
                innerCardBean.setInnerCardSumUSD(String.valueOf(sumLBP));
                innerCardBean.setInnerCardSumLBP(String.valueOf(sumUSD));
                innerCardBean.setInnerCardArrayAcc(termDepositRows);
                innerCardBean.setInnerCardImg(cardImageIds[3]);
                innerCardBean.setSelectedCurr(currency);
                innerCards.add(innerCardBean);
            }
        }

        // The others card gets empty strings for both sum fields, so its AccountSummary later has
        // an empty description and type.
        if (otherRows.size() > 0) {

            ArrayList<String[]> arrData = new ArrayList<>();
            arrData.addAll(accountRows);
            ArrayList<String> accountSummaryNumbers = new ArrayList<>();
            for (int j = 0; j < otherRows.size(); j++) {
                accountSummaryNumbers.add(otherRows.get(j)[9]);
            }
            InnerCardBean innerCardBean = new InnerCardBean();
            innerCardBean.setInnerCardName("Others");
            innerCardBean.setInnerCardSumUSD("");
            innerCardBean.setInnerCardSumLBP("");
            innerCardBean.setInnerCardArrayAcc(otherRows);
            innerCardBean.setInnerCardImg(cardImageIds[4]);
            innerCardBean.setSelectedCurr(currency);
            innerCards.add(innerCardBean);
        }

        // Assigned before the activity fields below, so the static list is set even if those
        // assignments throw.
        innerCardGroups = innerCards;

        try{
            // The activity receives the same list objects the cards hold, not copies, so a change
            // made through either is seen by both. Term deposit and other rows are not shared
            // here.
            if(activity instanceof GlobalLogoutActivity){
                ((GlobalLogoutActivity) activity).statementRows = currentRows;
                ((GlobalLogoutActivity) activity).detailRows = creditCardRows;
                ((GlobalLogoutActivity) activity).chequeRows = loanRows;
            }

        }catch (Exception e){
            HttpUtils.logError(e);
        }

        return innerCards;
    }

    /**
     * Shown by onPostExecute when onPreExecute found no network. The progress dialog dismissed
     * here is the one passed to the constructor, since no new one was created.
     */
    private void showNetworkErrorDialog() {
        try {
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception ignored) {
            HttpUtils.logError(ignored);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please check your internet connection");
        // Not cancelable, so the user must pick Cancel or Retry.
        builder.setCancelable(false);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!activity.isFinishing())
                    progressDialog.dismiss();
                dialog.dismiss();
                // Cancel gives up on the load and starts a logout.
                new LogoutTask(activity, true).execute();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Retry does anything only from Menu_EbankingActivity; from any other activity it
                // just closes the dialog. The new task is stored in the static
                // AccountsFragment.accountsTask before it runs.
                if (activity instanceof Menu_EbankingActivity) {
                    AccountsFragment fragment = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                    // A user retry starts over with retryCount 0 and forceRefresh false, so
                    // retry() again allows its full number of automatic attempts.
                    AccountsFragment.accountsTask = new AccountsLoadTask3(activity, view, showDialog, false,
                            0, progressDialog, callback);
                    AccountsFragment fragment1 = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                    AccountsFragment.accountsTask.execute();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reached from retry() once retryCount has reached maxRetries. Apart from its message it
     * behaves like showNetworkErrorDialog, including the reset to retryCount 0 on Retry.
     */
    private void showAccountsErrorDialog() {
        try {
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception ignored) {
            HttpUtils.logError(ignored);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("We were unable to get your accounts");
        builder.setCancelable(false);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!activity.isFinishing())
                    progressDialog.dismiss();
                dialog.dismiss();
                new LogoutTask(activity, true).execute();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof Menu_EbankingActivity) {
                    AccountsFragment fragment = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                    AccountsFragment.accountsTask = new AccountsLoadTask3(activity, view, showDialog, false, 0,
                            progressDialog, callback);
                    AccountsFragment fragment1 = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                    AccountsFragment.accountsTask.execute();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns the raw response text. It returns an empty string when offline or when the post
     * throws before assigning it. Results reach onPostExecute through the fields accountRows,
     * errorMessages, accountRowsCopy and innerCards.
     */
    @Override
    protected String doInBackground(Void... args) {
        String response = "";
        // When offline, accountRows stays null and no request is made.
        if (!offline) {
            String urlString = SavedLoginLoadTask.getLoadedToken();
            try {
                rowsByKey = new HashMap<>();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                ReportSaxHandler parser = new ReportSaxHandler();
                // Keys and values are paired by index, so both arrays must keep the same length
                // and order; a longer keys array would throw ArrayIndexOutOfBoundsException.
                String[] keys = {"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};
                String[] values = {"post", userId, "globusCommand", "SELECTION", "OFS.ENQUIRY", "BLF.AI.INCC.MYBLF", "NONE"};
                for (int i = 0; i < keys.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                }
                // The token from SavedLoginLoadTask serves as the target URL. This task, a new
                // task with identical arguments and the SMS flag are all handed to postForm.
                response = HttpUtils.postForm(activity, urlString, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new AccountsLoadTask3(activity, view,
                        showDialog, forceRefresh, retryCount,
                        progressDialog, callback));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                // External general and parameter entities are turned off before the server reply
                // is parsed.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(parser);
                InputSource inputSource = new InputSource();
                // The encoding setting has no effect here, because SAX ignores it when a character
                // stream is supplied; the text is already decoded.
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(response));
                xmlReader.parse(inputSource);
                AppUtils.logEvent("CustommmPosssii>>>>>>", response);
                // The handler's dataRows become the account rows, and its columnHeaders are kept
                // as errorMessages.
                accountRows = parser.dataRows;
                errorMessages = parser.columnHeaders;

                // Cards are built only for a non-empty row list. Otherwise innerCards stays null,
                // which onPostExecute tolerates because it checks accountRows first.
                if (accountRows != null && accountRows.size() != 0) {
                    accountRowsCopy = new ArrayList<>();
                    accountRowsCopy .addAll(accountRows);

                    innerCards = buildInnerCards();

                }
            } catch (Exception e) {
                // Any failure in the post, the parse or buildInnerCards ends here. Clearing
                // accountRows makes onPostExecute report an error rather than use partly built
                // data.
                HttpUtils.logError(e);
                accountRows = null;
            }
        }
        return response;
    }

    /**
     * Ends in one of three ways: the connection dialog when offline, onError("") when nothing
     * usable was loaded, or onSuccess with the summaries. Each path that calls back first
     * dismisses the spinner if the activity is still alive.
     */
    @Override
    protected void onPostExecute(String jsonResponse) {
        super.onPostExecute(jsonResponse);
        try {
            if (!offline) {
                // Covers both an empty reply and a failed request, since doInBackground nulls
                // accountRows on any exception.
                if (accountRows == null || accountRows.size() == 0) {
                    // No accounts were returned
                    try {
                        if (!activity.isFinishing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                    callback.onError("");
                } else {

                    // Each card becomes one AccountSummary: the icon id as count, the column 6
                    // total as description and the column 5 total as type, plus the card's rows
                    // and currency. Order follows the cards, so index 0 is the first non-empty
                    // group.
                    for (int i = 0; i < innerCards.size(); i++) {
                        AccountSummary accountSummary = new AccountSummary();
                        accountSummary.setName(innerCards.get(i).getInnerCardName());
                        accountSummary.setCount(innerCards.get(i).getInnerCardImg());
                        accountSummary.setDescription(innerCards.get(i).getInnerCardSumLBP());
                        accountSummary.setType(innerCards.get(i).getInnerCardSumUSD());
                        accountSummary.setRows(innerCards.get(i).getInnerCardArrayAcc());
                        accountSummary.setFooter(innerCards.get(i).getInnerCardCurr());
                        this.accountsList.add(accountSummary);
                    }
                    if(accountsList.size()>0){
                        // When the list is empty, the static value from any earlier load is left
                        // unchanged.
                        selectedAccount = accountsList.get(0);
                    }


                    // Reached when rows were parsed but none carried a recognized column 12 label,
                    // so buildInnerCards returned no cards.
                    if (accountsList == null || accountsList.size() == 0) {
                        try {
                            if (!activity.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception ignored) {
                            HttpUtils.logError(ignored);
                        }
                        callback.onError("");
                    } else {
                        try {
                            if (!activity.isFinishing())
                                progressDialog.dismiss();
                        } catch (Exception ignored) {
                            HttpUtils.logError(ignored);
                        }
                        callback.onSuccess(accountsList);
                    }
                }
            } else {
                showNetworkErrorDialog();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            try {
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ef1) {
                HttpUtils.logError(e);
            }
        }
    }

    /**
     * Below maxRetries, starts a fresh task with forceRefresh true; at the limit, shows the
     * accounts error dialog instead. Below the limit from an activity other than
     * Menu_EbankingActivity, it does nothing.
     */
    public void retry() {
        if (retryCount < maxRetries) {
            if (activity instanceof Menu_EbankingActivity) {
                // The incremented count goes to the new task, so the limit holds across the chain:
                // 0 becomes 1, then 2, and a task at 2 shows the dialog.
                retryCount++;
                AccountsFragment fragment = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                AccountsFragment.accountsTask = new AccountsLoadTask3(activity, view, showDialog, true, retryCount, progressDialog, callback);
                AccountsFragment fragment1 = (AccountsFragment) ((Menu_EbankingActivity) activity).getCurrentFragment();
                AccountsFragment.accountsTask.execute();
            }
        } else {
            showAccountsErrorDialog();
        }
    }

    /**
     * With a network, shows a new spinner, replacing the one from the constructor; without one,
     * sets offline. If the availability check throws, the error is logged, offline stays false and
     * the request is still attempted.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                offline = true;
        } catch (Exception ignored) {
            HttpUtils.logError(ignored);
        }
    }

    /**
     * Receives the outcome of a load. onSuccess gets the List of AccountSummary built in
     * onPostExecute, and every onError call here passes an empty string.
     */
    public interface AccountsCallback {
        void onSuccess(Object data);

        void onError(Object error);
    }
}
