/*
 * Loads one message's detail with an OFS.ENQUIRY DRILL post and fills the detail screen. The reply
 * flag selects either the inbound enquiry (BLF.AI.MESSAGE.IN), whose message can be answered, or
 * the sent one (BLF.AI.MESSAGE.SENT). With it come the handler setup and the fixed result
 * positions read in onPostExecute. The constructor looks up the views, hides the detail panel and
 * picks the user name by login mode. doInBackground stores the parsed lists in fields, and
 * onPostExecute writes subject, sender, date-time and body before showing the panel. The task also
 * listens for the reply button and opens the compose screen with the same routineId and page.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_activities.ComposeMessageActivity;
import com.quanelix.application.handlers.ReportSaxHandler;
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

public class MessageDetailTask extends BaseAsyncTask implements
        View.OnClickListener {
    ACProgressFlower progressDialog;

    /**
     * Caption rows, set only for inbound messages; their non-empty first cells form the body in
     * that case.
     */
    ArrayList<String[]> details;
    ArrayList<AccountDetail> messages;
    /**
     * values is rebuilt in onPostExecute as the body lines of an inbound message.
     */
    ArrayList<String> labels, values;
    ArrayList<String[]> rows;

    Activity activity;
    EncryptedSharedPreferences prefs;
    /**
     * routineId and page form routineArgs and are passed on to the compose screen.
     */
    int routineId;
    boolean reply;
    int page;
    TextView subjectView,senderView,dateView,bodyView;
    RelativeLayout replyButton;
    LinearLayout contentLayout;

    String user;

    public MessageDetailTask(Activity activity, int routineId, boolean reply, int page) {
        this.activity = activity;
        this.routineId = routineId;
        this.reply = reply;
        this.page = page;
        prefs = UserPreferences.createPrefs(activity, "SBA");
        subjectView = (TextView) activity.findViewById(R.id.detail_page_subject);
        senderView = (TextView) activity.findViewById(R.id.detail_page_from);
        dateView = (TextView) activity.findViewById(R.id.row_date);
        bodyView = (TextView) activity.findViewById(R.id.text_message);
        contentLayout = (LinearLayout) activity.findViewById(R.id.detail_panel);
        replyButton = (RelativeLayout) activity.findViewById(R.id.btn_detail_reply);
        replyButton.setOnClickListener(this);
        // The panel stays hidden until onPostExecute fills it, so a load that throws before that
        // leaves it hidden.
        contentLayout.setVisibility(View.GONE);
        // Without SMS login the user comes from LoginTask3, otherwise from LoginTask2; it is sent
        // as the user field.
        if(!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        } else {
            user = LoginTask2.getUserName();
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        String responseStr = "";
        try {
            final String url = SavedLoginLoadTask.getLoadedToken();
            // Both lists start empty so they are not null if the request throws before the parser
            // replaces them.
            labels = new ArrayList<String>();
            rows = new ArrayList<String[]>();
            if (reply) {
                String[] postContent = {"method","requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction"};

                // routineArgs joins 1, page and routineId with underscores, e.g. page 2 and id 57
                // give 1_2_57.
                String[] values = {"post", "OFS.ENQUIRY", "1_"+page+"_"+routineId, "globusCommand",
                        "BLF.AI.MESSAGE.IN", "DRILL", user,"ENQ"};
                final List<NameValuePair> postData = new ArrayList<>();
                for(int i=0; i<postContent.length; i++) {
                    postData.add(new BasicNameValuePair(postContent[i], values[i]));
                }

                // postForm gets this task and a fresh task built from the same arguments.
                responseStr = HttpUtils.postForm(activity,url, postData,UserPreferences.getInstance(activity).isSms(), this
                                , new MessageDetailTask(activity, this.routineId, this.reply, this.page));
                // Inbound replies use a handler with default settings; the sent branch below
                // builds one with true.
                ReportSaxHandler reportHandler = new ReportSaxHandler();
                SAXParserFactory rssFactory = SAXParserFactory.newInstance();
                SAXParser saxParse = rssFactory.newSAXParser();
                XMLReader xmlReader = saxParse.getXMLReader();
                // External general and parameter entities are turned off so entity references to
                // outside resources are not resolved.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                xmlReader.setContentHandler(reportHandler);

                InputSource input = new InputSource();
                input.setEncoding("UTF-8");
                input.setCharacterStream(new StringReader(responseStr));
                xmlReader.parse(input);

                labels = reportHandler.columnHeaders;
                rows = reportHandler.dataRows;
                messages = reportHandler.results;
                // captionRows are read only in this branch; the sent branch leaves details unset.
                details = reportHandler.captionRows;

            } else {
                 String postContent[] = {"method","requestType","routineArgs","command", "enqname", "enqaction", "user", "drillaction"};
                String values[]  = {"post", "OFS.ENQUIRY", "1_" +page+"_"+ routineId, "globusCommand",
                        "BLF.AI.MESSAGE.SENT", "DRILL", user, "ENQ"};
                final List<NameValuePair> postData = new ArrayList<>();
                for(int i=0; i<postContent.length; i++) {
                    postData.add(new BasicNameValuePair(postContent[i], values[i]));
                }
                responseStr = HttpUtils.postForm(activity,url, postData,UserPreferences.getInstance(activity).isSms(), this
                                , new MessageDetailTask(activity, this.routineId, this.reply, this.page));
                ReportSaxHandler reportHandler = new ReportSaxHandler(true);
                SAXParserFactory rssFactory = SAXParserFactory.newInstance();
                SAXParser saxParse = rssFactory.newSAXParser();
                XMLReader xmlReader = saxParse.getXMLReader();
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                xmlReader.setContentHandler(reportHandler);

                InputSource input = new InputSource();
                input.setEncoding("UTF-8");

                input.setCharacterStream(new StringReader(responseStr));
                xmlReader.parse(input);

                labels = reportHandler.columnHeaders;
                rows = reportHandler.dataRows;
                messages = reportHandler.results;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return responseStr;
    }

    @Override
    protected void onPostExecute(String responseStr) {
        super.onPostExecute(responseStr);
        try {
            // The dialog is dismissed only while the Activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            if(!reply) {
                // Sent results hold the date at position 3, time at 5, subject at 7 and sender at
                // 9. Each value has its U+00C2 characters stripped, and the time passes through
                // formatTime12h before being joined as date + " " + time.
                String date = messages.get(3).getValue().replaceAll("\u00c2", "");
                String time = com.quanelix.application.utils.AppUtils.formatTime12h(messages.get(5).getValue().replaceAll("\u00c2",""));
                dateView.setText(date + " " + time);
                subjectView.setText(messages.get(7).getValue().replaceAll("\u00c2",""));
                senderView.setText(messages.get(9).getValue().replaceAll("\u00c2",""));
                // The body is the first cell of the first data row; only inbound messages show the
                // reply button.
                bodyView.setText(rows.get(0)[0]);
                contentLayout.setVisibility(View.VISIBLE);
                replyButton.setVisibility(View.GONE);
            } else {
                // Inbound results use the positions 0 for the subject, 2 for the date, 4 for the
                // time and 6 for the sender.
                subjectView.setText(messages.get(0).getValue().replaceAll("\u00c2",""));
                String date = messages.get(2).getValue().replaceAll("\u00c2","");
               String time = com.quanelix.application.utils.AppUtils.formatTime12h(messages.get(4).getValue().replaceAll("\u00c2",""));
               dateView.setText(date + " " + time);
                senderView.setText(messages.get(6).getValue().replaceAll("\u00c2",""));
                values = new ArrayList<>();
                 // Empty first cells are skipped and the rest are joined with a newline after
                 // each, e.g. [Hello, , Bye] gives "Hello\nBye\n".
                 for (int i=0; i<details.size(); i++){
                    if(!details.get(i)[0].equals("")) {
                        values.add(details.get(i)[0]);
                    }
                }
                String message = "";
                for (int i=0; i<values.size(); i++){
                    message += (values.get(i).replaceAll("\u00c2","")+"\n");
                }
                bodyView.setText(message);
                // The separator and filler views are hidden only for inbound messages.
                activity.findViewById(R.id.separator_1).setVisibility(View.GONE);
                activity.findViewById(R.id.filler).setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                replyButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // A missing result position throws an IndexOutOfBoundsException, which is logged;
            // views already set keep their text and the panel stays hidden.
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The reply opens the compose screen flagged as a reply, with routineId under
            // ROUTINE_ARG_STATEMENT_KEY and the page; the result comes back to the Activity under
            // request code 333.
            case R.id.btn_detail_reply:
                Intent intent = new Intent(activity,ComposeMessageActivity.class);
                intent.putExtra("isReply",true);
                intent.putExtra("ROUTINE_ARG_STATEMENT_KEY",routineId);
                intent.putExtra("PAGE", page);
                activity.startActivityForResult(intent,333);
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if(com.quanelix.application.utils.AppUtils.isNetworkAvailable(activity)) {
                // The dialog is shown on every online run and dismissed in onPostExecute.
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                // Offline only shows a toast; doInBackground still runs.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

}
