/*
 * Loads the BLF.E.FOLLOW.YOUR.REQUEST enquiry and hands the resulting rows to a caller-supplied
 * callback instead of binding a list itself. Views are looked up inside the View given to the
 * constructor, not in the activity. onPreExecute shows progress unless the task is silent, and
 * doInBackground posts the enquiry form and SAX-parses the reply into rows. onPostExecute removes
 * placeholder rows, then either calls resultCallback.onObjectReady with what remains or shows the
 * empty view and a toast. This task installs no refresh listener.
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
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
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

public class EnquiryListTask extends BaseAsyncTask implements View.OnClickListener {
    /**
     * Parsed rows shared from doInBackground to onPostExecute; null if the post or the parse
     * threw.
     */
    ArrayList<String[]> rows;

    TextView emptyView;
    ListView listView;

    SwipeRefreshLayout refreshLayout;
    ACProgressFlower progress;

    Activity activity;

    boolean silent = false;

    View view;
    /**
     * Called only when at least one row survives filtering; empty or failed results produce the
     * empty view and a toast instead.
     */
    public ObjectCallback resultCallback;

    public EnquiryListTask(Activity activity, View view, boolean silent, ObjectCallback resultCallback) {
        this.activity = activity;
        this.silent = silent;
        this.resultCallback = resultCallback;
        this.view = view;

        // The lookups go through the given view, so it must be a root that contains these ids.
        refreshLayout = view.findViewById(R.id.ref_enquiry);
        listView = view.findViewById(R.id.list_ablePE);
        emptyView = view.findViewById(R.id.txt_empty_enquiries);

    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String authToken = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler enquirySaxHandler = new ReportSaxHandler();

            String[] transKeys = { "method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction" };

            // The same seven-field form as BlfListTask with only enqname changed; the indices must
            // line up with transKeys.
            String[] transValues = { "post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand", "BLF.E.FOLLOW.YOUR.REQUEST", "SELECTION" };

            List<NameValuePair> enquiryPairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < transKeys.length; i++) {
                enquiryPairs.add(new BasicNameValuePair(transKeys[i], transValues[i]));
            }

            // The extra instance repeats all four constructor arguments, including the same
            // callback.
            String xmlPayLoad = HttpUtils.postForm(activity, authToken, enquiryPairs, UserPreferences.getInstance(activity).isSms(), this, new EnquiryListTask(activity, view, silent, resultCallback));

            XMLReader enquiryReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            // Disables resolution of external general and parameter entities while parsing the
            // reply.
            enquiryReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            enquiryReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            enquiryReader.setContentHandler(enquirySaxHandler);

            InputSource enquiryInput = new InputSource();

            enquiryInput.setEncoding("UTF-8");
            enquiryInput.setCharacterStream(new StringReader(xmlPayLoad));

            enquiryReader.parse(enquiryInput);

            // Any exception before this point leaves rows null, which later counts as no records.
            rows = enquirySaxHandler.dataRows;


        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // The return value is unused; the results live in the rows field.
        return null;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // progress exists only for non-silent runs that found a network, so it is null-checked
            // before dismissal.
            if (!activity.isFinishing() && !silent && progress != null) {
                progress.dismiss();
            }

            // drop placeholder rows such as "no records found"
            try {
                // Filtering sits in its own try, so a malformed row, such as an empty array, is
                // logged and the rows as they stand still reach the display step.
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        // Matches five placeholders on the lowercased first cell, "no records
                        // could be found" included. i-- makes the loop re-test the index the next
                        // row shifted into.
                        if (rows.get(i)[0].toLowerCase().equals("no records could be found") || rows.get(i)[0].toLowerCase().equals("no records are found") || rows.get(i)[0].toLowerCase().equals("no records found") || rows.get(i)[0].toLowerCase().equals("n/a") || rows.get(i)[0].equals("")) {
                            rows.remove(i--);
                        }
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            if (rows != null && rows.size() > 0) {
                emptyView.setVisibility(View.GONE);

                // The callback receives the same list object that was just filtered.
                resultCallback.onObjectReady(rows);

            } else {
                emptyView.setVisibility(View.VISIBLE);

                AppUtils.showToast(activity, activity.getString(R.string.txt_no_records_info));
            }

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Clears the swipe indicator whichever branch ran above.
            refreshLayout.setRefreshing(false);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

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

    @Override
    public void onClick(View view) {
        view.getId();

    }
}
