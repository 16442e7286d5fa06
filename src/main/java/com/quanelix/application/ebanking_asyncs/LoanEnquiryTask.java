/*
 * Runs the same server enquiry as EnquiryListTask but passes the outcome to an EnquiryCallback
 * instead of filling views. doInBackground selects form parameters by enquiryType, posts them with
 * the saved login token and parses the XML reply with ReportSaxHandler into results. onPostExecute
 * strips "no records" rows, then calls onSuccess with the remaining rows or onEmpty with a fixed
 * message. A progress dialog is shown and dismissed around the run unless silent is true.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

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

public class LoanEnquiryTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    EnquiryCallback callback;
    ArrayList<String[]> results;
    Activity activity;
    boolean silent;
    String enquiryType;

    /**
     * onSuccess receives the filtered ArrayList of String[] rows; onEmpty receives the text "No
     * data found."
     */
    public interface EnquiryCallback {
        void onSuccess(Object result);
        void onEmpty(Object result);
    }

    /**
     * No views are looked up here; the activity serves the preferences, the network check, the
     * dialog, the isFinishing check and the request.
     */
    public LoanEnquiryTask(Activity activity, boolean silent, String enquiryType, EnquiryCallback callback) {
        this.activity = activity;
        this.silent = silent;
        this.enquiryType = enquiryType;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler xmlHandler = new ReportSaxHandler();
            String paramNames[];
            String paramValues[];
            // Same mapping as EnquiryListTask. The two letters types send seven pairs, with
            // routineArgs=NONE and enqaction=SELECTION. The other three send six pairs ending in
            // enqaction=RUN. Any other type leaves both arrays null.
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

            // Pairs are built by index; for cards_loans the last two are
            // enqname=BLF.AI.CREDIT.CARDS and enqaction=RUN.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramNames.length; i++) {
                params.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
            }

            // The task passed after this one carries the same activity, silent flag, type and
            // callback.
            String result = HttpUtils
                    .postForm(
                            activity,
                            token,
                            params,
                            UserPreferences.getInstance(activity)
                                    .isSms(), this,
                            new LoanEnquiryTask(this.activity, this.silent,
                                    this.enquiryType, this.callback));

            XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
                    .getXMLReader();
            // External general and parameter entities are switched off, so the parser does not
            // fetch content referenced outside the reply.
            reader.setFeature("http://xml.org/sax/features/external-general-entities",
                    false);
            reader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            reader.setContentHandler(xmlHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(result));
            reader.parse(inputSource);
            // On any exception above, results stays null and the callback later gets onEmpty.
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
            // The dialog is dismissed only while the activity is not finishing; a silent task
            // never created one.
            if (!activity.isFinishing()) {
                if (!silent && progressDialog != null)
                    progressDialog.dismiss();
            }
            // Rows whose first cell is one of three "no records" texts are removed. After a
            // removal the index steps back, so a matching row right after a removed one is
            // removed too.
            for (int i = 0; results != null && i < results.size(); i++) {
                // Example: rows ["No records found"], ["x"], ["NO RECORDS ARE FOUND"] become just
                // ["x"], because the match ignores case.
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
            // If results is null, the loop above is skipped and onEmpty is called.
            if (results != null && results.size() != 0) {
                // The callback must be set; it receives the same list object the handler produced,
                // after filtering.
                callback.onSuccess(results);
            } else {
                callback.onEmpty("No data found.");
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // With no network only a toast is shown; the task is not stopped, so the request is
            // still attempted and onPostExecute still runs.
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
