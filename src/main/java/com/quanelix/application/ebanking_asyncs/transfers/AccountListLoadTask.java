/*
 * Fetches the signed-in user's account list from a banking enquiry and hands it to a
 * ThreeArgCallback. The constructor picks the user id from the SMS preference. doInBackground
 * posts the enquiry with that id and the saved token, and parses the XML into column headers, data
 * rows and a current result. onPostExecute prepends a blank row, removes empty and "No Records
 * Found" rows, and collects column 3 of each remaining row into values. It then drops empty values
 * and calls the callback with records and values.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

public class AccountListLoadTask extends BaseAsyncTask implements View.OnClickListener {
    ArrayList<String[]> records;
    AccountDetail account;
    Activity activity;
    ArrayList<String> names;
    ArrayList<String> values;
    ACProgressFlower progressDialog;
    ThreeArgCallback callback;
    Spinner accountSpinner;
    String userId;

    public AccountListLoadTask(Activity activity, ThreeArgCallback callback) {
        this.activity = activity;
        this.callback = callback;
        accountSpinner = activity.findViewById(R.id.accountSpinner);
        // When the SMS preference is off the name comes from LoginTask3, otherwise from
        // LoginTask2. It stays fixed for the life of this task.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();
    }


    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            String drillTarget = "";
            String routineName = "OS.GET.COMPOSITE.SCREEN.XML";
            String routineArgs = "NONE";
            String transactionID = "";
            String command = "globusCommand";
            String name = "";
            String enqname = "BLF.AI.ACCOUNT.WED";
            String enqaction = "SELECTION";
            String[] cols = new String[]{"method", "requestType", "drilltarget", "routineName", "routineArgs", "transactionId", "command", "name", "enqname", "enqaction", "user"};
            // Each value lines up by index with its name in cols, so a new field must go at the
            // same position in both arrays.
            String[] vals = new String[]{"post", "OFS.ENQUIRY", drillTarget, routineName, routineArgs, transactionID, command, name, enqname, enqaction, userId};
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(cols[i], vals[i]));
            }
            String xml = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new AccountListLoadTask(activity, callback));
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(handler);

            InputSource input = new InputSource();
            input.setEncoding("UTF-8");
            input.setCharacterStream(new StringReader(xml));

            xr.parse(input);

            account = handler.currentResult;

            names = handler.columnHeaders;
            records = handler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // progressDialog is only set when onPreExecute found a network. When it is null this
            // call throws, the catch logs it, and the callback is not reached.
            if (!activity.isFinishing()) progressDialog.dismiss();

            // Empty first row
            String[] items = new String[5];
            for (int i = 0; i < items.length; i++) {
                items[i] = "";
            }
            // Needs records from a successful parse. If the request or the parse failed, records
            // is null and this throws into the catch.
            records.add(0, items);
            values = new ArrayList<>();

            // The inner loop over names only sets how many removals are tried at index a. Each
            // pass may remove the row at a, so up to names.size() consecutive matching rows can
            // go, and with no headers nothing is removed. The blank row at index 0 has length 5
            // and an empty column 0, so it survives and adds "" to values.
            for (int a = 0; a < records.size(); a++) {
                for (int b = 0; b < names.size(); b++) {
                    if (a < records.size() && (records.get(a).length == 0 || records.get(a)[0].equals("No Records Found"))) {
                        records.remove(a);
                    }
                }
                // The size check is needed because the removals above can leave a past the end of
                // the list.
                if (a < records.size()) values.add(records.get(a)[3]);
            }

            // Drops empty column-3 values, including the one from the blank row, stepping j back
            // so the shifted entry is checked again. When no other row has an empty column 3,
            // values index i lines up with records index i + 1.
            for (int j = 0; j < values.size(); j++) {
                if (values.get(j).equals("")) {
                    values.remove(j--);
                }
            }

            // The third argument is null.
            callback.handle(records, values, null);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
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
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
