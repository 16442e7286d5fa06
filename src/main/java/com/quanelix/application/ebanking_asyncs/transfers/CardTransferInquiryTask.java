/*
 * Fetches the unpaid-settlement details for one card, shows them on the hosting screen, and on
 * submit checks the form and opens TransferCreditCardConfirmationActivity with those details. The
 * constructor binds the screen's views and picks the user id. onPreExecute shows a progress
 * dialog, doInBackground posts an enquiry and copies the parsed reply into fields, and
 * onPostExecute fills the labels from those fields. The same instance is the submit view's click
 * listener, and onClick reads the fields set in the background step, so a submit only has data
 * after a completed run.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

/**
 * Holds both the request results and the view references, so one instance serves the background
 * request and the later click on the submit view.
 */
public class CardTransferInquiryTask
        extends BaseAsyncTask
        implements View.OnClickListener {
    /**
     * Amount typed by the user, read in onClick when the user submits rather than when the task
     * runs.
     */
    String amountText;
    Activity activity;
    String balanceText;
    String detailN;
    String detailO;
    String detailP;
    String detailQ;
    String detailR;
    String firstName;
    RelativeLayout submitLayout;
    int cardIndex;
    EditText amountInput;
    /**
     * Parsed reply data from SettingsXmlHandler; only its toolbar message is used, when the
     * enquiry returns an empty transfer key.
     */
    Translations result;
    LinearLayout resultLayout;
    String[] cardNumbers;
    String lastName;
    String noticeText;
    ACProgressFlower progressDialog;
    ScrollView resultScroll;
    String summaryTitle;
    String tabValue1;
    String tabValue10;
    String tabValue11;
    String tabValue12;
    String tabValue3;
    String tabValue4;
    String tabValue5;
    String tabValue9;
    /**
     * Key from the enquiry reply; an empty value makes onPostExecute show a toast instead of the
     * details.
     */
    String transferKey;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    TextView noticeLabel;
    TextView noticeLabel2;
    String userId;
    /**
     * Parsed record from ReportSaxHandler; onClick opens the confirmation screen only when it and
     * its transfer key are non-null.
     */
    AccountDetail cardInfo;

    public CardTransferInquiryTask(Activity activity, String[] cardNumbers, int cardIndex) {
        this.activity = activity;
        this.cardIndex = cardIndex;
        this.cardNumbers = cardNumbers;
        // Because the listener is registered in the constructor, any new instance, including the
        // one built inside doInBackground, takes over the submit view's clicks.
        this.submitLayout = ((RelativeLayout) activity.findViewById(2131298181));
        this.submitLayout.setOnClickListener(this);
        this.resultLayout = ((LinearLayout) activity.findViewById(2131297786));
        this.resultScroll = ((ScrollView) activity.findViewById(2131296423));
        this.amountInput = ((EditText) activity.findViewById(2131296434));
        this.label1 = ((TextView) activity.findViewById(2131296805));
        this.label2 = ((TextView) activity.findViewById(2131296580));
        this.label3 = ((TextView) activity.findViewById(2131296585));
        this.label4 = ((TextView) activity.findViewById(2131296582));
        this.noticeLabel = ((TextView) activity.findViewById(2131298647));
        this.noticeLabel2 = ((TextView) activity.findViewById(2131298646));
        // SMS-mode logins read the user name from LoginTask2; otherwise the last user name from
        // LoginTask3 is used. CardTransferSubmitTask makes the same choice.
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler reportHandler = new ReportSaxHandler();
            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();
            // fieldNames and fieldValues are paired by index, so both arrays must keep the same
            // order; the loop below hardcodes a length of eight.
            String[] fieldNames = new String[]{
                    "method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "drillaction"
            };
            // routineArgs carries the card index, e.g. cardIndex 3 gives "2_1_3".
            String[] fieldValues = new String[]{
                    "post", "OFS.ENQUIRY", "2_1_" + this.cardIndex, "globusCommand", "BLF.E.AI.SETTLE.UNPAID", "DRILL", this.userId, "V.CARD.FT.PAY"
            };
            List<NameValuePair> params = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                params.add(new BasicNameValuePair(fieldNames[i], fieldValues[i]));
            }
            // The copy built here runs its own constructor, which rebinds the submit view's click
            // listener to that copy; onPostExecute sets it back to this instance, which holds the
            // parsed fields.
            String response = HttpUtils.postForm(this.activity, token, params, UserPreferences.getInstance(this.activity).isSms(), this, new CardTransferInquiryTask(this.activity, this.cardNumbers, this.cardIndex));
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // Turning off external general and parameter entities stops the parser from resolving
            // entities that point outside the response text.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The reply is parsed twice, once per handler; each pass needs a new reader and a new
            // StringReader because the first pass consumes its stream.
            xmlReader.setContentHandler(settingsHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(reportHandler);
            inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            // If the post or either parse throws, these assignments are skipped and every field
            // keeps its previous value; the catch only logs.
            this.result = settingsHandler.data;
            this.cardInfo = reportHandler.currentResult;
            this.transferKey = this.cardInfo.getTransferKey();
            this.tabValue1 = this.cardInfo.getTabValue1();
            this.tabValue3 = this.cardInfo.getTabValue3();
            this.tabValue4 = this.cardInfo.getTabValue4();
            this.tabValue5 = this.cardInfo.getTabValue5();
            this.summaryTitle = this.cardInfo.getSummaryTitle();
            this.firstName = this.cardInfo.getFirstName();
            this.lastName = this.cardInfo.getLastName();
            this.balanceText = this.cardInfo.getBalanceText();
            this.noticeText = this.cardInfo.getNoticeText();
            this.tabValue9 = this.cardInfo.getTabValue9();
            this.tabValue10 = this.cardInfo.getTabValue10();
            this.tabValue11 = this.cardInfo.getTabValue11();
            this.tabValue12 = this.cardInfo.getTabValue12();
            this.detailN = this.cardInfo.getDetailN();
            this.detailP = this.cardInfo.getDetailP();
            this.detailO = this.cardInfo.getDetailO();
            this.detailQ = this.cardInfo.getDetailQ();
            this.detailR = this.cardInfo.getDetailR();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The return value is unused; onPostExecute reads the fields set above instead.
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            // The dialog is dismissed only while the activity is not finishing.
            if (!this.activity.isFinishing()) {
                this.progressDialog.dismiss();
            }
            // A non-empty key swaps resultLayout for resultScroll and fills the four labels that
            // onClick later checks for emptiness.
            if (!this.transferKey.equals("")) {
                this.resultLayout.setVisibility(View.GONE);
                this.resultScroll.setVisibility(View.VISIBLE);
                this.label3.setText(this.summaryTitle);
                this.label1.setText(this.tabValue10);
                this.label2.setText(this.tabValue4);
                // Names are joined with no separator, e.g. "Ann" and "Lee" give "AnnLee".
                this.label4.setText(this.firstName + this.lastName);
                // With no notice text, both notice labels are hidden rather than left blank.
                if (!this.noticeText.isEmpty()) {
                    this.noticeLabel.setText("" + this.noticeText);
                } else {
                    this.noticeLabel.setVisibility(View.GONE);
                    this.noticeLabel2.setVisibility(View.GONE);
                }
            } else {
                AppUtils.showToast(this.activity, this.result.getToolbarMessage1());
            }
            // Takes back the submit clicks from the copy created in doInBackground.
            this.submitLayout.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the view registered in the constructor are handled.
        if (view.getId() == 2131298181) {
            this.amountText = this.amountInput.getText().toString();
            // Checks run in this order and stop at the first failure, each with its own message:
            // amount, then label3, label1, label2 and label4, which onPostExecute filled from the
            // reply.
            if (this.amountText.equals("")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886811));
            } else if (this.label3.getText().toString().equals("")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886814));
            } else if (this.label1.getText().toString().equals("")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886815));
            } else if (this.label2.getText().toString().equals("")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886812));
            } else if (this.label4.getText().toString().equals("")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886813));
            } else {
                // Bundle keys match those read by CardTransferSubmitTask's constructor; tabv6 to
                // tabv8_1 carry summaryTitle, the two name parts, balanceText and noticeText.
                Bundle bundle = new Bundle();
                bundle.putString("transferKey", this.transferKey);
                bundle.putString("tabv1", this.tabValue1);
                bundle.putString("tabv3", this.tabValue3);
                bundle.putString("tabv4", this.tabValue4);
                bundle.putString("tabv5", this.tabValue5);
                bundle.putString("tabv6", this.summaryTitle);
                bundle.putString("tabv7", this.firstName);
                bundle.putString("tabv7_1", this.lastName);
                bundle.putString("tabv8", this.balanceText);
                bundle.putString("tabv8_1", this.noticeText);
                bundle.putString("tabv9", this.tabValue9);
                bundle.putString("tabv10", this.tabValue10);
                bundle.putString("tabv11", this.tabValue11);
                bundle.putString("tabv12", this.tabValue12);
                bundle.putString("amountStr", this.amountText);
                // The card number sent is the first entry of cardNumbers.
                bundle.putString("cardNumber", this.cardNumbers[0]);
                // Even after every check passes, nothing opens unless the enquiry produced a card
                // record with a transfer key.
                if ((this.cardInfo != null) && (this.cardInfo.getTransferKey() != null)) {
                    Intent intent = new Intent(this.activity, TransferCreditCardConfirmationActivity.class);
                    intent.putExtras(bundle);
                    // Launched for a result with request code 1500.
                    this.activity.startActivityForResult(intent, 1500);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network the dialog is not created and only a toast is shown; nothing
            // cancels the task here, so doInBackground still runs.
            if (AppUtils.isNetworkAvailable(this.activity)) {
                this.progressDialog = ProgressHelper.showProgress(this.activity);
            } else {
                AppUtils.showNoInternetToast(this.activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
