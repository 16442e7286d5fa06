/*
 * Fetches one account's SWIFT statement from the OFS enquiry server in the background and shows
 * its rows in a list inside the given view. A constructor fixes the date range, the direction
 * (inward or outward) and whether this is a first page or a following page. onPreExecute shows
 * progress. doInBackground posts the form requests, parses the XML reply with ReportSaxHandler and
 * leaves the results in fields. onPostExecute then reads those fields on the UI thread to fill or
 * extend the adapter and set noData. A following-page run only works after a first-page run has
 * installed an AccountAdapter on the list.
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
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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
 * Has two constructors: one derives its dates from a period name and sets useCurrentRange, and the
 * other takes explicit dates and a progress bar and clears it.
 */
public class AccountStatementTask2 extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    ArrayList<String[]> rows;
    String resultMessage = "";
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    ArrayList<String> messages;
    /**
     * Sent as the START.DATE and END.DATE values of every statement request; they stay empty
     * unless the period matches or dates are passed in.
     */
    String startDate;
    String endDate;
    /**
     * Used only as the string page label handed to AccountAdapter.
     */
    int pageNumber;
    String userId = "";
    public boolean loading;
    public boolean refreshing;
    /**
     * Set true when a run yields no rows or the result message reports no further pages, and false
     * when AppUtils.hasMorePages accepts the message.
     */
    public boolean noData;
    AccountBean account;

    /**
     * False runs the drill request and then the RUN enquiry and replaces the list; true sends only
     * a paging request and appends rows.
     */
    public boolean loadMore;
    View view;
    /**
     * Chooses which constructor builds the fresh copy of this task that is passed to each
     * HttpUtils.postForm call.
     */
    boolean useCurrentRange;
    AccountStatementTask3 statementCallback;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so it is true while a run is in flight.
     */
    public boolean taskRunning = false;

    ACProgressFlower progressDialog;

    /**
     * Only stored and forwarded to the copies built for postForm.
     */
    private boolean fullRange;

    String period;

    /**
     * Header detail taken from the handler's currentResult after parsing.
     */
    AccountDetail statement;

    public AccountStatementTask2(Activity activity, View view, int pageNumber, boolean refresh, boolean showProgress, String period, AccountBean account,
                                int monthCount, boolean loadMore, boolean inward, boolean fullRange
    ) {
        // Empty defaults mean any period other than the two handled below sends empty date values.
        this.startDate = "";
        this.endDate = "";
        this.activity = activity;
        this.view = view;
        this.useCurrentRange = true;
        this.pageNumber = pageNumber;
        this.refresh = refresh;
        this.showProgress = showProgress;
        this.account = account;
        this.fullRange = fullRange;
        this.monthCount = monthCount;
        this.loadMore = loadMore;
        this.period = period;
        this.inward = inward;

        // All three views are looked up inside the passed view, so that layout must contain these
        // ids.
        listView = view.findViewById(R.id.statementList);
        refreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        emptyView = view.findViewById(R.id.emptyText);

        // The user sent with each request comes from the SMS login task or from the last saved
        // username, as the preference says.
        if(UserPreferences.getInstance(activity).isSms()){
            userId = LoginTask2.getUserName();
        }else{
            userId = LoginTask3.getLastUsername();
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Digits and hyphens are literal in SimpleDateFormat patterns, so this format always
        // prints day 01 with the current month and year.
        SimpleDateFormat simpleDateFormatLast = new SimpleDateFormat("01-MM-yyyy", Locale.US);

        // In a 30-day month, startLastDate gets day 30 and endLastDate gets day 01 of the same
        // month and year. So startDate holds the last day and endDate holds the first day.
        if (period.equals("this month")) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            long date = calendar.getTimeInMillis();
            String startLastDate = simpleDateFormat.format(calendar.getTime());
            String endLastDate = simpleDateFormatLast.format(date);

            this.startDate = AppUtils.reformatDateYmd(startLastDate);
            // Spaces are stripped from whatever reformatDateYmd returns before the value is sent.
            this.startDate = this.startDate.replace(" ", "");
            this.endDate = AppUtils.reformatDateYmd(endLastDate);
            this.endDate = this.endDate.replace(" ", "");

        } else if (period.equals("previous month")) {
            // Stepping back one month and then setting the maximum day gives the previous month's
            // last day, even when today is the 31st.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            long startDate = calendar.getTimeInMillis();
            long endDate = calendar.getTimeInMillis();
            String startLastDate = simpleDateFormat.format(startDate);
            String endLastDate = simpleDateFormatLast.format(endDate);

            this.startDate = AppUtils.reformatDateYmd(startLastDate);
            this.startDate = this.startDate.replace(" ", "");
            this.endDate = AppUtils.reformatDateYmd(endLastDate);
            this.endDate = this.endDate.replace(" ", "");
        }
        // This constructor finds the progress bar in the view, while the explicit-date constructor
        // receives it as an argument.
        progressBar = view.findViewById(R.id.progressBar);
    }

    ProgressBar progressBar;

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The token saved by the earlier login load is attached to every post made below.
            String token = SavedLoginLoadTask.getLoadedToken();

            List<NameValuePair> params2 = new ArrayList<>();

            ReportSaxHandler handler = new ReportSaxHandler();

            // The direction selects the enquiry name, so the RUN requests below differ only
            // through this value.
            String enqName = (inward == false) ? "BLF.ARC.SWIFT.STMT" : "BLF.ARC.SWIFT.STMT.INWARD";

            String resp = "";

            // drill into the account before running the statement enquiry
            if (loadMore == false) {
                // The drill request is sent before the statement enquiry and its reply is
                // discarded, so only its side effect on the server session matters here.
                if (inward == false) {
                    String[] keys;
                    String[] values;

                    // The two variants differ only in drillaction ("APP" versus "COS") and in the
                    // extra previousEnqs field sent outside the demo session.
                    if (AppConfig.demoSession) {
                        keys = new String[]{"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction"};
                        values = new String[]{"post", "OFS.ENQUIRY", "2_" + account.getAcc_page() + "_" + account.getAcc_index(), "globusCommand",
                                "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId, "APP"};
                    } else {
                        keys = new String[]{"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction", "previousEnqs"};
                        values = new String[]{"post", "OFS.ENQUIRY", "2_" + account.getAcc_page() + "_" + account.getAcc_index(), "globusCommand",
                                "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId, "COS", "BLF.AI.ACCTBAL.MYBLF"};
                    }

                    for (int i = 0; i < keys.length; i++) {
                        params2.add(new BasicNameValuePair(keys[i], values[i]));
                    }

                    // Each postForm call gets this task and a fresh copy built with the same
                    // arguments, through the constructor matching useCurrentRange.
                    if (useCurrentRange) {
                        HttpUtils.postForm(activity, token, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                                view, pageNumber, refresh, showProgress, period, account, monthCount, loadMore, inward, fullRange));
                    } else {
                        HttpUtils.postForm(activity, token, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                                view, startDate, endDate, pageNumber, refresh, showProgress, account, progressBar, monthCount, loadMore, inward, fullRange));
                    }
                } else if (inward == true) {
                    // The inward drill always uses drillaction COS, a routineArgs prefix of 3
                    // instead of 2, and an underscore-wrapped previousEnqs value.
                    String[] keys = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction", "previousEnqs"};
                    String[] values = {"post", "OFS.ENQUIRY", "3_" + account.getAcc_page() + "_" + account.getAcc_index(), "globusCommand", "BLF.AI.ACCTBAL.MYBLF", "DRILL", userId, "COS", "_BLF.AI.ACCTBAL.MYBLF_"};

                    for (int i = 0; i < keys.length; i++) {
                        params2.add(new BasicNameValuePair(keys[i], values[i]));
                    }

                    if (useCurrentRange) {
                        HttpUtils.postForm(activity, token, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                                view, pageNumber, refresh, showProgress, period, account, monthCount, loadMore, inward, fullRange));
                    } else {
                        HttpUtils.postForm(activity, token, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                                view, startDate, endDate, pageNumber, refresh, showProgress, account, progressBar, monthCount, loadMore, inward, fullRange));
                    }
                }
            }

            // run the statement enquiry for the start and end dates
            if (loadMore == false) {
                List<NameValuePair> postParams = new ArrayList<>();

                // Both branches build identical key/value lists; inward and outward differ here
                // only through enqName.
                if (inward == false) {
                    String[] keys = {"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1",
                            "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                    String[] values = {"post", "OFS.ENQUIRY", "globusCommand", enqName, "RUN", userId,
                            "START.DATE", "EQ", startDate, "END.DATE", "EQ", endDate};

                    for (int i = 0; i < keys.length; i++) {
                        postParams.add(new BasicNameValuePair(keys[i], values[i]));
                    }
                } else if (inward == true) {
                    String[] keys = {"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1",
                            "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                    String[] values = {"post", "OFS.ENQUIRY", "globusCommand", enqName, "RUN", userId,
                            "START.DATE", "EQ", startDate, "END.DATE", "EQ", endDate};

                    for (int i = 0; i < keys.length; i++) {
                        postParams.add(new BasicNameValuePair(keys[i], values[i]));
                    }
                }

                // The account is sent as "<acc_page>_<acc_index>" only in the demo session.
                if (AppConfig.demoSession) {
                    postParams.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                }
                if (useCurrentRange) {
                    resp = HttpUtils.postForm(activity, token, postParams, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                            view, pageNumber, refresh, showProgress, period, account, monthCount, loadMore, inward, fullRange));
                } else {
                    resp = HttpUtils.postForm(activity, token, postParams, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                            view, startDate, endDate, pageNumber, refresh, showProgress, account, progressBar, monthCount, loadMore, inward, fullRange));
                }
            } else if (loadMore == true) {
                String nextPage;

                // With monthCount 3 the request sends enqaction "3"; with monthCount 0 or 1 it
                // falls back to "RUN".
                if (loadMore == true && monthCount >= 2) {
                    nextPage = monthCount + "";
                } else {
                    nextPage = "RUN";
                }

                List<NameValuePair> postParams = new ArrayList<>();

                if (inward == false) {
                    // Only the outward paging request adds enqid and carries nextPage as
                    // enqaction; keys and values must stay in step, index by index.
                    String[] keys = {"method", "requestType", "command", "enqname", "enqid", "enqaction", "user", "fieldName:1:1:1",
                            "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                    String[] values = {"post", "OFS.ENQUIRY", "globusCommand", enqName, "BLF.ARC.SWIFT.STMT", nextPage, userId,
                            "START.DATE", "EQ", startDate, "END.DATE", "EQ", endDate};

                    for (int i = 0; i < keys.length; i++) {
                        postParams.add(new BasicNameValuePair(keys[i], values[i]));
                    }
                } else if (inward == true) {
                    // The inward paging request has no enqid key, so nextPage sits directly after
                    // enqname.
                    String[] keys = {"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1",
                            "operand:1:1:1", "value:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1"};
                    String[] values = {"post", "OFS.ENQUIRY", "globusCommand", enqName, nextPage, userId,
                            "START.DATE", "EQ", startDate, "END.DATE", "EQ", endDate};

                    for (int i = 0; i < keys.length; i++) {
                        postParams.add(new BasicNameValuePair(keys[i], values[i]));
                    }
                }

                // As on the first page, the demo session also names the account by page and index.
                if (AppConfig.demoSession) {
                    postParams.add(new BasicNameValuePair("account", account.getAcc_page() + "_" + account.getAcc_index()));
                }

                if (useCurrentRange) {
                    resp = HttpUtils.postForm(activity, token, postParams, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                            view, pageNumber, refresh, showProgress, period, account, monthCount, loadMore, inward, fullRange));
                } else {
                    resp = HttpUtils.postForm(activity, token, postParams, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask2(activity,
                            view, startDate, endDate, pageNumber, refresh, showProgress, account, progressBar, monthCount, loadMore, inward, fullRange));
                }
            }

            // The raw reply is logged before parsing so it can be inspected even when parsing
            // fails.
            AppUtils.logEvent("SwiftsTATEMENT", resp);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader myXMLReader = parser.getXMLReader();
            // External general and parameter entities are turned off, so entities declared in the
            // reply are not fetched while parsing.
            myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            myXMLReader.setContentHandler(handler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(resp));
            myXMLReader.parse(inStream);

            // These handler fields are read later by onPostExecute; when parsing throws, they keep
            // their earlier values, null for a fresh task.
            statement = handler.currentResult;
            rows = handler.dataRows;
            messages = handler.footers;

            try {
                // Only the first result's message is kept; with no results it becomes empty, which
                // leaves noData unchanged in onPostExecute.
                if (handler.results.size() != 0)
                    resultMessage = handler.results.get(0).getMessage();
                else
                    resultMessage = "";
            } catch (Exception ignore) {
                HttpUtils.logError(ignore);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The return value carries nothing; results pass to the UI step through fields.
        return null;
    }

    @Override
    protected void onPostExecute(String interBankRecord) {
        super.onPostExecute(interBankRecord);
        try {
            // Cleared first, so the flag resets even if a later UI step throws.
            taskRunning = false;

            // The dialog is dismissed only while the activity is alive; it exists only when
            // onPreExecute showed it.
            if (!activity.isFinishing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            progressBar.setVisibility(View.GONE);
            // A message containing a hyphen that is not the no-data text decides noData through
            // hasMorePages; any other message leaves noData as it was.
            if (resultMessage.contains("-") && !resultMessage.contains("NO DATA TO DISPLAY")) {
                if (AppUtils.hasMorePages(resultMessage)) {
                    noData = false;
                } else {
                    noData = true;
                }
            }

            // Placeholder rows are removed in place; i-- makes the loop test the row that shifted
            // into the freed slot. With rows [placeholder, A], index 0 is removed, i becomes -1
            // and then 0, and A is checked next.
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (rows.get(i)[0].toLowerCase().equalsIgnoreCase("no data to display") ||
                        rows.get(i)[0].toLowerCase().equalsIgnoreCase("No Records are Found")) {
                    rows.remove(i--);
                }
            }

            if (rows != null && rows.size() != 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // A first page replaces the adapter with a new AccountAdapter over these rows.
                if (loadMore == false) {
                    listView.setAdapter(null);
                    AccountAdapter accAdapter = new AccountAdapter(activity, rows, false, pageNumber + "", account, inward);
                    listView.setAdapter(accAdapter);
                } else {
                    // Loading more casts the existing adapter and appends to it, so the list must
                    // already hold an AccountAdapter from a first-page run.
                    AccountAdapter accAdapter = (AccountAdapter) listView.getAdapter();
                    accAdapter.addRows(rows, activity);
                    accAdapter.notifyDataSetChanged();
                }
                if (loadMore == true) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // No rows always sets noData. On a first page the list is cleared and the empty
                // text shown, while a load-more run keeps the rows already on screen.
                noData = true;
                if (loadMore == false) {
                    if (rows == null) {
                        listView.setAdapter(null);
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (rows.size() == 0) {
                        listView.setAdapter(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The swipe spinner is stopped whatever the outcome, unless an earlier step threw.
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    boolean refresh;
    boolean showProgress;
    boolean inward;
    int monthCount;
    String emptyMessage = "NO ENT";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Marked running before any UI work, so callers can see the task as busy at once.
        taskRunning = true;

        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                // A first page or refresh shows the blocking dialog, while a plain load-more shows
                // only the inline progress bar.
                if (loadMore == false || refresh == true) {
                    refreshLayout.setRefreshing(false);
                    progressDialog = ProgressHelper.showProgress(activity);
                } else if (loadMore == true) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // The toast does not cancel the task, so doInBackground still runs without a
                // network.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Explicit-date variant: the period stays empty, useCurrentRange is false, and the caller
     * supplies the progress bar instead of this constructor finding it.
     */
    public AccountStatementTask2(Activity activity, View view, String startDate, String endDate, int pageNumber, boolean refresh,
                                boolean showProgress, AccountBean account, ProgressBar progressBar, int monthCount, boolean loadMore, boolean inward, boolean fullRange
    ) {
        this.period = "";
        this.activity = activity;
        this.view = view;
        this.useCurrentRange = false;
        this.pageNumber = pageNumber;
        this.refresh = refresh;
        this.showProgress = showProgress;
        this.account = account;
        this.startDate = startDate;
        this.endDate = endDate;
        this.fullRange = fullRange;
        this.progressBar = progressBar;
        this.monthCount = monthCount;
        this.loadMore = loadMore;
        this.inward = inward;

        listView = view.findViewById(R.id.statementList);
        refreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        emptyView = view.findViewById(R.id.emptyText);

        if(UserPreferences.getInstance(activity).isSms()){
            userId = LoginTask2.getUserName();
        }else{
            userId = LoginTask3.getLastUsername();
        }
    }
}
