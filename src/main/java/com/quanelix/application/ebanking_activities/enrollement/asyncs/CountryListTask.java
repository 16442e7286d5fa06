/*
 * Fetches a country list for a dropdown by posting a fixed enquiry form, then parses the XML reply
 * into code/name pairs for a caller-supplied ResultCallback. The constructor reads endpoint and
 * session values from LoginTask2 or LoginTask3, depending on UserPreferences.isSms(). onPreExecute
 * shows a progress dialog, doInBackground does the request and both SAX parses, and onPostExecute
 * dismisses the dialog and reports through the callback. Success or failure passes between the
 * background and UI steps only through whether the countries field is null.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads the country list through an enquiry request and hands the parsed CodeName objects to the
 * callback.
 */
public class CountryListTask extends BaseAsyncTask implements View.OnClickListener {
    /**
     * Replaced by the report handler's dataRows after parsing; index 0 of each row becomes the
     * code and index 1 the name.
     */
    public ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Column headers from the same parse; they are stored but not used for the country mapping.
     */
    public ArrayList<String> labels;
    Activity activity;
    /**
     * Start as empty strings and are overwritten in the constructor from whichever login class
     * matches the SMS setting.
     */
    String serviceUrl, sessionKey, sessionName;
    /**
     * Null until doInBackground reaches the mapping step.
     */
    ArrayList<CodeName> countries;
    /**
     * Set only when onPreExecute finds a network connection, so it can still be null when
     * onPostExecute runs.
     */
    ACProgressFlower progressDialog;

    ResultCallback callback;

    public CountryListTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.sessionKey = "";
        this.sessionName = "";
        this.callback = callback;
        // pick the endpoint configuration matching the current settings
        if (UserPreferences.getInstance(activity).isSms()) {
            this.serviceUrl = LoginTask2.getCompanyId();
            this.sessionKey = LoginTask2.getAccessCode();
            this.sessionName = LoginTask2.getUserName();
        } else {
            this.serviceUrl = LoginTask3.getCompanyId();
            this.sessionKey = LoginTask3.getSessionToken();
            this.sessionName = LoginTask3.getLastUsername();
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            // This local shadows the field of the same name, so the URL posted to here is the
            // value from SavedLoginLoadTask.getLoadedToken().
            String serviceUrl = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler dailySaxHandler = new ReportSaxHandler();

            CompanyConfigHandler companySaxHandler = new CompanyConfigHandler();

            // Keys and values are paired by index and the loop runs over keys.length, so values
            // must be at least as long as keys or the loop throws into the catch below.
            String[] keys = {"method", "requestType", "routineArgs", "application", "command", "enqname", "enqaction", "companyId", "company", "user"};
            String[] values = {"post", "OFS.ENQUIRY", "", "BENEFICIARY", "globusCommand", "BLF.AI.COUNTRY", "DROPDOWN", "FR0010001", "SBA-PARIS%20HEAD%20OFFICE", "FULLUSER1"};
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < keys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }
            String response = HttpUtils.postForm(activity, serviceUrl, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new CountryListTask(activity, callback));

            XMLReader dailyReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // External general and parameter entities are turned off, so entity references in the
            // reply are not fetched from outside resources.
            dailyReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dailyReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dailyReader.setContentHandler(dailySaxHandler);
            InputSource dailySource = new InputSource();
            dailySource.setEncoding("UTF-8");
            dailySource.setCharacterStream(new StringReader(response));
            dailyReader.parse(dailySource);

            // The same response is parsed a second time into CompanyConfigHandler, using a new
            // StringReader because the first one has already been read to the end.
            XMLReader companyReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            companyReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            companyReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            companyReader.setContentHandler(companySaxHandler);
            InputSource companySource = new InputSource();
            companySource.setEncoding("UTF-8");
            companySource.setCharacterStream(new java.io.StringReader(response));
            companyReader.parse(companySource);

            rows = dailySaxHandler.dataRows;

            labels = dailySaxHandler.columnHeaders;

            countries = new ArrayList<>();
            // For example, a row {"A","B"} becomes a CodeName with code "A" and name "B". If a row
            // has fewer than two entries, the exception comes after countries was created, so the
            // items already added still reach onSuccess.
            for (int i = 0; i < rows.size(); i++) {
                CodeName country = new CodeName();
                country.setCode(rows.get(i)[0]);
                country.setName(rows.get(i)[1]);
                countries.add(country);
            }
        } catch (Exception ex) {
            // Every failure ends here and the method returns null either way, so onPostExecute can
            // tell the outcome only from countries.
            HttpUtils.logError(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The dismiss is skipped when the activity is closing, or when no dialog was shown
            // because the network was unavailable.
            if (!activity.isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
            if (callback != null) {
                // countries stays null when the request or the parse failed before the list
                // was created, and that case is reported as an error.
                if (countries != null) {
                    callback.onSuccess(countries);
                } else {
                    callback.onError("An error has occured, try again later");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                // On this path progressDialog stays null, which is why onPostExecute checks it.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                activity.finish();
                break;
        }
    }

    /**
     * onSuccess receives the ArrayList of CodeName objects, and onError receives a message string.
     */
    public interface ResultCallback {
        /**
         * Receives the list built in doInBackground, typed as Object.
         */
        void onSuccess(Object result);

        void onError(Object error);
    }

}
