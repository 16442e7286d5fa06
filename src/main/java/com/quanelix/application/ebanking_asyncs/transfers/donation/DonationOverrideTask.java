/*
 * Sends a funds-transfer donation request that accepts server overrides, then shows the result.
 * onPreExecute opens a progress dialog. doInBackground builds 33 form pairs from the constructor
 * values, posts them with the saved login token through HttpUtils.postForm, and parses the XML
 * reply with a ReportSaxHandler into the task's fields. onPostExecute dismisses the dialog and
 * either opens a DonationReceiptDialogFragment or shows an error toast and finishes the activity
 * with result 10. The fields written in doInBackground are read by onPostExecute and
 * findTabValues, so those only see data after the background step has run.
 */
package com.quanelix.application.ebanking_asyncs.transfers.donation;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.DonationReceiptDialogFragment;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * In the shown code, DonationSubmitTask starts this task when the user confirms an override
 * prompt.
 */
public class DonationOverrideTask extends BaseAsyncTask {
    public static boolean processing;
    ArrayList<String[]> fieldPairs;
    /**
     * Filled from the handler's valueMap in doInBackground and searched by findTabValues; it stays
     * null until a reply has been parsed.
     */
    HashMap<String, String> tabValues;
    /**
     * Decides which branch onPostExecute takes; it stays null when the post or the parse throws.
     */
    Translations transactionResult;
    AccountDetail accountInfo;
    JSONObject jsonResult;
    ArrayList<String> errorMessages, warningMessages, overrideMessages;
    ArrayList<String> values;
    ArrayList<String> names;
    ACProgressFlower progressDialog;
    Document document;
    XmlDocumentParser progressHandler;
    String userName;
    String amount, currency, accountNo, creditAccount, userId, debitAccount;
    Activity activity;
    String sessionNote = "";
    String referenceNote = "";
    TabValues donationBean;
    String purpose = "";
    String category = "";
    String reference = "";
    OverrideCallback callback;

    /**
     * Parameter order differs from the field order and is positional. A caller's arguments land in
     * whichever slot they occupy. Commas are stripped from amount, so "1,250.00" is stored and
     * sent as "1250.00".
     */
    public DonationOverrideTask(Activity activity, String creditAccount, String debitAccount, String accountNo, String amount, String userId, String currency, String purpose, String category, String reference, OverrideCallback callback) {
        this.activity = activity;
        this.creditAccount = creditAccount;
        this.accountNo = accountNo;
        this.currency = currency;
        this.amount = amount.replace(",", "");
        this.debitAccount = debitAccount;
        this.userId = userId;
        this.purpose = purpose;
        this.category = category;
        this.reference = reference;
        this.callback = callback;
        names = new ArrayList<>();
        values = new ArrayList<>();
        // The "user" form value comes from one of two login sources, chosen by the SMS preference.
        if (!UserPreferences.getInstance(activity).isSms())
            userName = LoginTask3.getLastUsername();
        else
            userName = LoginTask2.getUserName();
        progressHandler = new XmlDocumentParser();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ArrayList<String> params = new ArrayList<>();
            List<NameValuePair> pairs = new ArrayList<>();
            ReportSaxHandler handler = new ReportSaxHandler();

            // Each name pairs by index with the entry at the same position in valueArray. The
            // overrideText name embeds the currency field, so a currency value of "X" gives the
            // name "overrideText:X:value".
            String[] nameArray = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs", "version",
                    "application", "product", "overridesAccepted", "overridesApproved", "overridesUnApproved", "screenMode",
                    "user", "overrideText:" + currency + ":value", "transactionId", "overridesPresent"
                    , "fieldName:DEBIT.ACCT.NO", "fieldName:CREDIT.ACCT.NO", "fieldName:CURRENCY", "fieldName:LOCAL.AMOUNT", "fieldName:DEBIT.CURRENCY"
                    , "fieldName:DEBIT.AMOUNT", "fieldName:CREDIT.CURRENCY", "fieldName:TRANSACTION.TYPE", "fieldName:VERSION.AUTH", "fieldName:CREDIT.AMOUNT"
                    , "fieldName:CREDIT.VALUE.DATE", "fieldName:PAYMENT.DETAILS:1", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT", "fieldName:WEDDING.SIDE"
                    , "fieldName:WEDDING.MOBILE"
            };
            // Position i is sent under nameArray[i]. For example, index 13 sends userName as
            // "user", 15 sends userId as "transactionId", 17 and 18 send the debit and credit
            // accounts, and 31 and 32 send purpose and category.
            String[] valueArray = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I",
                    "BLF.AI.CUST.FROMACCTS.DONATION", ",BLF.AI.DONATION", "FUNDS.TRANSFER", "FT",
                    "YES", "NO", "", "I", userName, "YES", userId,
                    "YES", debitAccount, creditAccount,
                    accountNo, amount + "", accountNo, amount + "", accountNo,
                    "ACIB", "FUNDS.TRANSFER,BLF.AI.DONATION", "", "", ".",
                    "", "", purpose, category
            };

            // The fixed bound of 33 matches both array lengths. Shortening either array throws
            // ArrayIndexOutOfBoundsException here, and lengthening one drops the extra entries.
            for (int i = 0; i < 33; i++) {
                pairs.add(new BasicNameValuePair(nameArray[i], valueArray[i]));
            }
            // Besides this task, postForm receives a new task built from the same constructor
            // arguments, plus the SMS flag read from preferences.
            String response = HttpUtils.postForm(activity, token, pairs, UserPreferences.getInstance(activity).isSms(), this, new DonationOverrideTask(activity, creditAccount, debitAccount, accountNo, amount, userId, currency, purpose, category, reference, callback));
            AppUtils.logEvent("SubmitDonationAsync", ">>>>" + response);
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // External general and parameter entities are turned off before the server reply is
            // parsed.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // The reply string is wrapped in a character stream. The declared UTF-8 encoding only
            // matters to the parser for byte input.
            is.setCharacterStream(new StringReader(response));
            reader.parse(is);

            // Each result list or map is taken straight from the handler after the parse finishes.
            fieldPairs = handler.dataRows;
            overrideMessages = handler.columnHeaders;
            errorMessages = handler.captions;
            warningMessages = handler.footers;
            accountInfo = handler.currentResult;
            jsonResult = handler.values;
            tabValues = handler.valueMap;
            // The header that onPostExecute compares is built from the parsed JSON values.
            transactionResult = Translations.fromJson(jsonResult);

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        return null;
    }

    /**
     * Two passes run over tabValues. The first collects keys containing "tabfn" whose value
     * contains searchValue. The second reads the key formed by replacing "tabfn" with "tabv". For
     * example, "tabfn3" mapped to "Amount due" with search "Amount" yields the value under "tabv3"
     * if that value is non-empty. Results follow HashMap iteration order.
     */
    public ArrayList<String> findTabValues(String searchValue) {
        ArrayList<String> results;
        ArrayList<String> keys = new ArrayList<>();

        // Iterate through the HashMap entries and find matching keys
        for (Map.Entry<String, String> entry : tabValues.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value.contains(searchValue) && key.contains("tabfn")) {
                keys.add(key);
            }
        }

        // Collect the non-empty values stored under the matching "tabv" keys
        results = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            // The inner scan stops at the first key equal to the derived "tabv" key. Derived keys
            // with no entry add nothing.
            for (Map.Entry<String, String> entry : tabValues.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.equals(keys.get(i).replace("tabfn", "tabv"))) {
                    if (!value.isEmpty()) results.add(value);
                    break;
                }
            }
        }
        return results;
    }

    /**
     * Serialises a DOM document with an identity Transformer. On TransformerException it logs the
     * error and returns null.
     */
    public String documentToString(Document doc) {
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (TransformerException ex) {
            HttpUtils.logError(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dialog is dismissed only while the activity is still alive. Any exception here
            // is caught below and skips the rest of the handling.
            if (!activity.isFinishing()) progressDialog.dismiss();

            // The null check short-circuits before getHeader. Only these two headers, compared
            // case-insensitively, count as success.
            if (transactionResult != null && (transactionResult.getHeader().equalsIgnoreCase("Your transaction has been processed") ||
                    transactionResult.getHeader().equalsIgnoreCase("Your transaction was sent for approval"))) {
                // accountNo fills both of these receipt slots. When DonationSubmitTask starts this
                // task, that slot holds the currency value.
                DonationReceiptDialogFragment.newInstance(transactionResult.getHeader(), donationBean, sessionNote, referenceNote, accountNo, accountNo, purpose, category, amount).show(activity.getFragmentManager(), "SucessDialog_Fragment");
                AppUtils.showToast(activity, transactionResult.getHeader());
            } else {
                // A null result or any other header ends the screen with result code 10.
                AppUtils.showToast(activity, activity.getString(R.string.error));
                activity.setResult(10);
                activity.finish();
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Creates the dialog that onPostExecute dismisses. If this call fails, progressDialog
            // stays null.
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Callback type accepted by the constructor. The shown caller passes empty implementations.
     */
    public interface OverrideCallback {
        void onResponse(Object result);

        void onOverride(Object response, Object overrides, Object messageResponse);
    }
}
