/*
 * Loads a customer's account balances, term deposits and loans from three paged server enquiries,
 * plus a welcome enquiry on the first account page, and turns the XML replies into beans.
 * doInBackground posts the forms and parses each reply with a SAX handler into row arrays and a
 * paging result string held in fields. onPostExecute maps those rows to beans, appends them to
 * lists shared by every task in a chain, and then either starts one new task for the first enquiry
 * that still has pages or renumbers the lists and gives them to a Menu_EbankingActivity. The two
 * public settings methods do not take part in the load: they choose background and header resource
 * ids from the date or a code passed in, and store them in UserPreferences.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.content.Intent;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.WelcomeXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads the account balance, term deposit and loan lists over several pages. Each run fetches one
 * page of each enquiry, appends the rows of pages not yet appended to the shared lists, and then starts a new task
 * for the next page. When every enquiry reports no more pages, it renumbers the lists and hands
 * them to the activity.
 */
public class AccountsLoadTask extends BaseAsyncTask {
    /**
     * Full message of the welcome enquiry, set only when accountPage is 1; onPostExecute splits it
     * into the saved name and the last-login text.
     */
    String welcomeText;
    /**
     * Values from the welcome handler; onPostExecute reads position 5 as the CIF number and
     * position 3 as the package expiry date.
     */
    ArrayList<String> welcomeParts;

    /**
     * Rows of the page this task fetched, one String array per row indexed by column position;
     * each stays null if doInBackground throws before reaching its enquiry.
     */
    ArrayList<String[]> accountBalanceRows;
    ArrayList<String[]> termDepositRows;
    ArrayList<String[]> loanRows;

    /**
     * Column headers parsed with the account rows; the bean mapping below uses fixed column
     * positions, not these headers.
     */
    ArrayList<String> accountBalanceKeys;

    ArrayList<String> termDepositKeys;

    ArrayList<String> loanKeys;

    /**
     * Beans built from this task's rows only, created fresh in onPostExecute, then copied into the
     * shared lists according to advancedEnquiry.
     */
    ArrayList<AccountBean> accountBeans;
    ArrayList<AccountBean> termDepositBeans;
    ArrayList<LoansBean> loanBeans;

    /**
     * First result value of each enquiry reply, given to AppUtils.hasMorePages to decide whether
     * another page exists; null or empty counts as no further page.
     */
    String accountBalanceResult;
    String termDepositResult;
    String loanResult;

    /**
     * Set in onPostExecute; the first one still false, checked in account, term deposit, loan
     * order, picks the enquiry the next chained task advances.
     */
    boolean accountBalanceExhausted = false;
    boolean termDepositExhausted = false;
    boolean loanExhausted = false;

    /**
     * Set on chained tasks to the enquiry they advance: 1 accounts, 2 term deposits, 3 loans. The
     * other enquiries are refetched on their current page, so their rows are not appended again.
     * 0 appends all three.
     */
    int advancedEnquiry = 0;

    /**
     * User sent with the welcome enquiry; the constructor fills it from the SMS or the non-SMS
     * login path.
     */
    String customerId = "";

    /**
     * Written by the final renumbering loops, so afterwards they hold the page and zero-based row
     * of the last item processed.
     */
    int currentPage = 0;
    int rowInPage = 0;

    /**
     * Set by isSpecialDay as a side effect and read by the switch that follows each call to it, so
     * the call must come first.
     */
    String specialDayKey = "";
    // Drawable resource ids for the background and header images
    int[] firstIconIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    /**
     * Each of the first, second and third sets has eight entries per array; the settings code
     * draws one random index and reads all four arrays of a set at that same position.
     */
    int[] firstBackgroundIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    int[] firstTitleIds = new int[]{2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};
    int[] firstSubtitleIds = new int[]{2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};

    int[] secondIconIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    int[] secondBackgroundIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    int[] secondTitleIds = new int[]{2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};
    int[] secondSubtitleIds = new int[]{2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};

    int[] thirdTitleIds = new int[]{2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};
    int[] thirdSubtitleIds = new int[]{2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};
    int[] thirdIconIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};
    int[] thirdBackgroundIds = new int[]{2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};


    /**
     * Six entries per array, indexed as the switches use them: 0 christmas, 1 mother, 2 father, 3
     * valentine, 4 EarthDay, 5 TeachersDay; one index selects matching entries in all four arrays.
     */
    int[] holidayTitleIds = new int[]{2131231007, 2131231577, 2131231144, 2131231828, 2131231103, 2131231798};
    int[] holidaySubtitleIds = new int[]{2131231008, 2131231578, 2131231145, 2131231829, 2131231104, 2131231799};
    int[] holidayIconIds = new int[]{2131231009, 2131231579, 2131231146, 2131231830, 2131231105, 2131231800};
    int[] holidayBackgroundIds = new int[]{2131231010, 2131231580, 2131231147, 2131231831, 2131231106, 2131231801};

    /**
     * Cast to Menu_EbankingActivity wherever menu flags or lists are touched; another activity
     * type throws ClassCastException, which onPostExecute's outer catch logs.
     */
    Activity activity;
    /**
     * Only when this is null does the final task of a chain hand the lists to the activity.
     */
    Intent intent;
    /**
     * Pages to request; a value of 1 or less sends "RUN" instead of a number, and accountPage 1
     * also triggers the welcome enquiry.
     */
    int accountPage;
    int termDepositPage;
    int loanPage;
    /**
     * Every chained task gets true here; onPreExecute performs the same check either way.
     */
    boolean quiet;
    /**
     * Shared by reference along the whole chain: each task appends to them and the last one
     * renumbers and hands them over.
     */
    ArrayList<AccountBean> accountList;
    ArrayList<AccountBean> termDepositList;
    ArrayList<LoansBean> loanList;

    /**
     * Returns whether today is a listed holiday and records its key. Calendar.MONTH is zero-based,
     * hence the +1. December is tested first and matches every day of that month; the other cases
     * need an exact day and month, e.g. day 14 with month 2 sets "valentine". On false the key
     * keeps whatever value it had before.
     */
    private boolean isSpecialDay(){
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH)+1;

        if (currentMonth == 12){
            specialDayKey = "christmas";
            return true;
        }else if(currentDay == 21 && currentMonth ==06){
            specialDayKey = "father";
            return true;
        }else if(currentDay == 21 && currentMonth ==03){
            specialDayKey = "mother";
            return true;
        }else if(currentDay == 14 && currentMonth ==2){
            specialDayKey = "valentine";
            return true;
        }else if(currentDay == 22 && currentMonth ==4){
            specialDayKey = "EarthDay";
            return true;
        }else if(currentDay == 9 && currentMonth ==3){
            specialDayKey = "TeachersDay";
            return true;
        }
        return false;
    }

    /**
     * Marks the accounts, PFM and term deposit views for reload when AccountsFragment is on
     * screen; onPostExecute calls it when all three enquiries return no rows.
     */
    private void setMenuRefreshFlags(){
        if(((Menu_EbankingActivity)activity).getCurrentFragment() instanceof AccountsFragment){
            ((Menu_EbankingActivity)activity).needsAccountsReload = true;
            ((Menu_EbankingActivity)activity).needsPfmReload = true;
            ((Menu_EbankingActivity)activity).needsTdaReload = true;
        }
    }
    /**
     * Stores paging state and the shared lists; a null loanList becomes an empty list so the loan
     * append and renumbering steps have a list to work on.
     */
    public AccountsLoadTask(Activity activity, Intent intent, boolean quiet, int accountPage,
                            ArrayList<AccountBean> accountList, int termDepositPage,
                            ArrayList<AccountBean> termDepositList, int loanPage, ArrayList<LoansBean> loanList) {
        this.activity = activity;
        this.intent = intent;
        this.quiet = quiet;
        this.accountPage = accountPage;
        this.termDepositPage = termDepositPage;
        this.loanPage = loanPage;
        this.accountList = accountList;
        this.termDepositList = termDepositList;
        this.loanList = loanList;

        if (this.loanList == null){
            this.loanList = new ArrayList<>();
        }

        // The login path fixes the customer id: without SMS it is the last username from
        // LoginTask3, with SMS the user name from LoginTask2.
        if(! UserPreferences.getInstance(activity).isSms()){
            customerId = LoginTask3.getLastUsername();
        }else{
            customerId = LoginTask2.getUserName();
        }
    }

    /**
     * Stores a marker value and matching background and header ids in UserPreferences. The code
     * passed in maps to the marker "5", "15", "19" or, for any other code, "25". On a holiday the
     * holiday ids are stored and the random sets are skipped; on other days one random index picks
     * ids from the set tied to the code. In both branches a change of the stored marker clears the
     * saved menu.
     */
    public void applyTierSettings(String birthday) {
        String previousBirthday = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
        // The stored birthday value is parsed as an int when possible. A missing or non-numeric
        // value leaves it at 0.
        int storedBirthdayDay = 0;
        try {
            storedBirthdayDay = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
        } catch (NumberFormatException e) {
        }

        // Each index lies in 0..7 because every set array has eight entries; only the index of the
        // branch taken is read.
        Random random = new Random();
        int index1 = random.nextInt(firstTitleIds.length);
        int index2 = random.nextInt(secondTitleIds.length);
        int index3 = random.nextInt(secondTitleIds.length);
        int index4 = random.nextInt(thirdTitleIds.length);
        // isSpecialDay must run before the specialDayKey switch below, because that call is what
        // sets the key.
        if(isSpecialDay()){
            // A switch on a String throws NullPointerException when birthday is null, so callers
            // must pass a value.
            switch (birthday) {
                case "PJ0014":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "5");
                    break;
                case "PJ1418":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "15");
                    break;
                case "PJ1825":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "19");
                    break;
                default:
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
                    break;
            }
            // Compares the marker just saved with the one read at the start; e.g. "15" before and
            // a code mapping to "25" now differ, so the saved menu is reset to an empty string.
            if (! UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey).equals(""+previousBirthday)){
                UserPreferences.getInstance(activity).saveMenu("");
            }
            // Title ids go to backgroundImgKey, subtitle ids to blurredBackgroundKey, icon ids to
            // headerBackgroundKey and background ids to headerDashboardBackgroundKey; each key
            // isSpecialDay can set has its case, so the default writes nothing.
            switch (specialDayKey){
                case "father":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[2]);
                    break;
                case "valentine":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[3]);
                    break;
                case "mother":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[1]);
                    break;
                case "TeachersDay":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[5]);
                    break;
                case "christmas":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[0]);
                    break;
                case "EarthDay":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[4]);
                    break;
                default:
                    break;
            }
        }else{
            // Ordinary day: each case saves the marker and then four ids from one random position
            // of its set, e.g. index1 = 3 stores firstTitleIds[3], firstSubtitleIds[3],
            // firstIconIds[3] and firstBackgroundIds[3].
            switch (birthday) {
                case "PJ0014":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "5");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, ""+firstTitleIds[index1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, ""+firstSubtitleIds[index1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, ""+firstIconIds[index1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, ""+firstBackgroundIds[index1]);
                    break;
                case "PJ1418":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "15");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, ""+secondTitleIds[index2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, ""+secondSubtitleIds[index2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, ""+secondIconIds[index2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, ""+secondBackgroundIds[index2]);
                    break;
                // This code also draws from the second set, using its own index3.
                case "PJ1825":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "19");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, ""+secondTitleIds[index3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, ""+secondSubtitleIds[index3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, ""+secondIconIds[index3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, ""+secondBackgroundIds[index3]);
                    break;
                // Any code not listed above, including an empty string, takes the third set and
                // the marker "25".
                default:
                    UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, ""+thirdTitleIds[index4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, ""+thirdSubtitleIds[index4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, ""+thirdIconIds[index4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, ""+thirdBackgroundIds[index4]);

                    break;
            }
            // Same marker check as in the holiday branch, so a changed marker clears the saved
            // menu here too.
            if (! UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey).equals(""+previousBirthday)){
                UserPreferences.getInstance(activity).saveMenu("");
            }

        }



    }
    /**
     * Writes only the holiday ids, with the same key-to-index mapping as applyTierSettings; on an
     * ordinary day nothing is written, and the marker and saved menu are left as they were.
     */
    public void applyHolidaySettings() {

        if(isSpecialDay()){
            switch (specialDayKey){
                case "father":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[2]);
                    break;
                case "valentine":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[3]);
                    break;
                case "mother":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[1]);
                    break;
                case "EarthDay":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[4]);
                    break;
                case "christmas":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[0]);
                    break;
                case "TeachersDay":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + holidayTitleIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + holidaySubtitleIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + holidayIconIds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + holidayBackgroundIds[5]);
                    break;
            }

        }
    }

    /**
     * Runs the network calls off the UI thread. Sends the welcome enquiry when accountPage is 1,
     * then the account, term deposit and loan enquiries in that order, each parsed into rows,
     * headers and a result string. An exception stops the sequence and leaves later fields null,
     * which onPostExecute reads as no rows and no more pages. The return value is always null;
     * results travel through fields.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // One token from the saved login is used for every request in this run.
            String token = SavedLoginLoadTask.getLoadedToken();
            String[] fieldNames = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};
            String[] fieldValues;
            String requestBody;
            List<NameValuePair> data = new ArrayList<>();
            int j;
            // A page above 1 is sent as the enquiry action, e.g. accountPage 3 sends "3"; page 1
            // or 0 sends "RUN" to get the first page.
            if (accountPage > 1) {
                fieldValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.ACCTBAL.MYBLF", accountPage + ""};
            } else {
                fieldValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.ACCTBAL.MYBLF", "RUN"};
            }
            // Names and values sit at matching positions, so the loop pairs them by index into
            // form fields.
            for (j = 0; j < fieldNames.length; j++) {
                data.add(new BasicNameValuePair(fieldNames[j], fieldValues[j]));
            }
            // The term deposit form uses the same six field names and the same page rule, driven
            // by termDepositPage.
            fieldNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction"};
            List<NameValuePair> data2 = new ArrayList<>();
            if (termDepositPage > 1) {
                fieldValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.TERM.DEP.MYBLF", termDepositPage + ""};
            } else {
                fieldValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.TERM.DEP.MYBLF", "RUN"};
            }
            for (j = 0; j < fieldNames.length; j++) {
                data2.add(new BasicNameValuePair(fieldNames[j], fieldValues[j]));
            }
            List<NameValuePair> data3 = new ArrayList<>();
            // Same page rule as the other enquiries, worked out once for either loan enquiry.
            String loanAction = loanPage > 1 ? loanPage + "" : "RUN";
            // Corporate users query the corporate loans enquiry, others the retail loans enquiry;
            // both forms have the same fields.
            if(UserPreferences.getInstance(activity).isCorporate()){
                fieldNames = new String[]{"method","requestType","routineName","command","enqname","enqaction"};
                fieldValues = new String[]{"post","OFS.ENQUIRY","OS.GET.COMPOSITE.SCREEN.XML","globusCommand","BLF.AI.CORPORATE.LOANS",loanAction};
            }else{
                fieldNames = new String[]{"method","requestType","routineName","command","enqname","enqaction"};
                fieldValues = new String[]{"post","OFS.ENQUIRY","OS.GET.COMPOSITE.SCREEN.XML","globusCommand","BLF.AI.RETLOANS.MYBLF",loanAction};
            }

            for (j = 0; j < fieldNames.length; j++) {
                data3.add(new BasicNameValuePair(fieldNames[j], fieldValues[j]));
            }


            // The welcome enquiry runs only with the first account page, so a task that advances
            // accounts to page 2 or later does not fetch it again.
            if (accountPage == 1) {
                WelcomeXmlHandler usersHandler = new WelcomeXmlHandler();
                fieldNames = new String[]{"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};
                fieldValues = new String[]{"post", customerId, "globusCommand", "SELECTION", "OFS.ENQUIRY", "BLF.AI.WELCOME.MYBLF", "NONE"};
                List<NameValuePair> data1 = new ArrayList<>();
                for (int i = 0; i < fieldNames.length; i++) {
                    data1.add(new BasicNameValuePair(fieldNames[i], fieldValues[i]));
                }
                // postForm receives this task and a new task built from the same constructor
                // arguments; the returned string is the XML reply parsed below.
                String res1 = HttpUtils.postForm(activity, token,data1, UserPreferences.getInstance(activity).isSms(), this, new AccountsLoadTask(activity, intent, quiet, accountPage, accountList, termDepositPage, termDepositList, loanPage, loanList));
                SAXParserFactory factory1 = SAXParserFactory.newInstance();
                SAXParser parser1 = factory1.newSAXParser();
                XMLReader welcomeReader = parser1.getXMLReader();
                // External general and parameter entities are turned off on every reader before it
                // parses a server reply.
                welcomeReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                welcomeReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                welcomeReader.setContentHandler(usersHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(res1));
                welcomeReader.parse(inputSource);
                // The handler's message and values are kept in fields for onPostExecute to parse
                // and save.
                welcomeText= usersHandler.message;
                welcomeParts=usersHandler.values;
            }
            // ReportSaxHandler supplies dataRows, columnHeaders and results; the same pattern
            // repeats for the term deposit and loan replies.
            ReportSaxHandler handler = new ReportSaxHandler();
            String res = HttpUtils.postForm(activity, token,data, UserPreferences.getInstance(activity).isSms(), this, new AccountsLoadTask(activity, intent, quiet, accountPage, accountList, termDepositPage, termDepositList, loanPage, loanList));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser p = factory.newSAXParser();
            XMLReader balanceReader = p.getXMLReader();
            balanceReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            balanceReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            balanceReader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(res));
            balanceReader.parse(inputSource);
            accountBalanceRows = handler.dataRows;
            accountBalanceKeys = handler.columnHeaders;
            // Only the first result entry is read; an empty results list throws here and the later
            // enquiries are not sent.
            accountBalanceResult = handler.results.get(0).getValue();


            // Term deposit reply, parsed the same way into its own rows, headers and result
            // string.
            ReportSaxHandler handler2 = new ReportSaxHandler();
            String res2 = HttpUtils.postForm(activity, token,data2, UserPreferences.getInstance(activity).isSms(), this, new AccountsLoadTask(activity, intent, quiet, accountPage, accountList, termDepositPage, termDepositList, loanPage, loanList));
            SAXParserFactory factory2 = SAXParserFactory.newInstance();
            SAXParser p2 = factory2.newSAXParser();
            XMLReader termDepositReader = p2.getXMLReader();
            termDepositReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            termDepositReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            termDepositReader.setContentHandler(handler2);
            InputSource inputSource2 = new InputSource();
            inputSource2.setEncoding("UTF-8");
            inputSource2.setCharacterStream(new StringReader(res2));
            termDepositReader.parse(inputSource2);
            termDepositRows = handler2.dataRows;
            termDepositKeys = handler2.columnHeaders;
            termDepositResult = handler2.results.get(0).getValue();

            // Loan reply, parsed the same way; its result decides loanExhausted in onPostExecute.
            ReportSaxHandler handler3 = new ReportSaxHandler();
            String res3 = HttpUtils.postForm(activity, token, data3, UserPreferences.getInstance(activity).isSms(), this, new AccountsLoadTask(activity, intent, quiet, accountPage, accountList, termDepositPage, termDepositList, loanPage, loanList));
            SAXParserFactory factory3 = SAXParserFactory.newInstance();
            SAXParser p3 = factory3.newSAXParser();
            XMLReader loanReader = p3.getXMLReader();
            loanReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            loanReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            loanReader.setContentHandler(handler3);
            InputSource inputSource3 = new InputSource();
            inputSource3.setEncoding("UTF-8");
            inputSource3.setCharacterStream(new StringReader(res3));
            loanReader.parse(inputSource3);
            loanRows = handler3.dataRows;
            loanKeys = handler3.columnHeaders;
            loanResult = handler3.results.get(0).getValue();



        } catch (Exception e) {
            // Logged and not rethrown, so onPostExecute still runs with whatever fields were set
            // before the failure.
            HttpUtils.logError(e);

        }

        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. Works out per enquiry whether more pages remain,
     * maps this run's rows to beans, appends those of the enquiry being advanced, saves welcome
     * data on the first account page, then either starts one chained task or, when all three are
     * exhausted, renumbers and hands over the lists. Any exception is logged by the outer catch
     * and skips the remaining steps.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            accountBeans = new ArrayList<>();
            termDepositBeans = new ArrayList<>();
            loanBeans = new ArrayList<>();

            // Null, empty, or a value hasMorePages rejects all mark the enquiry exhausted; only a
            // non-empty value hasMorePages accepts keeps it open.
            if (accountBalanceResult != null) {
                if (!accountBalanceResult.equals("")) {
                    if (AppUtils.hasMorePages(accountBalanceResult)) {
                        accountBalanceExhausted = false;
                    } else {
                        accountBalanceExhausted = true;
                    }
                } else {
                    accountBalanceExhausted = true;
                }
            } else if (accountBalanceResult == null) {
                accountBalanceExhausted = true;
            }

            // Same rule for the term deposit result.
            if (termDepositResult != null) {
                if (!termDepositResult.equals("")) {
                    if (AppUtils.hasMorePages(termDepositResult)) {
                        termDepositExhausted = false;
                    } else {
                        termDepositExhausted = true;
                    }
                } else {
                    termDepositExhausted = true;
                }
            } else if (termDepositResult == null) {
                termDepositExhausted = true;
            }

            // Same rule for the loan result.
            if (loanResult != null) {
                if (!loanResult.equals("")) {
                    if (AppUtils.hasMorePages(loanResult)) {
                        loanExhausted = false;
                    } else {
                        loanExhausted = true;
                    }
                } else {
                    loanExhausted = true;
                }
            } else if (loanResult == null) {
                loanExhausted = true;
            }

            // When no enquiry returned a row, only the refresh flags are set: nothing is appended,
            // no task is chained and the lists are not handed over.
            if ((accountBalanceRows==null||accountBalanceRows.size() <= 0) && (termDepositRows==null||termDepositRows.size() <= 0)&&(loanRows==null||loanRows.size() <= 0)) {
                setMenuRefreshFlags();
            } else {
                // Account columns by position: 0 person name, 1 branch, 2 account number, 3
                // category, 4 account name, 5 currency, 6 balance, 7 description, 8 CR_INT, 9
                // DR_INT, 10 maturity date, 11 IBAN, 20 max back date. Each setter has its own
                // try, so a short row leaves later fields unset instead of losing the bean.
                for (int i = 0; i < accountBalanceRows.size(); i++) {

                    AccountBean accountBean = new AccountBean();

                    try {
                        // Position within this page, counted from 1; the final renumbering
                        // overwrites it with the position in the whole list.
                        accountBean.setAcc_index(""+(i + 1));
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setPersonName(accountBalanceRows.get(i)[0]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setBranch(accountBalanceRows.get(i)[1]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setAccNumber(accountBalanceRows.get(i)[2]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setCategory(accountBalanceRows.get(i)[3]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setAccName(accountBalanceRows.get(i)[4]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setCurr(accountBalanceRows.get(i)[5]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setBalance(accountBalanceRows.get(i)[6]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setDesc(accountBalanceRows.get(i)[7]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setCR_INT(accountBalanceRows.get(i)[8]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setDR_INT(accountBalanceRows.get(i)[9]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setMaturityDate(accountBalanceRows.get(i)[10]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setIBAN(accountBalanceRows.get(i)[11]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setMax_back_date(accountBalanceRows.get(i)[20]);
                    } catch (Exception e) {
                    }
                    accountBeans.add(accountBean);


                }
                // Term deposit columns differ from accounts: 4 is the description and 7 the
                // account name, 9 maturity, 10 IBAN, 11 DR_INT, 12 renewal description, 20 renewal
                // mode, 21 linked account number, 22 max back date. The null check means a missing
                // reply yields no beans.
                for (int i = 0; termDepositRows != null && i < termDepositRows.size(); i++) {

                    AccountBean accountBean = new AccountBean();

                    try {
                        accountBean.setAcc_index(""+(i + 1));
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setPersonName(termDepositRows.get(i)[0]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setBranch(termDepositRows.get(i)[1]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setAccNumber(termDepositRows.get(i)[2]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setCategory(termDepositRows.get(i)[3]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setDesc(termDepositRows.get(i)[4]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setCurr(termDepositRows.get(i)[5]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setBalance(termDepositRows.get(i)[6]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setAccName(termDepositRows.get(i)[7]);
                    } catch (Exception e) {
                    }

                    try {
                        accountBean.setCR_INT(termDepositRows.get(i)[8]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setMaturityDate(termDepositRows.get(i)[9]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setIBAN(termDepositRows.get(i)[10]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setDR_INT(termDepositRows.get(i)[11]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setRenewal_desc(termDepositRows.get(i)[12]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setRenewal_mode(termDepositRows.get(i)[20]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setMax_back_date(termDepositRows.get(i)[22]);
                    } catch (Exception e) {
                    }
                    try {
                        accountBean.setlinked_acc_number(termDepositRows.get(i)[21]);
                    } catch (Exception e) {
                    }
                    termDepositBeans.add(accountBean);


                }
                // Loan columns 0 to 10 map in order to type, currency, initial amount, remaining
                // amount, monthly payment, start, maturity, interest, loan account, remaining
                // payment and Ld_ref. An exception here is logged and drops the remaining loan
                // rows without stopping the rest of onPostExecute.
                try {
                    for (int i = 0; i < loanRows.size(); i++) {
                        LoansBean loanBean = new LoansBean();

                        try {
                            loanBean.setLoan_index("" + (i + 1));
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setLoan_type(loanRows.get(i)[0]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setCurr(loanRows.get(i)[1]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setInit_amount(loanRows.get(i)[2]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setRemaining_amount(loanRows.get(i)[3]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setMonthly_payment(loanRows.get(i)[4]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setStart(loanRows.get(i)[5]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setMaturity(loanRows.get(i)[6]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setInterest(loanRows.get(i)[7]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setLoan_account(loanRows.get(i)[8]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setRemaining_payment(loanRows.get(i)[9]);
                        } catch (Exception e) {
                        }

                        try {
                            loanBean.setLd_ref(loanRows.get(i)[10]);
                        } catch (Exception e) {
                        }

                        loanBeans.add(loanBean);
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }

                // Reached only when some enquiry returned rows, and clears the first-time flag.
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.firstTimeKey, false);
                // Example: the first task (0) appends page 1 of all three lists; a task advancing
                // accounts to page 2 (1) appends only its account beans, though it fetched term
                // deposits and loans too.
                if (advancedEnquiry == 0 || advancedEnquiry == 1) accountList.addAll(accountBeans);
                if (advancedEnquiry == 0 || advancedEnquiry == 2) termDepositList.addAll(termDepositBeans);
                if (advancedEnquiry == 0 || advancedEnquiry == 3) loanList.addAll(loanBeans);
                try {
                    String lastLogin = null;
                    // Welcome data is parsed only with the first account page, matching when
                    // doInBackground fetched it.
                    if (accountPage == 1) {
                        try {
                            int pos = 0;
                            try {
                                // The text is cut at its last '.': the part before it, minus
                                // "Welcome ", is saved as the name, and the part after it gives
                                // the last-login text. Example: "Welcome X. Last login on T" gives
                                // name "X" and suffix " Last login on T". Without a '.', pos is -1
                                // and substring(0, -1) throws into the catch below.
                                pos = welcomeText.lastIndexOf(".");
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                            String greetingPart = welcomeText.substring(0, pos);
                            String lastLoginPart = welcomeText.substring(pos + 1);
                            String[] weArray = new String[]{greetingPart, lastLoginPart};
                            String name = weArray[0].replace("Welcome ", "");
                            UserPreferences.getInstance(activity).saveName(name);
                            try {
                                // split takes "on" as a pattern and matches it anywhere, so
                                // element 1 is the text between the first and second match; e.g. "
                                // Last login on T" gives " T", saved trimmed as "T". With no match
                                // the index fails and the whole suffix is used.
                                lastLogin = weArray[1].split("on")[1];
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                                lastLogin = weArray[1];
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                        UserPreferences.getInstance(activity).saveLastLogin(lastLogin.trim());
                        try {
                            // Position 5 is read only when the list has more than five values;
                            // position 3 is read directly, and a failure stores an empty expiry
                            // date instead.
                            if (welcomeParts.size() > 5) {
                                UserPreferences.getInstance(activity).saveCifNumber(welcomeParts.get(5));
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }

                        try {

                            UserPreferences.getInstance(activity).savePackageExpiryDate(welcomeParts.get(3));
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                            UserPreferences.getInstance(activity).savePackageExpiryDate("");

                        }
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                // At most one task is chained per run, in the order accounts, term deposits,
                // loans, so each enquiry is paged to the end before the next advances. Example:
                // accounts with two pages and one page each of the others: task (1,1,1) appends
                // all three and chains (2,1,1) with advancedEnquiry 1, which appends account page
                // 2, finds all exhausted and renumbers.
                if (!accountBalanceExhausted) {
                    int count = accountPage + 1;
                    // The chained task is quiet and shares the same lists; loanPage goes back to
                    // 1, since loans only advance after both other enquiries are exhausted.
                    AccountsLoadTask task = new AccountsLoadTask(activity, intent, true, count, accountList, termDepositPage, termDepositList, 1, loanList);
                    task.advancedEnquiry = 1;
                    task.execute();
                } else if (!termDepositExhausted) {
                    int count = termDepositPage + 1;
                    // accountPage is kept, so if accounts had a single page this task also fetches
                    // and saves the welcome data again.
                    AccountsLoadTask task = new AccountsLoadTask(activity, intent, true, accountPage, accountList, count, termDepositList, 1, loanList);
                    task.advancedEnquiry = 2;
                    task.execute();
                } else if (!loanExhausted){
                    // Only the loan page moves here; accounts and term deposits are refetched on
                    // their last pages and not appended.
                    int count = loanPage + 1;
                    AccountsLoadTask task = new AccountsLoadTask(activity, intent, true, accountPage, accountList, termDepositPage, termDepositList, count,loanList);
                    task.advancedEnquiry = 3;
                    task.execute();
                }else{
                    // Every page is in: each list is renumbered in pages of 20. Position i gets
                    // page ceil((i+1)/20) and index i%20+1, e.g. i 19 is page 1 index 20 and i 20
                    // is page 2 index 1.
                    for (int i = 0; i < accountList.size(); i++) {
                        int page = (int) Math.ceil((double) (i + 1) / (double) 20);
                        int idx = i % 20;
                        currentPage = page;
                        rowInPage = idx;
                        accountList.get(i).setAcc_index("" + (rowInPage + 1));
                        accountList.get(i).setAcc_page("" + currentPage);
                    }
                    // Term deposits are numbered on their own, starting again at page 1 index 1.
                    for (int i = 0; i < termDepositList.size(); i++) {
                        int page = (int) Math.ceil((double) (i + 1) / (double) 20);
                        int idx = i % 20;
                        currentPage = page;
                        rowInPage = idx;
                        termDepositList.get(i).setAcc_index("" + (rowInPage + 1));
                        termDepositList.get(i).setAcc_page("" + currentPage);
                    }
                    // Loans are numbered the same way, through the acc index and page setters
                    // rather than the loan index set earlier.
                    for (int i = 0; i < loanList.size(); i++) {
                        int page = (int) Math.ceil((double) (i + 1) / (double) 20);
                        int idx = i % 20;
                        currentPage = page;
                        rowInPage = idx;
                        loanList.get(i).setAcc_index("" + (rowInPage + 1));
                        loanList.get(i).setAcc_page("" + currentPage);
                    }
                    // Handover happens only when intent is null: the lists go to the activity's
                    // fields and to the static GlobalLogoutActivity fields, which then point at
                    // the same list objects.
                    if (intent == null) {
                        ((Menu_EbankingActivity) activity).accountsList = accountList;
                        ((Menu_EbankingActivity) activity).tdaList = termDepositList;
                        ((Menu_EbankingActivity) activity).loansList = loanList;

                        GlobalLogoutActivity.accounts = ((Menu_EbankingActivity) activity).accountsList;
                        GlobalLogoutActivity.ownAccounts = ((Menu_EbankingActivity) activity).tdaList;
                        GlobalLogoutActivity.loans = ((Menu_EbankingActivity) activity).loansList;

                        // With AccountsFragment on screen, PFM data is loaded with false and the
                        // three reload flags are set, as in setMenuRefreshFlags.
                        if(((Menu_EbankingActivity)activity).getCurrentFragment() instanceof AccountsFragment){
                            ((Menu_EbankingActivity)activity).loadPfmData(false);
                            ((Menu_EbankingActivity)activity).needsAccountsReload = true;
                            ((Menu_EbankingActivity)activity).needsPfmReload = true;
                            ((Menu_EbankingActivity)activity).needsTdaReload = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);

        }
    }

    /**
     * Shows a toast from a string resource when no network is available; both branches make the
     * same check, so quiet gives the same result, and doInBackground still runs afterwards.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (!quiet) {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, activity.getString(2131886334));
                }
            } else {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, activity.getString(2131886334));
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);

        }
    }
}
