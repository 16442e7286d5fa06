/*
 * Builds and posts a funds-transfer BUILD request in a background task, then parses the reply to
 * collect exchange rate, counter value and the debit and credit currencies before opening the next
 * screen. The constructor reads every input from the caller's extras, and onPreExecute shows a
 * progress dialog. doInBackground picks one of two request layouts by the isBenef flag, runs a SAX
 * pass and a DOM scan over the reply, and fills transferDetails. onPostExecute copies those values
 * into the shared intent and starts it for a result, so it relies on doInBackground having
 * finished first.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The intent passed in is both filled with reply values and launched by onPostExecute, so the
 * caller owns what it carries besides the four extras set here.
 */
class TransferDetailsTask extends BaseAsyncTask {
    /**
     * Starts empty and is always replaced in the constructor by one of the two login sources.
     */
    String user = "";

    Document document;
    Activity activity;
    Intent intent;
    ACProgressFlower progressDialog;

    XmlDocumentParser handler;

    Bundle extras;

    String tabSix;
    String tabFourteen;
    String tabSixteen;
    String tabSeventeen;
    String tabTwenty;
    String transferKey;
    String amount;
    String sourceAccount;
    String selectedCurrency;
    boolean isBeneficiary;
    String fieldNames[];
    String fieldValues[];
    String intermediaryBank;

    /**
     * Set in doInBackground from the SAX handler's data and patched by the DOM scan, then read by
     * onPostExecute; it stays null if the request or SAX parse throws.
     */
    TabValues transferDetails;

    /**
     * The extras must be non-null, since every field is read from them here; missing string keys
     * leave the matching field null, which is then sent as that parameter's value.
     */
    public TransferDetailsTask(Activity activity, Intent intent, Bundle extras) {
        this.activity = activity;
        this.intent = intent;
        this.extras = extras;

        handler = new XmlDocumentParser();


        transferKey = extras.getString("transferKey");
        amount = extras.getString("amountStr");
        tabSix = extras.getString("tabv6");
        tabFourteen = extras.getString("tabv14");
        tabSixteen = extras.getString("tabv16");
        tabSeventeen = extras.getString("tabv17");
        tabTwenty = extras.getString("tabv20");
        // When isBenef is absent the default true selects the second request layout in
        // doInBackground.
        isBeneficiary = extras.getBoolean("isBenef", true);
        sourceAccount = extras.getString("selectedTransferFromAcc");
        selectedCurrency = extras.getString("selectedCurr");
        // The username sent in the request depends on the SMS preference: LoginTask3 supplies it
        // when SMS is off, LoginTask2 when it is on.
        if(!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        }else{
            user = LoginTask2.getUserName();
        }

    }

    @Override
    protected String doInBackground(Void... voids) {
        try{
            String token = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();

            String responseBody = "-1";
            // isBeneficiary chooses between two parameter sets that differ in version name, field
            // list and where tabv6 and the beneficiary id go.
            if (!isBeneficiary) {
                // Keys are paired with the value array by position, so adding, removing or
                // reordering an entry here needs the same change in the value array below; both
                // hold 31 entries in this branch.
                String[] key = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs",
                        "version", "application", "product", "windowName", "changedFields", "screenMode", "RecordRead",
                        "user", "transactionId", "fieldName:DEBIT.ACCT.NO", "fieldName:BEN.ACCT.NO", "fieldName:CURRENCY",
                        "fieldName:LOCAL.AMOUNT", "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                        "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT", "fieldName:CREDIT.VALUE.DATE",
                        "fieldName:PAYMENT.DETAILS:1", "fieldName:ORDERING.CUST:1", "fieldName:BEN.OUR.CHARGES",
                        "fieldName:BENEFICIARY.ID", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT",
                        "fieldName:BEN.CUSTOMER:1"};

                // By position, sourceAccount goes to DEBIT.ACCT.NO, tabv6 to BEN.ACCT.NO,
                // selectedCurrency to CURRENCY, amount to LOCAL.AMOUNT, tabv17 to BENEFICIARY.ID
                // and tabv20 to BEN.CUSTOMER:1; the eight fields from DEBIT.CURRENCY to
                // BEN.OUR.CHARGES are sent empty, as are LOCAL.EXCH.RATE and LOCAL.CVAMOUNT.
                String[] value = new String[]{"post", "globusCommand", "OFS.APPLICATION", "BUILD", "I",
                        "HOT_fieldName:LOCAL.AMOUNT", ",BLF.AI.TRANSFER.BENEF", "FUNDS.TRANSFER", "FT", "",
                        "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY fieldName:LOCAL.AMOUNT", "I", "1", user, transferKey,
                        sourceAccount, tabSix, selectedCurrency, amount, "", "", "", "", "", "", "", "",
                        tabSeventeen, "", "", tabTwenty};

                // A value array shorter than the key array would throw
                // ArrayIndexOutOfBoundsException here, which the outer catch logs before any
                // request is sent.
                List<NameValuePair> params = new ArrayList<>();
                for (int i = 0; i < key.length; i++) {
                    params.add(new BasicNameValuePair(key[i], value[i]));
                }

                // Two posts are made with the same params: the stream from the first is parsed
                // into a DOM, and the text from the second feeds the SAX pass below.
                InputStream responseStream = HttpUtils.postFormStream(activity, token, params, UserPreferences.getInstance(activity).isSms(), TransferDetailsTask.this, new TransferDetailsTask(activity, intent, extras));
                responseBody = HttpUtils.postForm(activity, token, params, UserPreferences.getInstance(activity).isSms(), TransferDetailsTask.this, new TransferDetailsTask(activity, intent, extras));
                document = handler.parse(responseStream);
            } else {
                // In this layout the beneficiary account is sent as CREDIT.ACCT.NO and the
                // beneficiary id comes from tabv16; the override fields are sent empty and
                // popupDropDown is true. Both arrays hold 28 entries.
                String[] key = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs",
                        "version", "application", "product", "user", "overridesAccepted", "overridesApproved",
                        "overrideUnApproved", "transactionId", "fieldName:DEBIT.ACCT.NO", "fieldName:CREDIT.ACCT.NO",
                        "fieldName:CURRENCY", "fieldName:LOCAL.AMOUNT", "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                        "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT", "fieldName:PAYMENT.DETAILS:1",
                        "fieldName:BENEFICIARY.ID", "fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT",
                        "changedFields", "popupDropDown",
                        };

                // Positions line up as user at 9, transferKey at 13, sourceAccount at 14, tabv6 at
                // 15, selectedCurrency at 16, amount at 17 and tabv16 at 23; every other field
                // value is empty.
                String[] value = new String[]{"post", "globusCommand", "OFS.APPLICATION", "BUILD", "I",
                        "HOT_fieldName:LOCAL.AMOUNT", ",BLF.AI.TRANSFER.BLFBENEF", "FUNDS.TRANSFER", "FT",
                        user, "", "", "",
                        transferKey, sourceAccount, tabSix, selectedCurrency, amount,
                        "", "", "", "",
                        "", tabSixteen, "",
                        "", "fieldName:DEBIT.ACCT.NO fieldName:CURRENCY fieldName:LOCAL.AMOUNT",
                        "true"};

                List<NameValuePair> params = new ArrayList<>();
                for (int i = 0; i < key.length; i++) {
                    params.add(new BasicNameValuePair(key[i], value[i]));
                }

                // This branch also fetches both the stream for the DOM and the string for the SAX
                // parse below.
                InputStream responseStream = HttpUtils.postFormStream(activity, token, params, UserPreferences.getInstance(activity).isSms(), TransferDetailsTask.this, new TransferDetailsTask(activity, intent, extras));
                responseBody = HttpUtils.postForm(activity, token, params, UserPreferences.getInstance(activity).isSms(), TransferDetailsTask.this, new TransferDetailsTask(activity, intent, extras));
                document = handler.parse(responseStream);
            }
            // The SAX pass turns the reply text into the CompanyConfigHandler's data object, which
            // becomes transferDetails before the DOM scan adds to it.
            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Both external entity features are switched off, so entities declared in the reply
            // are not fetched from outside the document.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(companyConfigHandler);

            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(responseBody));
            xr.parse(inStream);
            // The DOM scan below overwrites only four values of this object; any others keep what
            // the SAX handler set.
            transferDetails = companyConfigHandler.data;

            // each field's value node sits two siblings after its name node
            NodeList titleNodes = document.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();
            // The inner catches handle only DOMException: if a matched name is one of the last two
            // children, item(i + 2) returns null and the NullPointerException goes to the outer
            // catch, ending the scan with the values found so far.
            for (int i= 0; i< titleNodes.getLength(); i++) {
                if (titleNodes.item(i).getTextContent() != null) {
                    if (titleNodes.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            // LOCAL.EXCH.RATE goes to tabValue2 and LOCAL.CVAMOUNT to tabValueF,
                            // which onPostExecute sends as exchange_rate and counter_value.
                            transferDetails.setTabValue2(titleNodes.item(i+2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    }else if(titleNodes.item(i).getTextContent().equals("LOCAL.CVAMOUNT")){
                        try {
                            transferDetails.setTabValueF(titleNodes.item(i+2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    }else if(titleNodes.item(i).getTextContent().equals("DEBIT.CURRENCY")){
                        // DEBIT.CURRENCY goes to tabValueLowerL and CREDIT.CURRENCY to tabValueK,
                        // which onPostExecute sends as tabv9 and tabv11.
                        try {
                            transferDetails.setTabValueLowerL(titleNodes.item(i+2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    }else if(titleNodes.item(i).getTextContent().equals("CREDIT.CURRENCY")){
                        try {
                            transferDetails.setTabValueK(titleNodes.item(i+2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    }
                }
            }
        }catch (Exception ex){
            HttpUtils.logError(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // progressDialog is null when onPreExecute found no network; dismiss then throws, the
            // outer catch logs it, and the next screen is not started.
            if (!this.activity.isFinishing()) {
                progressDialog.dismiss();
            }
            try {
                // If transferDetails is null, the first getter throws and the catch below puts
                // empty exchange_rate and counter_value, leaving tabv9 and tabv11 unset, and the
                // screen still opens.
                intent.putExtra("tabv9", transferDetails.getTabValueLowerL());
                intent.putExtra("tabv11", transferDetails.getTabValueK());
                // Both branches put the same two extras, so the flag does not change what the next
                // screen receives.
                if (isBeneficiary) {
                    intent.putExtra("exchange_rate", transferDetails.getTabValue2());
                    intent.putExtra("counter_value", transferDetails.getTabValueF());
                } else {
                    intent.putExtra("exchange_rate", transferDetails.getTabValue2());
                    intent.putExtra("counter_value", transferDetails.getTabValueF());
                }
            }catch (Exception ex) {
                HttpUtils.logError(ex);
                intent.putExtra("exchange_rate","");
                intent.putExtra("counter_value","");
            }
            // The next screen is opened with request code 1000, and only while
            // AppConfig.demoSession is false.
            if(!AppConfig.demoSession) {
                activity.startActivityForResult(intent, 1000);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog is created only when a network is available; otherwise a toast is shown
            // and the task still runs its background work.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        }catch (Exception ex){
            HttpUtils.logError(ex);
        }
    }
}
