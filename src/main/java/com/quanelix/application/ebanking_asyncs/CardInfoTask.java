/*
 * Fetches a client's card information through an enquiry request and returns the card detail with
 * its current block counts and block reasons. doInBackground posts the enquiry and parses the XML
 * reply with ReportSaxHandler. It copies the handler's tables and value map into fields, then runs
 * extractTabValues twice over that map to pull the BLF.BLOCK.CNT and BLF.BLK.REASON values.
 * onPostExecute dismisses the progress dialog from onPreExecute and succeeds only when the parsed
 * card detail carries non-empty info.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CardInfoTask extends BaseAsyncTask {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<String[]> rows;
    ArrayList<String> captions,columnHeaders;
    ArrayList<String> footers;
    int fromIndex, toIndex;
    String serverUrl;
    com.quanelix.application.beans.AccountDetail blockInfo;
    com.quanelix.application.beans.TransactionRecord cardDetails;
    CardInfoCallback callback;
    String userId;
    /**
     * Filled from the value map after parsing; they stay null if the request or parse throws.
     */
    ArrayList<String> blockCounts,blockReasons;
    JSONObject jsonResult;
    /**
     * Parser value map read by extractTabValues, so it must be set before that method is called.
     */
    HashMap<String, String> fields;
    public CardInfoTask(
            Activity activity, int fromIndex, int toIndex, com.quanelix.application.beans.TransactionRecord cardDetails, CardInfoCallback callback
    ) {
        this.activity = activity;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.cardDetails = cardDetails;
        this.callback = callback;
        // The user name comes from LoginTask2 when the SMS preference is on and from LoginTask3
        // when it is off.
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
           com.quanelix.application.handlers.ReportSaxHandler parser = new com.quanelix.application.handlers.ReportSaxHandler();

            String[] params = new String[]{
                    "method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user",
            };
            // routineArgs joins 4, toIndex and fromIndex with underscores in that order, so
            // toIndex 20 and fromIndex 1 give "4_20_1".
            String[] values2 = new String[]{"post", "OFS.ENQUIRY", "4" +
                    "_" + toIndex + "_" + fromIndex, "globusCommand",
                    "BLF.AI.CARD.CLIENT.INFO", "DRILL", this.userId};
            for (int x = 0; x < params.length; x++)
                param.add(new BasicNameValuePair(params[x], values2[x]));
            // The task passed to postForm is built from the same card, range and callback.
            String response = HttpUtils.postForm(activity, token, param, UserPreferences.getInstance(activity).isSms(), this, new CardInfoTask(activity, fromIndex, toIndex, cardDetails, callback));
            AppUtils.logEvent("Reactivateeee", ">>>>" + response);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(parser);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(response));
            // A parse failure jumps to the catch, so none of the assignments below happen and
            // blockInfo stays null.
            xmlReader.parse(inStream);
            rows = parser.dataRows;
           this.columnHeaders = parser.columnHeaders;
            captions = parser.captions;
            footers = parser.footers;
            blockInfo = parser.currentResult;
            jsonResult=parser.values;
            fields= parser.valueMap;
            blockCounts=extractTabValues("BLF.BLOCK.CNT");
            blockReasons=extractTabValues("BLF.BLK.REASON");
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
        return null;
    }

    // Returns the "tabv" values whose matching "tabfn" entry names the given field.
    public ArrayList<String> extractTabValues(String text) {
        ArrayList<String> tabs = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // First pass collects the tabfn keys whose value contains the field name; it uses
        // contains, so any value holding the text as a substring also matches.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (val.contains(text)) {
                if (key.contains("tabfn")) {
                    tabs.add(key);
                }
            }


        }
        // Second pass turns each tabfn key into its tabv key and takes the value under that exact
        // key, so tabfn3 holding BLF.BLOCK.CNT with tabv3 holding 2 yields 2.
        for (int x = 0; x < tabs.size(); x++) {

            for (Map.Entry<String, String> entry : fields.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                // A tabfn key with no matching tabv key adds nothing, so the result can be shorter
                // than the list of matches.
                if (key.equals(tabs.get(x).replace("tabfn", "tabv"))) {

                    values.add(val);
                    break;
                }

            }
        }
        // Order follows HashMap iteration of the tabfn keys, not their numbering; an empty list
        // comes back when no entry matches.
        return values;
    }
    @Override
    protected void onPostExecute(String values) {
        super.onPostExecute(values);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();

            }
            // A null blockInfo is reported through the error callback.
            if(blockInfo!=null&&blockInfo.getInfo()!=null&&!blockInfo.getInfo().isEmpty()){
                callback.onSuccess(blockInfo, blockCounts, blockReasons);

            }else {
                callback.onError(activity.getString(R.string.noCardFound));
            }

        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }
    /**
     * onSuccess passes the card detail and two lists of the same type as the blockCounts and
     * blockReasons parameters of CardBlockTask and CardUnblockTask; onError gets the localized
     * no-card message.
     */
    public interface CardInfoCallback {
        void onSuccess(Object accountInfo, Object blocks, Object reasons);

        void onError(Object error);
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
