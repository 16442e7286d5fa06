/*
 * Fetches one of five server enquiries, chosen by the enquiryType string, and shows the parsed
 * rows in the activity's list view. doInBackground picks the request parameters by type, posts
 * them as a form with the saved login token and parses the XML reply with ReportSaxHandler into
 * results. onPostExecute drops "no records" rows, then either fills the list through
 * LoansListAdapter or shows the empty view. A progress dialog is shown and dismissed unless the
 * task is silent. Each run installs a swipe-to-refresh handler that starts a new silent task of
 * the same type.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.LoansListAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.handlers.ReportSaxHandler;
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

public class EnquiryListTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    SwipeRefreshLayout swipeLayout;

    boolean silent;
    String enquiryType;

    ListView listView;
    TextView emptyView;

    /**
     * Rows produced by the XML handler, each an array of cells; stays null if the request or the
     * parsing fails.
     */
    ArrayList<String[]> results;

    public EnquiryListTask(Activity activity, boolean silent,
                           String enquiryType) {
        this.activity = activity;
        this.silent = silent;
        this.enquiryType = enquiryType;

        this.listView = (ListView) activity.findViewById(2131297462);
        // Views are looked up on the passed activity when the task is built, so its layout must
        // already be in place.
        this.swipeLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);
        this.emptyView = (TextView) activity.findViewById(R.id.empty_list_view);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The token from the saved login is read on the background thread and sent with the
            // form.
            String token = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler xmlHandler = new ReportSaxHandler();
            String paramNames[];
            String paramValues[];

            // Each known type maps to parallel name and value arrays of equal length.
            // letters_credit and letters_guar add a routineArgs pair set to NONE and use SELECTION
            // as enqaction, while the other three use RUN. Any other type leaves both arrays null.
            if (enquiryType
                    .equals("corporate_loans")) {
                paramNames = new String[] { "method", "requestType", "routineName",
                        "command", "enqname", "enqaction" };
                paramValues = new String[] { "post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                        "BLF.AI.CORPORATE.LOANS", "RUN" };
            } else if (enquiryType
                    .equals("letters_credit")) {
                paramNames = new String[] { "method", "requestType", "routineName",
                        "routineArgs", "command", "enqname", "enqaction" };
                paramValues = new String[] { "post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand",
                        "BLF.AI.LETTER.OFCREDIT", "SELECTION" };
            } else if (enquiryType
                    .equals("letters_guar")) {
                paramNames = new String[] { "method", "requestType", "routineName",
                        "routineArgs", "command", "enqname", "enqaction" };
                paramValues = new String[] { "post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand",
                        "BLF.AI.NOFILE.LG", "SELECTION" };
            } else if (enquiryType
                    .equals("retail_loans")) {
                paramNames = new String[] { "method", "requestType", "routineName",
                        "command", "enqname", "enqaction" };
                paramValues = new String[] { "post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                        "BLF.AI.RETAIL.LOANS", "RUN" };
            } else if (enquiryType
                    .equals("cards_loans")) {
                paramNames = new String[] { "method", "requestType", "routineName",
                        "command", "enqname", "enqaction" };
                paramValues = new String[] { "post", "OFS.ENQUIRY",
                        "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                        "BLF.AI.CREDIT.CARDS", "RUN" };
            } else {
                paramNames = null;
                paramValues = null;
            }

            // Names and values are paired by index; for corporate_loans, index 4 gives
            // enqname=BLF.AI.CORPORATE.LOANS.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramNames.length; i++) {
                params.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
            }

            // postForm also gets the SMS preference, this task and a fresh task with the same
            // activity, silent flag and type; the text it returns is parsed below.
            final String result = HttpUtils
                    .postForm(
                            activity,
                            token,
                            params,
                            UserPreferences.getInstance(activity)
                                    .isSms(), this,
                            new EnquiryListTask(this.activity, this.silent,
                                    this.enquiryType));

            XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
                    .getXMLReader();
            // Turning off external general and parameter entities keeps the parser from loading
            // entity content from outside the reply text.
            reader.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            reader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            reader.setContentHandler(xmlHandler);
            InputSource inputSource = new InputSource();
            // The reply is read from a String through a character stream, so the declared encoding
            // does not affect how its characters are decoded.
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(result));
            reader.parse(inputSource);
            // An exception anywhere in this block is logged and leaves results null, which
            // onPostExecute treats as no data.
            results = xmlHandler.dataRows;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // The dialog is dismissed only while the activity is not finishing, and only if
            // onPreExecute created it.
            if (!activity.isFinishing()) {
                if (!silent && progressDialog != null)
                    progressDialog.dismiss();
            }
            // Removes rows whose first cell is a "no records" text; the index steps back after a
            // removal, so a matching row right after a removed one is removed too.
            for (int i = 0; results != null && i < results.size(); i++) {
                // Each row needs a non-null first cell, since the comparison calls toLowerCase on
                // it.
                if (results.get(i)[0].toLowerCase().equalsIgnoreCase(
                        "no records found")
                        || results.get(i)[0].toLowerCase().equalsIgnoreCase(
                                "no records are found")
                        || results
                                .get(i)[0]
                                .toLowerCase()
                                .equalsIgnoreCase(
                                        "no records could be found")) {
                    results.remove(i--);
                }
            }
            // If results is null, the loop above is skipped and the empty view is shown.
            if (results != null && results.size() != 0) {
                // Example: if the reply has three rows and one reads "No Records Found", two rows
                // reach the adapter; if that was the only row, the empty view and the toast appear
                // instead.
                emptyView.setVisibility(View.GONE);
                LoansListAdapter adapter = new LoansListAdapter(activity,
                        results, enquiryType);
                listView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, activity.getString(R.string.no_result));
            }

            // refresh
            swipeLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            // The refresh task is silent, so no progress dialog covers the swipe
                            // spinner, and setRefreshing(false) below stops the spinner for the
                            // current run.
                            EnquiryListTask listTask = new EnquiryListTask(
                                    activity, true, enquiryType);
                            listTask.execute();
                        }
                    });
            swipeLayout.setRefreshing(false);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown; the task is not cancelled, so
            // doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

}
