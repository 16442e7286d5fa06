/*
 * Posts a reply to an inbox message as an application form and parses the XML reply with
 * MessageHandler into a status and two error texts. onPostExecute shows a success toast when the
 * status matches the sent sentence, and otherwise shows the error title and detail. On both paths
 * it then sets result code 333 and finishes the activity. MessageInboxTask creates this task from
 * its send button with the message fields it stored.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.handlers.MessageHandler;
import com.quanelix.application.utils.AppUtils;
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

public class ReplyMessageTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    Spinner spinner;
    /**
     * MessageInboxTask fills these from a stored message: companyId gets its customer id,
     * transactionId its customer name, and parentMessageId its enquiry id.
     */
    String companyId, user, transactionId, subject, message, parentMessageId;
    TabValues selectedMessage;
    /**
     * Copied from the handler after parsing and read only in onPostExecute.
     */
    String status, errorTitle, errorDetail;

    public ReplyMessageTask(Activity activity, String companyId, String user, String transactionId, String subject,
                            String message, String parentMessageId) {
        this.activity = activity;
        this.companyId = companyId;
        this.user = user;
        this.transactionId = transactionId;
        this.subject = subject;
        this.message = message;
        this.parentMessageId = parentMessageId;

    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty if the post throws, so the method returns "" rather than null.
        String result = "";
        try {

            String TOKEN = SavedLoginLoadTask.getLoadedToken();

            MessageHandler messageHandler = new MessageHandler();

            String[] key = {"method", "command", "requestType", "ofsOperation", "ofsFunction", "activeTab", "version", "application",
                    "product", "focus", "previousEnqTitles", "changedFields", "screenMode", "RecordRead",
                    "companyId", "user", "transactionId", "fieldName:SUBJECT", "fieldName:MESSAGE", "fieldName:PARENT.MESSAGE.ID"};
            // Values pair with keys by index; focus and changedFields both name the MESSAGE field,
            // and the last six entries carry the constructor arguments.
            String[] value = {"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", "tab1", "BLF.AI.REPLY",
                    "EB.SECURE.MESSAGE", "EB", "fieldName:MESSAGE", "_BLF.AI.MESSAGE.IN_", "fieldName:MESSAGE", "I", "1",
                    companyId, user, transactionId, subject, message, parentMessageId};
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            for (int i = 0; i < key.length; i++) {
                nvps.add(new BasicNameValuePair(key[i], value[i]));
            }

            // The copy is built from the same seven arguments this task holds.
            result = HttpUtils.postForm(activity, TOKEN, nvps, UserPreferences.getInstance(activity).isSms(), this,
                    new ReplyMessageTask(activity, companyId, user, transactionId, subject, message, parentMessageId));

            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(messageHandler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(result));
            xmlReader.parse(source);

            // If the post or the parse throws, these stay null; status.equals then throws in
            // onPostExecute, the catch logs it, and the activity is neither given a result nor
            // finished.
            status = messageHandler.status;
            errorTitle = messageHandler.errorTitle;
            errorDetail = messageHandler.errorDetail;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // This is an exact, case-sensitive match, unlike the case-insensitive check in
            // NewMessageTask.
            if (status.equals("Your Message was sent to the branch")) {
                AppUtils.showToast(activity, activity.getString(R.string.message_sent));
            } else {
                // The title and detail are joined by one space, so "Error" and "Field missing"
                // show as "Error Field missing".
                AppUtils.showToast(activity, errorTitle + " " + errorDetail);
            }
            // Result 333 is returned on failure as well as success, so the caller cannot tell the
            // two apart from the code.
            activity.setResult(333);
            activity.finish();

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
            // The progress dialog is created only with a network; otherwise a no-internet toast is
            // shown.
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
