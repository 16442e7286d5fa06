/*
 * Submits a funds transfer in the background and, when the server reports that it was processed,
 * shows a confirmation dialog with the transfer details. The constructor copies every input out of
 * the Bundle. doInBackground picks one of two form layouts based on isBenef, posts it, and parses
 * the XML reply twice: once for the result header and once for a TabValues bean that supplies the
 * exchange rate and counter value. onPostExecute reads these fields on the UI thread and either
 * opens TransferConfirmationDialog or shows a generic error and closes the activity. onPreExecute
 * opens the progress dialog that onPostExecute dismisses.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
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

public class TransferExecuteTask extends BaseAsyncTask implements View.OnClickListener {


    Activity activity;
    ACProgressFlower progressDialog;
    String userId;
    Bundle args;
    /**
     * All are set from the Bundle in the constructor. The empty-string defaults of exchangeRate
     * and counterValue are replaced there, so a missing key leaves null, and both are set again
     * after the reply is parsed.
     */
    String fromAccount, toAccount, transferKey, benefName, selectedCurr, selectedCharges,
            amountStr, purposeStr, tab3Value, tab6Value, tab11Value, tab14Value,
            tab15Value, tab16Value, tab18Value, tab21Value, counterValueCurr, exchangeRate = "", counterValue = "";
    /**
     * Override ids: each becomes part of a form key, for example ABC gives overrideText:ABC:value,
     * which is sent with the value YES.
     */
    String overrideOne, overrideTwo;


    /**
     * transferBean can be replaced by the bean parsed from the reply; initialBean keeps the bean
     * passed in, for the non-beneficiary path.
     */
    TabValues transferBean, initialBean;
    /**
     * Parsed result whose header decides success in onPostExecute; stays null if the request or
     * the first parse fails.
     */
    Translations transferResult;
    boolean isBenef;

    /**
     * Keeps every constructor argument, so the copy handed to HttpUtils in doInBackground can be
     * built from them again.
     */
    public TransferExecuteTask(Activity activity, String overrideOne, String overrideTwo, Bundle args, TabValues transferBean) {
        this.activity = activity;
        this.overrideOne = overrideOne;
        this.overrideTwo = overrideTwo;
        this.args = args;
        this.transferBean = transferBean;
        initialBean = transferBean;

        userId = args.getString("user");
        transferKey = args.getString("transferKey");
        tab6Value = args.getString("tabv6");
        benefName = args.getString("benefName");
        toAccount = args.getString("toAccount");
        tab14Value = args.getString("tabv14");
        tab16Value = args.getString("tabv16");
        // Read with a default of true, so a Bundle without isBenef gets the beneficiary layout.
        isBenef = args.getBoolean("isBenef", true);
        fromAccount = args.getString("selectedTransferFromAcc");
        selectedCurr = args.getString("selectedCurr");
        selectedCharges = args.getString("selectedCharges");
        tab3Value = args.getString("tabv3");
        tab11Value = args.getString("tabv11");
        tab15Value = args.getString("tabv15");
        tab18Value = args.getString("tabv18");
        tab21Value = args.getString("tabv21");
        counterValueCurr = args.getString("counterValueCurr");
        amountStr = args.getString("amountStr");
        purposeStr = args.getString("purposeStr");

        counterValue = args.getString("counterValue");
        exchangeRate = args.getString("exchangeRate");

    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            String transferString;
            String TOKEN = SavedLoginLoadTask.getLoadedToken();

            // Both handlers read the same reply: the first for the result text, the second for the
            // transfer values.
            SettingsXmlHandler T24Handler = new SettingsXmlHandler();
            CompanyConfigHandler configHandler = new CompanyConfigHandler();

            String[] keys;
            String[] values;
            // keys and values are parallel arrays paired by index, so a field must be added at the
            // same position in both. In this branch CREDIT.ACCT.NO takes tab6Value,
            // CREDIT.VALUE.DATE takes tab14Value and BENEFICIARY.ID takes tab16Value.
            if (isBenef) {
                keys = new String[]{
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
                        "overrideText:" + overrideOne + ":value",
                        "overrideText:" + overrideTwo + ":value",
                        "changedFields",
                        "fieldName:LOCAL.EXCH.RATE",
                        "fieldName:LOCAL.CVAMOUNT"
                };

                // The last two values send the exchange rate and counter value taken from the
                // Bundle. Because savechanges appears twice among the keys, two fields with that
                // name are posted.
                values = new String[]{
                        "post",
                        "globusCommand",
                        "OFS.APPLICATION",
                        "PROCESS",
                        "I",
                        "BLF.AI.CUST.FROMACCTS",
                        ",BLF.AI.TRANSFER.BLFBENEF",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        userId,
                        "YES",
                        transferKey,
                        fromAccount,
                        tab6Value,
                        selectedCurr,
                        amountStr,
                        tab14Value,
                        purposeStr,
                        "ACIB",
                        tab16Value,
                        "YES",
                        "NO",
                        "YES",
                        "YES",
                        "YES",
                        "YES",
                        "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1",
                        exchangeRate,
                        counterValue,
                };

            } else {

                // This layout adds activeTab and sends BEN.ACCT.NO instead of CREDIT.ACCT.NO. It
                // includes the commercial flag, the charges and the beneficiary customer, and
                // sends no exchange fields.
                keys = new String[]{
                        "method",
                        "command",
                        "requestType",
                        "ofsOperation",
                        "ofsFunction",
                        "routineArgs",
                        "activeTab",
                        "version",
                        "application",
                        "product",
                        "screenMode",
                        "RecordRead",
                        "user",
                        "savechanges",
                        "transactionId",
                        "fieldName:DEBIT.ACCT.NO",
                        "fieldName:BEN.ACCT.NO",
                        "fieldName:CURRENCY:65",
                        "fieldName:LOCAL.AMOUNT:64",
                        "fieldName:PAYMENT.DETAILS:1",
                        "fieldName:Commercial.Y.N.:4",
                        "fieldName:BEN.OUR.CHARGES",
                        "fieldName:TRANSACTION.TYPE",
                        "fieldName:BENEFICIARY.ID",
                        "fieldName:BEN.CUSTOMER",
                        "overridesAccepted",
                        "overridesApproved",
                        "savechanges",
                        "overridesPresent",
                        "overrideText:" + overrideOne + ":value",
                        "overrideText:" + overrideTwo + ":value",
                        "changedFields"
                };

                // changedFields lists field keys separated by spaces; here it adds BEN.OUR.CHARGES
                // to the four that the beneficiary layout lists.
                values = new String[]{
                        "post",
                        "globusCommand",
                        "OFS.APPLICATION",
                        "PROCESS",
                        "I",
                        "BLF.AI.CUST.FROMACCTS",
                        "tab1",
                        ",BLF.AI.TRANSFER.BENEF",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",

                        userId,//user
                        "YES",//savechanges
                        transferKey,//transactionId
                        fromAccount,//fieldname:debit.acct.no
                        tab6Value,//Fieldname:BEN.ACCT.NO
                        selectedCurr,//fieldname:currency:65
                        amountStr,//fieldname:local.amount:64
                        purposeStr,//fieldname:payment.details:1
                        tab15Value,//fieldname:Commercial.Y.N.:4
                        selectedCharges,//fieldname:ben.our.charges
                        "OTIB",//transactioN.type
                        tab18Value,//fieldname:beneficiary.id
                        tab21Value,//fieldname:BEN.CUSTOMER
                        "YES",//overridesAccepted
                        "NO",//overridesApproved
                        "YES",//savechanges
                        "YES",//overridesPresent
                        "YES",//overrideText:**overrides number codes*:value
                        "YES",//overrideText:**overrides number codes*:value
                        "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1 fieldName:BEN.OUR.CHARGES"//changedfields
                };

            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < keys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }

            // A fresh task built from the same constructor arguments is passed along with this
            // one, so HttpUtils can run the request again from the start. This task's own
            // fields may already have changed, but the new one starts from the original Bundle and
            // bean.
            transferString = HttpUtils.postForm(
                    activity,
                    TOKEN,
                    nameValuePairs,
                    UserPreferences.getInstance(activity).isSms(),
                    this,
                    new TransferExecuteTask(activity, overrideOne, overrideTwo, args, transferBean));

            // External entities are turned off on both readers, so entity content that the reply
            // names is not fetched.
            SAXParserFactory factory1 = SAXParserFactory.newInstance();
            SAXParser parser1 = factory1.newSAXParser();
            XMLReader reader1 = parser1.getXMLReader();
            reader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader1.setContentHandler(T24Handler);
            InputSource inStream1 = new InputSource();
            inStream1.setEncoding("UTF-8");
            inStream1.setCharacterStream(new StringReader(transferString));
            reader1.parse(inStream1);
            transferResult = T24Handler.data;

            // A second reader and a new StringReader are needed because the first parse consumes
            // its reader, which cannot be rewound.
            SAXParserFactory factory2 = SAXParserFactory.newInstance();
            SAXParser parser2 = factory2.newSAXParser();
            XMLReader reader2 = parser2.getXMLReader();
            reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader2.setContentHandler(configHandler);
            InputSource inStream2 = new InputSource();
            inStream2.setEncoding("UTF-8");
            inStream2.setCharacterStream(new StringReader(transferString));
            // If either parse throws, the outer catch logs it and transferResult may stay null;
            // onPostExecute then shows the generic error and closes the activity.
            reader2.parse(inStream2);
            // Only the beneficiary transfer takes the parsed bean; the other keeps the one passed in
            if (isBenef) {
                transferBean = configHandler.data;
            } else {
                transferBean = initialBean;
            }
            // Reading the rate and counter value has its own guard, so a failure here does not
            // reach the outer catch, and an already set transferResult still counts.
            try {

                if (isBenef) {
                    exchangeRate = transferBean.getExchangeRate();
                    counterValue = transferBean.getCounterValue();
                } else {
                    exchangeRate = transferBean.getExchangeRate();
                    counterValue = transferBean.getCounterValue();
                }
            } catch (Exception e) {
                // values read so far are kept
            }

        } catch (Exception e) {
            HttpUtils.logError(e);

        }

        // Always returns null; onPostExecute works from the fields set above.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            if (!activity.isFinishing())
                progressDialog.dismiss();

            // Success needs an exact, case-sensitive match on this header text; any other header,
            // or a null result, shows the generic error and closes the activity.
            if (transferResult == null || !transferResult.getHeader().equals("Your transaction has been processed")) {
                AppUtils.showToast(activity, activity.getString(R.string.somthing_went_wrong));
                activity.finish();


            } else {
                // The dialog gets the exchange rate and counter value read from the parsed bean,
                // or the Bundle's values wherever that read failed.
                TransferConfirmationDialog.newInstance(transferResult.getHeader(), transferBean, exchangeRate, counterValue, isBenef, benefName, selectedCurr, fromAccount, amountStr, toAccount, purposeStr, counterValueCurr, Boolean.TRUE).show(activity.getFragmentManager(), "SucessDialog_Fragment");
            }
        } catch (Exception e) {
            // A failure here is only logged: no toast is shown and the activity stays open.
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {

            // The progress dialog is created only when a network is available; otherwise a
            // no-internet toast is shown.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);

            else
                AppUtils.showNoInternetToast(activity);


        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

}
