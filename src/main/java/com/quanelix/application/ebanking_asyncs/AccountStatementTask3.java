/*
 * Loads the statement for one AccountBean and shows it as TransactionBundle items in a ListView,
 * with the refresh flag choosing between a first load and appending a further page. The two
 * constructors differ in how the date range is set: one takes explicit dates, and the other
 * derives them from a period name and sets useDefaultRange, which also decides which constructor
 * builds the copy handed to each postForm call. doInBackground posts a balance drill followed by a
 * statement enquiry on a first load, or only the statement enquiry on refresh. It then parses the
 * reply either as plain XML or as JSON carrying XML in "arc" plus optional PFM details.
 * onPostExecute reads summary, rows and bundles to set hasAmounts and to replace or extend the
 * list adapter.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter2;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TransactionBundle;
import com.quanelix.application.beans.TransactionDetail;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AccountStatementTask3 extends BaseAsyncTask implements View.OnClickListener {
    /**
     * Set by the caller before execution; false means a first load that builds a new adapter, and
     * true means only the statement enquiry is sent and its rows are appended to the existing
     * adapter.
     */
    public boolean refresh;
    /**
     * True from onPreExecute until onPostExecute starts.
     */
    public boolean loading = false;
    /**
     * Derived in onPostExecute from summary; it is forced true when no rows came back at all.
     */
    public boolean hasAmounts;
    Activity activity;
    View view;
    ProgressBar loadingBar;
    TextView emptyView;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    ACProgressFlower progressDialog;
    boolean silent;
    AccountBean accountBean;
    /**
     * The first parse result's transaction id; it stays null if the request or the parse fails.
     */
    String summary;
    ArrayList<String[]> rows;
    ArrayList<String[]> extraRows;
    ArrayList<String> headers;
    ArrayList<TransactionDetail> pfmList;
    ArrayList<TransactionBundle> bundles;
    String userId = "";
    String fromDate = "";
    String toDate = "";
    /**
     * Marker text matched against summary and the rows' first cells; matching rows are dropped in
     * onPostExecute.
     */
    String noDataMessage = "NO DATA TO DISPLAY";
    String filter;
    String period = "";
    /**
     * Sent as enqaction on refresh requests; in the period constructor, values below 2 also hide
     * the loader.
     */
    int mode;
    boolean detailed;
    // true when the date range is derived from the period instead of given dates
    boolean useDefaultRange;
    private boolean allAccounts;
    /**
     * Explicit-date constructor: fromDate and toDate are later sent as given in the START.DATE and
     * END.DATE filters, with no reformatting.
     */
    public AccountStatementTask3(Activity activity, View view, AccountBean accountBean, String fromDate, String toDate, boolean silent, int mode, String filter, boolean detailed, boolean allAccounts) {
        this.activity = activity;
        this.view = view;
        this.silent = silent;
        this.accountBean = accountBean;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.filter = filter;
        this.detailed = detailed;
        this.mode = mode;
        this.allAccounts = allAccounts;

        this.useDefaultRange = false;
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.list);
        loadingBar = view.findViewById(R.id.balance_loader);

        // The user id comes from LoginTask2 in SMS sessions and from LoginTask3's last username
        // otherwise.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();
    }

    /**
     * Period constructor: only "this month" and "previous month" set dates; any other period
     * leaves fromDate and toDate at their empty initial values.
     */
    public AccountStatementTask3(Activity activity, View view, AccountBean accountBean, boolean silent, String period, String filter, int mode, boolean detailed, boolean allAccounts) {
        this.activity = activity;
        this.view = view;
        this.silent = silent;
        this.accountBean = accountBean;
        this.mode = mode;
        this.filter = filter;
        this.period = period;
        this.detailed = detailed;
        this.allAccounts = allAccounts;

        this.useDefaultRange = true;
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.list);
        loadingBar = view.findViewById(R.id.balance_loader);

        // Modes below 2 hide the inline loader at the start when built on the main thread.
        if (mode < 2 && Looper.myLooper() == Looper.getMainLooper())
            loadingBar.setVisibility(View.GONE);

        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

        // The "01-MM-yyyy" pattern has a literal 01 day, so formatting any instant gives the first
        // day of that instant's month, while "dd-MM-yyyy" keeps the actual day.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("01-MM-yyyy", Locale.US);

        // The calendar is moved to the last day of the current month; fromDate is formatted from
        // that day and toDate from the same instant through the 01 pattern, so in a 30-day month
        // they start as 30-MM-yyyy and 01-MM-yyyy before AppUtils.reformatDateYmd and space
        // removal.
        if (period.equals("this month")) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            long lastDayMillis = calendar.getTimeInMillis();

            fromDate = simpleDateFormat.format(calendar.getTime());
            fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
            toDate = format.format(lastDayMillis);
            toDate = AppUtils.reformatDateYmd(toDate).replace(" ", "");
        } else if (period.equals("previous month")) {
            Calendar cal2 = Calendar.getInstance();
            cal2.add(Calendar.MONTH, -1);
            cal2.set(Calendar.DAY_OF_MONTH, cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
            long lastDay = cal2.getTimeInMillis();

            fromDate = simpleDateFormat.format(cal2.getTimeInMillis());
            fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
            toDate = format.format(lastDay);
            toDate = AppUtils.reformatDateYmd(toDate).replace(" ", "");
        }

    }

    @Override
    protected String doInBackground(Void... aVoid) {
        try {
            // bundles is recreated on each run, so a refresh hands only the new page to
            // adapter.append.
            bundles = new ArrayList<>();

            ReportSaxHandler reportSaxHandler;

            String serverUrl = SavedLoginLoadTask.getLoadedToken();

            final String METHOD = "post";
            final String REQUEST_TYPE = "OFS.ENQUIRY";

            List<NameValuePair> nameVals = new ArrayList<>();
            String responseString;

            String FILTER;
            // allAccounts selects the .ASC variant of the statement enquiry name.
            if (this.allAccounts)
                FILTER = "BLF.ARC.CUS.STMTBOOK.MYBLF.ASC";
            else
                FILTER = "BLF.ARC.CUS.STMTBOOK.MYBLF";
            String COMMAND = "globusCommand";


            if (!refresh) {
                final String ENQ_ACTION = "DRILL";
                final String USER = userId;
                // routineArgs joins 1, the account page and the account index with underscores;
                // page 2 and index 5 give "1_2_5".
                final String ROUTINE_ARGS = "1" + "_" + accountBean.getAcc_page() + "_" + accountBean.getAcc_index();
                final String DRILL_ACTION = "COS";
                // value and param are zipped by index, so the two arrays must keep the same length
                // and order.
                String[] value = {METHOD, REQUEST_TYPE, ROUTINE_ARGS, COMMAND, "BLF.AI.ACCTBAL.MYBLF", ENQ_ACTION, USER, DRILL_ACTION};
                String[] param = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction"};

                for (int i = 0; i < value.length; i++) {
                    nameVals.add(new BasicNameValuePair(param[i], value[i]));
                }


                // balance drill request; its response is replaced by the statement request below
                if (useDefaultRange)
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, silent, period, filter, mode, detailed, allAccounts));
                else
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, fromDate, toDate, silent, mode, filter, detailed, allAccounts));

                nameVals = new ArrayList<>();

                // The statement enquiry filters with two numbered field/operand/value/sort groups:
                // START.DATE EQ fromDate as group 1 and END.DATE EQ toDate as group 2.
                value = new String[]{METHOD, REQUEST_TYPE, COMMAND, FILTER, "RUN", USER, "START.DATE", "EQ", fromDate, "none", "END.DATE", "EQ", toDate, "none"};
                param = new String[]{"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1", "sort:2:1:1"};

                for (int i = 0; i < value.length; i++) {
                    nameVals.add(new BasicNameValuePair(param[i], value[i]));
                }
                // The account selector is added only in the demo session.
                if (AppConfig.demoSession)
                    nameVals.add(new BasicNameValuePair("account", accountBean.getAcc_page() + "_" + accountBean.getAcc_index()));
                // The reply to this second post is the one parsed below.
                if (useDefaultRange)
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, silent, period, filter, mode, detailed, allAccounts));
                else
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, fromDate, toDate, silent, mode, filter, detailed, allAccounts));
            } else {
                // In the refresh branch the array names are reversed: params holds the values and
                // value holds the field names. mode is sent as enqaction instead of RUN, and no
                // balance drill precedes the request.
                responseString = "";
                String[] params = new String[]{METHOD, REQUEST_TYPE, COMMAND, FILTER, "" + mode, userId, "START.DATE", "EQ", fromDate, "none", "END.DATE", "EQ", toDate, "none"};
                String[] value = {"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1", "sort:2:1:1"};

                for (int i = 0; i < params.length; i++) {
                    nameVals.add(new BasicNameValuePair(value[i], params[i]));
                }


                if (AppConfig.demoSession)
                    nameVals.add(new BasicNameValuePair("account", accountBean.getAcc_page() + "_" + accountBean.getAcc_index()));
                if (useDefaultRange)
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, silent, period, filter, mode, detailed, allAccounts));
                else
                    responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountStatementTask3(activity, view, accountBean, fromDate, toDate, silent, mode, filter, detailed, allAccounts));

            }

            SAXParserFactory spf;
            SAXParser sp;
            XMLReader xr;

            // One handler serves whichever branch below does the parsing; summary, rows and
            // headers are read from it right after parsing.
            reportSaxHandler = new ReportSaxHandler();
            // When PFM is enabled and the demo session is off, the reply is JSON. Its "arc" field
            // holds XML, and its "pfm" array holds details that are merged into the matching
            // bundles.
            if (UserPreferences.getInstance(activity).isPfm() && !AppConfig.demoSession) {
                AppUtils.logEvent("sTATETTTTTTT>>1111>", responseString);
                // On this path the reply must be a JSON object; a plain XML reply throws here, and
                // the exception is logged.
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.has("arc")) {


                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportSaxHandler);

                    AppUtils.logEvent("aCCOUNTsTATEMENT>>Arccc>>>>>>", jsonObject.getString("arc"));
                    InputSource inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(jsonObject.getString("arc")));

                    xr.parse(inputSource);

                    // summary is read before rows, so if the reply has no result entries, get(0)
                    // throws and rows, headers and bundles are left unset.
                    summary = reportSaxHandler.results.get(0).getTransactionId();
                    rows = reportSaxHandler.dataRows;
                    headers = reportSaxHandler.columnHeaders;


                    // Each parsed row is wrapped in its own TransactionBundle in row order, so
                    // bundles and rows start out index-aligned.
                    for (int i = 0; i < rows.size(); i++) {
                        TransactionBundle transactionBundle = new TransactionBundle();
                        transactionBundle.setItems(rows.get(i));
                        bundles.add(transactionBundle);
                    }
                }
                if (jsonObject.has("pfm")) {
                    JSONArray array = jsonObject.getJSONArray("pfm");
                    pfmList = TransactionDetail.parseList(array.toString());

                }


                // Each PFM detail is matched to bundles by comparing its unique reference with the
                // user id, a dot and the row's eleventh column (index 10); user id u1 and column
                // value X give "u1.X". A detail that matches several bundles is set on each of
                // them.
                for (int i = 0; i < pfmList.size(); i++) {
                    for (int j = 0; j < bundles.size(); j++) {
                        if ((userId + "." + bundles.get(j).getItems()[10]).equals(pfmList.get(i).getUniqueRef())) {

                            bundles.get(j).setDetail(pfmList.get(i));
                        }
                    }
                }
            } else if (!AppUtils.isJsonValid(responseString)) {
                spf = SAXParserFactory.newInstance();
                sp = spf.newSAXParser();
                xr = sp.getXMLReader();
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                xr.setContentHandler(reportSaxHandler);

                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseString));

                xr.parse(inputSource);

                // As in the PFM branch, summary is read before rows, so an empty result list
                // leaves rows null.
                summary = reportSaxHandler.results.get(0).getTransactionId();
                rows = reportSaxHandler.dataRows;
                headers = reportSaxHandler.columnHeaders;


                for (int i = 0; i < rows.size(); i++) {
                    TransactionBundle transactionBundle = new TransactionBundle();
                    transactionBundle.setItems(rows.get(i));
                    bundles.add(transactionBundle);
                }
            } else {
                // A valid JSON reply outside the PFM path uses only its "arc" XML; any "pfm" array
                // is not read here.
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.has("arc")) {


                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportSaxHandler);
                    AppUtils.logEvent("aCCOUNTsTATEMENT>>>>>>>>", responseString);
                    InputSource inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(jsonObject.getString("arc")));

                    xr.parse(inputSource);

                    summary = reportSaxHandler.results.get(0).getTransactionId();
                    rows = reportSaxHandler.dataRows;
                    headers = reportSaxHandler.columnHeaders;


                    for (int i = 0; i < rows.size(); i++) {
                        TransactionBundle transactionBundle = new TransactionBundle();
                        transactionBundle.setItems(rows.get(i));
                        bundles.add(transactionBundle);
                    }
                }
            }


        } catch (Exception ex) {
            // A failure leaves the fields as they were set before it; onPostExecute treats null
            // rows as no transactions.
            HttpUtils.logError(ex);
        }


        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            loading = false;

            // The dialog exists only if onPreExecute created it, so the null check covers refresh
            // runs and runs without a network.
            if (!activity.isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            try {
                // hasAmounts changes here only when summary contains a dash and not the no-data
                // text, and then it is the negation of AppUtils.hasMorePages(summary); a null
                // summary throws into the catch, which sets it false.
                if (summary.contains("-")) {
                    if (!summary.contains(noDataMessage)) {
                        if (AppUtils.hasMorePages(summary))
                            hasAmounts = false;
                        else
                            hasAmounts = true;
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                hasAmounts = false;
            }

            boolean hasRecords = rows != null && rows.size() > 0;
            if (hasRecords) {

                // Walks backwards so that removing a row does not shift indexes still to be
                // checked; rows whose first cell is empty or contains the no-data text are
                // dropped.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i).length > 0) {
                        if (rows.get(i)[0] != null) {
                            if (rows.get(i)[0].contains(noDataMessage) || rows.get(i)[0].equals(""))
                                rows.remove(i);
                        }
                    }
                }

                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);


                if (rows.size() > 0) {

                    // A first load clears the adapter and builds a new TransactionListAdapter2
                    // from bundles; a refresh casts the current adapter and appends bundles, and
                    // any cast or null failure there is only logged.
                    if (!refresh) {
                        listView.setAdapter(null);
                        try {
                            TransactionListAdapter2 adapter = new TransactionListAdapter2(activity, bundles, accountBean, filter, detailed, true, false, allAccounts);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }

                    } else {

                        try {
                            TransactionListAdapter2 adapter = (TransactionListAdapter2) listView.getAdapter();
                            adapter.append(bundles);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }

                    }
                } else {
                    // When every row was filtered out, the empty view is shown only on a first
                    // load; on refresh the list already shown stays.
                    if (!refresh)
                        emptyView.setVisibility(View.VISIBLE);
                }

                loadingBar.setVisibility(View.GONE);
            } else {

                // Getting no rows at all counts as hasAmounts being true.
                hasAmounts = true;

                loadingBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                AppUtils.showToast(activity, activity.getString(R.string.no_transactions));

                emptyView.setVisibility(View.VISIBLE);

            }

            refreshLayout.setRefreshing(false);

        } catch (Exception e) {

            // If updating the UI throws, the user still sees the no-transactions toast and the
            // empty view.
            HttpUtils.logError(e);

            AppUtils.showToast(activity, activity.getString(R.string.no_transactions));

            emptyView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loading = true;
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                // A first load, or any silent run, stops the swipe spinner and shows the blocking
                // progress dialog; a non-silent refresh shows only the inline loader. Without a
                // network only a toast is shown, and the task still runs.
                if (!refresh || silent) {

                    refreshLayout.setRefreshing(false);
                    progressDialog = ProgressHelper.showProgress(activity);
                } else
                    loadingBar.setVisibility(View.VISIBLE);

            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }


}
