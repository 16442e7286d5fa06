/*
 * Requests a new non-local beneficiary deal from the banking server and passes its identifiers to
 * the caller. The user name is chosen from LoginTask3 or LoginTask2 by the SMS-login setting.
 * doInBackground posts a fixed routine request, parses the reply into TabValues with
 * CompanyConfigHandler and copies the needed values into fields. onPostExecute bundles those
 * fields for the ObjectCallback.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// Async class of beneficiary registration using non-local account
public class NewNonLocalBeneficiaryTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ObjectCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; they stay null if the request or the
     * parse fails.
     */
    String transactionKey;
	String tabValue1;
	String tabValue7;
    TabValues beneficiaryInfo;

    String userId;
    ACProgressFlower progressDialog;

    public NewNonLocalBeneficiaryTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // As in the local flow, SMS logins use LoginTask2's name and other logins use LoginTask3's
        // last username.
        if (!(UserPreferences.getInstance(activity).isSms())) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    // Server communication and result retrieval on background thread
    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler infoHandler = new CompanyConfigHandler();

            String[] fields = new String[]{"method", "user", "command", "skin",
                    "requestType",
                    "routineName",
                    "routineArgs"};

            // Differs from the local request only in routineArgs; values[i] pairs with fields[i].
            String[] values = new String[]{
                    "post", userId,
                    "globusCommand",
                    "arc-ib",
                    "UTILITY.ROUTINE",
                    "OS.NEW.DEAL",
                    "BENEFICIARY,BLF.AI.NEW.NONBLF I F3"
            };

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            for (int i = 0; i < fields.length; ++i) {
                params1.add(new BasicNameValuePair(fields[i], values[i]));
            }

            // A fresh NewNonLocalBeneficiaryTask for the same activity and callback is passed to
            // postForm alongside this one.
            String xmlRes = HttpUtils.postForm(activity,
                    token, params1, UserPreferences.getInstance(activity).isSms(), this,
                    new NewNonLocalBeneficiaryTask(activity, callback));

            SAXParserFactory factory1 = SAXParserFactory.newInstance();
            SAXParser parser1 = factory1.newSAXParser();
            XMLReader xmlreader1 = parser1.getXMLReader();
            xmlreader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlreader1.setContentHandler(infoHandler);
            InputSource is1 = new InputSource();
            is1.setEncoding("UTF-8");
            is1.setCharacterStream(new StringReader(xmlRes));
            xmlreader1.parse(is1);
            // If the reply yields no TabValues, the first getter below throws and all three fields
            // stay null.
            beneficiaryInfo = infoHandler.data;

            transactionKey = beneficiaryInfo.getTransactionKey();
            tabValue1 = beneficiaryInfo.getTabValue1();
            tabValue7 = beneficiaryInfo.getTabValue7();
            tabValue7 = beneficiaryInfo.getTabValue7_1();

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // Right after the execution process has finished, dismiss custom progress dialog | Store data and continue to form filling
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            if (!(activity.isFinishing())) {
                progressDialog.dismiss();
            }
            // Keys here are key, tabv1, tabv7_1 and user, not the key_transactionID/tabv9 set of
            // the local flow, so the receiver must read these names; tabv7_1 carries tabValue7's
            // last assignment, from getTabValue7_1.
            Bundle bundle = new Bundle();
            bundle.putString("key", transactionKey);
            bundle.putString("tabv1", tabValue1);
            bundle.putString("tabv7_1", tabValue7);
            bundle.putString("user", userId);

            // Unlike the local flow, the callback runs without checking the values, so after a
            // failed request its Bundle holds null for key, tabv1 and tabv7_1.
            callback.onObjectReady(bundle);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Without a network, only the no-internet toast is shown; doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
