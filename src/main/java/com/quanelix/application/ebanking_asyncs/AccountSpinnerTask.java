/*
 * Loads the user's account list from the banking enquiry service and hands it to a callback that
 * fills an account spinner. The constructor picks the user name by the SMS login setting, and
 * onPreExecute shows a progress dialog when the network is up. doInBackground posts the enquiry
 * form and parses the XML reply into headers, rows and an account detail. onPostExecute puts a
 * blank placeholder row at index 0, drops empty and no-record rows, takes account names from
 * column 3 and passes rows and names to the callback.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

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
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

public class AccountSpinnerTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    String user;
    ACProgressFlower progressDialog;
    Spinner spinner;
    ThreeArgCallback callback;

    ArrayList<String[]> rows;
    ArrayList<String> headers;
    AccountDetail accountDetail;
    ArrayList<String> accounts;

    public AccountSpinnerTask(Activity a, ThreeArgCallback c) {
        activity = a;
        callback = c;
        spinner = (Spinner) activity.findViewById(R.id.activityTransfer_spinner);
        // The same SMS flag is read again when posting, so the user name and the post mode follow
        // one setting.
        if (!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        } else {
            user = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... p) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler h = new ReportSaxHandler();
            // The two arrays are paired by index and the loop copies all eight pairs, so adding a
            // parameter means growing both arrays and the loop bound.
            String[] paramNames = {"method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction", "user"};
            String[] paramValues = {"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand", "BLF.E.MOF.LIST.ACCOUNT", "SELECTION", user};
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < 8; i++) {
                nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
            }
            // postForm receives this task and a fresh task built from the same activity and
            // callback.
            String response = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new AccountSpinnerTask(activity, callback));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Loading of external general and parameter entities referenced by the reply is
            // switched off before parsing.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(h);
            InputSource inp = new InputSource();
            inp.setEncoding("UTF-8");
            inp.setCharacterStream(new StringReader(response));
            xr.parse(inp);

            // These fields carry the parse result to onPostExecute; if the post or parse throws,
            // they stay null and the exception is only logged.
            accountDetail = h.currentResult;
            headers = h.columnHeaders;
            rows = h.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // progressDialog is set only when onPreExecute found a network; otherwise dismiss
            // throws, the outer catch logs it and the callback is skipped.
            if (!activity.isFinishing())
                progressDialog.dismiss();
            // blank first entry for the spinner
            String[] fakeRow = new String[5];
            for (int i = 0; i < fakeRow.length; i++) {
                fakeRow[i] = "";
            }
            // The placeholder has an empty string in column 3, so it yields an empty account name
            // that is removed below while rows keeps it at index 0. Example: server rows A and B
            // become rows [blank, A, B] and accounts [nameA, nameB].
            rows.add(0, fakeRow);
            accounts = new ArrayList<>();
            rowLoop:
            for (int i = 0; i < rows.size(); i++) {
                // A removal inside this header loop shifts the list, and the row now at i is
                // checked on the next pass.
                for (int j = 0; j < headers.size(); j++) {
                    // The test does not use j, so only whether headers is non-empty matters; with
                    // no headers no row is removed and every row's column 3 is added.
                    if (rows.get(i).length == 0 || rows.get(i)[0].equals("No Records Found")) {
                        rows.remove(i);
                        i--;
                        continue rowLoop;
                    }
                }
                // A kept row with fewer than four cells throws here, and the outer catch then
                // skips the callback.
                accounts.add(rows.get(i)[3]);
            }
            // Only blank names are dropped, and the index steps back after each removal, so the
            // blank entry from the placeholder is removed here.
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).equals(""))
                    accounts.remove(i--);
            }
            callback.handle(rows, accounts, null);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown and progressDialog stays null.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
