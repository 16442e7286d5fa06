/*
 * Fetches one inbox message by posting an enquiry for a page and position, then parses the XML
 * reply into a TabValues. It stores that TabValues as the application-wide config and shows its
 * subject as the only item in the subject spinner. The constructor binds the spinner, send button
 * and message box in the activity and registers the task as the send button's click listener. That
 * makes the same object the trigger for replying. On click it reads the stored message fields back
 * from the application config and starts a ReplyMessageTask with the typed text.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.MyBLF_Application;
import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

public class MessageInboxTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * Set in doInBackground from the parsed reply, then replaced in onClick by whatever the
     * application config holds at click time.
     */
    TabValues selectedMessage;
    int tabIndex, position;
    /**
     * The four reply fields start as empty strings, so a click with no stored config sends a reply
     * carrying empty strings for them.
     */
    String userIdValue, enquiryId = "", subject = "", customerName = "", customerId = "";
    Spinner spinner;
    RelativeLayout sendLayout;
    EditText messageInput;
    String unusedText, unusedLabel;

    public MessageInboxTask(Activity activity, int tabIndex, int position) {
        this.activity = activity;
        this.tabIndex = tabIndex;
        this.position = position;

        spinner = (Spinner) activity.findViewById(R.id.subject_spinner);
        sendLayout = (RelativeLayout) activity.findViewById(R.id.rt_send);
        messageInput = (EditText) activity.findViewById(R.id.message_editText);

        // Registered in the constructor, so the button responds even before the fetch finishes;
        // onClick then relies only on the application config, not on this task's own result.
        sendLayout.setOnClickListener(this);

        // SMS preference off takes the name from LoginTask3, on takes it from LoginTask2; the same
        // choice is made in each task here that sends a user.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userIdValue = LoginTask3.getLastUsername();
        } else {
            userIdValue = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty if the post throws, so the method returns "" rather than a partial reply.
        String result = "";
        try {

            String TOKEN = SavedLoginLoadTask.getLoadedToken();

            CompanyConfigHandler configHandler = new CompanyConfigHandler();

            String[] key = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user",
                    "drillaction", "previousEnqs"};
            // routineArgs is the reply action, the page (position) and the message's place on it
            // (tabIndex), e.g. "2_1_2". previousEnqs is sent as an empty string.
            String[] value = {"post", "OFS.ENQUIRY", "2_" + position + "_" + tabIndex, "globusCommand", "BLF.AI.MESSAGE.IN",
                    "DRILL", userIdValue, "APP", ""};
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            // Keys and values are paired by index, so the arrays must keep the same order; a key
            // with no matching value throws, while an extra value is silently dropped.
            for (int i = 0; i < key.length; i++) {
                nvps.add(new BasicNameValuePair(key[i], value[i]));
            }

            // Building the copy runs the constructor again, which makes the copy the send button's
            // click listener in place of this instance.
            result = HttpUtils.postForm(activity, TOKEN, nvps, UserPreferences.getInstance(activity).isSms(), this,
                    new MessageInboxTask(activity, tabIndex, position));

            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // With both external entity features off, the parser does not pull in entities
            // declared outside the reply text.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(configHandler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(result));
            xmlReader.parse(source);

            // Publishing the parsed message here is what lets onClick find it later through
            // getAppConfig.
            selectedMessage = configHandler.data;
            MyBLF_Application.getInstance().setAppConfig(selectedMessage);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Dismissal is skipped once the activity is finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // The spinner is locked and given a single entry, so the reply's subject is fixed to
            // the fetched message's subject.
            spinner.setEnabled(false);
            spinner.setClickable(false);
            List<String> accountTypes = new ArrayList<>();
            // If the parse failed, selectedMessage is null, this throws, and the catch logs it,
            // leaving the spinner disabled with no adapter set here.
            accountTypes.add(selectedMessage.getTabValue1());
            ArrayAdapter<String> accTypeAdapter = new ArrayAdapter<>(activity,
                    R.layout.row_spinner_item_title_large_bold, accountTypes);
            spinner.setAdapter(accTypeAdapter);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rt_send) {

            // Fields are refreshed only when a config is stored; otherwise the values from the
            // last click, or the empty defaults, are reused.
            if (MyBLF_Application.getInstance().getAppConfig() != null) {
                selectedMessage = MyBLF_Application.getInstance().getAppConfig();
                enquiryId = selectedMessage.getTabValueLowerP();
                subject = selectedMessage.getTabValue1();
                customerName = selectedMessage.getTabValueA();
                customerId = selectedMessage.getTabValueLowerY();
            }
            // Line breaks are removed rather than replaced, so "see\nyou" is sent as "seeyou".
            String message = messageInput.getText().toString().replace("\n", "");
            AppUtils.hideKeyboard(activity);
            // Arguments map by position onto ReplyMessageTask: customerId becomes companyId,
            // userIdValue becomes user, customerName becomes transactionId, and enquiryId becomes
            // parentMessageId.
            new ReplyMessageTask(activity, customerId, userIdValue, customerName, subject, message, enquiryId).execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress dialog is created only when a network is available; otherwise a
            // no-internet toast is shown instead.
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
