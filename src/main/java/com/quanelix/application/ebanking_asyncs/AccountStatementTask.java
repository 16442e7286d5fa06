/*
 * Loads an account statement from the banking server on a background thread and shows the parsed
 * rows in a list view inside the given root view. One constructor takes start and end dates
 * directly, and the other derives them from a period label. Both look up the list, empty view and
 * refresh layout, and both pick the user id from the login state. onPreExecute shows a progress
 * dialog or a no-network toast. doInBackground posts one or two enquiry forms and SAX-parses the
 * last reply into the rows, headers and summary fields. onPostExecute reads those fields on the UI
 * thread, filters the rows, and either replaces the list adapter or appends a page to it, while
 * errors in every stage are logged and swallowed.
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
import com.quanelix.application.adapters.AccountAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

/**
 * Results pass from doInBackground to onPostExecute only through fields, since doInBackground
 * always returns null.
 */
public class AccountStatementTask extends BaseAsyncTask implements View.OnClickListener {

    ListView listView;
    int routineId;
    private boolean refreshable;
    /**
     * Filled from the parser's column headers in doInBackground; null until a parse completes.
     */
    ArrayList<String> headers = null;
    /**
     * Statement rows from the parser; onPostExecute removes placeholder and incomplete rows from
     * this list in place before showing it.
     */
    ArrayList<String[]> rows = null;
    Activity activity;
    String userId = "";
    /**
     * Sent to the server swapped: endDate goes out as START.DATE and startDate as END.DATE.
     */
    String startDate = "", endDate = "";
    View rootView;
    /**
     * Records which constructor built the task; doInBackground uses it to build the matching new
     * task that it passes to postForm.
     */
    boolean fromActivity;
    boolean reloading;
    AccountBean account;
    ProgressBar progressBar;
    public boolean hasError;
    ACProgressFlower progressDialog;
    /**
     * When true, no progress dialog is shown or dismissed.
     */
    boolean quiet;
    SwipeRefreshLayout refreshLayout;
    /**
     * executing is true from onPreExecute until onPostExecute starts.
     */
    public boolean executing = false, dataLoaded;
    TextView emptyView;
    String emptyMessage = "NO DATA TO DISPLAY";
    /**
     * Set by onPostExecute: true when no rows survive filtering, or when AppUtils.hasMorePages
     * rejects the summary.
     */
    public boolean noData = false;
    String period = "";
    String summary = "";
    /**
     * In list mode, values below 2 send the RUN command and any other value is sent as its number.
     */
    int mode;
    /**
     * False means a fresh load that replaces the adapter; true means a further page appended to
     * the adapter already on the list.
     */
    public boolean listMode;

    /**
     * Date-range constructor; the dates are stored as given and the progress bar is supplied by
     * the caller.
     */
    public AccountStatementTask(Activity activity, View rootView, String startDate, String endDate, int routineId, boolean quiet, boolean reloading, AccountBean account, ProgressBar progressBar, int mode, boolean listMode, boolean refreshable) {
        super();
        this.activity = activity;
        this.rootView = rootView;
        this.routineId = routineId;
        this.quiet = quiet;
        this.reloading = reloading;
        this.account = account;
        this.startDate = startDate;
        this.refreshable = refreshable;
        this.endDate = endDate;
        this.progressBar = progressBar;
        this.mode = mode;
        this.listMode = listMode;
        fromActivity = false;
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        this.emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        // The user id comes from LoginTask3 unless the SMS preference is on, in which case it
        // comes from LoginTask2.
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else this.userId = LoginTask2.getUserName();
        listView = (ListView) rootView.findViewById(R.id.statementList);

    }

    /**
     * Period constructor; "this month" and "previous month" set both dates, and any other label
     * leaves them as empty strings. The progress bar is looked up in rootView instead of being
     * passed in.
     */
    public AccountStatementTask(Activity activity, View rootView, int routineId, boolean quiet, boolean reloading, String period, AccountBean account, int mode, boolean listMode, boolean refreshable) {
        super();
        this.activity = activity;
        this.rootView = rootView;
        this.routineId = routineId;
        this.quiet = quiet;
        this.reloading = reloading;
        this.account = account;
        this.mode = mode;
        this.listMode = listMode;
        this.period = period;
        this.refreshable = refreshable;
        fromActivity = true;
        this.listView = (ListView) rootView.findViewById(R.id.statementList);
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        this.emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else this.userId = LoginTask2.getUserName();
        // work out the dates for the chosen period: startDate holds the last day of the month, endDate the first
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Digits are not pattern letters, so "01" is copied literally and this format always gives
        // the first day of the month of the time it formats.
        SimpleDateFormat sdf2 = new SimpleDateFormat("01-MM-yyyy", Locale.US);
        if (period.equals("this month")) {
            // Moving to the month's last day, e.g. day 30 in a 30-day month, gives startDate;
            // endDate formats the same instant with the day forced to 01.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            long time = cal.getTimeInMillis();
            startDate = sdf.format(cal.getTime());
            // The formatted value is passed through AppUtils.formatDate and every space is removed
            // from its result.
            startDate = AppUtils.formatDate(startDate).replace(" ", "");
            endDate = sdf2.format(time);
            endDate = AppUtils.formatDate(endDate).replace(" ", "");
        } else if (period.equals("previous month")) {
            Calendar lastMonth = Calendar.getInstance();
            // Subtracting a month also moves the year back when run in January, and Calendar
            // clamps a day past the end of the shorter month before the day is set to that month's
            // maximum.
            lastMonth.add(Calendar.MONTH, -1);
            lastMonth.set(Calendar.DAY_OF_MONTH, lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            long time = lastMonth.getTimeInMillis();
            startDate = sdf.format(lastMonth.getTimeInMillis());
            startDate = AppUtils.formatDate(startDate).replace(" ", "");
            endDate = sdf2.format(time);
            endDate = AppUtils.formatDate(endDate).replace(" ", "");
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared again at the start of onPostExecute.
        executing = true;
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!quiet) {

                    // The dialog stays null when quiet or offline, which onPostExecute checks
                    // before dismissing.
                    this.progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                // Only a toast is shown; the task is not cancelled, so doInBackground still runs.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String resultString = "";
            // The session token loaded by SavedLoginLoadTask is passed to every post below.
            String jsession = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            ReportSaxHandler xmlHandler = new ReportSaxHandler();
            if (listMode == false) {
                // Names and values are paired by index, so both arrays must have the same length;
                // routineArgs is "4_1_" plus the routine id, e.g. 12 gives "4_1_12".
                String[] name = new String[]{"method", "requestType", "routineArgs", "transactionId", "command", "enqname", "enqaction", "user", "drillaction"};
                String[] value = new String[]{"post", "OFS.ENQUIRY", "4_1_" + routineId, "", "globusCommand", "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId, "APP"};
                for (int i = 0; i < name.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(name[i], value[i]));
                }
                if (fromActivity == false) {
                    // In non-list mode the reply to this enquiry is overwritten by the statement
                    // request further down, so that later reply is the one parsed. Each post also
                    // receives this task and a new task built from the same arguments.
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, startDate, endDate, routineId, quiet, reloading, account, progressBar, mode, listMode, refreshable));
                } else {
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, routineId, quiet, reloading, period, account, mode, listMode, refreshable));
                }
            }
            if (listMode == true) {
                String command = "";
                // For example, mode 0 or 1 gives "RUN" and mode 3 gives "3".
                if (listMode == true)
                    if (mode < 2)
                        command = "RUN";
                    else command = mode + "";
                List<NameValuePair> nameValuePairs1 = new ArrayList<>();
                String[] name1 = new String[]{"method", "requestType", "command", "enqname", "enqid", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                // With the period constructor this sends the first of the month as START.DATE and
                // the last day as END.DATE, because the fields hold them the other way round.
                String[] value1 = new String[]{"post", "OFS.ENQUIRY", "globusCommand", "BLF.AI.CU.STMT.POS", "BLF.AI.CU.STMT.POS", command, userId, "START.DATE", "EQ", endDate, "END.DATE", "EQ", startDate};
                for (int i = 0; i < name1.length; i++) {
                    nameValuePairs1.add(new BasicNameValuePair(name1[i], value1[i]));
                }
                // The account selector is added only in the demo session. It is the page and
                // index joined by an underscore, e.g. page 2 and index 5 give "2_5".
                if (AppConfig.demoSession == true) {
                    nameValuePairs1.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                }
                if (fromActivity == false) {
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs1, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, startDate, endDate, routineId, quiet, reloading, account, progressBar, mode, listMode, refreshable));
                } else {
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs1, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, routineId, quiet, reloading, period, account, mode, listMode, refreshable));
                }

            }
            if (listMode == false) {
                // A fresh load always uses RUN, whatever mode holds.
                String command = "RUN";
                List<NameValuePair> nameValuePairs1 = new ArrayList<>();
                String[] name1 = new String[]{"method", "requestType", "command", "enqname", "enqid", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                String[] value1 = new String[]{"post", "OFS.ENQUIRY", "globusCommand", "BLF.AI.CU.STMT.POS", "BLF.AI.CU.STMT.POS", command, userId, "START.DATE", "EQ", endDate, "END.DATE", "EQ", startDate};
                for (int i = 0; i < name1.length; i++) {
                    nameValuePairs1.add(new BasicNameValuePair(name1[i], value1[i]));
                }
                if (AppConfig.demoSession == true) {
                    nameValuePairs1.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                }
                if (fromActivity == false) {
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs1, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, startDate, endDate, routineId, quiet, reloading, account, progressBar, mode, listMode, refreshable));
                } else {
                    resultString = HttpUtils.postForm(activity, jsession, nameValuePairs1, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, routineId, quiet, reloading, period, account, mode, listMode, refreshable));
                }

            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader parser = saxParser.getXMLReader();
            // External general and parameter entities are switched off, so entity references in
            // the reply are not resolved from outside resources.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(xmlHandler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(resultString));
            parser.parse(source);
            // Rows and headers are taken as the handler's lists; onPostExecute later edits rows.
            rows = xmlHandler.dataRows;
            headers = xmlHandler.columnHeaders;
            // A separate try keeps rows and headers assigned even if reading the summary fails.
            try {
                if (xmlHandler.results.size() != 0) {
                    // Only the first result's summary is used; with no results it is empty, which
                    // leaves noData untouched by the summary check.
                    this.summary = xmlHandler.results.get(0).getSummary();
                } else {
                    this.summary = "";
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Always null; onPostExecute works from the fields set above.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            executing = false;
            // Dismissal is skipped when the activity is finishing.
            if (!activity.isFinishing() && !quiet && this.progressDialog != null)
                this.progressDialog.dismiss();

            // Only a summary containing "-" that is not the empty message is checked for paging;
            // otherwise noData keeps its earlier value here.
            if (summary.contains("-") && !(summary.toLowerCase().equalsIgnoreCase(emptyMessage))) {

                if (AppUtils.hasMorePages(summary))
                    noData = false;
                else noData = true;
            }

            for (int i = 0; rows != null && i < rows.size(); i++) {
                // A row is dropped when its first column is a no-data marker, compared
                // case-insensitively, or column 5, 6 or 8 is empty. Each row needs at least nine
                // columns; a shorter one throws, and the outer catch then skips everything below,
                // including stopping the refresh spinner.
                if (rows.get(i)[0].toLowerCase().equalsIgnoreCase("no data to display") || rows.get(i)[0].toLowerCase().equalsIgnoreCase("No Records are Found") || rows.get(i)[0].toLowerCase().equalsIgnoreCase("NO DATA TO DISPLAY") || rows.get(i)[5].toLowerCase().equals("") || rows.get(i)[6].toLowerCase().equals("") || rows.get(i)[8].toLowerCase().equals("")) {
                    rows.remove(i);
                    // Removing shifts later rows down one place, so after removing index 2 the old
                    // index 3 sits at 2 and i is stepped back to check it.
                    i--;
                }
            }
            if (rows != null && rows.size() != 0) {
                this.emptyView.setVisibility(View.GONE);

                if (listMode == false) {

                    this.emptyView.setVisibility(View.GONE);
                    // Clearing the adapter first and then setting a new AccountAdapter over the
                    // filtered rows replaces whatever the list showed.
                    listView.setAdapter(null);
                    AccountAdapter adapter = new AccountAdapter(activity, rows, true, routineId + "", account,false);
                    listView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // Requires an AccountAdapter already on the list from an earlier fresh load;
                    // if none is set, the call throws and the outer catch logs it.
                    AccountAdapter adapter = ((AccountAdapter) listView.getAdapter());
                    adapter.addRows(rows, activity);
                    adapter.notifyDataSetChanged();
                }

                if (listMode == true) {
                    // The page progress bar is hidden only after rows have been appended in list
                    // mode.
                    progressBar.setVisibility(View.GONE);

                }

            } else {
                // A null or empty result always sets noData, whatever the summary said.
                noData = true;
                // A new search with no rows clears the list and shows the empty view and toast; an
                // empty further page leaves the rows on screen.
                if (listMode == false) {
                    listView.setAdapter(null);
                    this.emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, activity.getString(R.string.no_data_display));
                }
            }

            // Reached on every path without an exception, so the pull-to-refresh spinner stops
            // after each load.
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
