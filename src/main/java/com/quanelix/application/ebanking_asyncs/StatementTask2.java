/*
 * Loads account statement rows in the background by posting form requests to the URL returned by
 * SavedLoginLoadTask.getLoadedToken(), parsing the XML reply with ReportSaxHandler, and showing
 * the rows in the statement ListView found under the given root view. One constructor builds a
 * first-to-last-day range from a period word. The other takes explicit dates and a progress bar.
 * onPreExecute marks the task as loading and may show a dialog, and doInBackground fills rows,
 * labels and statusMessage. onPostExecute then dismisses the dialog, drops placeholder rows, and
 * either replaces the list adapter or, in cheque mode, appends to the existing one.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionsAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StatementTask2 extends BaseAsyncTask implements View.OnClickListener {

    View rootView;
    int index;
    /**
     * When true, onPreExecute shows no progress dialog, so the dismiss in onPostExecute fails on
     * null and is caught there.
     */
    boolean quiet;
    boolean withHeader;
    ProgressBar progressBar;
    String userId = "";
    Activity activity;
    AccountBean account;
    /**
     * Despite the names, startDate holds the later day and endDate the earlier one. doInBackground
     * sends endDate as the START.DATE value and startDate as the END.DATE value.
     */
    String startDate = "",endDate="";
    /**
     * Set true in onPreExecute and false at the start of onPostExecute, so it stays true only
     * while a request is running.
     */
    public boolean loading = false;
    String emptyMessage = "NO DATA TO DISPLAY";
    /**
     * Matters only in cheque mode: 2 or more is sent as the enquiry action, and anything lower
     * sends RUN.
     */
    int mode;
    public boolean chequeMode;
    public boolean hasMore;
    public boolean pendingRetry;
    String period = "";
    private boolean compact;

    /**
     * Set true when the status message says there are no further pages, or when no rows are left
     * after placeholder rows are removed.
     */
    public boolean noData = false;

    String statusMessage = "";
    /**
     * Rows and column headers taken from the parser. They stay null if the request or the parse
     * throws.
     */
    ArrayList<String[]> rows;
    ArrayList<String> labels;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    ListView listView;
    ACProgressFlower progressDialog;


    /**
     * Derives both dates from period. Any period other than the two recognised phrases leaves both
     * dates empty, and a null period throws on the first equals call.
     */
    public StatementTask2(Activity activity, View rootView, int index, boolean quiet, boolean withHeader, String period, AccountBean account, int mode, boolean chequeMode, boolean compact) {
        this.activity = activity;
        this.rootView = rootView;
        this.index = index;
        this.quiet = quiet;
        this.withHeader = withHeader;
        this.account = account;

        this.mode = mode;
        this.chequeMode = chequeMode;
        this.compact = compact;
        this.period = period;
        listView = (ListView) rootView.findViewById(R.id.statementList);
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);

        emptyView = (TextView) rootView.findViewById(R.id.empty);

        // The user id comes from one of two login tasks, chosen by the SMS preference. The same
        // choice is repeated in the other constructor.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }

        Calendar cToday = Calendar.getInstance(); // today

        SimpleDateFormat todayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat lastFormat = new SimpleDateFormat("01-MM-yyyy", Locale.US); // day set to first day of the month

        // The calendar is moved to the last day of the current month. startDate formats that day;
        // endDate formats the same instant with a pattern fixed to day 01. In a 30-day month this
        // gives day 30 for startDate and day 01 for endDate, each then passed through
        // reformatDateYmd with spaces removed.
        if (period.equals("this month")) {
            cToday.set(Calendar.DATE, cToday.getActualMaximum(Calendar.DAY_OF_MONTH));
            long timestamp2 = cToday.getTimeInMillis();

            startDate = todayFormat.format(cToday.getTime());
            startDate = AppUtils.reformatDateYmd(startDate);
            startDate = startDate.replace(" ", "");

            endDate = lastFormat.format(timestamp2);
            endDate = AppUtils.reformatDateYmd(endDate);
            endDate = endDate.replace(" ", "");

        } else if (period.equals("previous month")) {
            // Steps back one month before jumping to that month's last day, so the range covers
            // the whole previous month whatever today's day number is.
            cToday = Calendar.getInstance(); // today
            cToday.add(Calendar.MONTH, -1);
            cToday.set(Calendar.DATE, cToday.getActualMaximum(Calendar.DAY_OF_MONTH));
            long timestamp2 = cToday.getTimeInMillis();

            startDate = todayFormat.format(cToday.getTimeInMillis());
            startDate = AppUtils.reformatDateYmd(startDate);
            startDate = startDate.replace(" ", "");

            endDate = lastFormat.format(timestamp2);
            endDate = AppUtils.reformatDateYmd(endDate);
            endDate = endDate.replace(" ", "");
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


    }



    /**
     * Returns null every time. The results travel to onPostExecute through the rows, labels and
     * statusMessage fields, and every failure is logged and swallowed.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            String responseString = null;
            String url = SavedLoginLoadTask.getLoadedToken();
            // create post object
            List<NameValuePair> items = new ArrayList<>();

            ReportSaxHandler handler = new ReportSaxHandler();

            // Outside cheque mode two requests go out in turn: a drill enquiry built from the
            // account's page and index, then the statement enquiry. responseString is overwritten
            // by the second, so only its reply reaches the parser.
            if (!chequeMode) {
                String[] names = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "previousEnqs", "user", "drillaction"};
                String[] values = {"post", "OFS.ENQUIRY", "5_" + account.getAcc_page() + "_" + account.getAcc_index(), "globusCommand",
                        "BLF.AI.ACCTBAL.MYBLF", "DRILL", "_BLF.AI.ACCTBAL.MYBLF_", userId, "COS"};
                for (int i = 0; i < names.length; i++) {
                    items.add(new BasicNameValuePair(names[i], values[i]));
                }
                // Besides this task, a new task built through the period constructor with the same
                // arguments is passed to postForm.
                responseString = HttpUtils.postForm(activity, url, items, UserPreferences.getInstance(activity).isSms(),this,new StatementTask2(activity, rootView, index, quiet, withHeader, period, account, mode, chequeMode, compact));


            }
            if (!chequeMode) {


                List<NameValuePair> items1 = new ArrayList<>();
                String[] names1 = {"method", "requestType", "command", "enqname", "enqid", "enqaction",

                        "user",
                        "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1",
                        "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                String[] allParms = new String[names1.length];
                {
                    allParms[0] = "post";
                    allParms[1] = "OFS.ENQUIRY";
                    allParms[2] = "globusCommand";
                    allParms[3] = "BLF.STMT.CHEQUES";
                    allParms[4] = "BLF.STMT.CHEQUES";
                    allParms[5] = "RUN";
                    allParms[6] = userId;

                    allParms[7] = "START.DATE";
                    allParms[8] = "EQ";
                    // Indexes 9 and 12 carry the range: the earlier day for START.DATE and the
                    // later day for END.DATE.
                    allParms[9] = endDate;
                    allParms[10] = "END.DATE";
                    allParms[11] = "EQ";
                    allParms[12] = startDate;
                }

                for (int i = 0; i < allParms.length; i++) {
                    items1.add(new BasicNameValuePair(names1[i], allParms[i]));
                }
                // The account pair is appended after the indexed names, so it is sent only in the
                // demo session.
                if (AppConfig.demoSession)
                    items1.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                responseString = HttpUtils.postForm(activity, url, items1, UserPreferences.getInstance(activity).isSms(),this,new StatementTask2(activity, rootView, index, quiet, withHeader, period, account, mode, chequeMode, compact));
            } else if (chequeMode) {


                // The chequeMode test is always true inside this branch. For example, mode 3 sends
                // enquiry action "3", while mode 0 or 1 sends "RUN".
                String md = mode >= 2 && chequeMode ? mode + "" : "RUN";


                List<NameValuePair> items2 = new ArrayList<>();

                String[] names2 = {"method", "requestType", "command", "enqname", "enqid", "enqaction", "user",
                        "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1",
                        "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};


                String[] allParams2 = new String[names2.length];
                {
                    allParams2[0] = "post";
                    allParams2[1] = "OFS.ENQUIRY";
                    allParams2[2] = "globusCommand";
                    allParams2[3] = "BLF.STMT.CHEQUES";
                    allParams2[4] = "BLF.STMT.CHEQUES";
                    allParams2[5] = md;
                    allParams2[6] = userId;
                    allParams2[7] = "START.DATE";
                    allParams2[8] = "EQ";
                    allParams2[9] = endDate;
                    allParams2[10] = "END.DATE";
                    allParams2[11] = "EQ";
                    allParams2[12] = startDate;
                }

                for (int i = 0; i < allParams2.length; i++) {
                    items2.add(new BasicNameValuePair(names2[i], allParams2[i]));
                }
                if (AppConfig.demoSession)
                    items2.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                responseString = HttpUtils.postForm(activity, url, items2, UserPreferences.getInstance(activity).isSms(),this,new StatementTask2(activity, rootView, index, quiet, withHeader, period, account, mode, chequeMode, compact));
            }

            SAXParserFactory spfactory = SAXParserFactory.newInstance();
            SAXParser parser = spfactory.newSAXParser();

            final XMLReader reader = parser.getXMLReader();


            // External general and parameter entities are turned off before parsing, so the reply
            // cannot pull in outside content.
            reader.setFeature("http://xml.org/sax/features/external-general-entities",
                    false);
            reader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            reader.setContentHandler(handler);

            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            // A null responseString throws here. The outer catch logs it, and rows stays null.
            inputSource.setCharacterStream(new StringReader(responseString));

            reader.parse(inputSource);
            // rows and labels are the parser's own lists, taken over without copying.
            rows = handler.dataRows;


            labels = handler.columnHeaders;

            try {
                // Only the first result's message is kept. A null results list throws, is logged,
                // and leaves the previous statusMessage in place.
                if (handler.results.size() != 0) {
                    statusMessage = handler.results.get(0).getMessage();
                } else {
                    statusMessage = "";
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }






        } catch (Exception ex) {
            // Any failure above ends here. Fields not yet assigned keep their earlier values for
            // onPostExecute.
            HttpUtils.logError(ex);

        }
        return null;
    }

    /**
     * Runs after doInBackground and decides what the list shows, based on the fields that method
     * filled.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            loading = false;
            try {
                // progressDialog is null when the task was quiet or offline, and the resulting
                // exception is logged instead of escaping.
                progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }


            // A status message containing a dash is read as a page indicator.
            // AppUtils.hasMorePages decides whether noData is cleared or set, and any other
            // message leaves noData unchanged.
            if (statusMessage.contains("-") && !statusMessage.toLowerCase().equalsIgnoreCase("NO DATA TO DISPLAY") ) {
                if (AppUtils.hasMorePages(statusMessage)) {
                    noData = false;
                } else {
                    noData = true;
                }
            }

            // Checks the first column of every row, and also tolerates null rows.
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (rows.get(i)[0].toLowerCase().equalsIgnoreCase("no data to display")
                        || rows.get(i)[0].toLowerCase().equalsIgnoreCase("No Records are Found")
                        || rows.get(i)[0].toLowerCase().equalsIgnoreCase("NO DATA TO DISPLAY")) {
                    // The index steps back after a removal so the row that shifts into this
                    // position is checked too. With a placeholder at 0 and a data row at 1, the
                    // loop removes index 0, drops i to -1, and then checks the data row at 0.
                    rows.remove(i--);
                }
            }

            if (rows == null || rows.size() == 0) {

                noData = true;

                // A new search with no rows clears the list and shows the empty view and toast; an
                // empty further cheque page leaves the rows on screen.
                if (!chequeMode) {
                    listView.setAdapter(null);
                    emptyView.setVisibility(View.VISIBLE);

                    AppUtils.showToast(activity, activity.getString(R.string.no_records_found));
                }

            } else {
                emptyView.setVisibility(View.GONE);
                if (!chequeMode) {
                    emptyView.setVisibility(View.GONE);
                    listView.setAdapter(null);
                    // A non-cheque run always starts the list afresh with a new adapter over these
                    // rows.
                    TransactionsAdapter adapter = new TransactionsAdapter(activity, rows, account,
                            "", false, true, true);
                    listView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // This cast assumes an earlier non-cheque run already set a TransactionsAdapter.
                    // If there is none, the exception is caught below and the empty view is shown.
                    TransactionsAdapter adapter = (TransactionsAdapter) listView.getAdapter();
                    adapter.addRows(rows, activity);
                    adapter.notifyDataSetChanged();
                }

                if (chequeMode) {
                    // The progress bar is hidden only when cheque rows arrived. With no rows it
                    // keeps its current visibility.
                    progressBar.setVisibility(View.GONE);
                }
            }
            // Reached only if nothing above threw. On an exception the refresh indicator is left
            // as it was.
            refreshLayout.setRefreshing(false);

        } catch (Exception ex) {
          HttpUtils.logError(ex);
            // Any failure while updating the list, such as a missing adapter in cheque mode, ends
            // with the empty view shown.
            emptyView.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();



    }


    /**
     * With no network, only a toast is shown. The task is not cancelled, so doInBackground still
     * runs its request.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loading = true;
        try {
            if (!AppUtils.isNetworkAvailable(activity)) {
                AppUtils.showNoInternetToast(activity);
            } else {
                // Returning here keeps progressDialog null for this task.
                if (quiet) return;
                progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }


    }

    /**
     * Uses the given dates as they are, with startDate going out as END.DATE and endDate as
     * START.DATE. period is not set and stays empty.
     */
    public StatementTask2(Activity activity, View rootView, String startDate, String endDate, int index, boolean quiet, boolean withHeader, AccountBean account, ProgressBar progressBar, int mode, boolean chequeMode, boolean compact) {
        this.activity = activity;
        this.rootView = rootView;
        this.index = index;
        this.quiet = quiet;
        this.withHeader = withHeader;
        this.account = account;
        this.startDate = startDate;
        this.endDate = endDate;
        // This constructor takes the progress bar from the caller, while the other one looks it up
        // under rootView.
        this.progressBar = progressBar;
        this.mode = mode;
        this.chequeMode = chequeMode;
        this.compact = compact;
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);

        emptyView = (TextView) rootView.findViewById(R.id.empty);

        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
        listView = (ListView) rootView.findViewById(R.id.statementList);
    }



}
