/*
 * Submits a funds-transfer request to the banking backend on a background thread and turns the
 * reply into a confirmation dialog, a toast or an override prompt. The constructor copies the
 * transfer inputs out of a Bundle and picks session values by the SMS login preference.
 * doInBackground posts one of two form layouts, chosen by isBeneficiary, then reads the XML reply
 * twice: once through SAX into transferResult and once as a DOM scan into transferDetails.
 * onPostExecute reads both fields on the UI thread to choose the outcome, and inProgress stays
 * true from onPreExecute until onPostExecute runs.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.TransferConfirmationDialog;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TransferSubmitTask2 extends BaseAsyncTask implements View.OnClickListener {

    String userId;
    String transferKey;
    String debitAccount;
    String creditAccount;
    String currency;
    String amount;
    String purpose;
    /**
     * Both start empty, but the constructor overwrites them with bundle values, which are null
     * when the keys are absent; they go into the beneficiary form and are always handed to the
     * confirmation dialog.
     */
    String counterValue = "";
    String exchangeRate = "";
    String beneficiaryName;

    Activity activity;
    Bundle bundle;
    /**
     * Filled by SettingsXmlHandler during the SAX pass; if doInBackground fails before that pass
     * it stays null, and the checks in onPostExecute then throw into that method's own catch.
     */
    Translations transferResult;
    boolean isBeneficiary;
    String valueDate;
    /**
     * Built fresh on each run from the reply's window element; each recognised field label fills
     * one setter.
     */
    TabValues transferDetails;
    String beneficiaryId;
    String toAccount;
    String comm;
    String charges;
    String tabValue3;
    String tabValue11;
    String tabValue15;
    String beneficiaryCode;
    String customerName;
    String counterValueCurrency;
    ACProgressFlower progressDialog;
    /**
     * Public so other code can see whether a submission is running; onPreExecute sets it and
     * onPostExecute clears it.
     */
    public boolean inProgress = false;

    /**
     * Turns the response stream into the DOM held in responseDocument, which feeds both the SAX
     * pass and the field scan.
     */
    XmlDocumentParser responseParser;
    Document responseDocument;
    String companyId;
    String endpointSecureUrl;

    public TransferSubmitTask2(Activity act, Bundle bun) {
        this.activity = act;
        this.bundle = bun;
        responseParser = new XmlDocumentParser();
        this.userId = bun.getString("user");
        this.transferKey = bun.getString("transferKey");
        this.creditAccount = bun.getString("tabv6");
        this.beneficiaryName = bun.getString("benefName");
        this.toAccount = bun.getString("toAccount");
        this.valueDate = bun.getString("tabv14");
        this.beneficiaryId = bun.getString("tabv16");
        // A missing isBenef key counts as a beneficiary transfer and so selects the first form
        // layout in doInBackground.
        this.isBeneficiary = bun.getBoolean("isBenef", true);
        this.debitAccount = bun.getString("selectedTransferFromAcc");
        this.currency = bun.getString("selectedCurr");
        this.charges = bun.getString("selectedCharges");
        this.tabValue3 = bun.getString("tabv3");
        this.tabValue11 = bun.getString("tabv11");
        this.tabValue15 = bun.getString("tabv15");
        this.beneficiaryCode = bun.getString("tabv17");
        this.customerName = bun.getString("tabv20");
        this.counterValueCurrency = bun.getString("counterValueCurr");
        this.amount = bun.getString("amountStr");
        this.purpose = bun.getString("purposeStr");
        this.counterValue = bun.getString("counterValue");
        this.exchangeRate = bun.getString("exchangeRate");

        // Session values come from LoginTask3 (company id and session token) for non-SMS logins
        // and from LoginTask2 (company id and access code) for SMS logins.
        boolean isSms = UserPreferences.getInstance(act).isSms();
        if(!isSms){
            this.companyId= LoginTask3.getCompanyId();
            this.endpointSecureUrl= LoginTask3.getSessionToken();
        }else{
            this.companyId= LoginTask2.getCompanyId();
            this.endpointSecureUrl= LoginTask2.getAccessCode();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            inProgress = true;
            // Without a network only a toast is shown and no progress indicator is created; the
            // task is not cancelled here, so doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        InputStream stream;
        try {

            // The saved token is sent with the post in either branch.
            String sid = SavedLoginLoadTask.getLoadedToken();

            //Post form data and retrieve document for parsing
            SettingsXmlHandler handler = new SettingsXmlHandler();

            // The two branches differ only in their key and value arrays; posting, parsing and
            // everything after the branch are shared.
            if (isBeneficiary) {
                // Keys pair with values by index, 25 of each: for example keys[14]
                // "fieldName:DEBIT.ACCT.NO" pairs with values[14] debitAccount, so inserting an
                // entry in one array without the other shifts every later pair.
                String[] keys = {"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs",
                        "version", "application", "product", "screenMode", "RecordRead",
                        "user", "savechanges", "transactionId", "fieldName:DEBIT.ACCT.NO", "fieldName:CREDIT.ACCT.NO",
                        "fieldName:CURRENCY:65", "fieldName:LOCAL.AMOUNT:64", "fieldName:CREDIT.VALUE.DATE", "fieldName:PAYMENT.DETAILS:1",
                        "fieldName:TRANSACTION.TYPE", "fieldName:BENEFICIARY.ID",
                        "changedFields", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT"};
                String[] values = {"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", "BLF.AI.CUST.FROMACCTS", "BLF.AI.TRANSFER.BLFBENEF",
                        "FUNDS.TRANSFER", "FT", "I", "1",
                        userId, "YES", transferKey, debitAccount, creditAccount,
                        currency, amount, valueDate, purpose,
                        "ACIB", beneficiaryId, "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1",
                        exchangeRate, counterValue};
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                // The loop is bounded by keys.length, so values must have at least as many
                // entries; a shorter array throws, which the outer catch logs, and nothing is
                // posted.
                for (int i = 0; i < keys.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                }

                // The post receives the saved token, the pairs, the current SMS flag, this task
                // and a fresh task built from the same activity and bundle; the returned stream is
                // parsed straight into responseDocument.
                stream = HttpUtils.postFormStream(activity, sid , nameValuePairs, UserPreferences.getInstance(activity).isSms(), this,
                        new TransferSubmitTask2(activity,bundle));
                responseDocument = responseParser.parse(stream);
            } else {
                // In this layout there are 32 pairs; creditAccount is sent as BEN.ACCT.NO,
                // beneficiaryCode as BENEFICIARY.ID and customerName as BEN.CUSTOMER:1.
                String[] keys = {"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs",
                        "version", "application", "product", "screenMode", "user",
                        "transactionId", "fieldName:DEBIT.ACCT.NO", "fieldName:BEN.ACCT.NO", "fieldName:CURRENCY",
                        "fieldName:LOCAL.AMOUNT", "fieldName:PAYMENT.DETAILS:1", "fieldName:BEN.OUR.CHARGES",
                        "fieldName:BENEFICIARY.ID", "fieldName:BEN.CUSTOMER:1", "fieldName:DEBIT.CURRENCY",
                        "fieldName:DEBIT.AMOUNT", "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT",
                        "fieldName:CREDIT.VALUE.DATE", "fieldName:ORDERING.CUST:1", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT",
                        "fieldName:TRANSACTION.TYPE", "overridesAccepted", "overridesApproved", "overrideUnApproved"};
                // The eight fields from DEBIT.CURRENCY through LOCAL.CVAMOUNT go out empty, so
                // exchangeRate and counterValue are not sent in this layout, though they still
                // reach the dialog; the transaction type is OTIB here against ACIB in the
                // beneficiary layout.
                String[] values = {"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", "BLF.AI.CUST.FROMACCTS", ",BLF.AI.TRANSFER.BENEF",
                        "FUNDS.TRANSFER", "FT", "I",
                        userId, transferKey, debitAccount, creditAccount,
                        currency, amount, purpose, charges,
                        beneficiaryCode, customerName, "", "",
                        "", "", "", "",
                        "", "",
                        "OTIB", "", "", ""};

                List<NameValuePair> nameValuePairs = new ArrayList<>();

                for (int i = 0; i < keys.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                }

                stream = HttpUtils.postFormStream(activity, sid , nameValuePairs, UserPreferences.getInstance(activity).isSms(), this,
                        new TransferSubmitTask2(activity,bundle));
                responseDocument = responseParser.parse(stream);
            }

            // The SAX pass re-reads the already-parsed reply: the DOM is serialised back to text
            // and fed to a reader whose content handler collects the header and messages.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();


            // External general and parameter entities are switched off, so the reader does not
            // resolve them while re-reading the text.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(documentToString(responseDocument)));
            reader.parse(inputSource);
            // After parsing, the handler's collected data becomes the result that onPostExecute
            // branches on.
            transferResult = handler.data;

            transferDetails = new TabValues();
            Element element = responseDocument.getDocumentElement();
            // Only the first window element is scanned, and its child nodes are read as a flat
            // sequence of labels and values.
            NodeList nodeList = element.getElementsByTagName("window").item(0).getChildNodes();
            for (int r = 0; r < nodeList.getLength(); r++) {
                // Each child whose text equals a known field label supplies the value two
                // positions later: with a label at index 4, the value is read from index 6. If
                // that index runs past the list, item returns null and the resulting exception
                // escapes the DOMException catch, ending the scan in the outer catch.
                if (nodeList.item(r).getTextContent() != null) {
                    // Matching is exact and case-sensitive; if a label appears more than once, the
                    // later occurrence overwrites the earlier value.
                    if (nodeList.item(r).getTextContent().equals("DEBIT.ACCT.NO")) {
                        try {
                            transferDetails.setTabValue1(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("DEBIT.CURRENCY")) {
                        try {
                            transferDetails.setTabValueF(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("BENEFICIARY.ID")) {
                        try {
                            transferDetails.setTabValue5(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }

                    } else if (nodeList.item(r).getTextContent().equals("CREDIT.ACCT.NO")) {
                        try {
                            transferDetails.setTabValueX(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("BEN.ACCT.NO")) {
                        try {
                            transferDetails.setTabValueH(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("CREDIT.CURRENCY")) {
                        try {
                            transferDetails.setTabValueI(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("CREDIT.AMOUNT")) {
                        try {
                            transferDetails.setTabValueLowerJ(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("CREDIT.VALUE.DATE")) {
                        try {
                            transferDetails.setTabValueLowerL(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("BEN.OUR.CHARGES")) {
                        try {
                            transferDetails.setTabValueN(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("PAYMENT.DETAILS")) {
                        // The label matched here is the plain name, without the ":1" suffix used
                        // in the form key.
                        try {
                            transferDetails.setTabValue10(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            transferDetails.setTabValueK(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nodeList.item(r).getTextContent().equals("LOCAL.CVAMOUNT")) {
                        try {
                            transferDetails.setTabValueL(nodeList.item(r + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }

                    }

                }
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The result always travels through the fields set above, never through this return value.
        return null;

    }

    /**
     * Serialises a DOM with an identity Transformer, so the output text mirrors the parsed tree.
     */
    public String documentToString(Document document) {
        try {
            DOMSource domSource = new DOMSource(document);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (TransformerException ex) {
            HttpUtils.logError(ex);
            // On failure the null result makes the StringReader in doInBackground throw; the outer
            // catch logs it, and transferResult is left unset.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The progress indicator is only dismissed while the activity is still alive.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            inProgress = false;
            // Success is recognised only by these two header phrases, compared case-insensitively;
            // anything else falls through to the error and override checks.
            if (transferResult.getHeader().equalsIgnoreCase("Your transaction has been processed") ||
                    transferResult.getHeader().equalsIgnoreCase("Your transaction was sent for approval")) {
                // The dialog receives both the parsed reply values and the inputs captured in the
                // constructor.
                TransferConfirmationDialog alertDialog = TransferConfirmationDialog.
                        newInstance(transferResult.getHeader(), transferDetails, exchangeRate, counterValue, isBeneficiary, beneficiaryName,
                                currency, debitAccount, amount, toAccount, purpose, counterValueCurrency, Boolean.FALSE);
                alertDialog.show(activity.getFragmentManager(), "SucessDialog_Fragment");
            }else if(!transferResult.getErrorMessage().equals("")){
                AppUtils.showToast(activity, transferResult.getErrorMessage());
                // Result code 10 is handed back to whichever activity started this one, just
                // before it finishes.
                activity.setResult(10);
                activity.finish();
            }else if(!transferResult.getToolbarMessage1().equals("")){
                AppUtils.showToast(activity, transferResult.getToolbarMessage1());
                activity.setResult(10);
                activity.finish();
            }else if(transferResult.getErrorMessage().equals("") && transferResult.getToolbarMessage1().equals("")){
                if(!transferResult.getOverride1Text().equals("")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage(activity.getString(R.string.comfirmtransfer));
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming starts a FundsTransferTask with the override text, the
                            // original bundle and the details scanned from the reply.
                            new FundsTransferTask(activity, transferResult.getOverride1Text(), bundle, transferDetails)
                                    .execute();
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining closes the prompt and navigates back from the activity.
                            activity.onBackPressed();
                        }
                    });
                    alertDialog.show();
                }
            }else {
                AppUtils.showToast(activity, transferResult.getErrorMessage() + " " + transferResult.getToolbarMessage1());
                activity.setResult(10);
                activity.finish();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View v) {
        // No view id is matched, so a click on any view using this listener has no effect.
        switch (v.getId()) {

        }
    }
}
