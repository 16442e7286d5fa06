/*
 * Fetches the BLF.AI.NOFILESTO.MYBLF enquiry and shows its rows in the activity's list.
 * onPreExecute shows a progress dialog unless the task is silent. doInBackground posts the enquiry
 * form and SAX-parses the XML reply into the rows field. onPostExecute filters out placeholder
 * rows, then binds the rest through a StandingOrderAdapter or shows the empty view, and rewires
 * pull-to-refresh. Rows pass from the background step to the UI step only through that field,
 * which stays null if the request or the parse throws.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.StandingOrderAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.Table;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BlfListTask extends BaseAsyncTask implements View.OnClickListener {
    /**
     * Parsed table rows, one String array per row, with column 0 used for placeholder checks.
     * Written by doInBackground, read by onPostExecute, and null until a parse succeeds.
     */
    ArrayList<String[]> rows;

    TextView emptyView;
    ListView listView;

    SwipeRefreshLayout refreshLayout;
    ACProgressFlower progress;

    Activity activity;
    private Table helper;

    /**
     * When true, no progress dialog is created or dismissed. Pull-to-refresh starts tasks with
     * this set, so the swipe layout's own indicator is the only progress shown.
     */
    boolean silent = false;

    public BlfListTask(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;

        // All three views must be in the activity's current layout. A missing id gives null, and
        // the later calls on it throw inside onPostExecute's catch.
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.ref_enquiry);
        listView = activity.findViewById(R.id.list_ableBegs);
        emptyView = activity.findViewById(R.id.txt_empty_enquiries);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String authToken = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler blfSaxHandler = new ReportSaxHandler();

            // Keys and values are paired by index, so both arrays must keep the same length and
            // order; for example, index 5 sends enqname=BLF.AI.NOFILESTO.MYBLF.
            String[] transKeys = { "method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction" };

            String[] transValues = { "post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand", "BLF.AI.NOFILESTO.MYBLF", "SELECTION" };

            List<NameValuePair> blfPairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < transKeys.length; i++) {
                blfPairs.add(new BasicNameValuePair(transKeys[i], transValues[i]));
            }

            // Passes the form pairs and the SMS-login flag from UserPreferences, together with
            // this task and a new instance built from the same activity and silent flag.
            String xmlPayLoad = HttpUtils.postForm(activity, authToken, blfPairs, UserPreferences.getInstance(activity).isSms(), this, new BlfListTask(activity, silent));

            XMLReader transReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            // Turning off external general and parameter entities keeps the parser from resolving
            // entity references that point outside the reply text.
            transReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            transReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            transReader.setContentHandler(blfSaxHandler);

            InputSource transInput = new InputSource();

            // The reply is already a Java String and is read through a character stream, so the
            // encoding set here is not used for decoding.
            transInput.setEncoding("UTF-8");
            transInput.setCharacterStream(new StringReader(xmlPayLoad));

            transReader.parse(transInput);

            // Reached only when both the post and the parse succeed; any exception leaves rows
            // null, which onPostExecute treats as no records.
            rows = blfSaxHandler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // The result string carries nothing; the data travels through the rows field.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // progress is set only when onPreExecute saw a network and silent was false, hence the
            // null check.
            if (!activity.isFinishing() && !silent && progress != null) {
                progress.dismiss();
            }

            // drop placeholder rows such as "no records found"
            if (rows != null) {
                // Compares the lowercased first cell, so "No Records Found" also matches. i--
                // after a removal re-checks the slot the next row slid into: rows [n/a, A] remove
                // index 0, then test A at index 0 again.
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i)[0].toLowerCase().equals("no records are found") || rows.get(i)[0].toLowerCase().equals("no records found") ||
                            rows.get(i)[0].toLowerCase().equals("n/a") || rows.get(i)[0].equals("")) {
                        rows.remove(i--);

                    }
                }
            }

            // A null list (failed fetch) and a list emptied by filtering both take the empty
            // branch.
            if (rows != null && rows.size() > 0) {

                emptyView.setVisibility(View.GONE);

                StandingOrderAdapter adapter = new StandingOrderAdapter(activity, rows, true);

                listView.setAdapter(adapter);

            } else {
                emptyView.setVisibility(View.VISIBLE);

                AppUtils.showToast(activity, activity.getString(R.string.txt_no_records_info));
            }

            // Each pull starts a new silent task that repeats the whole fetch and binds a fresh
            // adapter; the listener is reinstalled on every completion.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    new BlfListTask(activity, true).execute();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Stops the refresh indicator on both the data path and the empty path.
            refreshLayout.setRefreshing(false);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent) {
                    progress = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
