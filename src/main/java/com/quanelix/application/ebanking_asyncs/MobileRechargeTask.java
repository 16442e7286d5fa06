/*
 * Sends a mobile top-up request to the server as an OFS form post and reports the outcome through
 * a ThreeArgCallback. The constructor fixes the user and company id from LoginTask3 or LoginTask2,
 * depending on the SMS preference. onPreExecute shows a progress dialog. doInBackground posts one
 * of two parameter sets chosen by confirmMode and parses the XML reply twice. onPostExecute
 * dismisses the dialog and chooses the callback arguments. The fields response, rechargeResult and
 * parsedResponse carry data from the background step to onPostExecute.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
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

public class MobileRechargeTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    /**
     * Set true in onPreExecute only when the dialog is shown, and reset in onPostExecute; it stays
     * false when no network was found.
     */
    public boolean loading= false;
    ArrayList<String> headers;
    ArrayList<String[]> rows;
    ACProgressFlower progressDialog;
    ThreeArgCallback callback;
    String response;
    String user;
    Translations parsedResponse;
    String companyId;
    /**
     * rechargeRequest supplies every field value sent to the server. rechargeResult is the record
     * ReportSaxHandler parses from the reply, and it is what the first step passes on success or
     * on the warning case.
     */
    AccountDetail rechargeRequest,rechargeResult;
    String sessionId;
    /**
     * False sends the first input request. True sends the second request, which answers the
     * "Mobile not Charged" warning with YES and also changes which object onPostExecute passes on.
     */
    boolean confirmMode;

    public MobileRechargeTask(Activity activity,String sessionId,AccountDetail rechargeRequest,boolean confirmMode,ThreeArgCallback callback) {
        this.activity=activity;
        this.callback=callback;
        this.sessionId = sessionId;
        this.confirmMode = confirmMode;
        this.rechargeRequest = rechargeRequest;
        // Starts as an empty Translations, so onPostExecute still has an object to pass when
        // posting or parsing fails before handler.data is read.
        parsedResponse=new Translations();

        if(!UserPreferences.getInstance(activity).isSms()){
            companyId= LoginTask3.getCompanyId();
            user=LoginTask3.getLastUsername();
        }else {
            user= LoginTask2.getUserName();
            companyId= LoginTask2.getCompanyId();
        }

    }



    @Override
    protected String doInBackground(Void... arg0) {
        try {

            String loadedToken=SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler reportSaxHandler = new ReportSaxHandler();
            SettingsXmlHandler handler = new SettingsXmlHandler();

            if(!confirmMode) {
                // args and values are parallel arrays: the pair at index i becomes one form field,
                // so both must keep the same length and order. There are 17 of each here; a
                // shorter values array would throw inside the loop, be logged, and no request
                // would be sent.
                String args[]= {
                        "method", "requestType", "ofsOperation", "command", "ofsFunction",
                        "version", "application", "user", "companyId",
                        "transactionId",
                        "fieldName:ACCOUNT.NUMBER",
                        "fieldName:RECHARGE.PLAN.ID",
                        "fieldName:RECHARGE.PLANS",
                        "fieldName:CURRENCY",
                        "fieldName:MOBILE.NUMBER",
                        "fieldName:EXCH.RATE",
                        "fieldName:AMOUNT.CV"

                };
                String[] values={
                        "post", "OFS.APPLICATION", "PROCESS","globusCommand", "I",
                        ",INPUT", "BLF.AI.MOBILE.RECHARGE",
                        user,companyId, rechargeRequest.getTransactionId(),
                        rechargeRequest.getAccountNumber(),
                        rechargeRequest.getPlanId(),
                        rechargeRequest.getPlans(), rechargeRequest.getCurrency(), rechargeRequest.getMobileNumber(),
                        rechargeRequest.getExchangeRate(), rechargeRequest.getAmount()
                };

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (int i=0;i<args.length;i++){
                    params.add(new BasicNameValuePair(args[i], values[i]));
                }
                // postForm receives this task and a fresh task built from the same constructor
                // arguments.
                response = HttpUtils.postForm(activity, loadedToken, params, UserPreferences.getInstance(activity).isSms(),  this,
                        new MobileRechargeTask(activity,sessionId,rechargeRequest,confirmMode,callback));

            }else{
                // The confirm request has 23 pairs. It adds ContractStatus CHG and the edit and
                // preview versions. It answers warningText with "YES:1:YES:NO" and both
                // warningsPresent and warningChooser with "YES".
                String args[]= {
                        "method", "requestType", "ofsOperation", "command", "ofsFunction",
                        "ContractStatus",
                         "version", "application", "editVersion", "previewVersion",
                        "user", "companyId",
                        "warningText:Warning:Mobile not Charged:value",
                        "transactionId",
                        "fieldName:ACCOUNT.NUMBER",
                        "fieldName:RECHARGE.PLAN.ID",
                        "fieldName:RECHARGE.PLANS",
                        "fieldName:CURRENCY",
                        "fieldName:MOBILE.NUMBER",
                        "fieldName:EXCH.RATE",
                        "fieldName:AMOUNT.CV",
                        "warningsPresent",
                        "warningChooser:Warning:Mobile not Charged"};
                String[] values={
                        "post", "OFS.APPLICATION", "PROCESS","globusCommand", "I","CHG",
                        ",INPUT", "BLF.AI.MOBILE.RECHARGE",
                        "BLF.AI.MOBILE.RECHARGE,INPUT", "BLF.AI.MOBILE.RECHARGE,PREV",
                        user, companyId,
                        "YES:1:YES:NO",  rechargeRequest.getTransactionId(),
                        rechargeRequest.getAccountNumber(),
                        rechargeRequest.getPlanId(),
                        rechargeRequest.getPlans(), rechargeRequest.getCurrency(), rechargeRequest.getMobileNumber(),
                        rechargeRequest.getExchangeRate(), rechargeRequest.getAmount(), "YES", "YES"};

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (int i=0;i<args.length;i++){
                    params.add(new BasicNameValuePair(args[i], values[i]));
                }
                response = HttpUtils.postForm(activity, loadedToken, params,UserPreferences.getInstance(activity).isSms(),  this,
                        new MobileRechargeTask(activity,sessionId,rechargeRequest,confirmMode,callback));
            }

            AppUtils.logEvent("confirmm>>>>>>>",response);

            // Each SAX pass feeds a single content handler, so the reply is parsed once per
            // handler. If response is null, new StringReader throws and the exception is logged,
            // leaving the result fields as they were.
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // External general and parameter entities are turned off, so entity declarations in
            // the reply are not loaded from outside the text.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(reportSaxHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));

            AppUtils.logEvent("SubmitNumberVerificationAsync>>",">>>>"+response);

            xmlReader.parse(inputSource);
            rechargeResult = reportSaxHandler.currentResult;

            headers=reportSaxHandler.columnHeaders ;
            rows=reportSaxHandler.dataRows;

            // A second InputSource with its own StringReader is needed because the first reader
            // was used up by the first parse.
            InputSource inputSource2 = new InputSource();
            inputSource2.setEncoding("UTF-8");
            inputSource2.setCharacterStream(new StringReader(response));
            SAXParser parser2 = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader2 = parser2.getXMLReader();
            xmlReader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader2.setContentHandler(handler);
            xmlReader2.parse(inputSource2);
            parsedResponse =handler.data;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Always returns null; results travel through the fields.
        return null;
    }

    @Override
    protected void onPostExecute(String user) {
        super.onPostExecute(user);
        try {
            loading=false;

            // The dialog is dismissed only while the activity is alive. If the network was down,
            // progressDialog was never created, so there is nothing to dismiss.
            if(!activity.isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }

            // No reply text was stored, so the caller gets parsedResponse with both flags false.
            if(response == null){
                callback.handle(parsedResponse,false,false);
                return;
            }

            // Success is judged by literal text in the raw reply, not by a parsed field. The third
            // argument is null only on first-step success.
            if(response.contains("Your Mobile TopUp was successful")){
                if(!confirmMode){
                    callback.handle(rechargeResult,true,null);
                }else{
                    callback.handle(parsedResponse,true,false);
                }

            }else {
                if(!confirmMode){
                    // The lower-cased main topic matches the warning in any letter case, for
                    // example "Warning:Mobile Not Charged". The third argument true marks this
                    // warning case.
                    if (parsedResponse.getMainTopic4ts().toLowerCase().contains("warning:mobile not charged"))
                        callback.handle(rechargeResult,false,true);
                        else
                            callback.handle(parsedResponse,false,false);
                }else {
                    callback.handle(parsedResponse,false,false);
                }

            }
        } catch (Exception e) {
            // Any exception above is only logged, and the caller then gets no callback.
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
            // Without a network only a toast is shown; progressDialog stays null, loading stays
            // false, and nothing here stops the background step.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
                loading=true;
            } else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
