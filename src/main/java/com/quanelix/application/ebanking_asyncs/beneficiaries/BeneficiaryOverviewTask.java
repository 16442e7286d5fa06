/*
 * Loads one page of the pending local beneficiary overview and shows it in a list that grows as
 * later pages arrive. The constructor looks up the swipe refresh layout, empty view, list and page
 * spinner inside rootView. doInBackground posts a paged enquiry and parses the same XML twice:
 * once for the table message and once for the data rows. onPostExecute sets hasError from the
 * message, drops placeholder rows, and either builds a new BeneficiaryListAdapter for page 1 or
 * appends to the existing one. The loading flag is true from onPreExecute until onPostExecute
 * starts.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.BeneficiaryListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.TableSaxHandler;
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

public class BeneficiaryOverviewTask extends BaseAsyncTask {

    ACProgressFlower progressDialog;
    public boolean loading;
    /**
     * False only when the reply carries a non-empty message that AppUtils.hasMorePages accepts;
     * set true for a null or empty message or when hasMorePages rejects it.
     */
    public boolean hasError = false;
    ArrayList<String[]> results;
    /**
     * When true, the task neither opens nor dismisses the progress dialog.
     */
    boolean silent;
    Activity activity;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout emptyView;
    ListView listView;
    String message = "";
    ProgressBar progressBar;
    /**
     * Page 1 creates the list adapter; any higher page appends to the adapter already on the list.
     */
    int page;
    View rootView;


    BeneficiaryOverviewTask reloadTask;

    public BeneficiaryOverviewTask(Activity activity, View rootView, boolean silent,
                                   int page) {
        this.activity = activity;
        this.rootView = rootView;
        this.silent = silent;
        this.page = page;
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        progressBar = (ProgressBar) rootView.findViewById(
                R.id.progress_bar);
        // For later pages the bottom spinner appears as soon as the task is built and is hidden
        // again at the end of onPostExecute.
        if (page > 1)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler reportHandler = new ReportSaxHandler();
            TableSaxHandler tableHandler = new TableSaxHandler();


            // These eight names pair by index with the eight values built below.
            String[] postContentNames = new String[]{
                    "method", "requestType", "routineName", "command", "enqname",
                    "enqaction", "user",
                    "routineArgs"};

            String pageString;
            // Page 1 or lower sends "RUN" as the enquiry action, and later pages send their
            // number, so page 3 sends "3".
            if (page >= 2)
                pageString = "" + page;
            else pageString = "RUN";


            String userName = "";

            if (!UserPreferences.getInstance(activity).isSms()) {
                userName = LoginTask3.getLastUsername();
            } else {
                userName = LoginTask2.getUserName();
            }
            String[] postContentValues = new String[]{
                    "post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand",
                    "BLF.AI.BEN.LCL.OVERVIEW.NAU", pageString, userName, "NONE"};

            List<NameValuePair> postContentParams = new ArrayList<>();
            for (int i = 0; i < postContentValues.length; i++) {
                postContentParams.add(new BasicNameValuePair(postContentNames[i], postContentValues[i]));
            }

            // postForm receives this task and a new task built from the same activity, rootView,
            // silent flag and page.
            String xml = HttpUtils.postForm(activity, token, postContentParams, UserPreferences.getInstance(activity).isSms(),
                    (BaseAsyncTask) this, new BeneficiaryOverviewTask(activity, rootView,
                            silent,page));

            SAXParserFactory factory = SAXParserFactory.newInstance();

            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(reportHandler);

            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(xml));


            // A second reader needs its own InputSource and StringReader, because a reader used up
            // by one parse cannot be read again.
            XMLReader xmlReader2 = factory.newSAXParser().getXMLReader();
            xmlReader2.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            xmlReader2.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader2.setContentHandler(tableHandler);

            InputSource inStream2 = new InputSource();
            inStream2.setEncoding("UTF-8");
            inStream2.setCharacterStream(new StringReader(xml));

            // The table handler runs first, and its message is read only after the report parse.
            xmlReader2.parse(inStream2);
            AccountDetail table = tableHandler.result;
            xmlReader.parse(inStream);

            results = reportHandler.dataRows;
            message = table.getMessage();

            return null;

        } catch (final Exception e) {
            HttpUtils.logError(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // loading is cleared before any later step can throw.
            loading = false;
            try {
                if (!activity.isFinishing() && !silent) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            // For example, a non-empty message that hasMorePages accepts leaves hasError false; ""
            // or null sets it true.
            if (message != null)
            if (!message.equals("")) {
                if (AppUtils.hasMorePages(message))
                    hasError = false;
                else
                    hasError = true;

            } else {
                hasError = true;
            } else if (message == null) {
                hasError = true;
            }
            // This drops placeholder rows whose first column is one of the server's "no records"
            // texts, compared case-insensitively, so a page of only placeholders counts as empty.
            for (int i = 0; results != null && i < results.size(); i++)
                if (results.get(i)[0].toLowerCase().equals("n/a")||results.get(i)[0].toLowerCase().equals("no records found")||results.get(i)[0].toLowerCase().equals("no records are found")||results.get(i)[0].toLowerCase().equals("no data to display"))
                    results.remove(i--);

            // On the first page, results that are null or empty after the filtering show the empty
            // view and a toast instead of the list.
            if (results != null && results.size() != 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Later pages cast the list's current adapter to BeneficiaryListAdapter, so a
                // page-1 run must have set one; new rows are appended and notifyDataSetChanged
                // redraws the list.
                if (page == 1) {
                    // The adapter is built in "pending" mode over the filtered rows.
                    BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(activity,results,"pending");
                    listView.setAdapter(adapter);
                } else {
                    ((BeneficiaryListAdapter) listView.getAdapter()).appendItems(results,activity);
                    ((BeneficiaryListAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            } else if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                AppUtils.showToast(activity, activity.getString(R.string.prompt_beneficiary_found));
            }
            // Both refresh indicators are cleared on every page, including a later page whose rows
            // were all filtered out, where the list is left unchanged.
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            loading = true;
            // When offline, no dialog opens and only a toast is shown; loading was already set to
            // true above.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
