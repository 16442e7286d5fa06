/*
 * Submits a donation as a funds-transfer request and routes the server's answer to a receipt, a
 * message or an override prompt. onPreExecute raises the static submitting flag and opens a
 * progress dialog. doInBackground posts 31 form pairs with the saved login token, then parses the
 * same XML reply twice: SettingsXmlHandler fills transactionResult and CompanyConfigHandler fills
 * donationBean. onPostExecute clears the flag, dismisses the dialog and branches on the parsed
 * header and messages. When only override text is present, it asks the user and, on confirmation,
 * starts a DonationOverrideTask with the same values.
 */
package com.quanelix.application.ebanking_asyncs.transfers.donation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

public class DonationSubmitTask extends BaseAsyncTask {
    /**
     * Static, so every instance shares it. It is set true in onPreExecute and doInBackground and
     * false at the start of onPostExecute.
     */
    public static boolean submitting;
    ArrayList<String[]> fieldPairs;
    HashMap<String, String> tabValues;
    ArrayList<String> values;
    ArrayList<String> names;
    /**
     * Filled by the SettingsXmlHandler pass; it stays null if the post or that parse throws, which
     * sends onPostExecute to its first error branch.
     */
    Translations transactionResult;
    AccountDetail accountInfo;
    JSONObject jsonResult;
    ArrayList<String> errorMessages, warningMessages, overrideMessages;
    ACProgressFlower progressDialog;
    Document document;
    XmlDocumentParser xmlParser;
    String loginUserName;
    String amount, currency, accountNo, creditAccount, userName;
    Activity activity;
    String sessionNote = "";
    String referenceNote = "";
    /**
     * Set by the constructor and replaced by the CompanyConfigHandler pass when that parse
     * succeeds; it is then handed to the receipt dialog.
     */
    TabValues donationBean;
    DonationCallback callback;
    String purpose = "";
    String category = "";
    String reference = "";

    /**
     * Arguments are positional and differ in order from DonationOverrideTask's constructor. Commas
     * are removed from amount, so "2,000" is sent as "2000".
     */
    public DonationSubmitTask(Activity activity, String accountNo, String userName, String currency, String amount, String creditAccount, String purpose, String category, String reference, TabValues donationBean, DonationCallback callback) {
        this.activity = activity;
        this.accountNo = accountNo;
        this.currency = currency;
        this.amount = amount.replace(",", "");
        this.userName = userName;
        this.creditAccount = creditAccount;
        this.purpose = purpose;
        this.category = category;
        this.reference = reference;
        this.donationBean = donationBean;
        this.callback = callback;
        names = new ArrayList<>();
        values = new ArrayList<>();
        // loginUserName comes from a different login source depending on the SMS preference. It is
        // sent later as the "user" form value.
        if (!UserPreferences.getInstance(activity).isSms())
            loginUserName = LoginTask3.getLastUsername();
        else
            loginUserName = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            submitting = true;
            String token = SavedLoginLoadTask.getLoadedToken();
            ArrayList<String> params = new ArrayList<>();
            List<NameValuePair> pairs = new ArrayList<>();
            // Two handlers read the same reply. handler supplies donationBean and handler2
            // supplies transactionResult.
            CompanyConfigHandler handler = new CompanyConfigHandler();
            SettingsXmlHandler handler2 = new SettingsXmlHandler();
            // These names pair by index with valueArray. Unlike DonationOverrideTask, there are no
            // overrideText or overridesPresent names, and the override flags below are sent empty.
            String[] nameArray = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs", "version",
                    "application", "product", "overridesAccepted", "overridesApproved", "overrideUnApproved", "screenMode",
                    "user", "transactionId", "fieldName:DEBIT.ACCT.NO"
                    ,
                    "fieldName:CREDIT.ACCT.NO", "fieldName:CURRENCY", "fieldName:LOCAL.AMOUNT", "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT"
                    ,
                    "fieldName:CREDIT.CURRENCY", "fieldName:TRANSACTION.TYPE", "fieldName:VERSION.AUTH", "fieldName:CREDIT.AMOUNT", "fieldName:CREDIT.VALUE.DATE"
                    ,
                    "fieldName:PAYMENT.DETAILS:1", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT", "fieldName:WEDDING.SIDE", "fieldName:WEDDING.MOBILE"
            };
            // Entry i here is sent under nameArray[i]. For example, index 13 ("user") carries
            // loginUserName, and indices 18 and 20 both carry the comma-stripped amount.
            String[] valueArray = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I",
                    "BLF.AI.CUST.FROMACCTS.DONATION", ",BLF.AI.DONATION", "FUNDS.TRANSFER", "FT",
                    "", "", ""
                    , "I", loginUserName, creditAccount, userName, accountNo
                    , currency, amount + "", currency, amount + "", currency,
                    "ACIB", "FUNDS.TRANSFER,BLF.AI.DONATION", "", ""
                    , ".", "",
                    "", purpose, category
            };

            // The bound of 31 matches both array lengths. Changing either array's length without
            // updating it either throws or drops pairs.
            for (int i = 0; i < 31; i++) {
                pairs.add(new BasicNameValuePair(nameArray[i], valueArray[i]));
            }
            // The full pair list goes to the event log before posting, and the raw reply is logged
            // after.
            AppUtils.logEvent("SubmitDonationAsync", ">>>>" + pairs);
            // Besides this task, postForm receives a fresh task built from the same constructor
            // arguments.
            String response = HttpUtils.postForm(activity, token, pairs, UserPreferences.getInstance(activity).isSms(), this, new DonationSubmitTask(activity, accountNo, userName, currency, amount, creditAccount, purpose, category, reference, donationBean, callback));
            AppUtils.logEvent("SubmitDonationAsync", ">>>>" + response);

            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // External entity processing is disabled for both parses of the reply.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler2);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // The first pass reads the reply through its own StringReader.
            is.setCharacterStream(new StringReader(response));
            reader.parse(is);
            transactionResult = handler2.data;

            // A second parser and a new StringReader are needed because the first reader has been
            // consumed. Reusing it would give the second handler no input.
            parser = SAXParserFactory.newInstance().newSAXParser();
            reader = parser.getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(response));
            reader.parse(is);
            // If this second parse throws, transactionResult from the first pass is kept, but
            // donationBean keeps its constructor value.
            donationBean = handler.data;

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        return null;
    }

    /**
     * Reads tabValues, which must be non-null when called; a null map throws on the first loop.
     * Matching keys contain "tabfn" and have a value containing searchValue. Their "tabv"
     * counterparts supply the non-empty results.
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
     * Returns the document as text through an identity transform, or null after logging a
     * TransformerException.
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
            // The flag is cleared before any branch, so it resets even when handling below throws.
            submitting = false;
            if (!activity.isFinishing()) progressDialog.dismiss();

            // With no parsed result, the screen shows the string resource with this numeric id and
            // closes with result code 10.
            if (transactionResult == null) {
                AppUtils.showToast(activity, activity.getString(2131886859));
                activity.setResult(10);
                activity.finish();
                return;
            }

            // Both success headers are matched case-insensitively and open the receipt dialog with
            // the parsed donationBean.
            if (transactionResult.getHeader().equalsIgnoreCase("Your transaction has been processed") ||
                    transactionResult.getHeader().equalsIgnoreCase("Your transaction was sent for approval")) {
                DonationReceiptDialogFragment.newInstance(transactionResult.getHeader(), donationBean, sessionNote, referenceNote, currency, currency, purpose, category, amount).show(activity.getFragmentManager(), "SucessDialog_Fragment");
                AppUtils.showToast(activity, transactionResult.getHeader());
            } else if (transactionResult.getErrorMessage().equals("") && !transactionResult.getToolbarMessage1().equals("")) {
                AppUtils.showToast(activity, transactionResult.getToolbarMessage1());
                activity.setResult(10);
                activity.finish();
            } else if (transactionResult.getToolbarMessage1().equals("") && !transactionResult.getErrorMessage().equals("")) {
                AppUtils.showToast(activity, transactionResult.getErrorMessage());
                activity.setResult(10);
                activity.finish();
            } else if (transactionResult.getErrorMessage().equals("") && transactionResult.getToolbarMessage1().equals("")) {
                if (!transactionResult.getOverride1Text().equals("")) {
                    // Confirmation is needed before the override request is sent. Cancel only
                    // closes the dialog and leaves the screen open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.overrides_message_text));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The arguments line up with DonationOverrideTask's parameter order.
                            // The debit account, transaction id and credit account end up in the
                            // same form fields as this request. The override text lands in the
                            // currency slot, which becomes the "overrideText:<text>:value" name.
                            new DonationOverrideTask(activity, accountNo, userName, currency, amount, creditAccount, transactionResult.getOverride1Text(), purpose, category, reference, new DonationOverrideTask.OverrideCallback() {
                                @Override
                                public void onResponse(Object result) {

                                }

                                @Override
                                public void onOverride(Object response1, Object overrides, Object messageResponse) {

                                }
                            }).execute();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // No messages and no override text: the resource-id string is shown and the
                    // screen closes with result 10.
                    AppUtils.showToast(activity, activity.getString(2131886859));
                    activity.setResult(10);
                    activity.finish();
                }
            } else {
                // Both messages present: they are joined with a space. For example, error "Limit"
                // and toolbar "Retry" show "Limit Retry".
                AppUtils.showToast(activity, transactionResult.getErrorMessage() + " " + transactionResult.getToolbarMessage1());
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
            // Raised before the background step, so the shared flag is already true while the
            // request is being built.
            submitting = true;
            xmlParser = new XmlDocumentParser();
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

    }

    /**
     * Callback type accepted by the constructor and stored in the callback field.
     */
    public interface DonationCallback {
        void onResponse(Object response);

        void onOverride(Object response, Object overrides, Object messageResponse);
    }
}
