package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.AlternateConfig;
import com.quanelix.application.asyncs.DefaultConfig;
import com.quanelix.application.asyncs.Endpoints;
import com.quanelix.application.beans.Country;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyHandler;
import com.quanelix.application.handlers.EnquiryHandler;
import com.quanelix.application.utils.AppSettings;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.ConnectivityUtils;
import com.quanelix.application.utils.ProgressDialogs;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads the country list through an enquiry request and hands the parsed Country objects to the
 * callback.
 */
public class CountryListTask extends BaseAsyncTask implements View.OnClickListener {
    public ArrayList<String[]> rows = new ArrayList<>();
    public ArrayList<String> labels;
    Activity activity;
    String serviceUrl, sessionKey, sessionName;
    ArrayList<Country> beneficiaries;
    ACProgressFlower progressDialog;

    ResultCallback callback;

    public CountryListTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.sessionKey = "";
        this.sessionName = "";
        this.callback = callback;
        // pick the endpoint configuration matching the current settings
        if (AppSettings.getInstance(activity).useAlternateConfig()) {
            this.serviceUrl = AlternateConfig.getServiceUrl();
            this.sessionKey = AlternateConfig.getSessionKey();
            this.sessionName = AlternateConfig.getSessionName();
        } else {
            this.serviceUrl = DefaultConfig.getServiceUrl();
            this.sessionKey = DefaultConfig.getSessionKey();
            this.sessionName = DefaultConfig.getSessionName();
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            // This local serviceUrl shadows the field, so the request always goes to the enquiry
            // endpoint and the URL chosen in the constructor is not used here.
            String serviceUrl = Endpoints.getEnquiryUrl();
            EnquiryHandler dailySaxHandler = new EnquiryHandler();

            CompanyHandler companySaxHandler = new CompanyHandler();

            // keys and values are paired by index, so both arrays must keep the same length and
            // order.
            String[] keys = {"method", "requestType", "routineArgs", "application", "command", "enqname", "enqaction", "companyId", "company", "user"};
            String[] values = {"post", "OFS.ENQUIRY", "", "BENEFICIARY", "globusCommand", "BLF.AI.COUNTRY", "DROPDOWN", "FR0010001", "SBA-PARIS%20HEAD%20OFFICE", "FULLUSER1"};
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < keys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }
            // Passes this task as the click listener and a fresh task built with the same activity
            // and callback.
            String response = AppUtils.postRequest(activity, serviceUrl, nameValuePairs, AppSettings.getInstance(activity).useAlternateConfig(), this, new CountryListTask(activity, callback));

            // External general and parameter entities are switched off so the parser never loads
            // content from outside the response.
            XMLReader xml = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xml.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xml.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xml.setContentHandler(dailySaxHandler);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(response));
            xml.parse(is);

            // The same response is parsed a second time with a new reader and a new StringReader,
            // because the first reader has already used up its stream.
            XMLReader xml1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xml1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xml1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xml1.setContentHandler(companySaxHandler);
            InputSource is1 = new InputSource();
            is1.setEncoding("UTF-8");
            is1.setCharacterStream(new java.io.StringReader(response));
            xml1.parse(is1);

            rows = dailySaxHandler.rows;

            labels = dailySaxHandler.labels;

            // Each row gives the code at index 0 and the name at index 1. A row with fewer than
            // two cells throws, and the catch below leaves the list holding only the rows added
            // before it.
            beneficiaries = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Country bnf = new Country();
                bnf.setCode(rows.get(i)[0]);
                bnf.setName(rows.get(i)[1]);
                beneficiaries.add(bnf);
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The dialog is dismissed only while the activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            if (callback != null) {
                // beneficiaries stays null when the request or the parse failed before the list
                // was created, and that case is reported as an error.
                if (beneficiaries != null) {
                    callback.onSuccess(beneficiaries);
                } else {
                    callback.onError("An error has occured, try again later");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (ConnectivityUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressDialogs.show(activity);
            } else {
                ConnectivityUtils.showNoConnectionDialog(activity);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the activity that owns this task.
            case R.id.back_button:
                activity.finish();
                break;
        }
    }

    /**
     * onSuccess receives the ArrayList of Country objects, and onError receives a message string.
     */
    public interface ResultCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }

}
