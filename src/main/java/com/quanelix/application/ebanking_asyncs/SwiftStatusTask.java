/*
 * Fetches the delivery status of one outgoing transfer and shows it on screen. onPreExecute opens
 * a progress dialog, doInBackground posts an enquiry form, parses the XML reply and builds a
 * TransferRecord plus its summary items, and onPostExecute reads those fields on the UI thread.
 * The fields transfer and details are the only hand-off between the background and UI steps, so
 * onPostExecute relies on doInBackground having filled them. The visible result is a coloured,
 * partly bold status sentence, a timeline list and a tap handler that toasts a message for the
 * reason code.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.PaymentStatusTimelineAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TextRecord;
import com.quanelix.application.beans.TransferRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.ReportSaxHandler;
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

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds the views to update, the query inputs and the parsed results as package-visible fields
 * shared by every lifecycle callback of this task.
 */
public class SwiftStatusTask extends BaseAsyncTask {
    Activity activity;
    ACProgressFlower progressDialog;
    RelativeLayout container;
    String referenceNo,userId;
    ListView listView;
    ImageView icon;
    TextView statusText,emptyText,detailText1,detailText2;
    LinearLayout headerLayout;
    TextView hiddenText;
    /**
     * Filled by doInBackground and read by onPostExecute; they stay unset if the request or
     * parsing fails.
     */
    TransferRecord transfer;
    ArrayList<String> headers,keys;
    ArrayList<String[]> values,records;
    ArrayList<TextRecord> details;

    boolean enabled;

    /**
     * Row bounds sent in the routineArgs form value, written as prefix, fromRow and toRow joined
     * by underscores.
     */
    int toRow,fromRow;
    /**
     * Selects the numeric prefix of routineArgs: 5 when true, 2 when false; the other form values
     * are the same in both modes.
     */
    boolean  alternateMode;
    public SwiftStatusTask(Activity activity, ListView listView, ImageView icon, RelativeLayout container, TextView statusText, TextView emptyText, TextView detailText1, TextView detailText2,
                           String referenceNo,boolean enabled,int toRow, int fromRow, boolean alternateMode) {
        this.activity=activity;
        this.referenceNo=referenceNo;
        this.listView=listView;
        this.icon=icon;
        this.statusText=statusText;
        this.container=container;
        this.emptyText=emptyText;
        this.detailText1=detailText1;
        this.detailText2=detailText2;
        this.enabled=enabled;
        this.toRow=toRow;
        this.fromRow=fromRow;
        this.alternateMode=alternateMode;
        // The user sent with the enquiry depends on the login mode: LoginTask3's last username
        // when SMS mode is off, otherwise LoginTask2's username.
        if (!UserPreferences.getInstance(activity).isSms()){
            userId= LoginTask3.getLastUsername();
        }
        else {
            userId= LoginTask2.getUserName();
        }
        // Looked up once from the activity rather than passed in; hiddenText is hidden in both
        // outcomes of onPostExecute.
        headerLayout= activity.findViewById(R.id.record_header);
        hiddenText= activity.findViewById(R.id.hidden_text);
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            // The address passed to postForm comes from the saved-login loader, not from a
            // constant.
            String url= SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> params1=new ArrayList<>();
            ReportSaxHandler reportSaxHandler=new ReportSaxHandler();
            // Form field names; both branches below list them in one order, so names[i] pairs with
            // values[i] by position.
            String method = "method",
                    requestType="requestType",
                    drillTarget="drilltarget",
                    routineName="routineName",
                    routineArgs="routineArgs",
                    command="command",
                    enqName="enqname",
                    enqAction="enqaction",
                    user="user",
                    previousEnqs="previousEnqs",
                    drillAction="drillaction";
            if (alternateMode) {
                String[] names = {method, requestType, drillTarget, routineName, routineArgs, command, enqName, enqAction, user, previousEnqs, drillAction};
                // Example: with fromRow 1 and toRow 10 this branch sends routineArgs "5_1_10"; the
                // branch below would send "2_1_10".
                String[] values = {"post", "OFS.ENQUIRY", "", "", 5 + "_" + fromRow + "_" + toRow, "globusCommand", "BLF.ARC.SWIFT.STMT", "DRILL", userId, "_" + "BLF.ARC.SWIFT.STMT" + "_", "ENQ"};
                for (int i = 0; i < names.length; i++) {
                    params1.add(new BasicNameValuePair(names[i], values[i]));
                }
            }
            else
                {
                String[] names = {method, requestType, drillTarget, routineName, routineArgs, command, enqName, enqAction, user, previousEnqs, drillAction};
                String[] values = {"post", "OFS.ENQUIRY", "", "", 2 + "_" + fromRow + "_" + toRow, "globusCommand", "BLF.ARC.SWIFT.STMT", "DRILL", userId, "_" + "BLF.ARC.SWIFT.STMT" + "_", "ENQ"};
                for (int i = 0; i < names.length; i++) {
                    params1.add(new BasicNameValuePair(names[i], values[i]));
                }
            }

            // Besides the form, postForm receives the SMS flag, this task and a fresh task built
            // from the same constructor arguments.
            String response= HttpUtils.postForm(activity,url,params1, UserPreferences.getInstance(activity).isSms(),this,new SwiftStatusTask(activity, listView, icon, container, statusText, emptyText, detailText1, detailText2,
                    referenceNo,enabled,toRow,fromRow,alternateMode));

            AppUtils.logEvent("SwiftTracker",">>>>"+response);
            SAXParserFactory saxPF=SAXParserFactory.newInstance();
            SAXParser saxP=saxPF.newSAXParser();
            XMLReader xmlR=saxP.getXMLReader();
            // Turning off external general and parameter entities stops the parser from loading
            // outside resources named in the reply.
            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlR.setContentHandler(reportSaxHandler);
            InputSource inputSource=new InputSource();
            inputSource.setEncoding("UTF-8");


            inputSource.setCharacterStream(new StringReader(response));
            xmlR.parse(inputSource);

            // Copies the handler's parsed lists: data rows, column keys, captions and caption
            // rows.
            records=reportSaxHandler.dataRows;
            keys=reportSaxHandler.columnHeaders;
            headers=reportSaxHandler.captions;
            values=reportSaxHandler.captionRows;
            JSONObject object=new JSONObject();
            // Pairs column keys with cells of the first caption row by position, building the JSON
            // object that TransferRecord.fromJson reads.
            for (int i=0;i<values.size();i++){
                object.put(keys.get(i),values.get(0)[i]);
            }
            transfer=TransferRecord.fromJson(object);
            // The summary items feed the timeline adapter in onPostExecute.
            details=transfer.buildSummaryItems(transfer);



        }catch (Exception e){
            // Any failure is only logged; the method always returns null, so onPostExecute must
            // judge success from the transfer field.
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {

            // The dialog is dismissed only while the activity is still alive.
            if (!activity.isFinishing())
            progressDialog.dismiss();

            // A non-empty current status shows the status views and list; otherwise the else
            // branch shows only the empty-state text.
            if (transfer.getCurrentStatus()!=null && !transfer.getCurrentStatus().isEmpty()) {
                emptyText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                hiddenText.setVisibility(View.GONE);

                // The adapter receives the summary items, the transfer and the index that
                // findMatchingIndex reports for them.
                listView.setAdapter(new PaymentStatusTimelineAdapter(activity, details, transfer, transfer.findMatchingIndex(details, transfer)));



                String label = "";
                SpannableStringBuilder ssb;
                String statusC;
                // The status is sent as STATUS/REASON_CODE
                try {
                    // Keeps only the part before the first slash, so "ACSP/G000" gives "ACSP"; a
                    // status without a slash is used whole.
                    statusC = transfer.getCurrentStatus().split("/")[0].trim();
                }
                catch (Exception e)
                {
                    HttpUtils.logError(e);
                    statusC = transfer.getCurrentStatus();
                }
                String code = "";
                switch (statusC) {
                    case "ACSP": {
                        // Under ACSP the reason code after the slash picks the wording: G001 gives
                        // red "no longer traceable", G000 amber "in progress", any other code
                        // amber "pending".
                        code = transfer.getCurrentStatus().split("/")[1].trim();
                        if (code.trim().equals("G001")) {
                            label = "no longer traceable";
                            ssb = new SpannableStringBuilder("Your money transfer is " + label);
                            // "Your money transfer is " is 23 characters, so 0 to 22 covers the
                            // grey lead text and the label starts at 23; for "pending" the
                            // coloured span is 23 to 30.
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#C4102E")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);



                        } else if (code.equals("G000")) {

                            label = "in progress";
                            ssb = new SpannableStringBuilder("Your money transfer is " + label);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                        } else {
                            label = "pending";
                            ssb = new SpannableStringBuilder("Your money transfer is " + label);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        }
                        // The icon is shown only for ACSP; every other status hides it.
                        icon.setVisibility(View.VISIBLE);
                    }
                    break;
                    case "RJCT": {
                        label = "rejected";
                        ssb = new SpannableStringBuilder("Your money transfer is " + label);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#C4102E")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        icon.setVisibility(View.GONE);

                    }
                    break;
                    case "ACSC": {
                        label = "completed";
                        ssb = new SpannableStringBuilder("Your money transfer is " + label);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#5BAE00")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                        icon.setVisibility(View.GONE);

                    }
                    break;
                    default: {
                        // Statuses other than ACSP, RJCT and ACSC show "NA" in the same grey as
                        // the lead text.
                        label="NA";
                        ssb = new SpannableStringBuilder("Your money transfer is " + label);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3E3E3E")), 23, (23 + (label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        icon.setVisibility(View.GONE);

                    }
                }

                // Bolds just the label using the same 23 offset, whichever branch set it.
                ssb.setSpan(new StyleSpan(Typeface.BOLD),23,(23+(label.length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                statusText.setText(ssb, TextView.BufferType.SPANNABLE);
                statusText.setGravity(Gravity.LEFT);

                // Tapping the container reads the reason code again on each tap, so it reflects
                // the transfer held by this task.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Codes G000 to G004 map in order to txmsg1 to txmsg5; any other code
                            // shows no toast.
                            String reasonCode = transfer.getCurrentStatus().split("/")[1];
                            switch (reasonCode) {
                                case "G000": {
                                    AppUtils.showToast(activity, activity.getString(R.string.txmsg1), Toast.LENGTH_LONG);
                                }
                                break;
                                case "G001": {
                                    AppUtils.showToast(activity, activity.getString(R.string.txmsg2), Toast.LENGTH_LONG);

                                }
                                break;
                                case "G002": {
                                    AppUtils.showToast(activity, activity.getString(R.string.txmsg3), Toast.LENGTH_LONG);

                                }
                                break;
                                case "G003": {
                                    AppUtils.showToast(activity, activity.getString(R.string.txmsg4), Toast.LENGTH_LONG);

                                }
                                break;
                                case "G004": {
                                    AppUtils.showToast(activity, activity.getString(R.string.txmsg5), Toast.LENGTH_LONG);

                                }
                                default:{}
                            }
                        }catch (Exception e){
                            HttpUtils.logError(e);
                        }
                    }
                });

            }
            else
            {
                // Empty-state layout: only emptyText stays visible.
                emptyText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                hiddenText.setVisibility(View.GONE);

            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            // Shown before the background work starts; onPostExecute dismisses it, so the dialog
            // is owned by this task.
            progressDialog= ProgressHelper.showProgress(activity);
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }
}
