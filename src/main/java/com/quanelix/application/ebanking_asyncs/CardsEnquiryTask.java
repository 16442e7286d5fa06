/*
 * Asks the server for the client's card list through one enquiry post, parses the XML reply in the
 * background and hands the result to a caller-supplied ResultCallback on the UI thread. The
 * constructor fixes the enquiry action and the user name. doInBackground fills records and
 * clientName, and onPostExecute chooses success or failure from records alone.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CardsEnquiryTask extends BaseAsyncTask
{
    ArrayList<String[]> records;
    ArrayList<String> names;
    ArrayList<String> labels;
    ArrayList<TransactionRecord> cards;
    String clientName;
    AccountDetail accountResp;
    ArrayList<String> items;
    ResultCallback callback;
    String userName;
    int enquiryAction;
    boolean silent;
    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * state is sent as the enqaction value. cards is not read here; it is only passed on to the
     * copy of this task handed to postForm.
     */
    public CardsEnquiryTask(Activity activity, boolean silent, int state, ArrayList<TransactionRecord> cards, ResultCallback callback)
    {
        this.clientName = "";
        this.activity = activity;
        this.silent = silent;
        this.enquiryAction = state;
        this.cards = cards;
        this.callback = callback;
        if(!UserPreferences.getInstance(activity).isSms()) userName = LoginTask3.getLastUsername();
        else userName = LoginTask2.getUserName();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        try
        {
            if (!silent) progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            String token = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            ReportSaxHandler saxHandler = new ReportSaxHandler();
            String[] keys={"method","requestType","routineName","command","enqname","enqaction",};
            // The enquiry action goes into the request as its decimal text, so state 3 becomes
            // "3".
            String[] vals={"post","OFS.ENQUIRY","OS.GET.COMPOSITE.SCREEN.XML" ,"globusCommand","BLF.AI.CARD.CLIENT.INFO",""+this.enquiryAction};
            for(int n=0;n<6;n++) nameValuePairs.add(new BasicNameValuePair(keys[n],vals[n]));
            // A new task with the same arguments is passed to postForm along with this one.
            String result =HttpUtils.postForm(activity,token,nameValuePairs,UserPreferences.getInstance(activity).isSms(),this,new CardsEnquiryTask(activity,silent,this.enquiryAction,cards,callback));
            AppUtils.logEvent("GetCardsMoreeeeeeeee", ">>>>"+(result != null ? result.length() : 0));
            XMLReader xmlR2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlR2.setContentHandler(saxHandler);
            InputSource inSource2 = new InputSource();
            inSource2.setEncoding("UTF-8");
            inSource2.setCharacterStream(new StringReader(result));
            xmlR2.parse(inSource2);
            records = saxHandler.dataRows;
            // records is assigned before the client name is read. If currentResult is null, the
            // exception is logged and clientName stays "", yet the rows still reach onSuccess.
            accountResp = saxHandler.currentResult;
            clientName = accountResp.getClientName();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    /**
     * onSuccess receives the row list and then the client name. onFailure receives the no-cards
     * message text.
     */
    public interface ResultCallback
    {
        void onSuccess(Object result, Object object);
        void onFailure(Object result);
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        try
        {
            if (!silent && !activity.isFinishing()) progressDialog.dismiss();
            // Both a null list and an empty list lead to onFailure. Any exception thrown by the
            // callback itself is caught and logged.
            if (records == null || records.size()==0) callback.onFailure(activity.getString(R.string.sba_msg_nocards));
            else callback.onSuccess(records, clientName);
        }catch (Exception e){
            HttpUtils.logError(e);
        }

    }
}
