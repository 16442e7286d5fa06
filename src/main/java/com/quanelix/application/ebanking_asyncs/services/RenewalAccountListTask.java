/*
 * Loads rows of account data from a server enquiry in the background and then, on the UI thread,
 * either fills a sticky-header list or, in renewal mode, finds one account and opens its detail
 * screen. doInBackground posts one or two form requests, parses the XML replies and leaves the
 * status line and the rows in fields. onPostExecute reads those fields, strips placeholder rows
 * and updates the views. Paging is driven by the list's scroll listener, which starts a child task
 * for each further page. When done, the child copies its endReached to its parent and clears the
 * parent's loading flag.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TdaRenewalAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.SelectionOptions;
import com.quanelix.application.ebanking_activities.services.TDARenewalAccountDetailsActivity;
import com.quanelix.application.ebanking_activities.services.TDA_RenewalTypeModificationActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RenewalAccountListTask extends BaseAsyncTask implements View.OnClickListener {
    private Activity activity;
    ACProgressFlower progressDialog;
    /**
     * silent suppresses the progress dialog and is passed on to page tasks; renewalMode switches
     * onPostExecute from filling the list to looking up accountNumber.
     */
    private boolean silent, renewalMode;
    String accountNumber;
    int pageNumber;
    /**
     * refresh starts false for a first load and becomes true once a status shows more pages. Page
     * tasks created after that request by page number and append to the existing adapter.
     */
    public boolean endReached = false, refresh;
    String responseStatus;
    /**
     * After doInBackground these two name the same list object, so any change made through one is
     * seen through the other.
     */
    ArrayList<String[]> records, parsedRecords;
    private StickyListHeadersListView listView;
    ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    TdaRenewalAdapter adapter;
    TextView emptyText;
    /**
     * Set only on tasks started by the scroll listener; it points at the task that installed the
     * listener and owns pageNumber and loading.
     */
    private RenewalAccountListTask parent;
    /**
     * True while a page request started from this task's scroll listener is pending, which stops a
     * second request for the same page.
     */
    private boolean loading;

    /**
     * The views are looked up only when the activity is TDA_RenewalTypeModificationActivity. For
     * any other activity listView, swipeRefresh and emptyText stay null, and the list-filling path
     * in onPostExecute uses them without that check.
     */
    public RenewalAccountListTask(final Activity activity, final boolean silent,
                                  final boolean renewalMode, final String accountNumber, int pageNumber, boolean refresh) {
        this.activity = activity;
        this.silent = silent;
        this.renewalMode = renewalMode;
        this.accountNumber = accountNumber;
        this.pageNumber = pageNumber;
        this.refresh = refresh;

        //Views
        if (activity instanceof TDA_RenewalTypeModificationActivity) {
            listView = (StickyListHeadersListView) activity.findViewById(R.id.trans_statements_pdf_listview);
            swipeRefresh = (SwipeRefreshLayout) activity.findViewById(R.id.service_swipe_refresh_layout);
            emptyText = (TextView) activity.findViewById(R.id.tda_empty_text);
        }
    }

    /**
     * These static accessors let the anonymous listeners in onPostExecute read this task's private
     * fields when they build a new task.
     */
    static Activity getActivity(RenewalAccountListTask pTask) {
        return pTask.activity;
    }

    static boolean getSilent(RenewalAccountListTask pTask) {
        return pTask.silent;
    }

    static boolean getRenewalMode(RenewalAccountListTask pTask) {
        return pTask.renewalMode;
    }


    @Override
    protected String doInBackground(final Void... params) {
        String responseEnquiry = null;
        String responseRenewalOption = "";

        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler saxHandler = new ReportSaxHandler();
            String[] paramNames = null;
            String[] paramValues = null;
            List<NameValuePair> valuePairs;

            // A first load sends enqaction "RUN", and later loads send the page number as text, so
            // page 3 sends "3". Names and values pair by index.
            if (!refresh) {
                paramNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                paramValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.NOFILE.DAT.MYBLF", "RUN"};
                valuePairs = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    NameValuePair bn = new BasicNameValuePair(paramNames[i], paramValues[i]);
                    valuePairs.add(bn);
                }

                // postForm receives this task and a new task built from the same arguments; the
                // returned body is the XML parsed below.
                responseEnquiry = HttpUtils.postForm(activity, token, valuePairs, UserPreferences.getInstance(activity).isSms(), this, new RenewalAccountListTask(activity, silent, renewalMode, accountNumber, pageNumber, refresh));
            } else {
                paramNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                paramValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.NOFILE.DAT.MYBLF", pageNumber + ""};
                valuePairs = new ArrayList<NameValuePair>();
                for (int i = 0; i < paramNames.length; i++) {
                    NameValuePair bn = new BasicNameValuePair(paramNames[i], paramValues[i]);
                    valuePairs.add(bn);
                }
                responseEnquiry = HttpUtils.postForm(activity, token, valuePairs, UserPreferences.getInstance(activity).isSms(), this, new RenewalAccountListTask(activity, silent, renewalMode, accountNumber, pageNumber, refresh));

                // Only a refresh load in renewal mode sends this second, identical request. In
                // every other case responseRenewalOption stays empty and contributes no rows.
                if (renewalMode) {
                    paramNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                    paramValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.NOFILE.DAT.MYBLF", pageNumber + ""};
                    valuePairs = new ArrayList<NameValuePair>();
                    for (int i = 0; i < paramNames.length; i++) {
                        NameValuePair bn = new BasicNameValuePair(paramNames[i], paramValues[i]);
                        valuePairs.add(bn);
                    }

                    responseRenewalOption = HttpUtils.postForm(activity, token, valuePairs, UserPreferences.getInstance(activity).isSms(), this, new RenewalAccountListTask(activity, silent, renewalMode, accountNumber, pageNumber, refresh));
                }
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // These two features stop the reader from loading external general and parameter
            // entities while it parses the reply.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(saxHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseEnquiry));
            xmlReader.parse(inputSource);
            // The first result's value is the status line used for paging in onPostExecute. If the
            // result list is empty this throws, and the catch leaves records unset.
            responseStatus = saxHandler.results.get(0).getValue();
            records = saxHandler.dataRows;
            // parsedRecords is assigned the same list as records, not a copy, so addAll also puts
            // the second reply's rows into records. Placeholder filtering in onPostExecute
            // therefore acts on both.
            parsedRecords = records;
            parsedRecords.addAll(parseRecords(responseRenewalOption));

        } catch (final Exception e) {
            HttpUtils.logError(e);
        }

        return null;
    }

    /**
     * Parses one XML reply with a fresh handler and returns its data rows. On a parser, SAX or IO
     * error it logs the error and returns an empty list. Other runtime exceptions, such as get(0)
     * on an empty result list, are not caught here and reach the catch in doInBackground.
     */
    public ArrayList<String[]> parseRecords(final String responseEnquiry) {

        ArrayList<String[]> threeColumns = new ArrayList<String[]>();
        try {
            ReportSaxHandler saxHandler = new ReportSaxHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(saxHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseEnquiry));
            xmlReader.parse(inputSource);
            // The status value is discarded; the call only matters because it throws when the
            // handler produced no result.
            saxHandler.results.get(0).getStatus();

            //get all records
            threeColumns = saxHandler.dataRows;

        } catch (final ParserConfigurationException e) {
            HttpUtils.logError(e);
        } catch (final SAXException e) {
            HttpUtils.logError(e);
        } catch (final IOException e) {
            HttpUtils.logError(e);
        }

        return threeColumns;
    }

    @Override
    protected void onPostExecute(final String s) {
        super.onPostExecute(s);
        // append captures refresh before the paging check below can set refresh to true. So a
        // first load that finds more pages still builds a new adapter, while the tasks it later
        // starts will append.
        final boolean append = refresh;

        try {
            if (!activity.isFinishing()) {
                // The dialog exists only when onPreExecute ran with network and silent off; the
                // null check covers every other case.
                if (!silent && progressDialog != null) progressDialog.dismiss();
            }

            // Paging status is read only when it contains a dash and is not the no-data message.
            // Otherwise endReached keeps its value, false on a new task, so scrolling can still
            // request pages.
            if (responseStatus != null && responseStatus.contains("-") && !responseStatus.contains("NO DATA TO DISPLAY")) {
                if (AppUtils.hasMorePages(responseStatus)) {
                    endReached = false; //more pages available
                    refresh = true;
                } else
                    endReached = true;
            }

            // Removes rows whose first column, lower-cased, is a no-records text or "n/a", or is
            // empty. The i-- rechecks the row that shifted into slot i, so for first columns
            // "n/a", "" and "A" the first two go and "A" stays.
            for (int i = 0; records != null && i < records.size(); i++) {
                if (records.get(i)[0].toLowerCase().equals("no records are found") ||
                        records.get(i)[0].toLowerCase().equals("no records found") ||
                        records.get(i)[0].toLowerCase().equals("n/a") || records.get(i)[0].equals("")) {
                    records.remove(i);
                    i--;
                }
            }
            if (records != null && records.size() > 0) {
                if (!renewalMode) {
                    //hide the empty text
                    emptyText.setVisibility(View.GONE);

                    //populate data into adapter
                    final ArrayList<SelectionOptions> options = new ArrayList<SelectionOptions>();
                    // The selected index is the row's position within this page and restarts at 0
                    // on each page; it is not a position across appended pages.
                    for (int i = 0; i < records.size(); i++) {
                        SelectionOptions so = new SelectionOptions();
                        so.setSelectedIndex(i);
                        so.setOptions(records.get(i));
                        options.add(so);
                    }
                    // Only a non-append load replaces the adapter and installs the scroll
                    // listener; appended pages add to the adapter already on the list.
                    if (!append) {
                        TdaRenewalAdapter newAdapter = new TdaRenewalAdapter(activity, options);
                        listView.setAdapter(newAdapter);
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Fires when the visible window reaches the last row. With
                                // firstVisibleItem 10, 10 rows visible and 20 in total, 21 > 20
                                // fires, while firstVisibleItem 9 gives 20 > 20 and does not. No
                                // request is made without network.
                                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && AppUtils.isNetworkAvailable(activity)) {
                                    if (!endReached && !loading) {
                                        pageNumber++;
                                        loading = true;
                                        // The child copies this task's current refresh, which is
                                        // true once a more-pages status was seen, so it requests
                                        // by page number and appends.
                                        RenewalAccountListTask next = new RenewalAccountListTask(getActivity(RenewalAccountListTask.this), getSilent(RenewalAccountListTask.this), getRenewalMode(RenewalAccountListTask.this), accountNumber, pageNumber, refresh);
                                        next.parent = RenewalAccountListTask.this;
                                        next.execute();
                                    }
                                }
                            }
                        });
                    } else {
                        adapter = (TdaRenewalAdapter) listView.getAdapter();
                        adapter.addItems(options);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    boolean accountFound = false;
                    // Matches the second column against accountNumber across the filtered rows of
                    // both replies; i is the row's position in that combined list.
                    for (int i = 0; i < parsedRecords.size(); i++) {
                        if (parsedRecords.get(i)[1].equals(accountNumber)) {

                            Intent intent;
                            final String[] dataToIntent = parsedRecords.get(i);

                            try {
                                intent = new Intent(activity, TDARenewalAccountDetailsActivity.class);
                                intent.putExtra("data_to_intent", dataToIntent);
                                // Page and routine argument are both derived from the 1-based
                                // position, so a match at i = 0 passes 1 to each AppUtils call.
                                intent.putExtra("page", AppUtils.getPageCount(i + 1));
                                intent.putExtra("routine_arg_statement", AppUtils.moduloTwenty(i + 1));

                                // A "Y" in the ninth column marks the account as a renewal type.
                                if (dataToIntent[8].equals("Y")) {
                                    //Send "isRenewal" to intent, if TDA is a renewal type
                                    intent.putExtra("isRenewal", true);
                                } else {
                                    intent.putExtra("isRenewal", false);
                                }
                                activity.startActivityForResult(intent, 1000);
                            } catch (final Exception e) {
                                HttpUtils.logError(e);
                            }
                            accountFound = true;
                            break;
                        }
                    }
                    // With no matching row the list activity is opened instead, under the same
                    // request code 1000.
                    if (!accountFound) {
                        //no matching account: open the renewal type list
                        Intent intent = new Intent(activity, TDA_RenewalTypeModificationActivity.class);
                        activity.startActivityForResult(intent, 1000);
                    }
                }
            } else {
                try {
                    // The empty text exists only on the list activity, but the toast is shown for
                    // any activity.
                    if (activity instanceof TDA_RenewalTypeModificationActivity) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    AppUtils.showToast(activity, activity.getString(R.string.not_a_TDA));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }
            if (activity instanceof TDA_RenewalTypeModificationActivity) {
                // A pull to refresh reloads from page 1, silently and with refresh false, so the
                // list gets a fresh adapter and scroll listener. setRefreshing(false) below ends
                // the spinner of the current pull.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new RenewalAccountListTask(getActivity(RenewalAccountListTask.this), true, getRenewalMode(RenewalAccountListTask.this), accountNumber, 1, false).execute();
                    }
                });
                swipeRefresh.setRefreshing(false);
            }
        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
        // This sits outside the try, so a page task always clears its parent's loading flag and
        // passes on endReached, even if the UI updates threw.
        if (parent != null) {
            parent.endReached = endReached;
            parent.loading = false;
        }
    }

    @Override
    public void onClick(final View v) {

        // No view ids are handled; every click falls to the default branch and nothing happens.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without network only a toast is shown; the task is not cancelled, so doInBackground
            // still runs.
            if (AppUtils.isNetworkAvailable(activity)) {

                if (!silent) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
    }
}
