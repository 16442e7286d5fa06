/*
 * Sends a card-blocking request for one card and reports the outcome to a CardBlockCallback. The
 * constructor fixes the user name from the login task that matches the SMS preference, and
 * onPreExecute shows a progress dialog. doInBackground posts a form built from the card record and
 * the indexed block-count and block-reason lists, then parses the XML reply into result with
 * SettingsXmlHandler. onPostExecute dismisses the dialog and picks the callback from result, which
 * carries the outcome from the background step to the UI step.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CardBlockTask extends BaseAsyncTask {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<String[]> rows;
    ArrayList<String> items, items3;
    ArrayList<String> items2;
    Translations result;
    /**
     * Not used in the request; only passed into the new task handed to postForm.
     */
    int fromIndex, toIndex;
    String serverUrl;
    String serverUrl2;
    String transactionId, userId;
    com.quanelix.application.beans.AccountDetail cardInfo;
    com.quanelix.application.beans.TransactionRecord cardDetails;
    CardBlockCallback callback;
    /**
     * Sent as numbered BLF.BLOCK.CNT and BLF.BLK.REASON fields; each list is numbered from 1 on
     * its own, so their sizes need not match.
     */
    ArrayList<String> blockCounts, blockReasons;

    public CardBlockTask(
            Activity activity, int fromIndex, int toIndex, com.quanelix.application.beans.TransactionRecord cardDetails, String transactionId,
            ArrayList<String> blockCounts, ArrayList<String> blockReasons, CardBlockCallback callback
    ) {
        this.activity = activity;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.cardDetails = cardDetails;
        this.callback = callback;
        this.transactionId = transactionId;
        this.blockCounts = blockCounts;
        this.blockReasons = blockReasons;
        // The user name is read once here, from LoginTask3 when the SMS preference is off and from
        // LoginTask2 when it is on.
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... values) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> param = new ArrayList<>();
            com.quanelix.application.handlers.SettingsXmlHandler parser = new com.quanelix.application.handlers.SettingsXmlHandler();

            // Names pair with values2 by position, so both arrays must keep the same length and
            // order; a shorter values2 throws inside the try and leaves result null.
            String[] params = new String[]{
                    "method", "command", "requestType", "ofsOperation", "version",
                    "application", "user", "transactionId",
                    "fieldName:CONTRACT.NO", "fieldName:EMBOSSING.NAME", "fieldName:CURRENCY.1", "fieldName:CARD.LIMIT",
                    "fieldName:CARD.STATUS",
            };
            // The card record's getters fill CONTRACT.NO, EMBOSSING.NAME, CURRENCY.1 and
            // CARD.STATUS in that order, and CARD.LIMIT is sent empty; the sequence becomes text
            // by concatenation with an empty string.
            String[] values2 = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", ",BLF.AI.BLOCKED.COUNTRY",
                    "CARD.ISSUE", this.userId, this.transactionId, cardDetails.getCurrencyCode(),
                    cardDetails.getDescription(), cardDetails.getLocation(), "", "" + cardDetails.getSequence()

            };
            for (int x = 0; x < params.length; x++)
                param.add(new BasicNameValuePair(params[x], values2[x]));

            // Suffixes start at 1, so counts ["3", "1"] become BLF.BLOCK.CNT:1=3 and
            // BLF.BLOCK.CNT:2=1; an empty list adds no count fields.
            for (int x = 0; x < blockCounts.size(); x++) {
                param.add(new BasicNameValuePair("fieldName:BLF.BLOCK.CNT:" + (x + 1), blockCounts.get(x)));
            }

            for (int x = 0; x < blockReasons.size(); x++) {
                // Spaces become plus signs, so a reason "Lost card" is sent as "Lost+card".
                param.add(new BasicNameValuePair("fieldName:BLF.BLK.REASON:" + (x + 1), blockReasons.get(x).replace(" ", "+") + ""));
            }
            // postForm gets the session token, the fields, the SMS flag, this task and a new task
            // built from the same constructor arguments.
            String response = HttpUtils.postForm(activity, token, param, UserPreferences.getInstance(activity).isSms(), this, new CardBlockTask(activity, fromIndex,
                    toIndex, cardDetails, transactionId, blockCounts, blockReasons, callback));
            AppUtils.logEvent("Reactivatee11111111111", ">>>>" + response);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(parser);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            // The reply is read from a string; a null response or malformed XML throws, is logged
            // below, and leaves result null.
            inStream.setCharacterStream(new StringReader(response));
            xmlReader.parse(inStream);
            result = parser.data;
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        // Always returns null; onPostExecute works from the result field instead of this value.
        return null;
    }

    @Override
    protected void onPostExecute(String values) {
        super.onPostExecute(values);
        try {
            // The dismiss shares one try block with the callbacks, so an exception here also skips
            // them.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();

            }
            // Success needs the header to equal the processed text, ignoring case; a null result
            // goes to the error callback with empty messages.
            if (result == null) {
                callback.onError("", "");
            } else if (result.getHeader().equalsIgnoreCase("Your transaction has been processed")) {
                // A null header makes equalsIgnoreCase throw, which is logged and runs neither
                // callback.
                callback.onSuccess(rows);
            } else {
                // Any other header reports the parsed error message and first toolbar message.
                callback.onError(result.getErrorMessage(), result.getToolbarMessage1());
            }

        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }

    /**
     * onSuccess receives the rows field; onError receives either the parsed error and toolbar
     * messages or two empty strings.
     */
    public interface CardBlockCallback {
        void onSuccess(Object rows);

        void onError(Object errorMessage, Object toolbarMessage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }
}
