/*
 * Prepares a message form. In the background it runs two requests in order: the first fetches
 * values parsed into TabValues and stored in user preferences, and the second fetches the subject
 * list for the dropdown. onPostExecute then fills the account field and the subject spinner from
 * those results. A click on the send button checks the form and hands the subject and text to
 * NewMessageTask. The spinner listener writes selectedSubject, which onClick reads, so sending
 * works only after a subject other than the placeholder is picked.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.StringListAdapter3;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.Table;
import com.quanelix.application.handlers.TableSaxHandler;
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

public class MessageFormTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    EditText messageEdit;
    EditText accountField;
    Spinner subjectSpinner;
    ArrayList<String> subjectLabels;
    RelativeLayout sendButton;
    String userId;
    /**
     * Stays empty until a spinner entry other than the placeholder is picked; onClick refuses to
     * send while it is empty.
     */
    String selectedSubject = "";
    ACProgressFlower progressDialog;
    /**
     * Filled in doInBackground and read in onPostExecute; each stays null if its request or parse
     * fails before the assignment.
     */
    TabValues tabValues;
    Table table;
    /**
     * Preferences opened under the name SBA; onPostExecute reads the account value from them.
     */
    EncryptedSharedPreferences prefs;

    /**
     * Views are looked up after the layout is set. Only on the UI thread are the account field
     * disabled and the click listener attached; the retry copy built in doInBackground leaves both
     * views as they are.
     */
    public MessageFormTask(Activity activity) {
        this.activity = activity;
        messageEdit = activity.findViewById(R.id.message_editText);
        accountField = activity.findViewById(R.id.account_et);
        subjectSpinner = activity.findViewById(R.id.subject_spinner);
        sendButton = activity.findViewById(R.id.send_btn);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            accountField.setEnabled(false);
            sendButton.setOnClickListener(this);
        }
        prefs = UserPreferences.createPrefs(activity, "SBA");

        // The user name comes from LoginTask3 unless the SMS preference is set, in which case
        // LoginTask2 supplies it.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler xmlHandler = new CompanyConfigHandler();

            // description and vals are parallel arrays of field names and values for the first
            // request, which calls a routine rather than an enquiry.
            String[] description = new String[]{
                    "method",
                    "user",
                    "command",
                    "requestType",
                    "routineName",
                    "routineArgs"

            };

            String[] vals = new String[]{
                    "post",
                    userId,
                    "globusCommand",
                    "UTILITY.ROUTINE",
                    "OS.NEW.DEAL",
                    "EB.SECURE.MESSAGE,BLF.AI.NEW I F3"
            };

            List<NameValuePair> valuesList = new ArrayList<>();
            for (int i = 0; i < description.length; i++) {
                valuesList.add(new BasicNameValuePair(description[i], vals[i]));
            }

            // Both requests also hand postForm a fresh copy of this task, built on the background
            // thread.
            String response = HttpUtils.postForm(activity, loadedToken, valuesList, UserPreferences.getInstance(activity).isSms(), this, new MessageFormTask(activity));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            XMLReader reader = parser.getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(xmlHandler);

            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // A null reply makes StringReader throw, which skips everything after it, the subject
            // request included.
            is.setCharacterStream(new StringReader(response));

            reader.parse(is);
            tabValues = xmlHandler.data;


            /// storing in shared pref
            UserPreferences.getInstance(activity).saveString("KEY", tabValues.getTabValueA());
            // The keys do not follow the getter names: TABV4 stores getTabValueLowerO and TABV6
            // stores getTabValueH.
            UserPreferences.getInstance(activity).saveString("TABV1", tabValues.getTabValue1());
            UserPreferences.getInstance(activity).saveString("TABV4", tabValues.getTabValueLowerO());
            UserPreferences.getInstance(activity).saveString("TABV5", tabValues.getTabValue5());
            UserPreferences.getInstance(activity).saveString("TABV6", tabValues.getTabValueH());

            prefs.edit().commit();


            TableSaxHandler tableHandler = new TableSaxHandler();

            // The second request is a dropdown enquiry for the SUBJECT field, whose rows become
            // the spinner entries.
            String[] args = new String[]{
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

            String[] vals2 = new String[]{
                    "post",
                    "OFS.ENQUIRY",
                    "ENQUIRY_",
                    "EB.SECURE.MESSAGE",
                    ",CBLF.AI.NEW",
                    "globusCommand",
                    "BLF.AI.MSG.SUBJ",
                    "DROPDOWN",
                    "fieldName:SUBJECT",
                    userId
            };

            // args and vals2 are parallel arrays, so each index must line up to form one field.
            List<NameValuePair> values = new ArrayList<>();
            for (int i = 0; i < args.length; i++) {
                values.add(new BasicNameValuePair(args[i], vals2[i]));
            }

            String response2 = HttpUtils.postForm(activity, loadedToken, values, UserPreferences.getInstance(activity).isSms(), this, new MessageFormTask(activity));


            SAXParserFactory factory2 = SAXParserFactory.newInstance();
            SAXParser parser2 = factory2.newSAXParser();

            XMLReader reader2 = parser2.getXMLReader();
            reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader2.setContentHandler(tableHandler);

            InputSource is2 = new org.xml.sax.InputSource();
            is2.setEncoding("UTF-8");
            is2.setCharacterStream(new StringReader(response2));

            reader2.parse(is2);

            // Assigned only when both requests and both parses succeed, since any exception jumps
            // to the catch.
            table = tableHandler.table;

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (!activity.isFinishing())
                progressDialog.dismiss();

            // Reads TABV1 from the SBA preferences and falls back to the value parsed in this run
            // when that key is absent; a null tabValues throws here, and the spinner is left
            // unfilled.
            accountField.setText(prefs.getString("TABV1", tabValues.getTabValue1()));

            String[][] plainTable = table.toMatrix();
            subjectLabels = new ArrayList<>();
            // Position 0 holds a placeholder, so table row y appears at position y+1; for example,
            // rows General and Card give [Pick a Subject, General, Card].
            subjectLabels.add(0, "Pick a Subject");
            for (int y = 0; y < plainTable.length; y++) {

                // Only the first column of each row is shown, and that same label is later sent as
                // the subject.
                subjectLabels.add(plainTable[y][0]);
            }

            StringListAdapter3 stringListAdapter3 = new StringListAdapter3(subjectLabels, activity);
            subjectSpinner.setAdapter(stringListAdapter3);
            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking the placeholder clears the subject and greys the shown text; any
                    // other position stores its label and shows it in black.
                    if(i==0){
                        selectedSubject = "";
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#A8A098"));
                    }else {
                        selectedSubject = subjectLabels.get(i);
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#000000"));

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // This runs on the UI thread, so the send button is bound to this instance, whose
            // selectedSubject the spinner listener updates.
            sendButton.setOnClickListener(this);

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_btn) {
            String message = messageEdit.getText().toString();
            // The message is compared untrimmed, so text of only spaces passes this check; an
            // unpicked subject is always blocked.
            if (message.equals("") || selectedSubject.equals("")) {
                AppUtils.showToast(activity, activity.getString(R.string.fill_all_fields));
                return;
            }
            // The subject is passed as its displayed label, not its spinner position.
            NewMessageTask newMessageTask = new NewMessageTask(activity, selectedSubject, message);
            newMessageTask.execute();

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only the toast is shown, and progressDialog stays null.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
