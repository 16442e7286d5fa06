/*
 * Sends a card-unblocking request and reports the server's verdict to a CardUnblockCallback. The
 * constructor fixes company and user from the login task chosen by the SMS preference.
 * doInBackground posts card fields plus numbered block entries and parses the XML reply with
 * SettingsXmlHandler into result. onPostExecute dismisses the progress dialog and picks the
 * callback from result's header. When there are no block counts, the request still carries one
 * empty count and one empty reason entry.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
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

public class CardUnblockTask extends BaseAsyncTask {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<String[]> rows;
    ArrayList<String> items, items3;
    ArrayList<String> items2;
    Translations result;
    int fromIndex, toIndex;
    String serverUrl;
    String companyId;
    String transactionId, userId;
    com.quanelix.application.beans.AccountDetail cardInfo;
    com.quanelix.application.beans.TransactionRecord cardDetails;
    CardUnblockCallback callback;
    ArrayList<String> blockCounts, blockReasons;

    /**
     * Takes blockReasons before blockCounts, the reverse of CardBlockTask's constructor, so
     * callers must pass the lists in this order.
     */
    public CardUnblockTask(
            Activity activity, int fromIndex, int toIndex, com.quanelix.application.beans.TransactionRecord cardDetails, String transactionId,
            ArrayList<String> blockReasons, ArrayList<String> blockCounts, CardUnblockCallback callback
    ) {
        this.activity = activity;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.cardDetails = cardDetails;
        this.transactionId = transactionId;
        this.blockReasons = blockReasons;
        this.blockCounts = blockCounts;
        this.callback = callback;
        // Company id and user name both come from LoginTask3 when the SMS preference is off and
        // from LoginTask2 when it is on.
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.companyId = LoginTask3.getCompanyId();
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.companyId = LoginTask2.getCompanyId();
            this.userId = LoginTask2.getUserName();
        }

    }

    @Override
    protected String doInBackground(Void... values) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> param = new ArrayList<>();
            com.quanelix.application.handlers.SettingsXmlHandler parser = new com.quanelix.application.handlers.SettingsXmlHandler();

            // Paired with values1 by index; the two arrays must stay the same length, sixteen
            // entries each.
            String[] params = new String[]{
                    "method", "command", "requestType", "ofsOperation", "ofsFunction", "expansionHistory", "version", "application", "focus", "user", "transactionId",
                    "fieldName:CONTRACT.NO", "fieldName:EMBOSSING.NAME", "fieldName:CURRENCY.1", "fieldName:CARD.LIMIT",
                    "fieldName:CARD.STATUS",
            };
            // Beside the blocking fields this sends ofsFunction I, expansionHistory ARC_DELETE_M
            // and a focus on the first block count, with the unblocked-country version; the card
            // slots are filled as in CardBlockTask with CARD.LIMIT empty.
            String[] values1 = new String[]{
                    "post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", "ARC_DELETE_M", ",BLF.AI.UNBLOCKED.COUNTRY", "CARD.ISSUE", "fieldName:BLF.BLOCK.CNT:1",
                    userId, transactionId, cardDetails.getCurrencyCode(),
                    cardDetails.getDescription(), cardDetails.getLocation(),
                    "", "" + cardDetails.getSequence()
            };

            for (int x = 0; x < params.length; x++)
                param.add(new BasicNameValuePair(params[x], values1[x]));

            // A null blockCounts throws here, leaving result null so the failed-transaction error
            // is reported.
            if (this.blockCounts.size() > 0) {
                for (int x = 0; x < blockCounts.size(); x++) {
                    param.add(new BasicNameValuePair("fieldName:BLF.BLOCK.CNT:" + (x + 1), blockCounts.get(x)));
                }

                // Reasons are numbered on their own from 1 with spaces turned into plus signs, so
                // "Card found" is sent as BLF.BLK.REASON:1=Card+found.
                for (int x = 0; x < blockReasons.size(); x++) {
                    param.add(new BasicNameValuePair("fieldName:BLF.BLK.REASON:" + (x + 1), blockReasons.get(x).replace(" ", "+")));
                }
            } else {
                // With no counts, one empty count and one empty reason under suffix 1 are sent
                // instead, and any entries in blockReasons are not sent.
                param.add(new BasicNameValuePair("fieldName:BLF.BLOCK.CNT:1", ""));
                param.add(new BasicNameValuePair("fieldName:BLF.BLK.REASON:1", ""));
            }
            // The task passed to postForm repeats the constructor's reasons-then-counts order.
            String response = HttpUtils.postForm(activity, token, param, UserPreferences.getInstance(activity).isSms(), this, new CardUnblockTask(activity, fromIndex, toIndex, cardDetails, transactionId, blockReasons, blockCounts, callback));
            AppUtils.logEvent("Reactivatee11111111111", ">>>>" + response);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(parser);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(response));
            // Malformed or null reply text throws, is logged, and leaves result null.
            xmlReader.parse(inStream);
            result = parser.data;
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String values) {
        super.onPostExecute(values);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();

            }
            // result is null after a failed request or parse; the error callback then runs with
            // the failed-transaction message.
            if (result == null) {
                callback.onError(activity.getString(R.string.transaction_failed), "");
            } else if (result.getHeader().equalsIgnoreCase("Your transaction has been processed")) {
                // A null header throws inside the try, is logged, and runs no callback.
                callback.onSuccess(rows);
            } else {
                // Other headers pass on the parsed error message and first toolbar message.
                callback.onError(result.getErrorMessage(), result.getToolbarMessage1());
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }

    /**
     * onError's first argument is either the localized failed-transaction text or the parsed error
     * message; the second is empty or the first toolbar message.
     */
    public interface CardUnblockCallback {
        void onSuccess(Object rows);

        void onError(Object message, Object message1);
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
