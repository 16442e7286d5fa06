/*
 * Runs an account statement enquiry as a form POST of fixed name/value pairs, parses the XML reply
 * with ReportSaxHandler, and hands the rows to a ThreeArgCallback. The constructor chooses the
 * user id from LoginTask2 or LoginTask3 according to the SMS flag. doInBackground adds the token
 * held by SavedLoginLoadTask, the CIF number and the user id, then stores the handler's statement,
 * headers and rows. onPostExecute puts a blank row first, drops empty and no-records rows, and
 * passes the list on.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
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

public class StatementEnquiryTask extends BaseAsyncTask implements View.OnClickListener {
    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * Filled once in the constructor, so a later change of login does not affect this task.
     */
    String userId;
    ThreeArgCallback listener;
    AccountDetail statement;
    ArrayList<String[]> rows;
    /**
     * Column headers from the parser. Below, their count only sets how often each row is tested.
     */
    ArrayList<String> headers;

    public StatementEnquiryTask(Activity com, ThreeArgCallback callback){
        activity=com;
        listener=callback;
        if(!UserPreferences.getInstance(activity).isSms()){
            userId=LoginTask3.getLastUsername();
        }else{
            userId=LoginTask2.getUserName();
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();

            // vars and data are paired by index, and both hold 14 entries. Index 8 sends the CIF
            // number as value:1:1:1, and index 5 sends userId as user. If data were shorter,
            // data[i] would throw and the catch would leave rows null.
            String[] vars = {"method", "requestType", "command", "enqname", "enqaction", "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "sort:1:1:1","fieldName:2:1:1","operand:2:1:1","value:2:1:1","sort:2:1:1"};
            String data[] = {"post","OFS.ENQUIRY","globusCommand", "BLF.AI.LIST.STMT.AC","RUN",userId,"CUSTOMER","EQ",UserPreferences.getInstance(activity).getCifNumber(),"none","NO.SORT.OPTION","EQ","","none"};

            List<NameValuePair> collection = new ArrayList<>();

            for (int i = 0; i < vars.length; i++)
            {
                collection.add(new BasicNameValuePair(vars[i], data[i]));
            }
            // postForm receives this task and a fresh StatementEnquiryTask built with the same
            // activity and listener.
            String s= HttpUtils.postForm(activity,loadedToken, collection, UserPreferences.getInstance(activity).isSms(),this,new StatementEnquiryTask(activity,listener));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Both external-entity features are turned off, so the parser does not load or expand
            // entities defined outside the reply.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(s));
            xr.parse(inputSource);
            // These fields are assigned only after a complete parse, so any earlier exception
            // leaves all three null.
            statement = handler.currentResult;
            headers = handler.columnHeaders;
            rows = handler.dataRows;
        }catch (Exception e){
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // A failed request or a reply that is not XML leaves rows null: the listener is handed
            // null and shows its no-records message.
            if (rows == null) {
                listener.handle(null, null, null);
                return;
            }
            // The blank first row has five empty cells. Its first cell is "", not the no-records
            // text, so the filter keeps it, and the listener always gets it at index 0.
            String [] fakeArray = new String[5];
            for(int i=0;i<5;i++){
                fakeArray[i]="";
            }

            rows.add(0,fakeArray);

            // Rows are walked from the end, so removing a row does not shift an unchecked row into
            // index i. The inner loop repeats the same test once per header and stops after a removal.
            for(int i=rows.size()-1;i>=0;i--){
                // With an empty headers list this loop never runs, so no row is removed, including
                // a no-records row.
                for(int j=0;j<headers.size();j++){
                    // Example: rows [blank, ["No Records Found", ...], ["123", ...]] become
                    // [blank, ["123", ...]].
                    if(rows.get(i).length==0 || rows.get(i)[0].equals("No Records Found")){
                        rows.remove(i);
                        break;
                    }
                }
            }

            // This task always passes null as the second and third arguments.
            listener.handle(rows,null,null);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            
        }
    }
}
