/*
 * Loads the detail of one selected tuition entry and fills the type spinner. doInBackground makes
 * two enquiry posts with the same token. The first, keyed by the selected position, is parsed into
 * details; the second returns the rows for the type spinner. onPostExecute puts a blank
 * placeholder at the top of those rows, shows both layouts and wires both spinners: a type choice
 * starts SchoolLookupTask with details, and a new school choice starts another TuitionDrillTask
 * for that row.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SchoolSpinnerAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TuitionDrillTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    ACProgressFlower progressDialog;
    String userName;
    TabValues details;
    /**
     * records holds the rows from the second enquiry. recordList is the list the school spinner
     * shows, kept so that later selections can index into it.
     */
    ArrayList<String[]> records, recordList;
    ArrayList<String> headers;
    LinearLayout listLayout, detailLayout;
    /**
     * selectedRow is the chosen row and index is its position in recordList; index goes into the
     * first enquiry's routineArgs.
     */
    String[] selectedRow;
    Spinner typeSpinner, spinner;
    int index;

    /**
     * The views are looked up on the activity here, so they must exist in its current layout. The
     * user name comes from LoginTask3 or LoginTask2, depending on the SMS preference.
     */
    public TuitionDrillTask(Activity activity, String[] records, int index, ArrayList<String[]> recordList) {
        this.activity = activity;
        this.selectedRow = records;
        this.index = index;
        this.recordList = recordList;
        detailLayout = (LinearLayout) activity.findViewById(R.id.detailLayout);
        listLayout = (LinearLayout) activity.findViewById(R.id.listLayout);
        typeSpinner = (Spinner) activity.findViewById(R.id.typeSpinner);
        spinner = (Spinner) activity.findViewById(R.id.schoolsSpinner);
        if (!UserPreferences.getInstance(activity).isSms())
            this.userName = LoginTask3.getLastUsername();
        else
            this.userName = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
   String securityToken = SavedLoginLoadTask.getLoadedToken();

            CompanyConfigHandler configHandler = new CompanyConfigHandler();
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

            // index is appended to "1_1_", so position 3 sends routineArgs "1_1_3".
            String[] values1 = new String[] {
                    "post",
                    "OFS.ENQUIRY",
                    "1_1_" + index,
                    "globusCommand",
                    "BLF.E.AI.TUITION.LIST",
                    "DRILL",
                    userName
            };

            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            for (int i = 0; i < params1.length; i++) {
                nameValuePairs1.add(new BasicNameValuePair(params1[i], values1[i]));
            }
            // As in the second post below, a new task with the same constructor arguments is
            // passed along with this one.
            String responseStr = HttpUtils.postForm(activity, securityToken, nameValuePairs1, UserPreferences.getInstance(activity).isSms(),
                    this, new TuitionDrillTask(activity, selectedRow, index, recordList));
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The first reply goes through CompanyConfigHandler, and its data becomes details,
            // which SchoolLookupTask later receives.
            xr.setContentHandler(configHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseStr));
            xr.parse(inputSource);

            // updating data...
            details = configHandler.data;


            // The second enquiry uses nothing from the first reply. It shares the single try,
            // though, so an exception in the first post leaves records and headers null.
            String[] params2 = new String[] {
                    "method",
                    "requestType",
                    "application",
                    "version",
                    "command",
                    "enqname",
                    "enqaction",
                    "dropfield",
                    "user"
            };

            String[] values2 = new String[] {
                    "post",
                    "OFS.ENQUIRY",
                    "FUNDS.TRANSFER",
                    ",BLF.AI.TUITION.PACC",
                    "globusCommand",
                    "E.BLF.AI.TUITION.SNAME",
                    "RUN",
                    "fieldName:REASON.ISSUE",
                    userName
            };

            List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
            for (int i = 0; i < params2.length; i++) {
                nameValuePairs2.add(new BasicNameValuePair(params2[i], values2[i]));
            }

            String responseStr2 = HttpUtils.postForm(activity, securityToken, nameValuePairs2, UserPreferences.getInstance(activity).isSms(),
                    this, new TuitionDrillTask(activity, selectedRow, index, recordList));
            XMLReader xr2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr2.setContentHandler(parser);
            InputSource inputSource2 = new InputSource();
            inputSource2.setEncoding("UTF-8");
            inputSource2.setCharacterStream(new StringReader(responseStr2));
            xr2.parse(inputSource2);
            records = parser.dataRows;
            headers = parser.columnHeaders;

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

            // A blank two-column row is inserted at position 0 as the spinner's placeholder. Both
            // listeners skip position 0, so landing on it starts no task.
            String[] topRow = new String[2];
            for (int i=0; i<2; i++) {
                topRow[i] = "";
            }

            records.add(0, topRow);

            listLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            SchoolSpinnerAdapter adapter = new SchoolSpinnerAdapter(records, activity);
            typeSpinner.setAdapter(adapter);

            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes records after the placeholder shift; it goes to
                    // SchoolLookupTask with details and recordList, and then the selected view's
                    // text is turned black.
                    if (position!=0) {
                        new SchoolLookupTask(activity, records, position, details, recordList).execute();
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Spinner keeps one listener, so this replaces the one TuitionListTask set on the same
            // spinner. position serves both as the row index into recordList and as the index for
            // the new enquiry.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position!=0) {
                        new TuitionDrillTask(activity, recordList.get(position), position, recordList).execute();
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
        switch (v.getId()) {
            default:
                break;
        }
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
