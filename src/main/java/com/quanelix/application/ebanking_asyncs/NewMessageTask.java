/*
 * Sends a new secure message, built from the given subject and text plus the user id and five
 * values read from user preferences. doInBackground posts these as an application form and parses
 * the XML reply with SettingsXmlHandler into a Translations. onPostExecute turns that result into
 * a toast. When the reply header matches the sent text, it also returns result code 333 and closes
 * the activity. The preference values are read once in the constructor, so changes made after
 * construction are not sent.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.HttpUtils;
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

public class NewMessageTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * response holds the raw reply text and result holds its parsed form; both are written in
     * doInBackground and read afterwards.
     */
    String subject, message, response, userId, transactionKey, toDao, parentMessageId, fromCustomer,
            fromCorporate;
    Translations result;
    EncryptedSharedPreferences prefs;

    public NewMessageTask(Activity activity, String subject, String message) {
        this.activity = activity;
        this.subject = subject;
        this.message = message;
        prefs = UserPreferences.createPrefs(activity, "SBA");

        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
        // Stored under KEY, TABV1, TABV4, TABV5 and TABV6, these are sent as the transaction id,
        // TO.DAO, PARENT.MESSAGE.ID, FROM.CUSTOMER and FROM.CORPORATE:2 fields respectively.
        transactionKey = UserPreferences.getInstance(activity).getStringValue("KEY");
        toDao = UserPreferences.getInstance(activity).getStringValue("TABV1");
        parentMessageId = UserPreferences.getInstance(activity).getStringValue("TABV4");
        fromCustomer = UserPreferences.getInstance(activity).getStringValue("TABV5");
        fromCorporate = UserPreferences.getInstance(activity).getStringValue("TABV6");
    }

    @Override
    protected String doInBackground(Void... params) {
        try {

            String TOKEN = SavedLoginLoadTask.getLoadedToken();

            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();

            String[] key = {"method", "command", "requestType", "ofsOperation", "ofsFunction", "activeTab", "version",
                    "application", "product", "changedFields", "screenMode", "RecordRead",
                    "user", "transactionId", "fieldName:TO.DAO", "fieldName:SUBJECT", "fieldName:MESSAGE",
                    "fieldName:PARENT.MESSAGE.ID", "fieldName:FROM.CUSTOMER", "fieldName:FROM.CORPORATE:2"};
            // Each value sits at its key's index, so the last six entries line up with user,
            // transactionId and the four fieldName keys; changedFields names SUBJECT and MESSAGE
            // in one space-separated string.
            String[] value = {"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", "tab1", ",BLF.AI.NEW",
                    "EB.SECURE.MESSAGE",
                    "EB", "fieldName:SUBJECT fieldName:MESSAGE", "I", "1", userId, transactionKey, toDao, subject, message,
                    parentMessageId, fromCustomer, fromCorporate};
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            for (int i = 0; i < key.length; i++) {
                nvps.add(new BasicNameValuePair(key[i], value[i]));
            }

            // The copy passes through the constructor again, so it rereads the user id and
            // preference values at that moment.
            response = HttpUtils.postForm(activity, TOKEN, nvps, UserPreferences.getInstance(activity).isSms(), this,
                    new NewMessageTask(activity, subject, message));

            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(settingsHandler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(response));
            xmlReader.parse(source);
            // result stays null when the post or the parse throws, and onPostExecute reports that
            // with a generic toast.
            result = settingsHandler.data;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Returning here skips the header check, which would otherwise fail on a null result.
            if (result == null) {
                AppUtils.showToast(activity, "Message could not be sent. Please try again.");
                return;
            }
            // The header is compared to a fixed sentence ignoring case; any other header is
            // treated as an error.
            if (result.getHeader().equalsIgnoreCase("Your Message was sent to the branch")) {
                AppUtils.showToast(activity, activity.getString(R.string.message_sent));
                // Code 333 is what the calling activity receives as this activity's result before
                // it closes.
                activity.setResult(333);
                activity.finish();
            } else {
                // The two texts are combined as available: only a toolbar message shows that text,
                // only an error shows the error, and both give, for example, "Invalid field Please
                // retry".
                if (result.getErrorMessage().equals("")) {
                    AppUtils.showToast(activity, result.getToolbarMessage1());
                } else if (result.getToolbarMessage1().equals("")) {
                    AppUtils.showToast(activity, result.getErrorMessage());
                } else {
                    AppUtils.showToast(activity, result.getErrorMessage() + " " + result.getToolbarMessage1());
                }
            }
        } catch (Exception e) {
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
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
            // The keyboard is hidden whether or not a network was found.
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
