/*
 * Loads an account statement from the server in the background and prepares its rows for the
 * screen held in rootView. A constructor fixes the date range, either from a period name or from
 * explicit start and end dates, and resolves the user id. Before execution the caller may set
 * background, which switches between a drill-down-then-run flow and a single paged request.
 * doInBackground posts the form or forms, parses the XML reply with a SAX ReportSaxHandler and
 * leaves message, rows and headers in fields. onPostExecute then reads those fields on the UI
 * thread to filter rows, set noDataShown and reset the progress and refresh views.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AccountStatementTask extends BaseAsyncTask implements View.OnClickListener {
    ACProgressFlower progressDialog;
    Activity activity;

    AccountBean account;
    boolean embedded;

    View rootView;
    ArrayList<String> headers;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    ListView listView;
    ProgressBar progressBar;

    /**
     * Set by the caller before execution. True selects the single paged request in doInBackground
     * and the inline progress bar instead of the dialog in onPreExecute, and keeps the empty view
     * hidden in onPostExecute.
     */
    public boolean background;
    /**
     * In paged requests this is sent as the enquiry action text, so mode 3 becomes "3"; the period
     * constructor also hides the progress bar when it is below 2.
     */
    int mode;
    boolean verbose;
    ArrayList<String[]> rows;
    ArrayList<String[]> cells;
    String message;
    String filterValue;
    String startDate = "";
    String endDate = "";
    /**
     * True from onPreExecute until onPostExecute begins, so callers can tell that a load is in
     * flight.
     */
    public boolean loading = false;
    /**
     * Matched inside the first cell of each row; onPostExecute drops the rows that contain it.
     */
    String emptyMessage = "NO DATA TO DISPLAY";
    /**
     * Set by onPostExecute: true when the reply has no rows or its message reports no further
     * page, false when AppUtils.hasMorePages reports more.
     */
    public boolean noDataShown=false;
    String period ="";
    /**
     * Records which constructor built the task, so doInBackground rebuilds the copy handed to
     * HttpUtils.postForm with the same constructor.
     */
    boolean usePeriod;
    String userId="";

    /**
     * Builds a task whose range comes from a period name; only "this month" and "previous month"
     * set dates, and any other value leaves startDate and endDate as empty strings.
     */
    public AccountStatementTask(Activity activity, View rootView, AccountBean account, boolean embedded, String period, String filter, int mode, boolean verbose)
    {
        this.activity = activity;
        this.rootView= rootView;
        this.embedded= embedded;

        this.account = account;
        this.mode = mode;
        this.filterValue = filter;
        this.period = period;
        this.verbose = verbose;
        usePeriod = true;


        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        emptyView = rootView.findViewById(R.id.emptyTextView);
        listView = rootView.findViewById(R.id.mainTxL);
        progressBar = rootView.findViewById(R.id.prg_showprogress);

        // Only this constructor hides the progress bar here, for any mode below 2.
        if(mode<2)
            progressBar.setVisibility(View.GONE);


        // The user id comes from a different login source depending on whether the saved
        // preferences say SMS login is on.
        if(!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

        Calendar now = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

        // Digits are not pattern letters in SimpleDateFormat, so "01" is copied literally and this
        // formatter always yields the first day of the formatted month.
        Format formatter = new SimpleDateFormat("01-MM-yyyy", Locale.US);


        // For "this month" the start is today and the end is the first of this month, so on day 15
        // the start is day 15 and the end is day 1. Both strings pass through
        // AppUtils.reformatDateYmd and then lose any spaces.
        if(period.equals("this month")) {
            long time = now.getTimeInMillis();
            startDate = df.format(now.getTime());
            startDate = AppUtils.reformatDateYmd(startDate).replace(" ","");

            endDate = formatter.format(time);
            endDate = AppUtils.reformatDateYmd(endDate).replace(" ","");
        }
        else if(period.equals("previous month")) {
            // Steps back one month and then moves to that month's last day, so the start is the
            // previous month's last day and the end is its first day; in a 30-day month the start
            // is day 30 and the end is day 1.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            long time = cal.getTimeInMillis();

            startDate = df.format(cal.getTimeInMillis());
            startDate = AppUtils.reformatDateYmd(startDate).replace(" ","");

            endDate = formatter.format(time);
            endDate = AppUtils.reformatDateYmd(endDate).replace(" ","");
        }
    }

    /**
     * Builds a task with caller-supplied dates, which are used as given without reformatting;
     * unlike the period constructor, it leaves the progress bar visibility unchanged.
     */
    public AccountStatementTask(Activity activity, View rootView, AccountBean account, String startDate, String endDate, boolean embedded, int mode, String filter, boolean verbose)
    {
        this.activity = activity;
        this.rootView= rootView;
        this.embedded= embedded;

        this.account = account;
        this.startDate = startDate;
        this.endDate = endDate;
        this.filterValue = filter;
        this.verbose = verbose;
        this.mode = mode;
        usePeriod = false;

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        emptyView = rootView.findViewById(R.id.emptyTextView);
        listView = rootView.findViewById(R.id.mainTxL);
        progressBar = rootView.findViewById(R.id.prg_showprogress);

        if(!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

    }

    /**
     * Shows progress only when a network is available: the inline bar when background and not
     * embedded, or a dialog when neither is set; embedded tasks show neither. With no network only
     * a toast appears, and the background work still runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loading = true;
        try {

            if (AppUtils.isNetworkAvailable(activity)) {

                if(background&&!embedded)
                    progressBar.setVisibility(View.VISIBLE);

                if (!embedded&&!background) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            }
            else
            {
                AppUtils.showNoInternetToast(activity);
            }
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {


        try {
            String result="";
            // The token loaded by SavedLoginLoadTask is passed to every postForm call in this
            // method.
            String session = SavedLoginLoadTask.getLoadedToken();

            List<NameValuePair> params = new ArrayList<>();
            List<NameValuePair> params2 = new ArrayList<>();


            ReportSaxHandler handler = new ReportSaxHandler();



            if(!background) {

                // drill-down request for the selected account
                String[] stringParams = new String[]{"method","requestType", "routineName", "routineArgs", "command", "enqname", "enqaction", "user"};
                // routineArgs joins 3, the account page and the account index with underscores, so
                // page 2 and index 5 give "3_2_5".
                String[] stringArgs = new String[]{"post", "OFS.ENQUIRY", "", "3_"+account.getAcc_page() + "_" + account.getAcc_index(), "globusCommand", "BLF.ARC.CUS.STMTBOOK.MYBLF", "DRILL", userId};

                // The count of 8 matches the length of both arrays; names and values pair by
                // index.
                for (int i = 0; i < 8; i++) {
                    params.add(new BasicNameValuePair(stringParams[i], stringArgs[i]));
                }

                if(usePeriod)
                {
                    // Each post is also given this task and a new task rebuilt with the same
                    // constructor and arguments, chosen by usePeriod.
                    result = HttpUtils.postForm(activity, session, params, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, embedded, period, filterValue, mode, verbose));
                }
                else
                {
                    result = HttpUtils.postForm(activity, session, params, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, startDate, endDate, embedded, mode, filterValue, verbose));
                }


                // statement request for the date range
                 stringParams = new String[]{"method","requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1","sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1",  "sort:2:1:1"};
                 // Two filter rows, START.DATE and END.DATE, each with operand EQ and sort none,
                 // carry the range computed in the constructor.
                 stringArgs = new String[]{"post", "OFS.ENQUIRY", "globusCommand", "BLF.ARC.CUS.STMTBOOK.MYBLF", "RUN", userId, "START.DATE", "EQ", startDate, "none", "END.DATE", "EQ", endDate, "none" };


                for (int i = 0; i < 14; i++) {
                    params2.add(new BasicNameValuePair(stringParams[i], stringArgs[i]));
                }

                // This reply overwrites result from the drill-down post, so only the statement
                // reply is parsed below.
                if(usePeriod)
                {
                    result = HttpUtils.postForm(activity, session, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, embedded, period, filterValue, mode, verbose));
                }
                else
                {
                    result = HttpUtils.postForm(activity, session, params2, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, startDate, endDate, embedded, mode, filterValue, verbose));
                }


            }
            else
            {
                // paged statement request; the mode is sent as the enquiry action
                String[] stringParams = new String[]{"method","requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1","sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1",  "sort:2:1:1"};
                // Carries the same fields as the statement request above except enqaction; no
                // drill-down post precedes it, so params is filled directly.
                String[]  stringArgs = new String[]{"post", "OFS.ENQUIRY", "globusCommand", "BLF.ARC.CUS.STMTBOOK.MYBLF", ""+mode, userId, "START.DATE", "EQ", startDate, "none", "END.DATE", "EQ", endDate, "none" };

                for (int i = 0; i < 14; i++) {
                    params.add(new BasicNameValuePair(stringParams[i], stringArgs[i]));
                }

                if(usePeriod)
                {
                    result = HttpUtils.postForm(activity, session, params, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, embedded, period, filterValue, mode, verbose));
                }
                else
                {
                    result = HttpUtils.postForm(activity, session, params, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask(activity, rootView, account, startDate, endDate, embedded, mode, filterValue, verbose));
                }
            }





            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            // External general and parameter entities are turned off before the server reply is
            // parsed.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(handler);

            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(result));
            xmlReader.parse(is);

            // Takes the text of the first result the handler collected. If it collected none,
            // get(0) throws and the exception is logged, so rows and headers stay unset and
            // onPostExecute treats the load as empty.
            message = handler.results.get(0).getText();
            rows = handler.dataRows;
            headers = handler.columnHeaders;

        } catch (Exception  ex) {
            HttpUtils.logError(ex);
        }
        // The return value is always null; results reach onPostExecute through the message, rows
        // and headers fields.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            loading=false;

            // Repeats the condition under which onPreExecute created the dialog, and adds checks
            // that the activity is still alive and that a dialog exists, since none is made
            // without a network.
            if (!embedded&&!background && !activity.isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            // A message that contains a dash and is not the no-data text is read as paging info;
            // noDataShown becomes true only when AppUtils.hasMorePages says no further page
            // exists.
            if(message!=null&&message.contains("-")&&!message.contains("NO DATA TO DISPLAY"))
            {
                if(AppUtils.hasMorePages(message))
                {
                    noDataShown = false;
                }
                else
                    noDataShown = true;

            }

            if(rows!=null) {

                if(rows.size()>0) {

                    // Walks backwards so that a removal does not shift rows not yet checked. For
                    // rows [A, "", B], i=2 keeps B, i=1 removes the blank row and i=0 keeps A.
                    // Rows with no cells, or with a null first cell, are kept.
                    for (int i = rows.size() - 1; i >= 0; i--) {

                        if (rows.get(i).length > 0) {
                            if(rows.get(i)[0]!=null) {
                                if (rows.get(i)[0].contains(emptyMessage) || rows.get(i)[0].equals("")) {
                                    rows.remove(i);
                                }
                            }
                        }
                    }


                    // the loop above drops rows whose first cell is empty or holds the no-data message


                    emptyView.setVisibility(View.GONE);

                    // The empty view reappears only when filtering removed every row and the task
                    // is not a background load; noDataShown is not changed in this case.
                    if (rows.size() <= 0  && !background) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // A reply with no rows marks no data and hides the bar, and so does a failed
                    // parse that left rows null.
                    noDataShown = true;
                    progressBar.setVisibility(View.GONE);
                }
            }else
            {
                noDataShown = true;
                progressBar.setVisibility(View.GONE);
            }




            // Stops the pull-to-refresh spinner after every outcome that reaches this point.
            refreshLayout.setRefreshing(false);
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
