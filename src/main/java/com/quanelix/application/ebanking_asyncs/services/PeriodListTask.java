/*
 * Loads a page of periods from an enquiry and shows them in a spinner; picking a period starts
 * OgeroInvoiceTask for that row. doInBackground posts the form with the page number in routineArgs
 * and parses the reply into records and headers. onPostExecute either hides the spinner when the
 * server reports no records, or inserts a blank first entry and binds a CodeAdapter. The selection
 * listener turns a spinner position back into a page number and an offset within that page,
 * counting rows in groups of 20.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.graphics.Color;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CodeAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.NDSpinner;
import com.quanelix.application.utils.AppUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PeriodListTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    Activity activity;
    String userId = "";
    ArrayList<String[]> records;
    String routineKey;
    NDSpinner periodSpinner;
    ArrayList<String> headers;
    String periodLabel;

    TextView emptyView;

    /**
     * page is the page number sent to the server; it is also used to rebuild this task for
     * postForm.
     */
    int page;

    public PeriodListTask(Activity activity, String routineKey, int page) {
        super();
        this.activity = activity;
        this.routineKey = routineKey;
        this.page = page;
        // emptyView here is the period title, which is shown and hidden together with the spinner.
        emptyView = (TextView) activity.findViewById(R.id.periodTitle);
        periodSpinner = (NDSpinner) activity.findViewById(R.id.periodSpinner);
        if (!UserPreferences.getInstance(activity)
                .isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler reportHandler = new ReportSaxHandler();
            String[] paramskeys = {
                    "method",
                    "requestType",
                    "routineArgs",
                    "command",
                    "enqname",
                    "enqaction",
                    "user",
            };
            // routineArgs is 1_1_ followed by the page, so page 3 sends "1_1_3".
            String[] paramsvalues = {
                    "post",
                    "OFS.ENQUIRY",
                    "1_1_" + page,
                    "globusCommand",
                    "BLF.AI.OGERO.REF",
                    "DRILL",
                    userId,
            };
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramskeys.length; ++i) {
                nameValuePairs.add(new BasicNameValuePair(paramskeys[i],
                        paramsvalues[i]));
            }
            // postForm receives this task and a fresh one with the same activity, routine key and
            // page.
            String response = com.quanelix.application.utils.HttpUtils.postForm(
                            activity,
                            token,
                            nameValuePairs,
                            UserPreferences.getInstance(
                                    activity).isSms(), this,
                    new PeriodListTask(activity, this.routineKey, this.page));
            XMLReader xmlReader = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            xmlReader.setContentHandler(reportHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(
                    response));
            // Xml.parse reads the reply string and feeds its events to reportHandler; if the post
            // or the parse throws, records stays null.
            Xml.parse(response, reportHandler);
            records = reportHandler.dataRows;
            headers = reportHandler.columnHeaders;
        } catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // The reply is scanned cell by cell. A single cell equal to No Records Found, with
            // that exact case, shows the period error, hides the title and spinner, and returns
            // before any listener is attached.
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    for (int j = 0; j < records.get(i).length; j++) {
                        if (records.get(i)[j]
                                .equals("No Records Found")) {
                            AppUtils.showToast(
                                    activity,
                                    activity.getString(R.string.blf_ai_ogero_ref_period_error)
                            );
                            emptyView.setVisibility(View.GONE);
                            periodSpinner.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
                // A blank two-column row goes in front, so position 0 is the prompt and position p
                // maps to server row p - 1.
                String[] periodDef = new String[2];
                for (int ni = 0; ni < 2; ni++) {
                    periodDef[ni] = "";
                }
                records.add(0, periodDef);
                emptyView.setVisibility(View.VISIBLE);
                periodSpinner.setVisibility(View.VISIBLE);
                CodeAdapter periodAdapter = new CodeAdapter(records, activity);
                periodSpinner.setAdapter(periodAdapter);
            } else {
                AppUtils.showToast(
                        activity,
                        activity.getString(R.string.no_internet_error)
                );
            }
            periodSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            try {
                                if (position != 0) {
                                    // rows come in pages of 20: find the page and the position within it
                                    int currentPage = 0;
                                    int recordPosition = 0;
                                    // The loop stops at i = position - 1, the zero-based server
                                    // row, which gives page ceil((i+1)/20) and offset i % 20.
                                    // Position 1 gives page 1 and offset 0; position 23 gives i =
                                    // 22, page 2 and offset 2. The task receives the offset plus
                                    // one, so 3 in the second case.
                                    for (int i = 0; i < records.size(); i++) {
                                        currentPage = (int) Math.ceil((i + 1) / 20.0);
                                        recordPosition = (i % 20);
                                        if (position - 1 == i) {
                                            break;
                                        }
                                    }
                                    // If position - 1 is past the last index, the loop never
                                    // breaks and the page is forced to 0.
                                    if (position - 1 >= records.size()) {
                                        currentPage = 0;
                                    }
                                    new OgeroInvoiceTask(activity, currentPage, recordPosition + 1)
                                            .execute();
                                    // The chosen entry's view is turned black; position 0 instead
                                    // gets prompt text.
                                    TextView textView = (TextView) parent.getChildAt(0);
                                    textView.setTextColor(Color.BLACK);
                                } else {
                                    TextView textView = (TextView) parent.getChildAt(0);
                                    textView.setText("Select period");
                                }
                            } catch (Exception e) {
                                com.quanelix.application.utils.HttpUtils.logError(e);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        } catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast appears; doInBackground still runs afterwards.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
    }
}
