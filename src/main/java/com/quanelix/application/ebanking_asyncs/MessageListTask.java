/*
 * Loads a page of inbox messages from the banking enquiry service and shows them in a list inside
 * a given root view. onPreExecute sets loading and shows a progress dialog unless silent, plus a
 * progress bar for pages after the first. doInBackground posts the enquiry, sending RUN or the
 * page level as the action, and parses the XML reply into rows and a status message. onPostExecute
 * clears loading and the refresh spinner, decides noData and strips no-record rows. It then
 * replaces the list adapter, or appends to the current one when polling, and shows the empty view
 * when the list holds nothing.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.MessageListAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

public class MessageListTask extends BaseAsyncTask implements View.OnClickListener {

    /**
     * loading is true from onPreExecute until onPostExecute starts; noData is decided in
     * onPostExecute from the returned rows.
     */
    public boolean noData = false, loading = false;
    Activity activity;
    SwipeRefreshLayout refreshLayout;
    ACProgressFlower progressDialog;
    ProgressBar progressBar;
    boolean silent;
    /**
     * Page number of the request; above 1 it turns on the progress bar, and when polling it is
     * sent as the enquiry action.
     */
    int level;
    /**
     * When true, the request pages by level and the rows are appended to the current adapter
     * instead of replacing it.
     */
    public boolean fromPolling;

    View view;
    ListView listView;
    MessageListAdapter adapter;
    TextView emptyView;
    ArrayList<String[]> rows;
    String message;
    AccountDetail accountDetail;

    public MessageListTask(Activity hostActivity, View rootView, boolean isSilent, int pageLevel, boolean isPolling) {
        view = rootView;
        activity = hostActivity;
        silent = isSilent;
        level = pageLevel;
        fromPolling = isPolling;
        // All four views are looked up in rootView; a missing one leaves a null field whose use in
        // onPostExecute throws.
        listView = (ListView) rootView.findViewById(R.id.transfers_list_inbox);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_inbox_msgs);
        emptyView = (TextView) rootView.findViewById(R.id.simple_empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    @Override
    protected String doInBackground(Void... p) {
        String response = "";
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler h = new ReportSaxHandler();
            if (!fromPolling) {
                String[] paramNames = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                String[] paramValues = {"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.MESSAGE.IN", "RUN"};
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                for (int i = 0; i < 6; i++) {
                    nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }
                // postForm gets this task and a new task built with the same arguments.
                response = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new MessageListTask(this.activity, view, silent, level, fromPolling));
            } else {
                // when polling, the page level is sent as the enquiry action
                String[] paramNames = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};
                // For example, level 3 is sent as enqaction "3".
                String[] paramValues = {"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.MESSAGE.IN", level + ""};
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                for (int i = 0; i < 6; i++) {
                    nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }
                response = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new MessageListTask(activity, view, silent, level, fromPolling));
            }
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Loading of external entities referenced by the reply is switched off before parsing.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(h);
            InputSource inp = new InputSource();
            inp.setEncoding("UTF-8");
            inp.setCharacterStream(new StringReader(response));
            xr.parse(inp);
            // If the handler has no first result, message falls back to the empty string; if the
            // post or parse fails earlier, message and rows stay null.
            try {
                message = h.results.get(0).getMessage();
            } catch (Exception e) {
                HttpUtils.logError(e);
                message = "";
            }
            rows = h.dataRows;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Returns the empty string when postForm throws before response is assigned.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            loading = false;
            // These two resets run first, so a later exception still leaves loading false and the
            // refresh spinner stopped.
            refreshLayout.setRefreshing(false);
            // A silent task never created a dialog; a non-silent task without network has none
            // either, and dismiss then throws into the outer catch.
            if (!activity.isFinishing() && !silent)
                progressDialog.dismiss();
            if (message.contains("-") && !message.contains("NO DATA TO DISPLAY")) {
                if (AppUtils.hasMorePages(message))
                    noData = false;
                else
                    noData = true;
            }

            // noData ends true only for a single row whose first cell contains NO DATA TO DISPLAY;
            // two rows, or one ordinary row, give false.
            if (rows.size() == 1 && rows.get(0)[0].contains("NO DATA TO DISPLAY")) {
                noData = true;
            } else {
                noData = false;
            }
            // After a removal the index steps back, so the row that slides into position i is
            // checked too.
            for (int i = 0; i < rows.size(); i++) {
                // The match ignores case, so NO RECORDS FOUND is dropped too.
                if (rows.get(i)[0].equalsIgnoreCase("No Records Found")) {
                    rows.remove(i--);
                }
            }
            // When noData is true the list is left unchanged, and only the adapter count check
            // below decides the empty view.
            if (!noData) {
                if (rows != null && rows.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    if (rows.size() > 0) {
                        if (!fromPolling) {
                            // Non-polling results replace the whole list with a new adapter
                            // holding these rows.
                            listView.setAdapter(null);
                            listView.setAdapter(new MessageListAdapter(activity, rows, true));
                        } else {
                            try {
                                // Polling adds the page to the existing adapter; if the list has
                                // no MessageListAdapter, the exception is swallowed and these rows
                                // are not shown.
                                adapter = (MessageListAdapter) listView.getAdapter();
                                adapter.appendItems(rows, activity);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        if (!fromPolling)
                            emptyView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Reached when every row was a no-record row and got removed.
                    AppUtils.showToast(activity, activity.getString(R.string.no_messages));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            progressBar.setVisibility(View.GONE);
            try {
                // A list with no adapter throws on getCount, and that case is caught and also
                // shows the empty view.
                if (((MessageListAdapter) listView.getAdapter()).getCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // After any failure above, the progress bar is hidden and the empty view is shown when
            // no rows exist.
            progressBar.setVisibility(View.GONE);
            if (rows == null || rows.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            loading = true;
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
                // The progress bar appears only for page levels above 1, so level 2 shows it and
                // level 1 does not.
                if (level > 1)
                    progressBar.setVisibility(View.VISIBLE);
            } else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

}
