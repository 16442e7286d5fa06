/*
 * Posts a tax payment input request to the server as an OFS form post and passes the parsed reply
 * to a TaxPaymentCallback. The constructor stores the payment fields and picks the user from
 * LoginTask3 or LoginTask2, depending on the SMS preference. onPreExecute shows a progress dialog
 * when a network is found. doInBackground posts the request and parses the XML with
 * CompanyConfigHandler. onPostExecute dismisses the dialog and calls onSuccess or onError, with
 * taxPaymentBean and taxRows carrying the results across.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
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

public class TaxPaymentTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ArrayList<String> taxHeaders;
    ArrayList<String[]> taxRows;
    ACProgressFlower progressDialog;
    TaxPaymentCallback callback;
    String taxType, taxPayerNo, debitAccount, creditCurrency,customerPhone;
    String amount,transactionId,user,customerNo;
    /**
     * Set from CompanyConfigHandler.data; it is the only value onPostExecute uses to choose
     * between success and error.
     */
    TabValues taxPaymentBean;

    public TaxPaymentTask(Activity activity, String transactionId, String amount,String debitAccount,
                          String taxType, String taxPayerNo, String creditCurrency,
                          String customerPhone, String customerNo,
                          TaxPaymentCallback callback) {
        this.activity = activity;
        this.transactionId = transactionId;
        this.debitAccount= debitAccount;
        this.amount=amount;
        this.taxType=taxType;
        this.taxPayerNo=taxPayerNo;
        this.creditCurrency=creditCurrency;
        this.customerPhone=customerPhone;
        this.customerNo=customerNo;
        this.callback = callback;

        if(!UserPreferences.getInstance(activity).isSms()){
            user=LoginTask3.getLastUsername();
        }else {
            user= LoginTask2.getUserName();
        }
    }



    @Override
    protected String doInBackground(Void... arg0) {
        try {
            String loadedToken=SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler handler = new CompanyConfigHandler();
            ReportSaxHandler reportSaxHandler = new ReportSaxHandler();

            // args and values are parallel arrays of 23 entries each, and index i of both becomes
            // one form field. An added field needs an entry in both arrays at the same position.
            // SETTLEMENT.TYPE, CHECK.PAYMENT.ID, DEBIT.CURRENCY, CREDIT.ACCT and NARRATIVE are
            // sent as empty strings.
            String args[]= {"method","requestType","command","ofsOperation", "ofsFunction", "version", "application",
                "screenMode", "RecordRead",
                "transactionId",
                "fieldName:MOF.TAX.TYPE",
                "fieldName:SETTLEMENT.TYPE",
                "fieldName:CHECK.PAYMENT.ID",
                "fieldName:TAX.PAYER.NO",
                "fieldName:DEBIT.ACCT",
                "fieldName:DEBIT.CURRENCY",
                "fieldName:CREDIT.ACCT",
                "fieldName:AMOUNT.LOCAL",
                "fieldName:CREDIT.CURRENCY",
                "fieldName:NARRATIVE",
                "fieldName:CUS.NO",
                "fieldName:CUS.PHONE.NO",
                "user"};
            String[] values={"post", "OFS.APPLICATION", "globusCommand",
                "PROCESS", "I", ",AI.MOF.TAX.SET",
                "BLF.GOV.PAYMENT", "I", "1",
                transactionId, taxType,"", "", taxPayerNo, debitAccount, "",
                "", amount, creditCurrency, "", "", customerPhone,user};

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i=0;i<args.length;i++){
                params.add(new BasicNameValuePair(args[i], values[i]));
            }
            // postForm receives this task and a new task built from the same fields. A null reply
            // makes new StringReader throw below, which is logged, leaving taxPaymentBean null so
            // onPostExecute reports an error.
            String response = HttpUtils.postForm(activity, loadedToken, params, UserPreferences.getInstance(activity).isSms(),  this,
                    new TaxPaymentTask(activity, this.transactionId, amount, this.debitAccount, taxType, taxPayerNo,
                    this.creditCurrency, customerPhone, customerNo, callback));

            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // External general and parameter entities are turned off before parsing.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            taxPaymentBean = handler.data;

            taxRows = reportSaxHandler.dataRows;
            taxHeaders = reportSaxHandler.columnHeaders;


        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Always returns null; results are passed through fields.
        return null;
    }

    @Override
    protected void onPostExecute(String user) {
        super.onPostExecute(user);
        try {

            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // A blank two-column row is put at index 0, which gives the caller's list an empty
            // first choice. If taxRows is null an empty list is used instead.
            String[] dataSource=new String[2];
            for (int i=0;i<dataSource.length;i++)dataSource[i]="";
            if (taxRows == null) taxRows = new ArrayList<String[]>();
            taxRows.add(0,dataSource);

            // For example, a parsed bean with no rows gives onSuccess a list holding only the
            // blank row. A null bean gives onError the message "Couldn't continue" and an empty
            // detail.
            if(taxPaymentBean!=null) {

                callback.onSuccess(taxRows, taxPaymentBean);
            }else
                callback.onError("Couldn't continue", "");

        } catch (Exception e) {
            // Any exception here is only logged, and then no callback runs.
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        int i= v.getId();


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown, progressDialog stays null, and nothing here
            // stops the background step.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * onSuccess gets the row list, whose first entry is a blank two-column row, together with the
     * parsed bean. onError gets a message and an empty detail string.
     */
    public interface TaxPaymentCallback {
        void onSuccess(Object rows, Object paymentBean);

        void onError(Object message, Object detail);
    }

}
