/*
 * Fetches an exchange-rate enquiry report and delivers it through ResultCallback. The constructor
 * picks a user name by the SMS setting. doInBackground posts a six-parameter enquiry form, logs
 * the raw reply and parses it into rows, column titles, captions, footers and an account detail.
 * onPostExecute passes rows and captions to onSuccess when at least one row came back, and
 * otherwise calls onError with a resource string.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class ExchangeRateTask extends BaseAsyncTask {

    Activity activity;
    String userName;
    ResultCallback callback;

    ArrayList<String[]> rows;
    ArrayList<String> keys;
    ArrayList<String> values;
    ArrayList<String> titles;
    AccountDetail account;

    public ExchangeRateTask(Activity a, ResultCallback c) {
        activity = a;
        callback = c;
        // The user name is picked from the login path that matches the SMS setting.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... p) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            List<String> names = new ArrayList<String>();
            ReportSaxHandler h = new ReportSaxHandler();
            String[] paramNames = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};
            String[] paramValues = {"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.E.AI.151", "RUN"};
            // Names and values are paired by index and the bound 6 matches both arrays, so the
            // arrays and the bound change together.
            for (int i = 0; i < 6; i++) {
                nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
            }
            // postForm gets this task and a new task with the same activity and callback.
            String response = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new ExchangeRateTask(activity, callback));
            // The full reply is written to the event log before it is parsed.
            AppUtils.logEvent("GetExchangeRateAsync", ">>>>>>" + response);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Loading of external entities referenced by the reply is switched off before parsing.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(h);
            InputSource inp = new InputSource();
            inp.setEncoding("UTF-8");
            inp.setCharacterStream(new StringReader(response));
            xr.parse(inp);

            // keys takes the handler's captions and values its footers; if any step above throws,
            // all these fields stay null.
            rows = h.dataRows;
            titles = h.columnHeaders;
            account = h.currentResult;
            keys = h.captions;
            values = h.footers;


        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // A null rows list, left by a failed post or parse, and an empty list both lead to
            // onError.
            if (rows != null && rows.size() > 0) {
                // Only the rows and the captions reach the caller.
                callback.onSuccess(rows, keys);
            } else {
                callback.onError(activity.getString(R.string.amount_exceed));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Both methods take Object, so a receiver casts rows to ArrayList<String[]> and keys to
     * ArrayList<String> to use them.
     */
    public interface ResultCallback {
        void onSuccess(Object rows, Object keys);

        void onError(Object err);
    }

}
