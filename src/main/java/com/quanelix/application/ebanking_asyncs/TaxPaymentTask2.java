/*
 * Posts a tax-payment form and returns the parsed payment record with a table of rows to a
 * TaxPaymentCallback. The constructor stores the payment inputs and the user name chosen by the
 * SMS preference. onPreExecute shows a progress dialog only when a network is available, otherwise
 * a no-internet toast. doInBackground sends the form and reads the XML reply with
 * CompanyConfigHandler into result, and onPostExecute prepends a blank row to rows when present
 * and reports success whenever result is non-null.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.AppUtils;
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

public class TaxPaymentTask2 extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<String[]> rows;
    ArrayList<String> messages;
    com.quanelix.application.beans.TabValues result;
    String transactionId, debitAccount,
            taxType, taxPayerNo, creditCurrency, phoneNumber, paymentOption;

    String amount;
    String userId;
    TaxPaymentCallback callback;

    /**
     * documentAmount, muid and phone are stored as amount, taxPayerNo and phoneNumber, the names
     * used when the form is built.
     */
    public TaxPaymentTask2(Activity activity,
                           String transactionId, String documentAmount,
                           String debitAccount, String taxType, String muid, String creditCurrency,
                           String phone, String paymentOption, TaxPaymentCallback callback) {
        this.activity = activity;
        this.transactionId = transactionId;

        this.debitAccount = debitAccount;
        this.amount = documentAmount;
        this.taxType = taxType;
        this.taxPayerNo = muid;
        this.creditCurrency = creditCurrency;

        this.phoneNumber = phone;
        this.paymentOption = paymentOption;

        this.callback = callback;
        // LoginTask3 supplies the user name when the SMS preference is off, LoginTask2 when it is
        // on.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            com.quanelix.application.handlers.CompanyConfigHandler parser = new com.quanelix.application.handlers.CompanyConfigHandler();
            com.quanelix.application.handlers.ReportSaxHandler handler = new com.quanelix.application.handlers.ReportSaxHandler();

            // The twenty-two names pair by index with values, so both arrays must change together.
            String[] params = new String[]{"method", "requestType", "command", "routineArgs", "version",
                    "application", "screenMode", "RecordRead",
                    "transactionId", "fieldName:MOF.TAX.TYPE", "fieldName:SETTLEMENT.TYPE",
                    "fieldName:CHECK.PAYMENT.ID", "fieldName:TAX.PAYER.NO",
                    "fieldName:DEBIT.ACCT", "fieldName:DEBIT.CURRENCY",
                    "fieldName:CREDIT.ACCT", "fieldName:AMOUNT.LOCAL", "fieldName:CREDIT.CURRENCY",
                    "fieldName:NARRATIVE", "fieldName:CUS.NO", "fieldName:CUS.PHONE.NO", "user"
            };

            String[] values = new String[]{"post", "OFS.APPLICATION", "globusCommand", "HOT_fieldName:AMOUNT.LOCAL", ",AI.MOF.TAX.SET", "BLF.GOV.PAYMENT", "I", "1",
                    transactionId, taxType, "",
                    "", taxPayerNo, debitAccount, "",
                    "", amount, creditCurrency, "", "", phoneNumber,
                    userId
            };

            List<NameValuePair> param = new ArrayList<>();
            for (int x = 0; x < params.length; x++)
                param.add(new BasicNameValuePair(params[x], values[x]));

            // paymentOption is not among the posted fields; it is only carried into the task
            // handed to postForm with the other constructor arguments.
            String response = HttpUtils.postForm(activity, token, param, UserPreferences.getInstance(activity).isSms(), this, new
                    TaxPaymentTask2(activity, transactionId, amount, debitAccount, taxType, taxPayerNo, creditCurrency, phoneNumber, paymentOption, callback));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(parser);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(response));
            // A parse failure or null reply throws into the catch, so result stays null and the
            // error callback runs later.
            xmlReader.parse(inStream);
            result = parser.data;
            this.rows = handler.dataRows;
            this.messages = handler.columnHeaders;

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
            // A two-column row of empty strings is inserted at index 0, so rows [[a, b]] becomes
            // [["", ""], [a, b]]; when rows is null nothing is inserted and null is passed on.
            String[] fields = new String[2];
            for (int x = 0; x < fields.length; x++)
                fields[x] = "";

            if (rows != null)
                rows.add(0, fields);
            // Success depends only on a parsed result, not on any header text.
            if (result != null) {
                callback.onSuccess(rows, result);
            } else {
                // A null result sends the fixed text Couldn't continue with an empty second
                // argument.
                callback.onError("Couldn't continue", "");
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * onSuccess gets the rows table first and the parsed payment record second.
     */
    public interface TaxPaymentCallback {
        void onSuccess(Object tabs, Object table);

        void onError(Object errors, Object message);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network no dialog is created and progressDialog stays null.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception exception) {
            HttpUtils.logError(exception);
        }
    }
}
