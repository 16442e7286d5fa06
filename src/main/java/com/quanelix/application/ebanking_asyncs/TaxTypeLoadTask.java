/*
 * Runs two server enquiries for a tax payment screen and hands the result to a TaxTypeCallback.
 * The first enquiry, keyed by primaryIndex and secondaryIndex, is parsed for a bean and for a
 * settlement value taken from its record's transaction id. The second, a dropdown enquiry,
 * supplies the rows passed to onSuccess. The constructor looks up views and picks the user by the
 * SMS preference. onPreExecute shows a progress dialog, and onPostExecute makes the tax type
 * layout visible and calls onSuccess or onError.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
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

public class TaxTypeLoadTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    TaxTypeCallback callback;
    Spinner taxSpinner, settlementSpinner;

    AccountDetail settlementBean;
    TabValues taxTypeBean;
    ArrayList<String> taxTypeHeaders;
    ArrayList<String[]> taxTypeRows, initialRows;
    ACProgressFlower progressDialog;
    /**
     * Assigned before the second enquiry is sent, so whenever onSuccess runs it holds the first
     * enquiry's transaction id.
     */
    String user,settlementValue="";
    int primaryIndex,secondaryIndex;
    LinearLayout taxTypeLayout;

    /**
     * The views are looked up here, so the activity must already show a layout with these ids. If
     * layout_taxType is missing, setVisibility in onPostExecute throws; the exception is logged
     * and the callback is skipped.
     */
    public TaxTypeLoadTask(Activity activity,int primaryIndex, int secondaryIndex,
                           ArrayList<String[]> initialRows, TaxTypeCallback callback) {
        this.activity = activity;
        this.secondaryIndex = secondaryIndex;
        this.initialRows = initialRows;
        this.primaryIndex=primaryIndex;
        this.callback = callback;

        taxTypeLayout=activity.findViewById(R.id.layout_taxType);
        taxSpinner=activity.findViewById(R.id.spinner_taxType);
        settlementSpinner=activity.findViewById(R.id.spinner_settlementType);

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
            ReportSaxHandler reportSaxHandler2 = new ReportSaxHandler();

            // args and values are parallel arrays; index i of both becomes one form field, so they
            // must stay the same length.
            String args[]= {"method","requestType","routineArgs","command","enqname","enqaction","user"};
            // routineArgs joins the two indexes after a leading "1"; for example, primaryIndex 3
            // and secondaryIndex 0 give "1_3_0".
            String[] values={"post", "OFS.ENQUIRY", "1_" + primaryIndex + "_" + secondaryIndex,
                "globusCommand", "BLF.E.MOF.LIST.ACCOUNT", "DRILL", user};

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i=0;i<args.length;i++){
                params.add(new BasicNameValuePair(args[i], values[i]));
            }
            // If this reply is null, or currentResult turns out null, the exception is logged and
            // the second enquiry is never sent. taxTypeRows then stays null and onPostExecute
            // calls onError.
            String response = HttpUtils.postForm(activity, loadedToken, params, UserPreferences.getInstance(activity).isSms(),  this,
                    new TaxTypeLoadTask(activity,primaryIndex,secondaryIndex,
                    initialRows, callback));

            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // External general and parameter entities are turned off for both readers.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            taxTypeBean = handler.data;


            // The same reader and InputSource are reused with a fresh StringReader, because the
            // first one was used up. Only the content handler changes, so reportSaxHandler2 reads
            // the same reply again.
            xmlReader.setContentHandler(reportSaxHandler2);
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            settlementBean = reportSaxHandler2.currentResult;

            settlementValue=settlementBean.getTransactionId();



            // The second enquiry reuses the args and values variables with 9 new entries each. It
            // does not use the first reply's content and runs only if the first parsed without
            // error.
            args=new String[]{"method", "requestType","routineArgs", "application",
                "version", "command", "enqname", "enqaction", "user"};
            values=new String[]{"post", "OFS.ENQUIRY", "ENQUIRY_", "BLF.GOV.PAYMENT",
                    ",AI.MOF.TAX.SET", "globusCommand", "BLF.AI.SETT.TYPE", "DROPDOWN",
                user};

            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            for (int i=0;i<args.length;i++){
                params2.add(new BasicNameValuePair(args[i], values[i]));
            }
            String response2 = HttpUtils.postForm(activity, loadedToken, params2,UserPreferences.getInstance(activity).isSms(),  this,
                    new TaxTypeLoadTask(activity,primaryIndex,secondaryIndex,initialRows, callback));

            SAXParser parser2 = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader2 = parser2.getXMLReader();
            xmlReader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader2.setContentHandler(reportSaxHandler);
            InputSource inputSource2 = new InputSource();
            inputSource2.setEncoding("UTF-8");
            inputSource2.setCharacterStream(new StringReader(response2));
            xmlReader2.parse(inputSource2);

            // The rows and headers come from this second reply, not from the first.
            taxTypeRows = reportSaxHandler.dataRows;
            taxTypeHeaders = reportSaxHandler.columnHeaders;


            for(int i=0;i<taxTypeRows.size();i++){

            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String user) {
        super.onPostExecute(user);
        try {
            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            String[] dataSource=new String[2];
            for (int i=0;i<dataSource.length;i++)dataSource[i]="";
            // A blank first row is inserted before the size check, so success needs at least one
            // real row, meaning a size above 1. If taxTypeRows is null, no row is added and the
            // error callback is called below.
            if(taxTypeRows!=null) taxTypeRows.add(0,dataSource);
            // The layout is shown before the outcome is checked, so it becomes visible on the
            // error path too.
            taxTypeLayout.setVisibility(View.VISIBLE);

            // For example, a dropdown reply with two rows becomes three after the blank row and
            // goes to onSuccess. A reply with no rows leaves only the blank row, size 1, and goes
            // to onError.
            if(taxTypeRows!=null && taxTypeRows.size()>1) {
                callback.onSuccess(taxTypeRows,this.settlementValue);
            }else
                callback.onError("Couldn't get tax payment types", "");


        } catch (Exception e) {
            // Exceptions here are only logged, and no callback runs.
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
     * onSuccess gets the dropdown rows, with a blank first entry, and the settlement value as a
     * String. onError gets a message and an empty detail.
     */
    public interface TaxTypeCallback {
        void onSuccess(Object rows, Object settlementValue);

        void onError(Object message, Object detail);
    }

}
