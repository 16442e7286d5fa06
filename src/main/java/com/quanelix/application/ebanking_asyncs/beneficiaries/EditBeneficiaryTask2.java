/*
 * Loads one beneficiary record for an edit screen in the background, then fills either a details
 * form or a pending-edit form and checks the user's input before handing it to
 * BeneficiaryEditTask. The constructor binds the hosting activity's views and picks the user id.
 * onPreExecute builds a retry copy and shows progress. doInBackground posts an enquiry request,
 * parses the same XML response twice into a status bean and a value bean, and sets isAvailable
 * from the status header. onPostExecute fills one of two layouts from the value bean, and onClick
 * reads whichever form isAvailable selected, checks its required fields and starts the edit task.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;

/**
 * Acts both as the background task and as the click listener for the submit layout and the edit
 * image, so state written by doInBackground (isAvailable, infoBean) is what onClick later reads.
 */
public class EditBeneficiaryTask2 extends BaseAsyncTask implements View.OnClickListener {

    //views
    RelativeLayout submitLayout;
    TextView detailsTitle,
            pendingTitle,
            sortCodeText,
            bicText,
            countryText,
            bankStreetText,
            bankTownText,
            bankCountryCode;

    EditText nameInput,
            accountInput,
            firstNameInput,
            lastNameInput,
            relationDetailsInput,
            descriptionInput,
            contactNumberInput,
            accountNumberInput,
            firstNameEditInput,
            lastNameEditInput,
            address1Input,
            address2Input,
            relationInput,
            bankName1Input,
            bankName2Input,
            bankBranchInput,
            bankStreetInput,
            bankTownInput,
            fieldsInput;

    LinearLayout detailsLayout,
            pendingLayout;

    ImageView editImage;

    //other variables
    Activity activity;
    /**
     * This id and customerId below form the routineArgs of the request and are passed again to
     * build the retry copy.
     */
    String beneficiaryId;
    String customerId;

    //other variables
    String userId;
    /**
     * Filled by CompanyConfigHandler; its tab values fill both forms, and it is sent in the Bundle
     * to the edit task.
     */
    TabValues infoBean;
    /**
     * Filled by SettingsXmlHandler; only its header is read, to choose between the two forms.
     */
    Translations statusBean;
    /**
     * Sent as the value of the "name" request parameter.
     */
    String emptyText = "";
    String responseMessage = "";
    String[] sortCodeOptions;
    ACProgressFlower progressDialog;
    /**
     * True selects the details layout and its six-field check, false the pending layout and its
     * country-dependent check. It starts true, so a click before loading finishes, or after
     * doInBackground throws before reaching the header test, takes the details path.
     */
    boolean isAvailable = true;
    EditBeneficiaryTask2 retryTask;

    /**
     * Must run on the UI thread with the activity's layout already set, because it looks up and
     * changes views at once; an id missing from the layout makes findViewById return null and the
     * listener or colour calls below throw.
     */
    public EditBeneficiaryTask2(Activity activity, String beneficiaryId, String customerId) {

        this.activity = activity;
        this.beneficiaryId = beneficiaryId;
        this.customerId = customerId;

        // The SMS preference decides which login task supplies the name sent as the "user"
        // parameter.
        if (!UserPreferences.getInstance(this.activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }

        detailsLayout = activity.findViewById(R.id.beneDetailsLayout);
        pendingLayout = activity.findViewById(R.id.pendingDetailsLayout);
        submitLayout = activity.findViewById(R.id.submitLayout);
        submitLayout.setOnClickListener(this);
        detailsTitle = activity.findViewById(R.id.titleDetails);
        pendingTitle = activity.findViewById(R.id.pendingTitle);

        nameInput = activity.findViewById(R.id.beneNameEdit);
        nameInput.setTextColor(Color.WHITE);

        accountInput = activity.findViewById(R.id.beneAccEdit);
        firstNameInput = activity.findViewById(R.id.beneFirstEdit);
        lastNameInput = activity.findViewById(R.id.beneLastEdit);
        relationDetailsInput = activity.findViewById(R.id.beneRelationEdit);
        descriptionInput = activity.findViewById(R.id.beneDescEdit);
        contactNumberInput = activity.findViewById(R.id.beneContactEdit);

        accountNumberInput = activity.findViewById(R.id.accountNumberBeneAddEdit);
        firstNameEditInput = activity.findViewById(R.id.firstNameBeneAddEdit);
        lastNameEditInput = activity.findViewById(R.id.LastNameBeneAddEdit);
        address1Input = activity.findViewById(R.id.address1BeneAddEdit);
        address2Input = activity.findViewById(R.id.address2BeneAddEdit);

        editImage = activity.findViewById(R.id.editImage);
        editImage.setOnClickListener(this);

        // Binds the remaining pending-form fields (relation, bank names, branch, street, town and
        // fields).
        bindExtraViews();

    }

    /**
     * Only looks up views; values are set later in onPostExecute.
     */
    private void bindExtraViews() {

        relationInput = activity.findViewById(R.id.relationBeneAddEdit);
        bankName1Input = activity.findViewById(R.id.bankName1BeneAddEdit);
        bankName2Input = activity.findViewById(R.id.bankName2BeneAddEdit);
        bankBranchInput = activity.findViewById(R.id.bankBranchBeneAddEdit);
        bankStreetInput = activity.findViewById(R.id.bankStreetBeneAddEdit);
        bankTownInput = activity.findViewById(R.id.bankTownBeneAddEdit);
        fieldsInput = activity.findViewById(R.id.fieldsBeneAddEdit);

    }

    /**
     * Always returns null; results reach onPostExecute through fields instead. Any exception from
     * the post or either parse is logged and swallowed, leaving statusBean, infoBean and
     * isAvailable as they were.
     */
    @Override
    protected String doInBackground(Void... Void) {

        try {

            // Token loaded by the saved-login task, passed to the post helper with the form
            // fields.
            String token = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler xmlHandler = new SettingsXmlHandler();
            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
            // For customerId "100" and beneficiaryId "7" this gives "2_100_7".
            String routineArgs = "2_" + customerId + "_" + beneficiaryId;
            String savechanges = "YES";
            String enqName = "BLF.AI.BEN.LCL.OVERVIEW.NAU";
            String reqType = "OFS.ENQUIRY";

            // names and values are parallel arrays paired by index, so both must keep the same
            // length and order; for example names[4] "name" pairs with emptyText and names[7]
            // "user" with userId.
            String[] names = {"method", "requestType", "routineArgs", "command", "name", "enqname", "enqaction", "user", "savechanges", "drillaction"};
            String[] values = {"post", reqType, routineArgs, "globusCommand", emptyText, enqName, "DRILL", userId, savechanges, "WVERSION"};

            List<NameValuePair> reqInfo = new ArrayList<>();
            // Builds one form field per index, in the order the arrays list them.
            for (int i = 0; i < names.length; i++) {
                reqInfo.add(new BasicNameValuePair(names[i], values[i]));
            }

            // The posting helper receives this task and a fresh copy built in onPreExecute from the
            // same activity and ids. Building that copy runs the constructor again, which re-binds
            // views and re-registers the click listeners.
            String responseOutput = HttpUtils.postForm(activity, token, reqInfo, UserPreferences.getInstance(this.activity).isSms(), this, retryTask);

            // First pass: SettingsXmlHandler reads the response for the status header.
            SAXParserFactory loginTypeFactory = javax.xml.parsers.SAXParserFactory.newInstance();
            javax.xml.parsers.SAXParser parser = loginTypeFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // External general and parameter entities are switched off for this reader and the
            // second one alike.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(xmlHandler);
            InputSource input = new org.xml.sax.InputSource();

            input.setEncoding("UTF-8");
            input.setCharacterStream(new StringReader(responseOutput));
            reader.parse(input);

            // A second reader parses the same string again because each reader drives one content
            // handler; this pass lets CompanyConfigHandler build the value bean.
            SAXParserFactory loginTypeFactory2 = javax.xml.parsers.SAXParserFactory.newInstance();
            javax.xml.parsers.SAXParser parser2 = loginTypeFactory2.newSAXParser();
            XMLReader reader2 = parser2.getXMLReader();
            reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader2.setContentHandler(companyConfigHandler);
            InputSource input2 = new org.xml.sax.InputSource();

            input2.setEncoding("UTF-8");
            input2.setCharacterStream(new StringReader(responseOutput));
            reader2.parse(input2);

            responseOutput.length();
            // Both handlers expose their result through a public data field read only after
            // parsing ends.
            statusBean = xmlHandler.data;
            infoBean = companyConfigHandler.data;

            // A null header makes toLowerCase throw, which the catch absorbs with isAvailable left
            // unchanged.
            responseMessage = statusBean.getHeader();

            // The match is case-insensitive and substring-based: a header such as "Record NON
            // found" lowercases to contain "non" and selects the pending form, while any header
            // without those letters selects the details form.
            if (responseMessage.toLowerCase().contains("non")) {
                isAvailable = false;
            } else {
                isAvailable = true;
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. Every step is inside one try, so a null infoBean
     * makes the first setText throw and the remaining fields stay unfilled.
     */
    @Override
    protected void onPostExecute(String Void) {
        super.onPostExecute(Void);

        try {
            // progressDialog is assigned only in onPreExecute when the network was available.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // Details form: the details layout is shown and the pending layout and edit image
            // hidden.
            if (isAvailable) {
                detailsLayout.setVisibility(View.VISIBLE);
                pendingLayout.setVisibility(View.GONE);
                editImage.setVisibility(View.GONE);

                detailsTitle.setText("Beneficiary's Details");

                // nameInput is shared by both forms, so it is filled in either branch.
                nameInput.setText(infoBean.getTabValue2());
                accountInput.setText(infoBean.getTabValueLowerO());
                firstNameInput.setText(infoBean.getTabValue5());
                lastNameInput.setText(infoBean.getTabValueH());
                relationDetailsInput.setText(infoBean.getTabValueI());
                descriptionInput.setText(infoBean.getTabValueLowerJ());
                contactNumberInput.setText(infoBean.getTabValue10());

            } else {
                // Pending form: the pending layout is shown instead, and more fields are filled,
                // some through views held by the activity.
                detailsLayout.setVisibility(View.GONE);
                pendingLayout.setVisibility(View.VISIBLE);
                editImage.setVisibility(View.GONE);


                pendingTitle.setText("Beneficiary's Details");

                nameInput.setText(infoBean.getTabValue2());
                // The tab values map to different fields here than in the details branch;
                // getTabValueLowerO fills the account there but the first name here.
                firstNameEditInput.setText(infoBean.getTabValueLowerO());
                lastNameEditInput.setText(infoBean.getTabValue5());
                accountNumberInput.setText(infoBean.getTabValueF());
                address1Input.setText(infoBean.getTabValueH());
                address2Input.setText(infoBean.getTabValueI());
                relationInput.setText(infoBean.getTabValueI0());
                fieldsInput.setText(infoBean.getTabValueH0());
                ((EditPendingBeneficiaryActivity) this.activity).bicSwiftTxt.setText(infoBean.getTabValueZ());
                ((EditPendingBeneficiaryActivity) this.activity).nationalIDTxt.setText(infoBean.getTabValueC0());
                // The BIC and national-id texts set just above live on the activity, so this
                // branch requires the activity to be an EditPendingBeneficiaryActivity.
                bankName1Input.setText(infoBean.getTabValueA0());
                bankName2Input.setText(infoBean.getTabValueB0());
                bankBranchInput.setText(infoBean.getTabValueD0());
                bankStreetInput.setText(infoBean.getTabValueD0());
                // After this, the activity's countryCode is copied from the country text just set;
                // onClick reads it to decide between the sort-code and BIC checks.
                bankTownInput.setText(infoBean.getTabValueE0());
                ((EditPendingBeneficiaryActivity) this.activity).countryRegionTxt.setText(infoBean.getTabValueF0());
                ((EditPendingBeneficiaryActivity) this.activity).countryCode = ((EditPendingBeneficiaryActivity) this.activity).countryRegionTxt.getText().toString();

            }
            // Registers this instance, which holds the loaded isAvailable and infoBean, as the
            // submit listener again; building the retry copy in onPreExecute had registered that
            // copy.
            submitLayout.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    /**
     * Reads the form chosen by isAvailable, checks it, and starts BeneficiaryEditTask with the
     * entered values in a Bundle.
     */
    @Override
    public void onClick(View view) {

        // Only the submit layout is handled; clicks on the edit image match no case and do
        // nothing.
        switch (view.getId()) {

            case R.id.submitLayout:
                // The name is read but not required; the other six details fields must be
                // non-empty.
                if (isAvailable) {
                    String nameStr2 = nameInput.getText().toString();
                    String accountStr2 = accountInput.getText().toString();
                    String firstNameStr2 = firstNameInput.getText().toString();
                    String lastNameStr2 = lastNameInput.getText().toString();
                    String relationStr2 = relationDetailsInput.getText().toString();
                    String descStr2 = descriptionInput.getText().toString();
                    String contactStr2 = contactNumberInput.getText().toString();

                    // Emptiness is an exact match with "", so a field holding only spaces passes.
                    if (!accountStr2.equals("") && !firstNameStr2.equals("") && !lastNameStr2.equals("") && !relationStr2.equals("")
                            && !descStr2.equals("") && !contactStr2.equals("")) {

                        Bundle beneDetailValues = new Bundle();
                        beneDetailValues.putString("personNameStr", nameStr2);
                        beneDetailValues.putString("BLFAccStr", accountStr2);
                        beneDetailValues.putString("firstNameStr", firstNameStr2);
                        beneDetailValues.putString("lastNameStr", lastNameStr2);
                        beneDetailValues.putString("relationStr", relationStr2);
                        beneDetailValues.putString("transfDescStr", descStr2);
                        beneDetailValues.putString("benefContactNumStr", contactStr2);
                        beneDetailValues.putSerializable("infoMessage_bean", infoBean);

                        // isAvailable is passed along so the edit task knows which form's keys the
                        // Bundle holds.
                        new BeneficiaryEditTask(activity, beneDetailValues, isAvailable).execute();
                    } else {
                        // Shown when any required details field is empty; nothing is sent.
                        AppUtils.showToast(activity, activity.getString(R.string.emptyFieldString));
                    }
                } else {
                    // Pending path: values are collected from the pending form and the activity's
                    // BIC and national-id views.
                    Bundle beneDetailValues = new Bundle();

                    String nameStr = nameInput.getText().toString();
                    String accountNumberStr = accountNumberInput.getText().toString();
                    String firstNameStr = firstNameEditInput.getText().toString();
                    String lastNameStr = lastNameEditInput.getText().toString();
                    String address1Str = address1Input.getText().toString();
                    String address2Str = address2Input.getText().toString();
                    String relationStr = relationInput.getText().toString();
                    String bankName1Str = bankName1Input.getText().toString();
                    String bankName2Str = bankName2Input.getText().toString();
                    String bankBranchStr = bankBranchInput.getText().toString();
                    String bankStreetStr = bankStreetInput.getText().toString();
                    String bankTownStr = bankTownInput.getText().toString();
                    // These casts require an EditPendingBeneficiaryActivity; onClick has no try,
                    // so any other activity type throws here.
                    String BICChosenStr = ((EditPendingBeneficiaryActivity) this.activity).bicSwiftTxt.getText().toString();
                    String sortCodeChosenStr = ((EditPendingBeneficiaryActivity) this.activity).nationalIDTxt.getText().toString();
                    String fieldsStr = fieldsInput.getText().toString();

                    beneDetailValues.putString("nameInputStr", nameStr);
                    beneDetailValues.putString("accNumberInputStr", accountNumberStr);
                    beneDetailValues.putString("firstNameInputStr", firstNameStr);
                    beneDetailValues.putString("lastNameInputStr", lastNameStr);
                    beneDetailValues.putString("address1InputStr", address1Str);
                    beneDetailValues.putString("address2InputStr", address2Str);
                    beneDetailValues.putString("relationInputStr", relationStr);
                    beneDetailValues.putString("bankName1InputStr", bankName1Str);
                    beneDetailValues.putString("bankName2InputStr", bankName2Str);
                    beneDetailValues.putString("bankBranchInputStr", bankBranchStr);
                    beneDetailValues.putString("bankStreetInputStr", bankStreetStr);
                    beneDetailValues.putString("bankTownInputStr", bankTownStr);
                    beneDetailValues.putString("BICChoosenTxtStr", BICChosenStr);
                    beneDetailValues.putString("sortCodeChosenStr", sortCodeChosenStr);
                    beneDetailValues.putSerializable("fieldsStr", fieldsStr);
                    beneDetailValues.putSerializable("infoMessage_bean", infoBean);

                    // The value set in onPostExecute; the comparison below is exact, so "us" does
                    // not match "US" and falls to the BIC branch.
                    String bankCountry_CODE = ((EditPendingBeneficiaryActivity) activity).countryCode;
                    beneDetailValues.putString("bankCountry_CODE", bankCountry_CODE);

                    // US and CA beneficiaries require the sort code taken from nationalIDTxt.
                    // Every other country requires the BIC from bicSwiftTxt instead. The other
                    // required fields are the same in both branches.
                    if (bankCountry_CODE.equals("US") || bankCountry_CODE.equals("CA")) {
                        // Seven fields are required here; address 2, bank names, branch, street
                        // and town may stay empty.
                        if (!accountNumberStr.equals("") && !firstNameStr.equals("") && !lastNameStr.equals("") &&
                                !address1Str.equals("") && !relationStr.equals("") && !sortCodeChosenStr.equals("") && !fieldsStr.equals("")) {
                            new BeneficiaryEditTask(activity,beneDetailValues,isAvailable).execute();

                        } else {
                            // Same toast for a missing field in either country branch; no task is
                            // started.
                            AppUtils.showToast(activity, activity.getString(2131886331));
                        }
                    } else {
                        if (!accountNumberStr.equals("") && !firstNameStr.equals("") && !lastNameStr.equals("") &&
                                !address1Str.equals("") && !relationStr.equals("") && !BICChosenStr.equals("") && !fieldsStr.equals("")) {
                            // Runs with the same Bundle and flag as the US/CA branch.
                            new BeneficiaryEditTask(activity,beneDetailValues,isAvailable).execute();
                        } else {
                            AppUtils.showToast(activity, activity.getString(2131886331));
                        }

                    }
                }
                // Ends the only handled case.
                break;

        }
    }

    /**
     * Runs on the UI thread before doInBackground.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            retryTask = new EditBeneficiaryTask2(activity, beneficiaryId, customerId);
            // The retry copy's constructor registered itself on both views, so this instance
            // registers itself again to stay the listener.
            submitLayout.setOnClickListener(this);
            editImage.setOnClickListener(this);
            // Without a network only a toast is shown and no progress dialog is created; the task
            // still goes on to doInBackground.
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
