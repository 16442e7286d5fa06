/*
 * Fetches the tuition entries for the logged-in user and loads them into the schools spinner.
 * doInBackground posts one enquiry and keeps the parsed headers and rows. onPostExecute adds a
 * blank placeholder row, drops empty or "No Records Found" rows, sets the adapter and listens for
 * choices. Choosing any row except the placeholder starts TuitionDrillTask with that row, its
 * position and this list.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.DebitAccountAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TuitionListTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    ACProgressFlower progressDialog;
    String userName;
    AccountDetail tuitionSummary;
    ArrayList<String> headers;
    ArrayList<String[]> records;
    Spinner spinner;

    /**
     * The user name comes from LoginTask3 or LoginTask2, depending on the SMS preference; the
     * spinner must exist in the activity's current layout.
     */
    public TuitionListTask(Activity activity) {
        this.activity = activity;
        if (!UserPreferences.getInstance(activity).isSms())
            this.userName = LoginTask3.getLastUsername();
        else
            this.userName = LoginTask2.getUserName();
        spinner = (Spinner) activity.findViewById(R.id.schoolsSpinner);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
   String securityToken = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler parser = new ReportSaxHandler();
            String[] params1 = new String[] {
                    "method",
                    "requestType",
                    "routineArgs",
                    "command",
                    "enqname",
                    "enqaction",
                    "user"
            };

            // routineArgs is "NONE" here, where TuitionDrillTask sends "1_1_" plus the selected
            // position; enqaction is SELECTION rather than DRILL.
            String[] values1 = new String[] {
                    "post",
                    "OFS.ENQUIRY",
                    "NONE",
                    "globusCommand",
                    "BLF.E.AI.TUITION.LIST",
                    "SELECTION",
                    userName
            };

            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            for (int i = 0; i < params1.length; i++) {
                nameValuePairs1.add(new BasicNameValuePair(params1[i], values1[i]));
            }

            String responseStr = HttpUtils.postForm(activity, securityToken, nameValuePairs1, UserPreferences.getInstance(activity).isSms(),
                    this, new TuitionListTask(activity));
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(parser);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseStr));
            xr.parse(inputSource);

            // updating data...
            tuitionSummary = parser.currentResult;
            // The headers matter beyond display, because the filter loop in onPostExecute runs
            // once per header for each row.
            headers = parser.columnHeaders;
            records = parser.dataRows;

            for (int i=0; i<records.size(); i++) {
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!activity.isFinishing())
                progressDialog.dismiss();

            // The five-column placeholder has an empty first cell and a non-zero length, so it
            // passes the filter below and stays at position 0.
            String[] topRow = new String[5];
            for (int i=0; i<5; i++) {
                topRow[i] = "";
            }
            records.add(0, topRow);

            // The adapter is rebuilt and set for every row and header pair, and the last
            // assignment wins. Rows that are empty or read "No Records Found" are removed while
            // the loop is iterating, and the row shifted into their place is checked next.
            for (int i = 0; i < records.size(); i++) {
                // When headers is empty, the inner loop never runs, so no row is removed and the
                // adapter is never set.
                for (int j = 0; j < headers.size(); j++) {
                    // For example, rows [blank, ["No Records Found"], A] become [blank, A], and A
                    // is then checked at index 1.
                    if (records.get(i).length!=0 && !records.get(i)[0].equals("No Records Found"))
                    {
                        DebitAccountAdapter adapter = new DebitAccountAdapter(records, activity);
                        spinner.setAdapter(adapter);
                    } else {
                        records.remove(i);
                        i--;
                        break;
                    }
                }
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index into the filtered records, so position 1 is the first real
                    // row. The same list goes to TuitionDrillTask as recordList, so its school
                    // listener indexes the same rows.
                    if (position!=0) {
                        new TuitionDrillTask(activity, records.get(position), position, records).execute();
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress dialog is created only when a network is available; otherwise a toast
            // is shown and the task still runs.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
