/*
 * Sends a funds-transfer build request for the school chosen in the school spinner, parses the XML
 * reply into a TabValues bean, and then wires up the tuition screen's spinners and student ID
 * field from that bean. The constructor binds the views and picks the user name. onPreExecute
 * shows a progress dialog when the network is up. doInBackground posts the request and stores the
 * parsed reply in result, and onPostExecute uses it to show or hide the student ID row. Choosing
 * another school starts a new instance of this task, and confirming a student ID starts
 * StudentLookupTask with the parsed bean.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class SchoolLookupTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * Element 0 of each entry is the school id sent as fieldName:REASON.ISSUE, and selectedIndex
     * picks the entry.
     */
    ArrayList<String[]> schools;
    String user;
    /**
     * Supplies the company, transaction and account fields of the request, while result holds the
     * parsed reply read in onPostExecute.
     */
    TabValues bean;
    TabValues result;
    EditText studentIdField;
    TextView label;
    LinearLayout studentIdLayout;
    Spinner schoolSpinner, studentSpinner;
    /**
     * Passed unchanged to TuitionDrillTask and StudentLookupTask, and entry i is used for student
     * spinner position i, so the list must line up with the spinner.
     */
    ArrayList<String[]> options;
    int selectedIndex;

    public SchoolLookupTask(Activity activity, ArrayList<String[]> schools, int selectedIndex, TabValues bean, ArrayList<String[]> options) {
        this.activity = activity;
        this.schools = schools;
        this.options = options;
        this.selectedIndex = selectedIndex;

        this.bean = bean;

        studentIdField = (EditText) activity.findViewById(R.id.studentIdField);
        label = (TextView) activity.findViewById(R.id.label);
        // Bound to R.id.amountLayout, the same container StudentLookupTask holds as amountLayout,
        // so each task's visibility changes affect the other's screen.
        studentIdLayout = (LinearLayout) activity.findViewById(R.id.amountLayout);
        schoolSpinner = (Spinner) activity.findViewById(R.id.school_spinner);
        studentSpinner = (Spinner) activity.findViewById(R.id.ministry_spinner);


        // In SMS mode the name comes from LoginTask2, otherwise from LoginTask3, and it is sent as
        // the "user" field.
        if(!UserPreferences.getInstance(activity).isSms())
            user = LoginTask3.getLastUsername();
        else
            user = LoginTask2.getUserName();

    }


    protected void onPreExecute() {
        super.onPreExecute();



        try
        {

            // The dialog is created only when the network is available; otherwise a toast is shown
            // and progressDialog stays null.
            if(AppUtils.isNetworkAvailable(activity))
            {

                progressDialog = ProgressHelper.showProgress(activity);
            }else
                AppUtils.showNoInternetToast(activity);

        }catch (Exception e){
            HttpUtils.logError(e);
        }


    }

    @Override
    protected String doInBackground(Void... params) {

        List<NameValuePair> pairs;


        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();


            // Parameters and values are parallel arrays of 20 entries that the loop pairs by
            // index, so a field added to one must be inserted at the same position in the other.
            String[] parameters =
                    {"method", "command", "requestType", "ofsOperation",
                            "ofsFunction", "routineArgs", "version",
                            "application", "product", "changedFields",
                            "screenMode", "companyId", "user",
                            "transactionId", "fieldName:REASON.ISSUE",
                            "fieldName:AT.UNIQUE.ID", "fieldName:DEBIT.ACCT.NO",
                            "fieldName:ORDERING.CUST:1", "fieldName:COMMISSION.CODE",
                            "fieldName:VERSION.AUTH"};


            // By index, companyId takes getTabValueLowerY, transactionId takes getTabValueA,
            // REASON.ISSUE takes the selected school id, and AT.UNIQUE.ID is empty because no
            // student is known yet; routineArgs and changedFields both name REASON.ISSUE.
            String[] values =
                    {"post", "globusCommand", "OFS.APPLICATION", "BUILD",
                            "I", "HOT_fieldName:REASON.ISSUE", ",BLF.AI.TUITION.PACC",
                            "FUNDS.TRANSFER", "FT", "fieldName:REASON.ISSUE",
                            "I", bean.getTabValueLowerY(), user,
                            bean.getTabValueA(), schools.get(selectedIndex)[0], "",
                            bean.getTabValueF(), bean.getTabValueQ(), bean.getTabValueS(),
                            bean.getTabValueX()
                    };


            pairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < parameters.length; i++) {
                pairs.add(new BasicNameValuePair(parameters[i], values[i]));

            }



            // Posts with the saved token and the SMS flag, handing postForm this task and a second
            // instance built from the same arguments.
            String response = HttpUtils.postForm(activity, token, pairs, UserPreferences.getInstance(activity).isSms(), this,
                    new SchoolLookupTask(activity, schools, selectedIndex, bean, options));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // External general and parameter entities are disabled before parsing, so a DOCTYPE in
            // the reply cannot pull in outside content.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(companyConfigHandler);
            InputSource inStream = new InputSource();
            // Because a character stream is set, the reply string is read as-is and the encoding
            // value does not change how it is decoded.
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(response));
            xr.parse(inStream);


            // Assigned only when posting and parsing succeed; on any exception the error is logged
            // and result stays null on a fresh task.
            result = companyConfigHandler.data;

        } catch (Exception e) {
            HttpUtils.logError(e);

        }


        // The return value is always null; onPostExecute reads the result field instead.
        return null;
    }


    protected void onPostExecute(String result) {
        super.onPostExecute(result);


        try
        {


            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Clears any amount left from an earlier student lookup before the new school's data
            // is shown.
            EditText amountField = (EditText) activity.findViewById(R.id.amountField);
            amountField.setText("");

            // The spinner adapter is rebuilt only when the selected entry's id is an empty string.
            if (schools.get(selectedIndex)[0].equals("")) {
                SchoolSpinnerAdapter spinnerAdapter = new SchoolSpinnerAdapter(schools, activity);

                schoolSpinner.setAdapter(spinnerAdapter);
            }

            // Position 0 never starts a lookup. Any other position starts a fresh task for that
            // index, resets the student ID field and its label, and hides the next button until a
            // student is found.
            schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position != 0) {
                        new SchoolLookupTask(activity, schools, position, bean, options).execute();
                        studentIdField.setText("");
                        label.setText(AppUtils.appendRequiredMark("Student ID"));
                        activity.findViewById(R.id.nextBtn).setVisibility(View.GONE);
                        ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is ignored; otherwise options.get(i) is handed to
                    // TuitionDrillTask, and the amount row is hidden until a new lookup fills it.
                    if (i != 0) {
                        new TuitionDrillTask(activity, options.get(i), i, options).execute();
                        ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                        studentIdField.setText("");
                        studentIdLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // A non-empty getTabValue1Dot3 in the parsed reply counts as a valid school, and only
            // then is the student ID row shown.
            if (!this.result.getTabValue1Dot3().equals("")) {

                studentIdLayout.setVisibility(View.VISIBLE);

                studentIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME Done action starts a lookup, and returning false leaves the
                        // action unconsumed so the default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            String studentIdStr = studentIdField.getText().toString();
                            if (!studentIdStr.equals("")) {

                                // The lookup is built from the parsed school reply rather than the
                                // constructor bean, so StudentLookupTask takes its request fields
                                // from that reply.
                                new StudentLookupTask(activity, SchoolLookupTask.this.result, studentIdStr, options).execute();

                            } else AppUtils.showToast(activity, "Fill the student ID");

                        }
                        return false;
                    }
                });




            } else {
                studentIdLayout.setVisibility(View.GONE);
                // Removing the listener stops Done on the student field from starting a lookup
                // against a rejected school.
                studentIdField.setOnEditorActionListener(null);
                AppUtils.showToast(activity, "Invalid School Id");
            }
        }catch (Exception e) {

            HttpUtils.logError(e);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }

    }
}
