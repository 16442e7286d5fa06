/*
 * Loads a page of sent messages by posting an OFS.ENQUIRY form to the URL from SavedLoginLoadTask,
 * parses the XML reply with ReportSaxHandler, and shows the rows in the outbox ListView. The
 * refresh flag picks the enqaction sent (RUN or the mode number). It also picks how results reach
 * the list: a new adapter on the first load, appended items on a refresh. onPostExecute sets
 * hasError, which is true when no further page is expected, and clears loading, which onPreExecute
 * sets. Results pass from the background thread to onPostExecute only through the statusMessage,
 * rows and summary fields.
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
import com.quanelix.application.adapters.MessageListAdapter;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CompositeScreenTask extends BaseAsyncTask implements View.OnClickListener {
    ArrayList<String[]> rows;
    AccountDetail summary;
    /**
     * hasError marks that no further page is expected; loading is true while a request is in
     * flight.
     */
    public boolean refresh, hasError=false, loading=false;
    ACProgressFlower progressDialog;
    ListView listView;
    /**
     * Sent as the enqaction on refresh, e.g. mode 3 sends "3"; values above 1 also show
     * progressBar in onPreExecute.
     */
    int mode;
    boolean silent;
    TextView emptyView;
    ProgressBar progressBar;
    String statusMessage;
    MessageListAdapter adapter;
    Activity activity;
    View rootView;
    SwipeRefreshLayout refreshLayout;

    public CompositeScreenTask(Activity activity, View rootView, final boolean silent,
            int mode, boolean refresh) {
        this.activity = activity;
        this.silent = silent;
        this.mode = mode;
        this.refresh = refresh;
        this.rootView = rootView;
        listView = (ListView) this.rootView.findViewById(R.id.transfers_list_outbox);
        refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_outbox_msgs);
        emptyView = (TextView) this.rootView.findViewById(R.id.list_refresh_list_emptyview);
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.list_refresh_progress_bar);
        refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_outbox_msgs);
    }


    @Override
    protected String doInBackground(Void... params) {
        String serverResponse = "";
        try {
            final String url = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler reportHandler = new ReportSaxHandler();
            if (!refresh) {
                final List<NameValuePair> data = new ArrayList<NameValuePair>();
                // names and values pair by index, so both arrays must keep the same length and
                // order.
                String names[] = {"method", "requestType", "routineName",
                        "command", "enqname", "enqaction"};
                String values[] = {"post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                        "BLF.AI.MESSAGE.SENT", "RUN",
                        };
                for (int i = 0; i < names.length; i++) {
                    data.add(new BasicNameValuePair(names[i], values[i]));
                }
                // postForm gets this task and a fresh task built from the same constructor
                // arguments.
                serverResponse = HttpUtils.postForm(activity,url, data,
                        UserPreferences.getInstance(activity).isSms(), this, new CompositeScreenTask(activity,rootView,silent,mode,refresh));
            } else {
                final List<NameValuePair> data = new ArrayList<NameValuePair>();
                String names[] = {"method",
                        "requestType", "routineName",
                        "command", "enqname",
                        "enqaction"};
                String values[] = {"post","OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                        "BLF.AI.MESSAGE.SENT",
                        mode + "",
                };
                for (int i = 0; i < names.length; i++) {
                    data.add(new BasicNameValuePair(names[i], values[i]));
                }
                serverResponse = HttpUtils.postForm(activity,url, data,
                        UserPreferences.getInstance(activity).isSms(), this, new CompositeScreenTask(activity,rootView,silent,mode,refresh));
            }
            SAXParserFactory rssFactory = SAXParserFactory.newInstance();
            SAXParser saxParse = rssFactory.newSAXParser();
            XMLReader xmlReader = saxParse.getXMLReader();
            // External general and parameter entities are turned off so the parser does not
            // resolve entity references to outside resources.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(reportHandler);
            InputSource input = new InputSource();
            input.setEncoding("UTF-8");
            // The reader supplies characters directly, so the UTF-8 encoding set above does not
            // decode anything here.
            input.setCharacterStream(new StringReader(serverResponse));
            xmlReader.parse(input);

            // The status comes from the first result's name; an empty results list throws here,
            // before rows and summary are set, so both stay null and onPostExecute treats the page
            // as empty.
            statusMessage = reportHandler.results.get(0).getName();
            rows = reportHandler.dataRows;
            summary= reportHandler.currentResult;
        } catch (Exception e) {
            // Failures are only logged; onPostExecute reads the fields rather than the returned
            // string.
            HttpUtils.logError(e);
        }
        return serverResponse;
    }

    @Override
    protected void onPostExecute(String responseStr) {
        super.onPostExecute(responseStr);
        try {
            loading = false;
            // The swipe spinner is stopped first so it clears even if a later step throws.
            refreshLayout.setRefreshing(false);
            // The dialog is dismissed under the same silent check that created it.
            if (!activity.isFinishing() && !silent) {
                progressDialog.dismiss();
            }
            try {
                // A status containing "-" and not "NO DATA TO DISPLAY" updates hasError here,
                // which is true when hasMorePages reports no further pages. A null status throws
                // inside this inner try and leaves hasError unchanged; a page without rows sets it
                // below.
                if (statusMessage.contains("-")) {
                    if (!statusMessage.contains("NO DATA TO DISPLAY")) {
                        if (com.quanelix.application.utils.AppUtils.hasMorePages(statusMessage)) {
                            hasError = false;
                        } else {
                            hasError = true;
                        }
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            if (rows != null) {
                // Placeholder rows whose first cell is "No Records Found" in any case are removed;
                // i-- rechecks the index a removal shifts the next row into, e.g. [X, NRF, NRF, Y]
                // becomes [X, Y].
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i)[0].equalsIgnoreCase("No Records Found")) {
                        rows.remove(i--);
                    }
                }
            }
             // A list that held only placeholders is now empty and takes the else branch.
             if (rows != null && rows.size() != 0) {
                emptyView.setVisibility(View.GONE);
                if (rows.size() > 0) {
                    if (!refresh) {
                        // A first load replaces whatever the list showed with a new adapter over
                        // these rows.
                        listView.setAdapter(null);
                        listView.setAdapter(new MessageListAdapter(activity, rows, false));
                    } else {
                        try {
                            // A refresh appends to the adapter already on the list; if that
                            // adapter is missing or of another type, the exception is ignored and
                            // the list keeps its items.
                            adapter = (MessageListAdapter) listView.getAdapter();
                            adapter.appendItems(rows, activity);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {

                        }

                    }
                } else {
                    if (!refresh) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setVisibility(View.GONE);
            } else {
                 // Null or empty rows show a toast and the empty view, on both first loads and
                 // refreshes, and end the paging: there is no page after an empty one.
                 hasError = true;
                 com.quanelix.application.utils.AppUtils.showToast(activity,activity.getString(R.string.provide_account));
                 emptyView.setVisibility(View.VISIBLE);
            }
            // progressBar is hidden on both branches.
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // loading is set before the network check, so it is true even offline until onPostExecute
        // clears it.
        loading = true;
        try {
            if(com.quanelix.application.utils.AppUtils.isNetworkAvailable(activity)) {
                if(!silent)
                progressDialog = ProgressHelper.showProgress(activity);
                // Only modes above 1, e.g. 2, show the inline progress bar.
                if(mode>1) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // Offline only shows a toast; the task is not stopped and doInBackground still
                // runs.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
