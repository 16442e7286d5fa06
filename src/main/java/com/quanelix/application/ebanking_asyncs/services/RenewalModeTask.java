/*
 * Loads the renewal options for one deposit account and lets the user submit a chosen renewal
 * mode. The constructor looks up the screen's views, hides both extra-input layouts and registers
 * the task as the submit click listener. doInBackground sends two enquiry posts. The first post
 * yields the record whose id becomes renewalKey, and the second yields the dropdown rows and
 * headers. onPostExecute adds a placeholder row and binds the rows to the spinner. Its selection
 * listener turns the chosen row's text into selectedMode and renewalType, and applyMode and
 * showInputs enable and show the matching input. onClick then checks that input before starting
 * TdaRenewalModifyTask.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.RenewalModeAdapter;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Task for loading renewal mode options and displaying them
 */

public class RenewalModeTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ScrollView scrollView;
    /**
     * selectedMode holds a single digit string once a mode is chosen and is reset to "" otherwise.
     * onClick treats a blank value as no choice. renewalKey is the id of the first enquiry's
     * result.
     */
    String userId, renewalKey, selectedMode = "";
    /**
     * renewalType: 0 means no extra input, 1 means text input, 2 means dropdown input. The spinner
     * listener always sets it together with selectedMode.
     */
    int renewalType, accountPosition, enquiryMode;
    Spinner modeSpinner;
    EditText textInput, dropdownInput;
    LinearLayout textLayout, dropdownLayout;
    AccountDetail enquiry;
    /**
     * Rows of the second enquiry, each read as cells [0] and [1]; after onPostExecute, index 0
     * holds the placeholder row.
     */
    ArrayList<String[]> options;
    ArrayList<String> labels;
    RelativeLayout submitLayout;
    ACProgressFlower progressDialog;

    /**
     * Constructor
     *
     * @param activity        Activity context
     * @param accountPosition Account position sent in the enquiry arguments
     * @param enquiryMode     Enquiry mode
     */
    public RenewalModeTask(Activity activity, int accountPosition, int enquiryMode) {
        this.activity = activity;
        this.accountPosition = accountPosition;
        this.enquiryMode = enquiryMode;
        scrollView = (ScrollView) activity.findViewById(R.id.screen_scroll_view);
        modeSpinner = (Spinner) activity.findViewById(R.id.spinner_renewal_mode);
        textLayout = (LinearLayout) activity.findViewById(R.id.layout_renewal_text);
        dropdownLayout = (LinearLayout) activity.findViewById(R.id.layout_renewal_dropdown);
        textInput = (EditText) activity.findViewById(R.id.input_renewal_text);
        dropdownInput = (EditText) activity.findViewById(R.id.input_renewal_dropdown);
        // Both input layouts stay hidden until a mode that uses one of them is picked.
        textLayout.setVisibility(View.GONE);
        dropdownLayout.setVisibility(View.GONE);
        submitLayout = (RelativeLayout) activity.findViewById(R.id.submit_ref_letter);
        // Also registered again in onPostExecute; setOnClickListener replaces the earlier
        // listener, so only one stays active.
        submitLayout.setOnClickListener(this);
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    /**
     * Sets the enabled state, text and alpha of both inputs for the mode, then lets showInputs
     * decide visibility from selectedMode. selectedMode must parse as an int; the listener sets a
     * digit before every call. Example: applyMode(1) with selectedMode "7" enables the text input,
     * dims and clears the dropdown to 0.4 alpha, and showInputs(7) shows only the text layout.
     */
    private void applyMode(int mode) {
        switch (mode) {
            case 0: // no input
                textInput.setEnabled(false);
                textInput.setText("");
                textLayout.setAlpha((float) 0.4);
                dropdownLayout.setAlpha((float) 0.4);
                dropdownInput.setEnabled(false);
                dropdownInput.setText("");
                // Both inputs are disabled, cleared and dimmed; modes 1, 2, 4 and 5 reach
                // showInputs, which hides both layouts.
                showInputs(Integer.parseInt(selectedMode));
                break;
            case 1: // text input
                dropdownInput.setEnabled(false);
                dropdownInput.setText("");
                dropdownLayout.setAlpha((float) 0.4);
                textLayout.setAlpha((float) 1);
                textInput.setText("");
                textInput.setEnabled(true);
                showInputs(Integer.parseInt(selectedMode));
                break;
            case 2: // dropdown input
                textInput.setEnabled(false);
                textInput.setText("");
                textLayout.setAlpha((float) 0.4);
                dropdownLayout.setAlpha((float) 1);
                dropdownInput.setEnabled(true);
                dropdownInput.setText("");
                showInputs(Integer.parseInt(selectedMode));
                break;
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String token;
        try {
            token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            String[] keys = {
                    "method",
                    "requestType",
                    "routineArgs",
                    "command",
                    "enqname",
                    "enqaction",
                    "drillaction"
            };
            // routineArgs combines the mode and position: enquiryMode 3 with accountPosition 0
            // gives "1_3_0".
            String[] values = {
                    "post",
                    "OFS.ENQUIRY",
                    ("1_" + String.valueOf(enquiryMode) + "_" + String.valueOf(accountPosition)),
                    "globusCommand",
                    "BLF.AI.NOFILE.DAT.MYBLF",
                    "DRILL",
                    "APP"
            };
            List<NameValuePair> listNameValuePairs = new ArrayList<>();
            // The loop runs over keys.length, so values must have at least as many entries; each
            // array has 7.
            for (int i = 0; i < keys.length; i++) {
                listNameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }
            String response = HttpUtils.postForm(activity, token, listNameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new RenewalModeTask(activity, accountPosition, enquiryMode));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The same handler is reused for both parses: the first pass supplies currentResult,
            // the second supplies columnHeaders and dataRows.
            reader.setContentHandler(handler);
            InputSource ips = new InputSource();
            ips.setEncoding("UTF-8");
            ips.setCharacterStream(new StringReader(response));
            reader.parse(ips);
            // If the first response yields no current result, getId throws and the catch skips the
            // second request. options then stays null, so onPostExecute fails at options.add and
            // only logs the error.
            enquiry = handler.currentResult;
            renewalKey = enquiry.getId();

            // The second request asks for the dropdown values of the RENEWAL.MODE field, sending
            // the user id with it; keys2 and values2 each have 10 entries.
            String[] keys2 = {
                    "method",
                    "requestType",
                    "routineArgs",
                    "application",
                    "version",
                    "command",
                    "enqname",
                    "enqaction",
                    "dropfield",
                    "user"
            };
            String[] values2 = {
                    "post",
                    "OFS.ENQUIRY",
                    "ENQUIRY_",
                    "AZ.ACCOUNT",
                    ",BLF.AI.CHG.RENEWOPT",
                    "globusCommand",
                    "BLF.E.DAT.RENEWAL.MODE",
                    "DROPDOWN",
                    "fieldName:RENEWAL.MODE:14",
                    userId
            };
            List<NameValuePair> listNameValuePairs2 = new ArrayList<>();
            for (int i = 0; i < keys2.length; i++) {
                listNameValuePairs2.add(new BasicNameValuePair(keys2[i], values2[i]));
            }
            String response2 = HttpUtils.postForm(activity, token, listNameValuePairs2, UserPreferences.getInstance(activity).isSms(), this, new RenewalModeTask(activity, accountPosition, enquiryMode));
            SAXParserFactory factory2 = SAXParserFactory.newInstance();
            SAXParser parser2 = factory2.newSAXParser();
            XMLReader reader2 = parser2.getXMLReader();
            reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader2.setContentHandler(handler);
            InputSource ips2 = new InputSource();
            ips2.setEncoding("UTF-8");
            ips2.setCharacterStream(new StringReader(response2));
            reader2.parse(ips2);
            labels = handler.columnHeaders;
            options = handler.dataRows;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Always returns null; onPostExecute reads the fields set here rather than its argument.
        return null;
    }

    /**
     * Index 9 shows only the dropdown layout and index 7 shows only the text layout, resetting
     * that input to empty, enabled and fully opaque. Any other index hides both layouts.
     */
    public void showInputs(int index) {
        if (index == 9) {
            textLayout.setVisibility(View.GONE);
            dropdownLayout.setVisibility(View.VISIBLE);
            dropdownInput.setAlpha((float) 1);
            dropdownInput.setText("");
            dropdownInput.setEnabled(true);
        } else if (index == 7) {
            textLayout.setVisibility(View.VISIBLE);
            dropdownLayout.setVisibility(View.GONE);
            textInput.setAlpha((float) 1);
            textInput.setText("");
            textInput.setEnabled(true);
        } else {
            textLayout.setVisibility(View.GONE);
            dropdownLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            scrollView.setVisibility(View.VISIBLE);
            // The placeholder row shifts every server row down by one spinner position, which is
            // why the listener treats position 0 as no selection.
            String[] row = new String[2];
            row[0] = "Select Renewal Mode";
            row[1] = "";
            options.add(0, row);
            RenewalModeAdapter adapter = new RenewalModeAdapter(options, activity);
            modeSpinner.setAdapter(adapter);
            modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 and rows with a blank first cell reset selectedMode to "", so a
                    // submit then shows the choose-mode toast.
                    if (position != 0 && !options.get(position)[0].trim().isEmpty()) {
                        // The row's two cells are joined with a space and searched for mode digits
                        // as substrings.
                        String line = options.get(position)[0] + " " + options.get(position)[1];
                        // The four ifs run in order, so a later match overwrites an earlier one: a
                        // line containing "1" and "5" ends as "5". "7" and "9" are checked only
                        // when none of 1, 2, 4 or 5 appear, so "17" gives mode 1. A row with none
                        // of these digits keeps the previous selectedMode and renewalType.
                        if (line.contains("1") || line.contains("2") || line.contains("4") || line.contains("5")) {
                            if (line.contains("1")) {
                                selectedMode = "1";
                            }
                            if (line.contains("2")) {
                                selectedMode = "2";
                            }
                            if (line.contains("4")) {
                                selectedMode = "4";
                            }
                            if (line.contains("5")) {
                                selectedMode = "5";
                            }
                            renewalType = 0;
                            applyMode(0);
                        } else if (line.contains("7")) {
                            selectedMode = "7";
                            renewalType = 1;
                            applyMode(1);
                        } else if (line.contains("9")) {
                            selectedMode = "9";
                            renewalType = 2;
                            applyMode(2);
                        }
                    } else {
                        selectedMode = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            submitLayout.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is handled; clicks from other views are ignored.
        if (v.getId() == R.id.submit_ref_letter) {
            if (!selectedMode.trim().isEmpty()) {
                String content = textInput.getText().toString();
                String dropdownValue = dropdownInput.getText().toString();
                // Type 0 submits with empty content. Types 1 and 2 require a non-empty text or
                // dropdown value and show a toast instead when it is empty. Any other type does
                // nothing.
                switch (renewalType) {
                    case 0:
                        new TdaRenewalModifyTask(activity, renewalType, "", selectedMode, renewalKey).execute();
                        break;
                    case 1:
                        if (!content.equals("")) {
                            new TdaRenewalModifyTask(activity, renewalType, content, selectedMode, renewalKey).execute();
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.input_consent));
                        }
                        break;
                    case 2:
                        if (!dropdownValue.equals("")) {
                            new TdaRenewalModifyTask(activity, renewalType, dropdownValue, selectedMode, renewalKey).execute();
                        } else {
                            AppUtils.showToast(activity, activity.getString(R.string.input_greypadamount));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.choosemode));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown, and progressDialog keeps its previous
            // value.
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
