/*
 * Looks up a student at the school described by a parsed school reply, then fills in the amount
 * and student name and prepares the tuition-fee confirmation screen. doInBackground posts a build
 * request keyed on AT.UNIQUE.ID and parses the same XML reply twice: into a TabValues bean
 * (result) and into Translations error data (errorInfo). onPostExecute shows the error if one is
 * present; otherwise it fills the amount field, decides from getTabValueY whether the amount is
 * editable, and binds the next button. When the amount is editable, Done sends the typed amount to
 * TuitionFeesInquiryTask, and the next button opens TransferTuitionFeesConfirmationActivity with
 * the payment details.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StudentLookupTask extends BaseAsyncTask implements View.OnClickListener {
    ACProgressFlower progressDialog;
    Activity activity;
    TabValues result;
    /**
     * The parsed reply from SchoolLookupTask supplies the request fields here and the SchoolId and
     * SchoolName passed to the confirmation screen.
     */
    TabValues schoolBean;
    EditText amountField, studentIdField;
    /**
     * True unless the reply makes the amount editable; it is sent as "isFull".
     */
    boolean fullPayment;
    /**
     * Holds the latest amount text, read both on Done and when the next button is clicked.
     */
    String amountInput = "";
    String studentId, user;
    Translations errorInfo;
    ArrayList<String[]> options;
    TextView studentLabel;
    Spinner studentSpinner;
    LinearLayout amountLayout;

    public StudentLookupTask(Activity activity, TabValues result, String studentId, ArrayList<String[]> options) {
        this.activity = activity;
        this.schoolBean = result;
        this.fullPayment = true;
        this.studentId = studentId;
        this.options = options;

        amountField = (EditText)activity.findViewById(R.id.amountField);
        studentIdField = (EditText)activity.findViewById(R.id.studentIdField);
        studentLabel = (TextView)activity.findViewById(R.id.label);
        // The same view ids as SchoolLookupTask, so both tasks act on one set of widgets.
        studentSpinner = (Spinner)activity.findViewById(R.id.ministry_spinner);
        amountLayout = (LinearLayout)activity.findViewById(R.id.amountLayout);
        
        if(!UserPreferences.getInstance(activity).isSms())
            user = LoginTask3.getLastUsername();
        else
            user = LoginTask2.getUserName();
    }


    protected void onPreExecute() {
        super.onPreExecute();
        // Clears the previous amount so it is not shown while the new lookup runs.
        amountField.setText("");

        try
        {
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
            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();


            // Parallel arrays of 20 entries each, paired by index. Unlike the school request,
            // routineArgs and changedFields name AT.UNIQUE.ID, REASON.ISSUE takes
            // schoolBean.getTabValue1(), and AT.UNIQUE.ID takes the typed student id.
            String[] parameters =
                    {"method", "command", "requestType", "ofsOperation",
                            "ofsFunction", "routineArgs", "version",
                            "application", "product", "changedFields",
                            "screenMode", "companyId", "user",
                            "transactionId", "fieldName:REASON.ISSUE",
                            "fieldName:AT.UNIQUE.ID", "fieldName:DEBIT.ACCT.NO",
                            "fieldName:ORDERING.CUST:1", "fieldName:COMMISSION.CODE",
                            "fieldName:VERSION.AUTH"};


            String[] values =
                    {"post", "globusCommand", "OFS.APPLICATION", "BUILD",
                            "I", "HOT_fieldName:AT.UNIQUE.ID", ",BLF.AI.TUITION.PACC",
                            "FUNDS.TRANSFER", "FT", "fieldName:AT.UNIQUE.ID",
                            "I", schoolBean.getTabValueLowerY(), user,
                            schoolBean.getTabValueA(), schoolBean.getTabValue1(), studentId,
                            schoolBean.getTabValueF(), schoolBean.getTabValueQ(),schoolBean.getTabValueS(),
                            schoolBean.getTabValueX()
                    };


            pairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < parameters.length; i++) {
                pairs.add(new BasicNameValuePair(parameters[i], values[i]));

            }



            // Posts with the saved token and the SMS flag, handing postForm this task and a second
            // instance built from the same arguments.
            String response = HttpUtils.postForm(activity, token, pairs, UserPreferences.getInstance(activity).isSms(), this, new StudentLookupTask(activity, schoolBean, studentId, options));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(companyConfigHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(response));
            xr.parse(inStream);


            // The same response is parsed a second time for error information
            SAXParserFactory spf2 = SAXParserFactory.newInstance();
            SAXParser sp2 = spf2.newSAXParser();
            XMLReader xr2 = sp2.getXMLReader();
            xr2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // SettingsXmlHandler collects the error function and message that onPostExecute checks
            // before using the bean.
            xr2.setContentHandler(settingsXmlHandler);
            InputSource inStream2 = new InputSource();
            inStream2.setEncoding("UTF-8");
            inStream2.setCharacterStream(new StringReader(response));
            xr2.parse(inStream2);




            // Both fields are set only after both parses succeed, so if either parse throws, both
            // stay null and onPostExecute shows the profile_edit_failed toast.
            result = companyConfigHandler.data;
            errorInfo = settingsXmlHandler.data;

        }catch (Exception e){
            HttpUtils.logError(e);
        }

        return null;
    }


    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try{

            // Reset on each run, so a partial flag from an earlier reply does not carry over.
            fullPayment = true;


            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            if(this.result!=null)
            {


                // The error is shown only when both the error function and the message are
                // non-empty. The return also skips installing the student spinner listener below.
                if(!errorInfo.getErrorFn().equals("")&&!errorInfo.getErrorMessage().equals(""))
                {
                    AppUtils.showToast(activity, errorInfo.getErrorMessage());
                    return;

                }else {


                    // A non-empty getTabValueE is treated as the student's name: it replaces the
                    // field label, the typed id is echoed back, and the next button is shown.
                    if (!this.result.getTabValueE().equals("")) {
                        amountField.setVisibility(View.VISIBLE);

                        // The currency code is matched case-insensitively. For LBP, every ".00" is
                        // removed from the formatted number, so "1500.00" shows as "1500"; other
                        // currencies show getTabValue10 as-is.
                        if(this.result.getTabValueLowerJ().toLowerCase().equals("lbp"))
                        {
                            amountField.setText(AppUtils.formatNumber(this.result.getTabValue10()).replace(".00", ""));

                        }else {
                            amountField.setText(this.result.getTabValue10());
                        }

                        studentLabel.setText(this.result.getTabValueE());
                        studentIdField.setText(studentId);

                        activity.findViewById(R.id.nextBtn).setVisibility(View.VISIBLE);

                    }


                    // "YES" makes the amount editable and the payment partial, and "NO" locks it
                    // as a full payment. Any other case, including a name with a flag that is
                    // neither, hides the next button shown above and disables the field.
                    if (!this.result.getTabValueE().equals("") && this.result.getTabValueY().equals("YES")) {
                        amountField.setEnabled(true);
                        fullPayment = false;
                        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {

                                    amountInput = amountField.getText().toString();
                                    // An empty amount only produces a toast; a non-empty one is
                                    // passed with both beans and the student id to
                                    // TuitionFeesInquiryTask.
                                    if (!amountInput.equals(""))
                                        new TuitionFeesInquiryTask(activity, StudentLookupTask.this.result, amountInput, schoolBean, studentId).execute();
                                    else AppUtils.showToast(activity, activity.getString(R.string.please_enter_amount));

                                }
                                return false;
                            }
                        });

                    } else if (!this.result.getTabValueE().equals("") && this.result.getTabValueY().equals("NO")) {
                        amountField.setEnabled(false);
                        fullPayment = true;
                    } else {
                        activity.findViewById(R.id.nextBtn).setVisibility(View.GONE);
                        amountField.setEnabled(false);
                    }
                    // Bound whenever no error was reported, even when the button was just hidden,
                    // so clicking reads whatever amount is in the field at that moment.
                    activity.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            amountInput = amountField.getText().toString();

                            // Navigation happens only when the school bean and its id are
                            // non-null.
                            if(schoolBean!=null && schoolBean.getTabValue1()!=null) {


                                Intent intent = new Intent(activity, TransferTuitionFeesConfirmationActivity.class);
                                Bundle b = new Bundle();

                                b.putBoolean("isFull", fullPayment);
                                b.putString("amountInputStr", amountInput);
                                b.putSerializable("bean", StudentLookupTask.this.result);
                                b.putSerializable("SchoolId", schoolBean.getTabValue1());
                                b.putSerializable("SchoolName", schoolBean.getTabValue1Dot3());
                                b.putSerializable("StudentName", StudentLookupTask.this.result.getTabValueE());
                                b.putSerializable("StudentId", studentId);


                                intent.putExtras(b);


                                // Request code 1000 lets the activity tell this return apart in
                                // onActivityResult.
                                activity.startActivityForResult(intent, 1000);
                            }




                        }
                    });

                }
            }else AppUtils.showToast(activity, activity.getString(R.string.profile_edit_failed));

            // Replaces the listener set by SchoolLookupTask. It also clears the amount, hides the
            // next button and amount row, and resets the label to plain "Student ID" without the
            // required mark that task adds.
            studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i != 0) {
                        new TuitionDrillTask(activity, options.get(i), i, options).execute();
                        ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                        amountField.setText("");
                        activity.findViewById(R.id.nextBtn).setVisibility(View.GONE);
                        studentIdField.setText("");
                        studentLabel.setText("Student ID");
                        amountLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        }catch (Exception e){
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
