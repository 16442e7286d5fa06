/*
 * Fetches client and card details for one grid cell through a BLF.AI.CARD.CLIENT.INFO drill
 * enquiry and delivers them to a caller-supplied ResultCallback. doInBackground posts the form,
 * parses the XML reply with ReportSaxHandler and copies the handler's results into fields. It then
 * pulls the block counts and block reasons out of the handler's key/value map with findTabValues.
 * It returns the exception text on failure and null on success. onPostExecute reads that return
 * value and the parsed result to choose between onFailure and onSuccess.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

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

public class CardBlockInfoTask extends BaseAsyncTask {
Activity activity;
ACProgressFlower progressDialog;
int rowIndex, columnIndex;
String statusCode;
/**
 * Parsed parts of the reply, filled in doInBackground from the handler's fields of the same role.
 */
ArrayList<String[]> rows;
TransactionRecord selectedAccount;
AccountDetail accountInfo;
ArrayList<String> names, fieldValues, blockStatuses;
JSONObject jsonBody;
/**
 * Receives the outcome on the UI thread from onPostExecute.
 */
ResultCallback callback;
HashMap<String, String> tabValues;
String userId;
ArrayList<String> blockCounts, blockReasons;

/**
 * Arguments are typed Object: onSuccess gets the parsed AccountDetail and two lists of strings,
 * onFailure gets a text from string resources.
 */
public interface ResultCallback {
    void onSuccess(Object accountInfo, Object blockCounts,
                   Object blockReasons);

    void onFailure(Object message);
}

public CardBlockInfoTask(Activity activity, int columnIndex, int rowIndex,
                         TransactionRecord account,  ResultCallback callback) {
    super();
    this.activity = activity;
    this.columnIndex = columnIndex;
    this.rowIndex = rowIndex;
    this.selectedAccount = account;
    this.callback = callback;
    // Start empty and are replaced by findTabValues results once parsing succeeds.
    blockCounts=new ArrayList<>();
    blockReasons=new ArrayList<>();

    // SMS mode takes LoginTask2's user name, otherwise LoginTask3's last user name.
    if (!UserPreferences.getInstance(activity).isSms()) {
        userId = LoginTask3.getLastUsername();
    } else {
        userId = LoginTask2.getUserName();
    }
}

@Override
protected String doInBackground(Void... params) {
    try {
        final String SALESFORCE_TOKEN = SavedLoginLoadTask.getLoadedToken();

        String[] aTags = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
        // Values pair with aTags by index; routineArgs starts with 3, e.g. row 0, column 5 gives
        // 3_0_5.
        String[] aValues = {"post", "OFS.ENQUIRY", "3" + "_" + rowIndex + "_" + columnIndex, "globusCommand", "BLF.AI.CARD.CLIENT.INFO", "DRILL", userId};

        List<NameValuePair> postParams = new ArrayList<>();
        for (int i = 0; i < aTags.length; i++) {
            NameValuePair np = new BasicNameValuePair(aTags[i], aValues[i]);
            postParams.add(np);
        }

        // Posts with the loaded token and SMS flag, passing this task and a new task built from
        // the same arguments and callback.
        String response = HttpUtils.postForm(activity, SALESFORCE_TOKEN, postParams,
                UserPreferences.getInstance(activity).isSms(), this,
                new CardBlockInfoTask(activity, columnIndex, rowIndex, selectedAccount, callback));


        AppUtils.logEvent("Reactivateeee", ">>>>" + response);

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();

        XMLReader reader = parser.getXMLReader();
        // External entities are not resolved while parsing the reply.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        ReportSaxHandler saxHandler = new ReportSaxHandler();
        reader.setContentHandler(saxHandler);
        InputSource is = new InputSource();
        is.setEncoding("UTF-8");
        is.setCharacterStream(new StringReader(response));
        reader.parse(is);

        rows = saxHandler.dataRows;
        names = saxHandler.columnHeaders;
        fieldValues = saxHandler.captions;
        blockStatuses = saxHandler.footers;
        accountInfo = saxHandler.currentResult;
        jsonBody = saxHandler.values;
        // tabValues must be set before the findTabValues calls below, which iterate over it.
        tabValues = saxHandler.valueMap;

        blockCounts=findTabValues("BLF.BLOCK.CNT");
        blockReasons=findTabValues("BLF.BLK.REASON");


    } catch (Exception e) {
        HttpUtils.logError(e);
        // A non-null return marks failure for onPostExecute; the exception text itself is not
        // shown.
        return String.valueOf(e);
    }
    // On success, results travel through fields and the return value stays null, so onPostExecute
    // must read those fields.
    return null;
}

/**
 * Makes two passes over tabValues: it first collects each key containing tabfn whose value
 * contains the given key, then looks up the same key with tabfn replaced by tabv and keeps that
 * value if non-empty. E.g. tabfn2 mapped to BLF.BLOCK.CNT and tabv2 mapped to 3 give [3]. Matching
 * uses contains, so longer values that include the key also match. The result follows HashMap
 * iteration order, not tab numbering, and is empty when nothing matches.
 */
public ArrayList<String> findTabValues(String key) {
    ArrayList<String> tabKeys = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();

    // Check value contain key
    for (Map.Entry<String, String> entry : tabValues.entrySet()) {
        String k = entry.getKey();
        String v = entry.getValue();

        if (v.contains(key) && k.contains("tabfn")) {
            tabKeys.add(k);
        }
    }

    // Replace fn with v in tabKeys and load value on this key

    for (int i=0;i<tabKeys.size();i++){
        for (Map.Entry<String, String> entry : tabValues.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();

            if(k.equals(tabKeys.get(i).replace("tabfn","tabv"))){

                // Add non-empty value to list

                if(!v.isEmpty())
                    values.add(v);

                // Map keys are unique, so the first match is the only one.
                break;
            }
        }

    }

    return values;
}


@Override
protected void onPostExecute(String result) {
    super.onPostExecute(result);

    try {
        // The dialog is not dismissed once the activity is finishing; a non-null result means the
        // request or the parse failed, and the caller is told so.
        if (!activity.isFinishing())
            progressDialog.dismiss();

        if (result != null) {
            // Both failure paths show the same resource string.
            callback.onFailure(activity.getString(2131886311));
            return;
        }

        AppUtils.logEvent("jsonObject", ">>BLOCKKKKK>>" + jsonBody.toString());

        // Success needs a parsed result with a non-null getResult(); blockCounts and blockReasons
        // may still be empty lists.
        if (accountInfo.getResult() != null) {
            callback.onSuccess(accountInfo, blockCounts, blockReasons);
        } else
            callback.onFailure(activity.getString(2131886311));

    } catch (Exception e) {
        HttpUtils.logError(e);
    }
}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    try {
        // Shown without a network check, so progressDialog is set whenever showProgress returns
        // without throwing.
        progressDialog = ProgressHelper.showProgress(activity);
    } catch (Exception e) {
        HttpUtils.logError(e);
    }
}
}
