/*
 * Submits a filled-in beneficiary form to the banking server and reports the outcome. The
 * constructor copies every input out of the Bundle. doInBackground turns those inputs into a
 * field/value form post that carries the saved login token. It then parses the single XML reply
 * twice: once for the status header and error text, once for the beneficiary details. onPreExecute
 * opens the progress dialog, doInBackground fills beneficiaryBean and beneficiaryInfo, and
 * onPostExecute reads those two fields to choose between the details dialog and a toast.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.BeneficiaryDetailsDialog;
import com.quanelix.application.handlers.CompanyConfigHandler;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// Async class of beneficiary form submission
public class EditBeneficiaryTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    Translations beneficiaryBean;
    Bundle arguments;
    TabValues beneficiaryInfo;

    /**
     * Read from the keys that NewLocalBeneficiaryTask puts in its result bundle
     * (key_transactionID, tabv1, tabv9, tabv10_1, user); tabValue1 is posted as the transaction
     * type and tabValue9 as BIC.
     */
    String transactionId;
	String tabValue1;
	String tabValue9;
    String tabValue10;
	
    /**
     * User-entered form values; each is null when its key is missing from the Bundle.
     */
    String nameInput;
    String accountNumberInput;
    String firstNameInput;
    String lastNameInput;
    String relationInput;
    String transferDescInput;
    String contactInput;

    String userId;
    ACProgressFlower mProgressDialog;

    /**
     * All Bundle reads happen here, so doInBackground only touches the copied strings; the Bundle
     * itself is kept only to build the extra task handed to postForm.
     */
    public EditBeneficiaryTask(Activity activity, Bundle arguments) {
        this.activity = activity;
        this.arguments = arguments;

        nameInput = arguments.getString("nameInputStr");
        accountNumberInput = arguments.getString("accNumberInputStr");
        firstNameInput = arguments.getString("firstNameInputStr");
        lastNameInput = arguments.getString("lastNameInputStr");
        relationInput = arguments.getString("relationInputStr");
        transferDescInput = arguments.getString("transfDescInputStr");
        contactInput = arguments.getString("benefContactInputStr");

        transactionId = arguments.getString("key_transactionID");
        tabValue1 = arguments.getString("tabv1");
        tabValue9 = arguments.getString("tabv9");
        tabValue10 = arguments.getString("tabv10_1");
        userId = arguments.getString("user");
    }

    // Server communication and result retrieval on background thread
    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler infoHandler = new CompanyConfigHandler();
            SettingsXmlHandler data = new SettingsXmlHandler();

            // Parameter names; fields[i] is sent with values[i], so both arrays must keep the same
            // length and order.
            String[] fields = new String[] {"method",
                    "command",
                    "requestType",
                    "ofsOperation",
                    "ofsFunction",
                    "ofsMessage",
                    "version",
                    "application",
                    "product",
                    "RecordRead",
                    "user",
                    "transactionId",

                    "fieldName:TRANSACTION.TYPE",
                    "fieldName:NICKNAME:1",
                    "fieldName:BEN.ACCT.NO",
                    "fieldName:NAME.1:1",
                    "fieldName:NAME.2:1",
                    "fieldName:BEN.CUS.REL",
                    "fieldName:PAYMENT.DETAILS:1",
                    "fieldName:BIC",
                    "fieldName:CONTACT.NUM",
                    "fieldName:OWNING.CUSTOMER"
            };

            // Index-matched to fields. For example, index 13 sends nameInput as
            // fieldName:NICKNAME:1, and index 19 sends tabValue9 as fieldName:BIC. The last entry
            // sends the stored CIF number as fieldName:OWNING.CUSTOMER. If values were shorter
            // than fields, the loop below would throw, and the catch would lead to the generic
            // failure toast.
            String[] values = new String[]{
                    "post",
                    "globusCommand",
                    "OFS.APPLICATION",
                    "PROCESS",
                    "I",
                    "",
                    ",BLF.AI.NEW.LOCAL",
                    "BENEFICIARY",
                    "FT",
                    "1",
                    userId,
                    transactionId,

                    tabValue1,
                    nameInput,
                    accountNumberInput,
                    firstNameInput,
                    lastNameInput,
                    relationInput,
                    transferDescInput,
                    tabValue9,
                    contactInput,
                    UserPreferences.getInstance(activity).getCifNumber()
            };

            List<NameValuePair> params1 = new ArrayList<>();

            for (int i = 0; i < fields.length; ++i) {
                params1.add(new BasicNameValuePair(fields[i], values[i]));
            }

            // postForm gets the login token, the SMS-login flag, this task and a new
            // EditBeneficiaryTask built from the same activity and arguments; its result is the
            // XML reply parsed below.
            String xmlRes = HttpUtils.postForm(activity, token, params1,
                    UserPreferences.getInstance(activity).isSms(), this,
                    new EditBeneficiaryTask(activity, arguments));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            // Both external entity features are switched off so the parser does not resolve
            // entities declared outside the reply.
            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlreader.setContentHandler(data);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(xmlRes));
            xmlreader.parse(is);

            // A second reader and StringReader are needed because the first parse consumes its
            // reader; this pass feeds the same reply to CompanyConfigHandler for the details shown
            // on success.
            SAXParserFactory factory1 = SAXParserFactory.newInstance();
            SAXParser parser1 = factory1.newSAXParser();
            XMLReader xmlreader1 = parser1.getXMLReader();
            xmlreader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlreader1.setContentHandler(infoHandler);
            InputSource is1 = new InputSource();
            is1.setEncoding("UTF-8");
            is1.setCharacterStream(new StringReader(xmlRes));
            xmlreader1.parse(is1);
            // Both results are set only after both parses succeed; if either parse throws, both
            // stay null and onPostExecute shows a failure message.
            beneficiaryBean = data.data;
            beneficiaryInfo = infoHandler.data;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Always null; onPostExecute reads the result fields instead.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // Right after the execution process has finished, dismiss custom progress dialog | Show the details dialog or the error message
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dialog is dismissed only while the activity is not finishing, so no dismiss is
            // attempted on a window being torn down.
            if (!(activity.isFinishing())) {
                mProgressDialog.dismiss();
            }

            if (beneficiaryBean == null) {
                AppUtils.showToast(activity, "Your request could not be completed. Please try again.");
                return;
            }

            String head = beneficiaryBean.getHeader();

            // Success is recognised only by this exact header text; any other wording or letter
            // case goes to the error branch.
            if (head.equals("Your request was sent for approval")) {
                BeneficiaryDetailsDialog res = BeneficiaryDetailsDialog.newInstance(beneficiaryInfo, false,
                        "After a successful verification and approval by the bank you will be able to execute the transfer instruction at your own convenience.");
                res.show(activity.getFragmentManager(), "EditBenefDialog_Fragment");
            } else {
                String message = beneficiaryBean.getErrorMessage();
                // Trimmed and lower-cased first, so a message such as " Record Not Found " shows
                // the localized no-beneficiaries text instead of the raw message.
                if (message.toLowerCase().trim().equals("record not found")) {
                    AppUtils.showToast(activity, activity.getString(R.string.no_beneficiaries_found));
                } else {
                    AppUtils.showToast(activity, beneficiaryBean.getErrorMessage());
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network, only the no-internet toast is shown; the task is not stopped
            // here, so doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                mProgressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
