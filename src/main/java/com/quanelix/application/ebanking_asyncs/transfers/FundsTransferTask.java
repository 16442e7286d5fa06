/*
 * Sends one funds transfer to the banking server as a form post and turns the XML reply into what
 * the user sees next. The constructor copies every transfer input out of a Bundle into fields.
 * onPreExecute shows a progress dialog. doInBackground picks one of two form layouts by the
 * beneficiary flag, posts it with the saved session token, and parses the reply twice with SAX.
 * onPostExecute runs on the UI thread afterwards and reads the fields that doInBackground set
 * (result, transferInfo, exchangeRate, counterValue). It then shows a confirmation dialog, shows a
 * message and closes the screen, or asks about an override that starts a TransferExecuteTask.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.TransferConfirmationDialog;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

/**
 * Most fields are written once in the constructor and only read later. result, transferInfo,
 * exchangeRate and counterValue are also written in doInBackground and read in onPostExecute, so
 * they carry the reply from the background thread to the UI thread.
 */
public class FundsTransferTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    /**
     * Parsed reply from SettingsXmlHandler. It stays null when the post or the first parse throws,
     * and onPostExecute treats null as a failed request.
     */
    Translations result;
    Bundle args;
    String transferKey;
    String overrideKey;
    /**
     * Set to transferRequest only after both parses succeed. It is handed to the confirmation
     * dialog and to TransferExecuteTask.
     */
    TabValues transferInfo;
    TabValues transferRequest;
    String bankChargeOption;
    String purpose;
    String amount;
    String reference;
    String tabValue15;
    String remarks;
    String branchCode;
    String sourceAccount;
    String currency;
    String valueDate;
    String toAccount;
    String creditAccount;
    String charges;
    String beneficiaryName;
    boolean isBeneficiary;
    //Exchange Rate
    String exchangeRate = "";
    String counterValue = "";
    /**
     * Assigned only in onPreExecute, and only when a network is available.
     */
    ACProgressFlower progressDialog;
    String beneficiaryId;
    String counterValueCurrency = "";
    String userId;

    /**
     * Every input comes from args by key. Bundle.getString returns null for a missing key, and
     * that null then goes into the form. The Bundle itself is kept so that later tasks can be
     * built from the same inputs.
     */
    public FundsTransferTask(Activity activity, String overrideKey, Bundle args, TabValues transferRequest) {
        this.activity = activity;
        this.overrideKey = overrideKey;
        this.args = args;
        this.userId = args.getString("user");
        this.transferKey = args.getString("transferKey");
        this.creditAccount = args.getString("tabv6");
        this.beneficiaryName = args.getString("benefName");
        this.toAccount = args.getString("toAccount");
        this.valueDate = args.getString("tabv14");
        this.beneficiaryId = args.getString("tabv16");
        // A missing "isBenef" flag counts as true, so the beneficiary form is the default.
        this.isBeneficiary = args.getBoolean("isBenef", true);
        this.sourceAccount = args.getString("selectedTransferFromAcc");
        this.currency = args.getString("selectedCurr");
        this.charges = args.getString("selectedCharges");
        this.branchCode = args.getString("tabv3");
        this.reference = args.getString("tabv11");
        this.tabValue15 = args.getString("tabv15");
        this.bankChargeOption = args.getString("tabv17");
        this.remarks = args.getString("tabv20");
        this.amount = args.getString("amountStr");
        this.purpose = args.getString("purposeStr");
        this.counterValueCurrency = args.getString("counterValueCurr");
        this.counterValue = args.getString("counterValue");
        this.exchangeRate = args.getString("exchangeRate");
        this.transferRequest = transferRequest;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any failure here, whether network, parse or a mismatched key/value array, is only
        // logged. result then stays unset, and onPostExecute shows the failure.
        try {

                // The session token loaded at login is sent with the request through postForm.
                String sessionId = SavedLoginLoadTask.getLoadedToken();
                SettingsXmlHandler myXMLHandler = new SettingsXmlHandler();
                CompanyConfigHandler companyConfigXmlHandler = new CompanyConfigHandler();

                String xmlData;
                // The two branches differ in form version, field set, transaction type value and
                // the override fields they send. Otherwise they post and parse in the same way.
                if (isBeneficiary) {

                    // keys and values are parallel arrays paired by index, 30 entries each here.
                    // If values were shorter, the loop would throw and the exception would only be
                    // logged. Extra values would be dropped silently. "savechanges" appears twice,
                    // so it is posted twice. The override field name embeds overrideKey, so it
                    // changes with each override.
                    String[] keys = new String[]{
                            "method",
                            "command",
                            "requestType",
                            "ofsOperation",
                            "ofsFunction",
                            "routineArgs",
                            "version",
                            "application",
                            "product",
                            "screenMode",
                            "RecordRead",
                            "user",
                            "savechanges",
                            "transactionId",
                            "fieldName:DEBIT.ACCT.NO",
                            "fieldName:CREDIT.ACCT.NO",
                            "fieldName:CURRENCY:65",
                            "fieldName:LOCAL.AMOUNT:64",
                            "fieldName:CREDIT.VALUE.DATE",
                            "fieldName:PAYMENT.DETAILS:1",
                            "fieldName:TRANSACTION.TYPE",
                            "fieldName:BENEFICIARY.ID",
                            "overridesAccepted",
                            "overridesApproved",
                            "savechanges",
                            "overridesPresent",
                            "overrideText:" + overrideKey + ":value",
                            "changedFields",
                            "fieldName:LOCAL.EXCH.RATE",
                            "fieldName:LOCAL.CVAMOUNT"};
                    // The changedFields entry is one space-separated string naming four of the
                    // fields set above.
                    String[] values = new String[]{
                            "post",
                            "globusCommand",
                            "OFS.APPLICATION",
                            "PROCESS",
                            "I",
                            "BLF.AI.CUST.FROMACCTS",
                            "BLF.AI.TRANSFER.BLFBENEF",
                            "FUNDS.TRANSFER",
                            "FT",
                            "I",
                            "1",
                            userId, "YES",
                            transferKey,
                            sourceAccount,
                            creditAccount,
                            currency,
                            amount,
                            valueDate,
                            purpose,
                            "ACIB",
                            beneficiaryId,
                            "YES",
                            "NO",
                            "YES",
                            "YES",
                            "YES",
                            "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1",
                            exchangeRate,
                            counterValue};
                    // Pairs are built in array order, so the posted form keeps this order,
                    // duplicates included.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (int i = 0; i < keys.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                    }

                    // Besides the form, postForm gets the activity, the user's SMS preference,
                    // this task and a new task built from the same four constructor arguments.
                    // That new task would send the same form, and an AsyncTask instance cannot be
                    // executed a second time.
                    xmlData = HttpUtils.postForm(activity, sessionId, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new FundsTransferTask(activity, overrideKey, args, transferRequest));
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    // Both entity features are turned off so that any external entity the reply
                    // refers to is not fetched or expanded during parsing.
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlR.setContentHandler(myXMLHandler);
                    InputSource inSource = new InputSource();
                    inSource.setEncoding("UTF-8");
                    StringReader sReader = new StringReader(xmlData);
                    inSource.setCharacterStream(sReader);
                    xmlR.parse(inSource);
                    // result is set before the second parse. If that parse throws, result is
                    // non-null while transferInfo and the two rate fields keep their earlier
                    // values.
                    result = myXMLHandler.data;

                    // The same reply string is parsed again, this time into the company config
                    // handler. A new StringReader is needed because the first one has been read to
                    // its end.
                    SAXParserFactory saxPF2 = SAXParserFactory.newInstance();
                    SAXParser saxP2 = saxPF2.newSAXParser();
                    XMLReader xmlR2 = saxP2.getXMLReader();
                    xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlR2.setContentHandler(companyConfigXmlHandler);
                    InputSource inSource2 = new InputSource();
                    inSource2.setEncoding("UTF-8");
                    StringReader sReader2 = new StringReader(xmlData);
                    inSource2.setCharacterStream(sReader2);
                    xmlR2.parse(inSource2);
                    // This step is reached only after both parses finish without an exception. The
                    // values shown later then come from the request object, not from the Bundle.
                    transferInfo = transferRequest;
                    this.exchangeRate = transferInfo.getTabValueK();
                    this.counterValue = transferInfo.getTabValueL();

                } else {
                    // This is the form used when isBeneficiary is false: 26 keys paired by index
                    // with 26 values. It has no value date, savechanges or changedFields entries,
                    // but it does carry charges and the override pair.
                    String[] keys = new String[]
                            {"method",
                                    "command",
                                    "requestType",
                                    "ofsOperation",
                                    "ofsFunction",
                                    "routineArgs",
                                    "version",
                                    "application",
                                    "product",
                                    "screenMode",
                                    "user",
                                    "transactionId",
                                    "fieldName:DEBIT.ACCT.NO",
                                    "fieldName:BEN.ACCT.NO",
                                    "fieldName:CURRENCY",
                                    "fieldName:LOCAL.AMOUNT",
                                    "fieldName:PAYMENT.DETAILS:1",
                                    "fieldName:BEN.OUR.CHARGES",
                                    "fieldName:TRANSACTION.TYPE",
                                    "fieldName:BENEFICIARY.ID",
                                    "fieldName:BEN.CUSTOMER:1",
                                    "overridesAccepted",
                                    "overridesApproved",
                                    "overrideText:" + overrideKey + ":value",
                                    "fieldName:LOCAL.EXCH.RATE",
                                    "fieldName:LOCAL.CVAMOUNT"};
                    String[] values = new String[]{
                            "post",
                            "globusCommand",
                            "OFS.APPLICATION",
                            "PROCESS",
                            "I",
                            "BLF.AI.CUST.FROMACCTS",
                            ",BLF.AI.TRANSFER.BENEF",
                            "FUNDS.TRANSFER",
                            "FT",
                            "I",
                            userId,
                            transferKey,
                            sourceAccount,
                            creditAccount,
                            currency,
                            amount,
                            purpose,
                            charges,
                            "OTIB",
                            bankChargeOption,
                            remarks,
                            "",
                            "",
                            "YES",
                            exchangeRate,
                            counterValue};
                    // Same pairing loop as above, so the two arrays must stay the same length.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (int i = 0; i < keys.length; i++) {
                        nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                    }

                    // The post is the same as in the beneficiary branch, including the new task
                    // built from the same inputs.
                    xmlData = HttpUtils.postForm(activity, sessionId, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new FundsTransferTask(activity, overrideKey, args, transferRequest));
                    // The parse sequence is identical to the beneficiary branch: entity expansion
                    // off, settings handler first, then the company config handler on a fresh
                    // reader.
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlR.setContentHandler(myXMLHandler);
                    InputSource inSource = new InputSource();
                    inSource.setEncoding("UTF-8");
                    StringReader sReader = new StringReader(xmlData);
                    inSource.setCharacterStream(sReader);
                    xmlR.parse(inSource);
                    result = myXMLHandler.data;

                    SAXParserFactory saxPF2 = SAXParserFactory.newInstance();
                    SAXParser saxP2 = saxPF2.newSAXParser();
                    XMLReader xmlR2 = saxP2.getXMLReader();
                    xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlR2.setContentHandler(companyConfigXmlHandler);
                    InputSource inSource2 = new InputSource();
                    inSource2.setEncoding("UTF-8");
                    StringReader sReader2 = new StringReader(xmlData);
                    inSource2.setCharacterStream(sReader2);
                    xmlR2.parse(inSource2);
                    transferInfo = transferRequest;
                    this.exchangeRate = transferInfo.getTabValueK();
                    this.counterValue = transferInfo.getTabValueL();
                }

        } catch (Exception e) {
            // The return value is always null, and onPostExecute never reads its argument, so the
            // outcome is passed only through fields.
            HttpUtils.logError(e);
        }
        return null;
    }


    /**
     * Checks run in a fixed order. First a missing result, then the approval header, then the
     * error message, then the toolbar message, then override text, and last the processed header.
     * If none matches, nothing is shown after the progress dialog closes.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {

            // The dismiss is skipped while the activity is finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // A failed request or parse left no result: the user is told, and the screen stays.
            if (result == null) {
                AppUtils.showToast(activity, activity.getString(2131886345));
                return;
            }

            // Lowercasing before equalsIgnoreCase leaves a case-insensitive match against the
            // whole header. Any other wording, even extra spaces, misses this branch. In this
            // branch the error and toolbar messages are not checked.
            if (result.getHeader().toLowerCase().equalsIgnoreCase("your transaction was sent for approval")) {
                TransferConfirmationDialog.newInstance(result.getHeader(), transferInfo, exchangeRate, counterValue,
                        isBeneficiary,
                        beneficiaryName,
                        currency,
                        sourceAccount,
                        amount,
                        toAccount,
                        purpose,
                        counterValueCurrency,
                        false
                ).show(activity.getFragmentManager(), "SucessDialog_Fragment");
            }


            else {
            // The message getters are compared with "" directly. If one returns null, the
            // exception is caught at the end of this method and only logged.
            if (!result.getErrorMessage().equals("")) {
                AppUtils.showToast(activity, result.getErrorMessage());
                // Result code 10 goes back to the calling activity before this screen closes. The
                // toolbar message branch below does the same.
                activity.setResult(10);
                activity.finish();
            } else if (!result.getToolbarMessage1().equals("")) {
                AppUtils.showToast(activity, result.getToolbarMessage1());
                activity.setResult(10);
                activity.finish();
            } else if (result.getErrorMessage().equals("") && result.getToolbarMessage1().equals("")) {
                // Override text with no error or toolbar message means the server is waiting for
                // the user to accept an override before the transfer goes through.
                if (!result.getOverride2Text().equals("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(activity.getString(2131886430));
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ok starts a separate TransferExecuteTask with both override
                                    // texts, the same Bundle and the request object. It does not
                                    // re-run this task.
                                    new TransferExecuteTask(activity, result.getOverride1Text(), result.getOverride2Text(), args, transferInfo).execute();
                                }
                            });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel closes the dialog and then navigates back, as if the back key
                            // had been pressed.
                            activity.onBackPressed();

                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    //Show Dialog here for success Transaction
                    if (result.getHeader().toLowerCase().equalsIgnoreCase("your transaction has been processed")) {
                        // Transaction was successful.

                        TransferConfirmationDialog.newInstance(result.getHeader(), transferInfo, exchangeRate, counterValue,
                                isBeneficiary,
                                beneficiaryName,
                                currency,
                                sourceAccount,
                                amount,
                                toAccount,
                                purpose,
                                counterValueCurrency,
                                false
                        ).show(activity.getFragmentManager(), "SucessDialog_Fragment");

                    }
                }
            } else {
                AppUtils.showToast(activity, result.getErrorMessage() + " " + result.getToolbarMessage1());
                activity.setResult(10);
                activity.finish();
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

    /**
     * Without a network only a toast is shown. The task is not cancelled, so doInBackground still
     * runs, and progressDialog is never assigned.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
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
