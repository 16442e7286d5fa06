/*
 * Loads the transfer details for a chosen beneficiary in the background, then wires an
 * already-shown transfer form so the user can submit it. onPreExecute shows a progress indicator.
 * doInBackground posts an OFS.ENQUIRY form to the URL returned by SavedLoginLoadTask and parses
 * the reply twice: once for a header and once for an AccountDetail record. When that header
 * contains "non", it posts a second enquiry to load the charge options. onPostExecute fills the
 * spinners and attaches listeners that write the user's choices into fields, and onClick checks
 * those fields and the text inputs before packing everything into a Bundle for
 * TransferDetailsTask.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountListAdapter;
import com.quanelix.application.adapters.ChargeTypeAdapter;
import com.quanelix.application.adapters.SelectableArrayAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryConfirmationActivity;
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
 * Serves as both the background task and the click listener for the submit button and the
 * spinners, so onClick reads the fields filled by doInBackground and by the spinner listeners.
 */
public class TransferBeneficiaryLoadTask extends BaseAsyncTask implements View.OnClickListener
{
    Activity activity;
    ACProgressFlower progressDialog;

    ReportSaxHandler ofsHandler;

    String[] chargeArgs;
    /**
     * isBeneficiary keeps its default false unless a non-null header without "non" is received.
     */
    boolean hasLoaded = false, isNewBeneficiary, isBeneficiary;
    /**
     * branchCode holds the value after AppUtils.moduloTwenty and pageCount the value from
     * AppUtils.getPageCount, both taken from the same argument; originalBranchCode keeps that raw
     * argument so a new task can be built with identical inputs.
     */
    int branchCode, pageCount, originalBranchCode;

    Translations oracleData;
    AccountDetail record;

    ScrollView scrollContainer;
    LinearLayout chargesLayout, formContainer;
    RelativeLayout submitButton;
    EditText amountInput, purposeInput;
    Spinner currencySpinner,
            accountSpinner,
            extraSpinner, chargesSpinner;

    TextView statusText;

    /**
     * The selected values hold the current spinner choices; onClick treats an empty string or the
     * placeholder text as "nothing chosen".
     */
    String
            selectedCurrency,
            selectedChargesOption,
            selectedAccount,
            selectedAccountCurrency = "",
            accountNumber,
            accountCode,
            accountBalance,
            accountBranch,
            accountHolder,
            accountIdentifier,
            accountOwner,
            accountCurrency,
            beneficiaryPhone,
            beneficiaryEmail,
            userId;

    /**
     * Filled only by the second, charge-options enquiry; the charges adapter and its listener in
     * onPostExecute read chargeOptionRows.
     */
    ArrayList<String> chargeNameList;
    ArrayList<String[]> chargeOptionRows;
    String currencyToDisplay, beneficiaryCurrency = "";


    String[] beneficiaryDetails, beneficiaryData, accountDetails;
    String[] chargeOptions;
    ArrayList<String> chargeNames;
    ArrayList<String[]> chargeRows, currencyRows, accountRows;


    /**
     * Uses selectedBenefData[0] as the beneficiary name, [2] as the value sent as IBAN and [3] as
     * beneficiaryCurrency, so the array needs at least four entries. The activity's layout must
     * already contain these view ids, otherwise submitButton is null and the listener call fails.
     */
    public TransferBeneficiaryLoadTask(Activity activityIn, String[] selectedBenefData, int branchCode,
                                       boolean isNewBeneficiary,
                                       String[] chargeArgs, String selectedCurrency,
                                       String selectedAccount,
                                       ArrayList<String[]> currencyRows,
                                       ArrayList<String[]> accountRows,
                                       ArrayList<String[]> chargeRows,
                                       String currencyToDisplay) {
        activity = activityIn;
        beneficiaryData = selectedBenefData;
        this.originalBranchCode = branchCode;
        // pageCount and branchCode both come from the incoming branchCode and are joined later in
        // the routineArgs value.
        this.pageCount = AppUtils.getPageCount(branchCode);

        this.branchCode = AppUtils.moduloTwenty(branchCode);
        this.isNewBeneficiary = isNewBeneficiary;
        this.chargeArgs = chargeArgs;
        this.selectedCurrency = selectedCurrency;

        this.selectedAccount = selectedAccount;
        this.currencyToDisplay = currencyToDisplay;
        this.currencyRows = currencyRows;
        this.accountRows = accountRows;
        this.chargeRows = chargeRows;

        chargesLayout = activity.findViewById(R.id.charges_type_layout);
        submitButton = activity.findViewById(R.id.transactBtn);
        submitButton.setOnClickListener(this);
        amountInput = activity.findViewById(R.id.amount_text_box);
        currencySpinner = activity.findViewById(R.id.currencySpinner);
        accountSpinner = activity.findViewById(R.id.fromAccountSpinner);
        extraSpinner = activity.findViewById(R.id.charge_combobox);
        chargesSpinner = activity.findViewById(R.id.charges_type_spinner);
        beneficiaryCurrency = selectedBenefData[3];
        purposeInput = activity.findViewById(R.id.purpose_text_box);

        // The user id depends on the login mode: SMS login reads LoginTask2's user name, otherwise
        // LoginTask3's last user name. It is sent as "user" in both enquiries.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String ENQUIRY_RESULT = null;
        String[] FIELD;
        String[] VALUE;
        List<NameValuePair> nameValuePairs;
        String URL;

        try {
            URL = SavedLoginLoadTask.getLoadedToken();


            ofsHandler = new ReportSaxHandler();

            final SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();
            // FIELD and VALUE are parallel arrays paired index by index, so both must keep the
            // same length (eight here). For example, pageCount 2 and branchCode 5 give routineArgs
            // "1_2_5".
            FIELD = new String[]{"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user", "companyId"};
            VALUE = new String[]{"post", "OFS.ENQUIRY", 1 + "_" + pageCount + "_" + branchCode, "globusCommand", "BLF.AI.BEN.SELECT", "DRILL", userId, LoginTask3.getCompanyId()};

            nameValuePairs = new ArrayList<>();

            for (int i = 0; i < FIELD.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(FIELD[i], VALUE[i]));
            }
            // Besides this task, postForm receives a new task built from the original constructor
            // arguments, including originalBranchCode, so that copy recomputes the same pageCount
            // and branchCode.
            ENQUIRY_RESULT = HttpUtils.postForm(activity, URL, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this,
                    new TransferBeneficiaryLoadTask(activity, beneficiaryData, originalBranchCode, isNewBeneficiary, chargeArgs,
                            selectedCurrency, selectedAccount, currencyRows, accountRows, chargeRows, currencyToDisplay));

            // External general and parameter entities are switched off before parsing. Each
            // handler gets its own reader because a reader sends its events to only one content
            // handler.
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(settingsXmlHandler);

            InputSource src = new InputSource();
            src.setEncoding("UTF-8");
            // The same reply string is wrapped in a new StringReader for each parse, because one
            // parse uses up a reader.
            src.setCharacterStream(new StringReader(ENQUIRY_RESULT));
            xr.parse(src);


            XMLReader xr2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr2.setContentHandler(ofsHandler);

            InputSource src2 = new InputSource();
            src2.setEncoding("UTF-8");
            src2.setCharacterStream(new StringReader(ENQUIRY_RESULT));

            xr2.parse(src2);

            // The header from settingsXmlHandler decides the beneficiary mode; the record from
            // ofsHandler supplies the account and beneficiary fields that onClick forwards.
            oracleData = settingsXmlHandler.data;

            record = ofsHandler.currentResult;

            //assiging received value
            transferReference = record.getTransferReference();
            accountNumber = record.getAccountNumber();
            accountCode = record.getAccountCode();
            accountBranch = record.getAccountBranch();
            accountBalance = record.getAccountBalance();
            accountHolder = record.getAccountHolder();
            accountIdentifier = record.getAccountIdentifier();
            accountOwner = record.getAccountOwner();
            beneficiaryPhone = record.getBeneficiaryPhone();
            beneficiaryEmail = record.getBeneficiaryEmail();

            // The check ignores case: a header "Non Beneficiary" gives false and "Beneficiary"
            // gives true. A null header leaves isBeneficiary unchanged.
            if (oracleData.getHeader() != null) {
                if (oracleData.getHeader().toLowerCase().contains("non")) {
                    isBeneficiary = false;
                } else {
                    isBeneficiary = true;
                }
            }
            // non-beneficiary transfers also need the list of charge options
            if (oracleData.getHeader() != null && oracleData.getHeader().toLowerCase().contains("non")) {
                // A fresh handler keeps the charge columns and rows apart from the results of the
                // first reply.
                ofsHandler = new ReportSaxHandler();

                FIELD = new String[]{"method", "requestType", "routineArgs", "application", "version", "command", "enqname", "enqaction", "user"};
                // This request has nine fields, again matched index by index, and adds application
                // and version entries.
                VALUE = new String[]{"post", "OFS.ENQUIRY", "ENQUIRY_", "FUNDS.TRANSFER", ",BLF.AI.TRANSFER.BENEF", "globusCommand", "BLF.E.AI.BEN.CHARGES", "DROPDOWN", userId};

                nameValuePairs = new ArrayList<>();

                for (int i = 0; i < FIELD.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(FIELD[i], VALUE[i]));
                }
                ENQUIRY_RESULT = HttpUtils.postForm(activity, URL, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this,
                        new TransferBeneficiaryLoadTask(activity, beneficiaryData, originalBranchCode, isNewBeneficiary, chargeArgs,
                                selectedCurrency, selectedAccount, currencyRows, accountRows, chargeRows, currencyToDisplay));

                XMLReader xr3 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xr3.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr3.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xr3.setContentHandler(ofsHandler);

                InputSource src3 = new InputSource();
                src3.setEncoding("UTF-8");
                src3.setCharacterStream(new StringReader(ENQUIRY_RESULT));
                xr3.parse(src3);

                chargeNameList=ofsHandler.columnHeaders;
                chargeOptionRows=ofsHandler.dataRows;
            }
        } catch (Exception e) {
            // Any failure at any step is only logged, so the fields it would have set keep their
            // earlier values, possibly null. doInBackground always returns null, so onPostExecute
            // works from the fields, not from its argument.
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            if (!activity.isFinishing()) {
                // The indicator is dismissed only while the activity is not finishing.
                progressDialog.dismiss();
            }
            // Only a header containing "Non" with that capitalisation shows the charges row.
            // Otherwise the row is hidden and selectedChargesOption keeps its current value, null
            // unless a charge was chosen.
            if (oracleData.getHeader() != null && oracleData.getHeader().contains("Non")) {
                chargesSpinner.setAdapter(new ChargeTypeAdapter(chargeOptionRows, activity));
                chargesLayout.setVisibility(View.VISIBLE);
                // Preselects adapter position 1, the second charge row, so the list must hold at
                // least two rows.
                chargesSpinner.setSelection(1);
                chargesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The position indexes chargeOptionRows directly, which works because
                            // the adapter was built from that same list. Column 0 is the value
                            // later sent as "selectedCharges".
                            selectedChargesOption = chargeOptionRows.get(position)[0];
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                chargesLayout.setVisibility(View.GONE);
            }

            // The adapter is replaced only when no currency has been chosen yet, so an earlier
            // choice stays shown.
            if (selectedCurrency.equals("") || selectedCurrency.equals(activity.getString(R.string.select_currency))) {
                currencySpinner.setAdapter(new SelectableArrayAdapter(currencyRows, activity));
            }

            currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Column 0 of the chosen currency row becomes selectedCurrency, which
                        // onClick checks and compares with "LBP".
                        selectedCurrency = currencyRows.get(position)[0];
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The literal placeholder "Select your Account" is also checked in onClick.
            if (selectedAccount.equals("") || selectedAccount.equals("Select your Account")) {
                accountSpinner.setAdapter(new AccountListAdapter(accountRows, activity));
            }

            accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Account rows use column 0 for the account sent as the source and column
                        // 2 for its currency.
                        selectedAccount = accountRows.get(position)[0];
                        accountCurrency = accountRows.get(position)[2];
                        selectedAccountCurrency = accountRows.get(position)[2];
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The submit listener was already set in the constructor; setting it again replaces it
            // with the same listener.
            submitButton.setOnClickListener(this);
            accountSpinner.setOnClickListener(this);
            extraSpinner.setOnClickListener(this);
            currencySpinner.setOnClickListener(this);
            chargesSpinner.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Set from the parsed record in doInBackground and forwarded under "transferKey".
     */
    String transferReference;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.transactBtn:
                String amount = amountInput.getText().toString();
                String purpose = purposeInput.getText().toString();
                // The checks run in a fixed order (amount, currency, account, purpose), and only
                // the first failing one shows its toast.
                if (amount.equals("")) {
                    AppUtils.showToast(activity,
                            activity.getString(R.string.you_must_provide_amount));
                } else if (selectedCurrency.equals("") || selectedCurrency.equals(activity.getString(R.string.select_currency))) {
                    AppUtils.showToast(activity,
                            activity.getString(R.string.choose_a_currency));
                } else if (selectedAccount.equals("") || selectedAccount.equals("Select your Account")) {
                    AppUtils.showToast(activity,
                            activity.getString(R.string.you_must_choose_source_account));
                } else {
                    // Allows only letters, digits, dots, question marks and spaces; an empty
                    // purpose matches because of the star. For example, "Rent May" passes and
                    // "Rent-May" is rejected.
                    if (!purpose.matches("[a-zA-Z0-9.? ]*")) {
                        AppUtils.showToast(activity,
                                activity.getString(R.string.purpose_alpha));
                    } else {
                        // An empty purpose is sent as "." so the purpose field is never empty.
                        String purposeText;
                        //making purpose optional
                        if (purpose.equals("")) {
                            purposeText = ".";
                        } else {
                            purposeText = purpose;
                        }
                        Intent intent = new Intent(activity,
                                TransferBeneficiaryConfirmationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("transferKey", transferReference);
                        bundle.putString("tabv6", accountBalance);
                        bundle.putString("tabv14", accountHolder);
                        bundle.putString("tabv16", accountIdentifier);
                        bundle.putBoolean("isBenef", isBeneficiary);
                        bundle.putString("selectedTransferFromAcc", selectedAccount);
                        bundle.putString("selectedCurr", selectedCurrency);
                        bundle.putString("selectedCharges", selectedChargesOption);
                        bundle.putString("tabv3", accountNumber);
                        bundle.putString("tabv15", accountOwner);
                        bundle.putString("tabv17", beneficiaryPhone);
                        bundle.putString("tabv20", beneficiaryEmail);

                        // Commas are stripped before sending, so "1,250.50" is sent as "1250.50";
                        // the raw text is kept in amount for the LBP check below.
                        bundle.putString("amountStr", amount.replace(",",""));
                        bundle.putString("purposeStr", purposeText.trim());
                        // beneficiaryData[2] is sent as IBAN and beneficiaryData[0] as the
                        // beneficiary name.
                        bundle.putString("IBAN",beneficiaryData[2]);
                        bundle.putString("benefName",beneficiaryData[0]);
                        bundle.putString("currencyToDisplay",currencyToDisplay);

                        intent.putExtras(bundle);
                        // For LBP, an amount containing a dot is refused after the bundle is built
                        // and before any task starts. For example, "1000.5" is rejected, while
                        // "1,000" passes and is sent as "1000".
                        if (selectedCurrency.equals("LBP")) {
                            if (amount.contains(".")) {
                                AppUtils.showToast(activity, activity.getString(R.string.lbp_rejection_note));
                                return;
                            }
                        }
                        // TransferDetailsTask receives both the intent and the bundle already
                        // attached to it.
                        new TransferDetailsTask(activity,intent, bundle).execute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // The progress indicator is created only when a network is available. Otherwise only a
            // toast is shown and the task still goes on to doInBackground.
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
