/*
 * Requests the cards linked to one account and hands the parsed rows to a ResultCallback.
 * doInBackground posts a DRILL enquiry whose routineArgs is built from the account page and index,
 * parses the XML reply with ReportSaxHandler and keeps its data rows. onPostExecute then calls
 * onSuccess with that list, or showError with the no_service string when the list is null or
 * empty. Errors in either step are logged and swallowed, so a failed request ends in showError
 * rather than a thrown exception.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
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

public class CardsInfoTask extends BaseAsyncTask {
    ArrayList<TransactionRecord> cardList;
    Activity activity;
    boolean silent;
    String userId;
    ArrayList<String[]> cards;
    /**
     * Must be set, since onPostExecute calls it unconditionally; a null callback makes that call
     * fail, and the failure is only logged.
     */
    ResultCallback callback;
    int accountIndex, accountPage;
    String label;
    public CardsInfoTask(Activity activity, boolean silent, int accountIndex, int accountPage, ArrayList<TransactionRecord> cardList, ResultCallback callback) {
        this.activity = activity;
        this.accountIndex = accountIndex;
        this.accountPage = accountPage;
        this.silent = silent;
        this.cardList = cardList;
        this.callback = callback;



        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {

            String serverUrl = SavedLoginLoadTask.getLoadedToken();

            final String METHOD = "post";
            final String REQUEST_TYPE = "OFS.ENQUIRY";

            List<NameValuePair> nameVals = new ArrayList<>();

            // routineArgs is "1_" followed by the page, an underscore and the index, so page 2 and
            // index 5 send "1_2_5". value and param are zipped by index, and unlike the statement
            // and account-name enquiries no user field is sent.
            String[] value = {METHOD, REQUEST_TYPE, "1" + "_" + accountPage + "_" + accountIndex, "globusCommand", "BLF.E.GET.CARDS", "DRILL"};
            String[] param = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction"};

            for (int i = 0; i < value.length; i++) {
                nameVals.add(new BasicNameValuePair(param[i], value[i]));
            }


                // A copy of the task built with the same arguments is passed to postForm along
                // with this instance.
                String responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new CardsInfoTask(activity, silent, accountIndex, accountPage, cardList, callback));


            ReportSaxHandler reportSaxHandler;
            SAXParserFactory spf;
            SAXParser sp;
            XMLReader xr;

            // Only the reply length is logged, with 0 for a null reply.
            AppUtils.logEvent("GetCardsInfooooo",">>>>"+(responseString != null ? responseString.length() : 0));



            reportSaxHandler = new ReportSaxHandler();
            spf = SAXParserFactory.newInstance();
            sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            // External general and parameter entities are turned off before parsing, so the reply
            // cannot pull in outside entity content.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(reportSaxHandler);

            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseString));

            xr.parse(inputSource);

            // cards stays null if any earlier step throws, and onPostExecute then reports that
            // through showError.
            cards = reportSaxHandler.dataRows;




        } catch (Exception e) {
            HttpUtils.logError(e);
        }


        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {

            if(cards!= null && cards.size() != 0){
                callback.onSuccess(cards);
            }else {
                callback.showError(activity.getString(R.string.no_service));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }


    }

    /**
     * onSuccess receives the ArrayList<String[]> of card rows; showError receives the no_service
     * message string.
     */
    public interface ResultCallback {
        void onSuccess(Object result);

        void showError(Object result);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
