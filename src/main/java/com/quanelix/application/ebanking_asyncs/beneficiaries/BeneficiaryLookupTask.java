/*
 * Searches beneficiary reference data for the typed text and fills an on-screen list with the
 * matches. The constructor stores the search inputs, picks the user name by login mode and shows
 * the primary list while hiding the secondary one. doInBackground builds an enquiry form, posts it
 * with the loaded token and parses the XML reply into rows and column headers. onPostExecute
 * dismisses the progress dialog opened by onPreExecute and hands the rows to a PickerListAdapter
 * on the primary list. The public results and names fields can be read once parsing has run.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.PickerListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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

public class BeneficiaryLookupTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    Activity activity;
    String company;
    String companyId;
    /**
     * Data rows taken from ReportSaxHandler.dataRows after parsing; null until doInBackground
     * reaches that step, and left null if any earlier step throws.
     */
    public ArrayList<String[]> results;
    String userName = "";
    String lookupType;
    ListView primaryList, secondaryList;
    String searchText;
    /**
     * Column headers from the same parse, assigned right after results.
     */
    public ArrayList<String> names;

    public BeneficiaryLookupTask(Activity activity, String searchText, String company,
                                 String companyId, String lookupType) {
        this.activity = activity;
        this.searchText = searchText;
        this.company = company;
        this.companyId = companyId;
        this.lookupType = lookupType;

        // The activity layout must contain both resultList and suggestionList. The primary list is
        // shown and the secondary one hidden as soon as the task is built.
        primaryList = (ListView) activity.findViewById(R.id.resultList);
        primaryList.setVisibility(View.VISIBLE);
        secondaryList = (ListView) activity.findViewById(R.id.suggestionList);
        secondaryList.setVisibility(View.GONE);
        // In SMS login mode the name comes from LoginTask2, otherwise from LoginTask3's last
        // username; it is sent in the "user" form field.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String responseFromServer = "";
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler reportHandler = new ReportSaxHandler();


            String[] postContentValues;

            // Names and values are paired by index in the loop below, so each branch keeps both
            // arrays the same length and order, ten entries each.
            String[] postContentNames;
            if (lookupType.equals("Swift")) {
                postContentNames = new String[]{
                        "method", "requestType", "routineArgs", "application", "command", "enqname",
                        "enqaction", "companyId",
                        "company",

                        "user",};
                // The Swift enquiry matches IDs that start with the text: a search for "abc" sends
                // "ENQUIRY_@ID LK ABC...".
                postContentValues = new String[]{
                        "post", "OFS.ENQUIRY", "ENQUIRY_@ID LK " + searchText.toUpperCase()
                        + "...", "BENEFICIARY", "globusCommand", "BLF.AI.BIC", "DROPDOWN", companyId,
                        company,

                        userName
                };

            } else if (lookupType.equals("Bank")) {
                postContentNames = new String[]{
                        "method", "requestType", "routineArgs", "application", "command", "enqname",
                        "enqaction", "companyId",
                        "company",

                        "user",};
                // The Bank enquiry puts "..." on both sides of the text, so "abc" becomes
                // "ENQUIRY_@ID LK ...ABC...".
                postContentValues = new String[]{
                        "post", "OFS.ENQUIRY", "ENQUIRY_@ID LK ..." + searchText.toUpperCase()
                        + "...", "BENEFICIARY", "globusCommand", "BLF.AI.COUNTRY", "DROPDOWN", companyId,
                        company,

                        userName
                };

            } else {
                postContentNames = null;
                postContentValues = null;
            }
            List<NameValuePair> postContentParams = new ArrayList<>();
            for (int i = 0; i < postContentValues.length; i++) {
                postContentParams.add(new BasicNameValuePair(postContentNames[i], postContentValues[i]));
            }

            // postForm receives the token, the form, the SMS flag, this task and a new task built
            // from the same constructor arguments.
            responseFromServer = HttpUtils.postForm(activity, token, postContentParams, UserPreferences.getInstance(activity).isSms(),
                    (BaseAsyncTask) this, new BeneficiaryLookupTask(activity,searchText,company, companyId,
                            lookupType));

            SAXParserFactory factory = SAXParserFactory.newInstance();

            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(reportHandler);

            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(responseFromServer));

            // android.util.Xml parses the response string directly into reportHandler, whose
            // dataRows and columnHeaders are read next.
            Xml.parse(responseFromServer, reportHandler);

            results = reportHandler.dataRows;
            names = reportHandler.columnHeaders;


        } catch (final Exception e) {
            HttpUtils.logError(e);
        }

        // Returns the raw reply, or the empty string when posting threw before it was assigned.
        return responseFromServer;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing())
                progressDialog.dismiss();

            // Any non-null results list, including an empty one, replaces the primary list's
            // adapter; the toast appears only when parsing never assigned results.
            if (results != null && results.size() >= 0){
                primaryList.setVisibility(View.VISIBLE);
                secondaryList.setVisibility(View.GONE);
                PickerListAdapter listAdapter = new PickerListAdapter(activity, results, lookupType,new ArrayList<String>());
                primaryList.setAdapter(listAdapter);
            }
            else{
                AppUtils.showToast(activity,activity.getString(R.string.data_not_found));
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress dialog is opened only when a network is available; otherwise only the
            // no-internet toast is shown.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

}
