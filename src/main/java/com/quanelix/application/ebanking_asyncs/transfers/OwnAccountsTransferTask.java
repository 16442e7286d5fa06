/*
 * Loads the data an own-accounts funds transfer form needs, then checks the form before passing
 * the values on for confirmation. In the background it posts a new-deal request whose parsed key
 * becomes the transaction id. It then fetches the source accounts, the destination accounts and
 * the currency list, parsing each XML reply with SAX, and puts LBP, USD and EUR rows first in the
 * currency list. On the UI thread, onPostExecute turns those rows into labels for the account
 * pickers and a currency spinner limited to the accounts' currencies, and preselects an account
 * passed in the launching intent. Account popups stop both sides from offering the same account
 * and narrow the currency choice, and the submit handler checks the form in a fixed order before
 * starting AccountTransferTask with the collected values.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.MutableStringAdapter;
import com.quanelix.application.adapters.StringArrayAdapter;
import com.quanelix.application.adapters.StringListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Serves as both the background loader and the click listener for the from text, to text and
 * submit views. The lists and selections filled by the loader are read later, on the same
 * instance, by the popups and by the submit handler.
 */
public class OwnAccountsTransferTask extends BaseAsyncTask implements View.OnClickListener {

    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * fromSpinner and toSpinner hold adapters over fromItems and toItems and take the preset
     * selection; the user picks accounts through popups anchored on fromText and toText.
     */
    Spinner fromSpinner, toSpinner, currencySpinner;
    EditText amountField, purposeField;
    TextView fromText, toText;

    RelativeLayout submitLayout;
    /**
     * fromSelection and toSelection hold the whole chosen label, such as "123 (Savings USD)", or a
     * placeholder. selectedCurrency holds a three-letter code once the currency spinner reports a
     * real choice; it stays empty until then, and submit rejects an empty value.
     */
    String fromSelection = "", toSelection = "", selectedCurrency = "", transactionId,
            counterValueCurrency = "", fromAccountId = "";
    /**
     * fromLabels and toLabels are the full lists built in onPostExecute, placeholder first.
     * fromItems and toItems are working copies and are the same instances that back the spinner
     * adapters and feed the popups, so they are rebuilt in place rather than replaced.
     * currencyOptions holds the filtered currency labels with a placeholder at index 0.
     */
    ArrayList<String> fromItems, toItems, fromLabels, toLabels, currencyOptions;
    /**
     * Account rows are read by column: 0 is the account number, 2 the currency code and 3 a text
     * shown before the code. Currency rows hold the code in column 0 and the display name in
     * column 1.
     */
    ArrayList<String[]> fromAccounts, toAccounts, currencyRows;
    Translations transactionBean;
    /**
     * These rows are taken out of the sorted currency list so they can be put back at the top.
     */
    String[] usdRow, lbpRow, eurRow;
    String fromCode = "", toCode = "", userName, toAccountId;
    /**
     * currencyPair[0] holds the currency label matching the from account and currencyPair[1] the
     * one matching the to account, as set by matchCurrencyPair. Each slot keeps its last value
     * until a new pick overwrites it. presetAccount comes from the launching intent: index 1 is an
     * account number that may contain dashes, and index 3 is a currency.
     */
    String[] currencyPair = new String [2], presetAccount;
    /**
     * The latest popup shown; a tap on one of its rows dismisses it.
     */
    private PopupWindow popupWindow;
    boolean hasPresetAccount;
    String fromCurrencyLabel = "", toCurrencyLabel = "", sourceAccountNumber, sourceCurrency;
    ArrayList<String> accountNameList, toAccountNames;

    /**
     * Binds the form views and registers this instance as the click listener on the from text, to
     * text and submit views. Every instance created re-registers itself, including the extra
     * instances doInBackground creates for postForm, which is why onPostExecute registers this one
     * again.
     */
    public OwnAccountsTransferTask(Activity activity, boolean hasPresetAccount){

        this.activity = activity;
        this.hasPresetAccount = hasPresetAccount;
        // Only when the flag is set does the intent need a String array under "accountBean".
        // presetAccount stays null otherwise, and onPostExecute reads it only under the same flag.
        if (hasPresetAccount){
            presetAccount = (String [])activity.getIntent().getExtras().
                    getSerializable("accountBean");
        }

        submitLayout = activity.findViewById(R.id.submitLayout);
        submitLayout.setOnClickListener(this);
        amountField = activity.findViewById(R.id.transferamount);
        purposeField = activity.findViewById(R.id.purposeTxt);
        com.quanelix.application.utils.AppUtils.addAlphanumericFilter(purposeField);
        currencySpinner = activity.findViewById(R.id.CurrencyEdTxt);
        fromSpinner = activity.findViewById(R.id.From_id);
        toSpinner = activity.findViewById(R.id.To_id);
        fromText = activity.findViewById(R.id.text_from);
        toText = activity.findViewById(R.id.to_textView);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);

        // The user name sent with every request comes from a different login helper depending on
        // the same SMS preference that is later passed to postForm.
        if (!com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms())
        {
            userName = LoginTask3.getLastUsername();
        }
        else{
            userName = LoginTask2.getUserName();
        }
    }

    /**
     * Fills the currencyPair slot for whichever account label is non-empty by finding the currency
     * option whose code matches that account's code.
     */
    private void matchCurrencyPair (String fromAcc, String toAcc) {

        String fromAccount = fromAcc;
        String toAccount = toAcc;

        // Keep only the three-letter currency code inside the trailing parentheses
        if (!fromAccount.equals("")) {
            // Example: "123 (Savings USD)" has length 17, so characters 13 to 15 give "USD".
            fromAccount = fromAccount.substring(fromAccount.length() - 4, fromAccount.length() - 1);
        }
        if (!toAccount.equals("")) {
            toAccount = toAccount.substring(toAccount.length() - 4, toAccount.length() - 1);
        }

        // Each option is reduced the same way, so "Lebanese Pounds (LBP)" gives "LBP". An empty
        // argument never equals a three-character code, so the slot for that side keeps its
        // previous value. If several options share a code, the last one scanned wins.
        int i = 0;
        while (i < currencyOptions.size()){
            if (fromAccount.equals(currencyOptions.get(i).substring(currencyOptions.get(i).
                    length() - 4, currencyOptions.get(i).length() - 1))) {
                fromCurrencyLabel = currencyOptions.get(i);
                currencyPair[0] = fromCurrencyLabel;
            }
            if (toAccount.equals(currencyOptions.get(i).substring(currencyOptions.get(i).
                    length() - 4, currencyOptions.get(i).length() - 1))) {
                toCurrencyLabel = currencyOptions.get(i);
                currencyPair[1] = toCurrencyLabel;
            }
            i++;
        }
    }

    /**
     * Shows the given labels as tappable rows in a popup. Tapping a row stores the choice for the
     * side named by sender ("from" or "to"), recolours the anchor text, updates the currency
     * spinner and removes the chosen account from the other side's list.
     */
    private void showAccountPopup(ArrayList<String> acctList, String sender,
                                  TextView textHolder) throws Exception{

        View popupList = LayoutInflater.from(activity).inflate
                (R.layout.account_popup_layout, null);
        ViewGroup holderLayout = popupList.findViewById(R.id.postalPopup);

        // The popup is the screen width less 20 dp wide and as tall as its rows.
        popupWindow = new PopupWindow (popupList,
                com.quanelix.application.utils.AppUtils.getScreenWidth(activity) -
                        com.quanelix.application.utils.AppUtils.dpToPx(activity, 20),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(textHolder);
        popupWindow.setElevation(50);

        // One row is inflated per label, and the label is stored as the row's tag so the click
        // handler knows which text was chosen.
        for (int i = 0; i < acctList.size(); i++) {

            LayoutInflater postalInflater = LayoutInflater.from(activity);

            View rowList = postalInflater.inflate(R.layout.account_list_data,
                    null);
            TextView rowLabel = rowList.findViewById(R.id.state_popup);
            rowLabel.setText(acctList.get(i));
            rowList.setTag(acctList.get(i));

            rowList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String state = (String)v.getTag();

                    if (sender.equals("from")) {
                        fromText.setText(state);
                        // A label counts as a placeholder if it contains "Select". Placeholders
                        // are shown in grey and skip the currency and list updates below, so an
                        // account label containing that word would be treated the same way.
                        if(!state.contains("Select"))
                        {
                            fromText.setTextColor(Color.BLACK);
                        }
                        else{
                            fromText.setTextColor(Color.parseColor("#A8A098"));
                        }
                        fromSelection = state;
                        if(!state.contains("Select")) {
                            matchCurrencyPair(fromSelection, "");

                            // When both sides resolve to the same currency label, the spinner gets
                            // that single entry; otherwise it gets both slots. For example, a USD
                            // from account and an LBP to account give two entries.
                            if (currencyPair[0] != null && currencyPair[1] != null &&
                                    currencyPair[0].equals(currencyPair[1])) {
                                String[] currencyPairTemp = {currencyPair[0]};
                                StringArrayAdapter stringArrayAdapter = new
                                        StringArrayAdapter(currencyPairTemp, activity);
                                currencySpinner.setAdapter(stringArrayAdapter);
                            } else {
                                StringArrayAdapter stringArrayAdapter = new
                                        StringArrayAdapter(currencyPair, activity);
                                currencySpinner.setAdapter(stringArrayAdapter);
                            }

                            // The chosen "from" account cannot also be the "to" account
                            toItems.clear();
                            // Refilling toItems in place keeps the same instance shared with the
                            // to spinner's adapter and the next "to" popup. Refilling it from
                            // toLabels also brings back an account removed by an earlier "from"
                            // choice.
                            toItems.addAll(toLabels);

                            // Only the first match is removed, and the loop stops at once so the
                            // index shift caused by the removal does not matter.
                            for (int i = 0; i < toItems.size(); i++) {
                                if (toItems.get(i).equals(state)) {
                                    toItems.remove(toItems.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    else if (sender.equals("to")) {
                        toText.setText(state);
                        // Any failure while colouring is logged, and the text falls back to the
                        // grey placeholder colour.
                        try {
                            if(!state.contains("Select")) {
                                toText.setTextColor(Color.BLACK);
                            }
                            else{
                                toText.setTextColor(Color.parseColor("#A8A098"));
                            }
                        }
                        catch (Exception e)
                        {
                            com.quanelix.application.utils.HttpUtils.logError(e);
                            toText.setTextColor(Color.parseColor("#A8A098"));
                        }
                        toSelection = state;
                        if(!state.contains("Select")) {
                            matchCurrencyPair("", toSelection);

                            if (currencyPair[0] != null && currencyPair[1] != null &&
                                    currencyPair[0].equals(currencyPair[1])) {
                                String[] currencyPairTemp = {currencyPair[1]};
                                StringArrayAdapter stringArrayAdapter = new
                                        StringArrayAdapter(currencyPairTemp, activity);
                                currencySpinner.setAdapter(stringArrayAdapter);
                            } else {
                                StringArrayAdapter stringArrayAdapter = new
                                        StringArrayAdapter(currencyPair, activity);
                                currencySpinner.setAdapter(stringArrayAdapter);
                            }

                            // The chosen "to" account cannot also be the "from" account
                            fromItems.clear();
                            fromItems.addAll(fromLabels);

                            for (int i = 0; i < fromItems.size(); i++) {
                                // toText was set to state just above, so this compares against the
                                // same label as the "from" branch does.
                                if (fromItems.get(i).equals(toText.getText().toString())) {
                                    fromItems.remove(fromItems.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    // The popup closes after every row tap, whether the row was a placeholder or
                    // an account.
                    popupWindow.dismiss();
                }
            });
            holderLayout.addView(rowList);
        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(toText, Gravity.CENTER,  0, 0);
    }

    /**
     * Makes four requests in a fixed order: a new deal, the from accounts, the to accounts and the
     * currency enquiry. Each reply is parsed into a field read later by onPostExecute. Any failure
     * is logged by the catch blocks, so fields assigned before the failure keep their values and
     * later ones stay unset.
     */
    @Override
    protected String doInBackground(Void... params) {

        String responseString = "", detailsResponse;

        try {
            // The loaded token selects the request variant below: "R13" adds a windowName field to
            // the to-accounts request and a version field to the currency request.
            String loadedToken = SavedLoginLoadTask.getLoadedToken();

            //Instantiate SAX Parser Handler Classes
            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();
            ReportSaxHandler reportHandler = new ReportSaxHandler();
            ReportSaxHandler reportHandler2 = new ReportSaxHandler();
            ReportSaxHandler reportHandlerUD09 = new ReportSaxHandler();

            String  method="post", command = "globusCommand", requestType = "UTILITY.ROUTINE",
                    routineName = "OS.NEW.DEAL", routineArgs = "FUNDS.TRANSFER," +
                    "BLF.AI.ACC.TO.ACC I F3";

            // Names and values are paired by index when the form fields are built, so both arrays
            // must keep the same length and order. A shorter value array would throw inside the
            // loop.
            String[] reqNames = new String[]{ "method", "user", "command", "requestType",
                    "routineName", "routineArgs" };
            String[] reqValues = new String[]{ method, userName, command, requestType, routineName,
                    routineArgs };

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                for (int i = 0; i < reqNames.length; i++) {
                    nameValuePairs.add(new BasicNameValuePair(reqNames[i], reqValues[i]));
                }
                // Besides the form fields, postForm gets the SMS preference, this task and a new
                // task built with the same arguments.
                responseString = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                        nameValuePairs, com.quanelix.application.utils.UserPreferences.
                                getInstance(activity).isSms(), this,
                        new OwnAccountsTransferTask(activity, hasPresetAccount));


                //Parse the new deal response using SettingsXmlHandler via SAXParser
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // External general and parameter entities are switched off on every reader, so a
                // reply is parsed from its own text only.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                xr.setContentHandler(settingsHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseString));
                xr.parse(inputSource);
                // The transaction id comes from the parsed new-deal reply and is passed unchanged
                // to the confirmation bundle on submit.
                transactionBean = settingsHandler.data;
                transactionId = transactionBean.getKey();

                if (!loadedToken.equals("R13")) {
                    // These from-accounts fields are the same in both branches.
                    String[] reqNames2 = {"method", "command", "requestType", "ofsOperation",
                            "routineArgs", "version", "application", "product", "screenMode",
                            "RecordRead", "user", "windowName"};
                    String[] reqValues2 = {"post", "globusCommand", "OFS.OS.CONTEXT", "POPULATE",
                            "BLF.AI.CUST.FROMACCTS", ",BLF.AI.ACC.TO.ACC", "FUNDS.TRANSFER",
                            "FT", "I", "1", userName, ""};

                    List<NameValuePair> nameValuePairs2 = new ArrayList<>();

                    for (int i = 0; i < reqNames2.length; i++) {
                        nameValuePairs2.add(new BasicNameValuePair(reqNames2[i], reqValues2[i]));
                    }

                    //Retrieve "From Account" list
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs2,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    //Build object via ReportSaxHandler from "From Account" list
                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandler);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    // Each reply has its own handler instance, so the header and row lists of
                    // different replies never mix.
                    accountNameList = reportHandler.columnHeaders;
                    fromAccounts = reportHandler.dataRows;

                    //Pick some arguments to populate "To Account" field
                    String[] reqNames3 = {"method", "command", "requestType", "ofsOperation",
                            "routineArgs", "version", "application", "product", "screenMode",
                            "RecordRead", "user"};
                    String[] reqValues3 = {"post", "globusCommand", "OFS.OS.CONTEXT",
                            "POPULATE", "BLF.AI.CUST.TOACCTS", ",BLF.AI.ACC.TO.ACC", "FUNDS.TRANSFER",
                            "FT", "I", "1", userName};

                    List<NameValuePair> nameValuePairs3 = new ArrayList<>();

                    for (int i = 0; i < reqNames3.length; i++) {
                        nameValuePairs3.add(new BasicNameValuePair(reqNames3[i], reqValues3[i]));
                    }
                    //Retrieve "To Account" List
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs3,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    //Build object via ReportSaxHandler from "To Account" List
                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandler2);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    toAccountNames = reportHandler2.columnHeaders;
                    toAccounts = reportHandler2.dataRows;

                    //Pick some arguments to populate currency dropdown
                    String[] reqNames4 = {"method", "requestType", "application", "command",
                            "enqname", "enqaction", "user"};
                    String[] reqValues4 = {"post", "OFS.ENQUIRY", "FUNDS.TRANSFER",
                            "globusCommand", "CURRENCY", "DROPDOWN", userName};

                    List<NameValuePair> nameValuePairs4 = new ArrayList<>();

                    for (int i = 0; i < reqNames4.length; i++) {
                        nameValuePairs4.add(new BasicNameValuePair(reqNames4[i], reqValues4[i]));
                    }

                    //Retrieve currency dropdown list
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs4,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandlerUD09);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    // Currency rows are cleaned, sorted and reordered after the branches, so both
                    // variants produce the same shape.
                    currencyRows = reportHandlerUD09.dataRows;
                }
                else {
                    // Same three requests as above; only the windowName on the to-accounts request
                    // and the version on the currency request differ.
                    String[] reqNames2 = {"method", "command", "requestType", "ofsOperation",
                            "routineArgs", "version", "application", "product", "screenMode",
                            "RecordRead", "user", "windowName"};
                    String[] reqValues2 = {"post", "globusCommand", "OFS.OS.CONTEXT", "POPULATE",
                            "BLF.AI.CUST.FROMACCTS", ",BLF.AI.ACC.TO.ACC", "FUNDS.TRANSFER",
                            "FT", "I", "1", userName, ""};

                    List<NameValuePair> nameValuePairs2 = new ArrayList<>();

                    for (int i = 0; i < reqNames2.length; i++) {
                        nameValuePairs2.add(new BasicNameValuePair(reqNames2[i], reqValues2[i]));
                    }

                    //Retrieve "From Account" list
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs2,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    //Build object via ReportSaxHandler from "From Account" list
                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandler);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    accountNameList = reportHandler.columnHeaders;
                    fromAccounts = reportHandler.dataRows;

                    //Pick some arguments to populate "To Account" field
                    String[] reqNames3 = {"method", "command", "requestType", "ofsOperation",
                            "routineArgs", "version", "application", "product", "screenMode",
                            "RecordRead", "user", "windowName"};
                    // Unlike the other branch, this request also sends an empty windowName.
                    String[] reqValues3 = {"post", "globusCommand", "OFS.OS.CONTEXT",
                            "POPULATE", "BLF.AI.CUST.TOACCTS", ",BLF.AI.ACC.TO.ACC", "FUNDS.TRANSFER",
                            "FT", "I", "1", userName, ""};

                    List<NameValuePair> nameValuePairs3 = new ArrayList<>();

                    for (int i = 0; i < reqNames3.length; i++) {
                        nameValuePairs3.add(new BasicNameValuePair(reqNames3[i], reqValues3[i]));
                    }
                    //Retrieve "To Account" List
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs3,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    //Build object via ReportSaxHandler from "To Account" List
                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandler2);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    toAccountNames = reportHandler2.columnHeaders;
                    toAccounts = reportHandler2.dataRows;

                    //Pick some arguments to populate currency dropdown
                    String[] reqNames4 = {"method", "requestType", "application", "command",
                            "enqname", "enqaction", "user", "version"};
                    String[] reqValues4 = {"post", "OFS.ENQUIRY", "FUNDS.TRANSFER",
                            "globusCommand", "CURRENCY", "DROPDOWN", userName, ",BLF.AI.ACC.TO.ACC"};

                    List<NameValuePair> nameValuePairs4 = new ArrayList<>();

                    for (int i = 0; i < reqNames4.length; i++) {
                        nameValuePairs4.add(new BasicNameValuePair(reqNames4[i], reqValues4[i]));
                    }

                    //Retrieve currency dropdown list
                    detailsResponse = com.quanelix.application.utils.HttpUtils.postForm(activity, loadedToken,
                            nameValuePairs4,
                            com.quanelix.application.utils.UserPreferences.getInstance(activity).isSms()
                    , this, new OwnAccountsTransferTask(activity, hasPresetAccount));

                    spf = SAXParserFactory.newInstance();
                    sp = spf.newSAXParser();
                    xr = sp.getXMLReader();
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    xr.setContentHandler(reportHandlerUD09);
                    inputSource = new InputSource();
                    inputSource.setEncoding("UTF-8");
                    inputSource.setCharacterStream(new StringReader(detailsResponse));
                    xr.parse(inputSource);
                    currencyRows = reportHandlerUD09.dataRows;
                }

                // Empty rows are removed from the end backwards so removals do not shift rows
                // still to be checked. This must happen before sorting because the comparator
                // reads column 0.
                for (int i = currencyRows.size() - 1; i >= 0; i--)
                {
                    if(currencyRows.get(i).length == 0)
                    {
                        currencyRows.remove(i);
                    }
                }

                // Codes are compared in upper case, so "eur" and "EUR" sort together.
                Comparator<String[]> arrayComparator = new Comparator<String[]>() {
                    @Override
                    public int compare(String[] o1, String[] o2) {
                        return o1[0].toUpperCase().compareTo(o2[0].toUpperCase());
                    }
                };

                // Sorting first keeps the remaining rows in alphabetical order once the three
                // favoured rows are pulled out.
                Collections.sort(currencyRows, arrayComparator);

                // Pull out USD, LBP and EUR so they can be placed at the top of the list
                for (int x = currencyRows.size() - 1; x >= 0; x--)
                {
                    if(currencyRows.get(x).length == 0)
                    {
                        currencyRows.remove(x);
                    }
                    else if(currencyRows.get(x)[0].trim().toUpperCase().equals("USD"))
                    {
                        usdRow = currencyRows.get(x);
                        currencyRows.remove(x);
                    }
                    else if(currencyRows.get(x)[0].trim().toUpperCase().equals("LBP"))
                    {
                        lbpRow = currencyRows.get(x);
                        currencyRows.remove(x);
                    }
                    else if(currencyRows.get(x)[0].trim().toUpperCase().equals("EUR"))
                    {
                        eurRow = currencyRows.get(x);
                        currencyRows.remove(x);
                    }
                }

                // Each insert at index 0 pushes the earlier ones down, so the list ends up ordered
                // LBP, USD, EUR, then the rest alphabetically.
                currencyRows.add(0, eurRow);
                currencyRows.add(0, usdRow);
                lbpRow[0] = lbpRow[0];
                // Replacing the display name makes the LBP option read "Lebanese Pounds (LBP)".
                // This needs the row to have at least two columns.
                lbpRow[1] = "Lebanese Pounds";
                currencyRows.add(0, lbpRow);
            }
            catch (Exception e) {
                com.quanelix.application.utils.HttpUtils.logError(e);
            }
        }
        catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
        // Returns the new-deal reply text, or "" if posting it failed. onPostExecute only hands it
        // to the superclass.
        return responseString;
    }

        /**
         * Builds the account labels and the filtered currency list from the rows loaded in the
         * background, attaches adapters and the currency listener, applies any preset account, and
         * then registers this instance as the click listener again. Any exception is logged, and
         * the form keeps whatever was set up before it.
         */
        @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        try {
            // The progress dialog is dismissed only while the activity is still alive.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // fromItems and toItems are null until this point, so a popup opened before loading
            // finishes throws inside onClick, where the exception is logged.
            fromLabels = new ArrayList<>();
            toLabels = new ArrayList<>();
            fromItems = new ArrayList<>();
            toItems = new ArrayList<>();

            ArrayList<String> currencyList = new ArrayList<>();
            ArrayList<String> currencyPairs = new ArrayList<>();
            currencyOptions = new ArrayList<>();

            // Each row becomes a label such as "123 (Savings USD)" from columns 0, 3 and 2, so
            // rows need at least four columns. The placeholder sits at index 0, so adapter
            // position p + 1 matches fromAccounts[p].
            if (fromAccounts != null && fromAccounts.size() > 0) {
                fromLabels.add(activity.getString(R.string.select_from_account));
                for (String[] acc : fromAccounts) {
                    // The currency code is added once per column rather than once per row;
                    // removeDuplicates below collapses the repeats.
                    for (int i = 0; i < acc.length; i++) {
                        currencyList.add(acc[2]);
                    }
                    fromLabels.add(acc[0] + " (" + acc[3] + " " + acc[2]+")");
                }
                fromItems.addAll(fromLabels);
                MutableStringAdapter fromAdapter =
                        new MutableStringAdapter(fromItems, activity);
                fromSpinner.setAdapter(fromAdapter);
            } else {
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                        getString(R.string.no_records_to_display));
            }

            if (toAccounts != null && toAccounts.size() > 0) {
                // This placeholder is a literal, and the submit check compares toSelection against
                // the same literal, so the two must stay equal.
                toLabels.add("Select To Account");
                for (String[] acc : toAccounts) {
                    for (int i = 0; i < acc.length; i++) {
                        currencyList.add(acc[2]);
                    }
                    toLabels.add(acc[0] + " (" + acc[3] + " " + acc[2]+")");
                }
                toItems.addAll(toLabels);
                MutableStringAdapter toAdapter =
                        new MutableStringAdapter(toItems, activity);
                toSpinner.setAdapter(toAdapter);
            } else {
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                        getString(R.string.no_records_to_display));
            }

            ArrayList<String> uniqueCurrencies = com.quanelix.application.utils.AppUtils.
                    removeDuplicates(currencyList);
            // Each currency row becomes a label such as "Lebanese Pounds (LBP)", added once per
            // column. The repeats are removed after filtering.
            for (int z = 0; z < currencyRows.size(); z++)
            {
                for (int y = 0; y < currencyRows.get(z).length; y++)
                {
                    currencyPairs.add(currencyRows.get(z)[1] + " (" + currencyRows.get(z)[0] + ")");
                }
            }

            // Offer only the currencies that the customer's accounts are held in
            for (int x = 0; x < currencyPairs.size(); x++)
            {
                // A label is kept when any account currency code appears anywhere in it. Rows are
                // visited in currencyRows order, so LBP, USD and EUR come first when the accounts
                // use them.
                for (int b = 0; b < uniqueCurrencies.size(); b++)
                {
                    if (currencyPairs.get(x).contains(uniqueCurrencies.get(b)))
                    {
                        currencyOptions.add(currencyPairs.get(x));
                    }
                }
            }

            currencyOptions = com.quanelix.application.utils.AppUtils.removeDuplicates
                    (currencyOptions);

            if (currencyOptions.size() > 0) {

                // The placeholder at index 0 is the position the listener ignores.
                currencyOptions.add(0,"Select a currency");
                StringListAdapter stringListAdapter = new
                        StringListAdapter(currencyOptions, activity);
                currencySpinner.setAdapter(stringListAdapter);

            }
            else{
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                        getString(R.string.no_currencies_to_display));
            }

            try {
                currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        try {
                            String label;
                            // The adapter type tells which list a position refers to. With the
                            // full StringListAdapter, positions index currencyOptions; with a
                            // popup's StringArrayAdapter, they index currencyPair. A single-entry
                            // popup adapter only appears when both slots hold the same label, so
                            // currencyPair[0] gives the shown entry.
                            if (parent.getAdapter() instanceof StringListAdapter) {
                                if (position == 0) {
                                    return;
                                }
                                label = currencyOptions.get(position);
                            } else {
                                label = currencyPair[position];
                            }
                            // The last four characters minus the closing bracket give the code:
                            // "Lebanese Pounds (LBP)" becomes "LBP)" and then "LBP".
                            selectedCurrency = label.
                                    substring(label.length() - 4,
                                            label.length());
                            selectedCurrency = selectedCurrency.
                                    substring(0, selectedCurrency.length() - 1);
                            ((TextView) parent.getChildAt(0)).setTextColor(
                                    Color.BLACK);
                        }
                        catch (Exception e){
                            com.quanelix.application.utils.HttpUtils.logError(e);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            catch (Exception e)
            {
                com.quanelix.application.utils.HttpUtils.logError(e);
            }

            if (hasPresetAccount) {
                    // Dashes are stripped so that "12-345" matches an account number "12345" in
                    // column 0 of the loaded rows.
                    sourceAccountNumber = presetAccount[1].replace("-","");
                    sourceCurrency = presetAccount[3];

                    for (int p = 0; p < fromAccounts.size(); p++) {
                        if (sourceAccountNumber.equals(fromAccounts.get(p)[0])) {
                            // The offset of one skips the placeholder at the start of the from
                            // list.
                            fromSpinner.setSelection(p + 1);
                            break;
                        }
                    }

                    // There is no break, so the last label containing the number wins. Removing it
                    // from toItems stops the to popup from offering the same account.
                    for (int n = 0; n < fromItems.size(); n++){
                        if (fromItems.get(n).contains(sourceAccountNumber)){
                            fromText.setText(fromItems.get(n));
                            fromSelection = fromItems.get(n);
                            toItems.remove(fromItems.get(n));
                        }
                    }

                    // The first option containing the preset currency is selected, and
                    // currencyPair[0] is filled so that a later "to" pick can pair with it.
                    // selectedCurrency takes the whole label here; the spinner listener replaces
                    // it with the three-letter code when it fires for this position.
                    for (int z = 0; z < currencyOptions.size(); z++){
                        if (currencyOptions.get(z).contains(sourceCurrency)){
                            currencyPair[0] = currencyOptions.get(z);
                            currencySpinner.setSelection(z);
                            selectedCurrency = currencyOptions.get(z);
                            break;
                        }
                    }
            }

            // Each task built in doInBackground pointed these views at itself from its
            // constructor. Registering this instance again sends clicks to the instance whose
            // fields hold the loaded lists.
            fromText.setOnClickListener(this);
            toText.setOnClickListener(this);
            submitLayout.setOnClickListener(this);

        } catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
    }

    /**
     * The from and to texts open account popups, and the submit layout runs the form checks; each
     * failed check shows a toast and stops.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.text_from:
                try {
                        showAccountPopup(fromItems, "from", fromText);
                }
                catch (Exception e)
                {
                    com.quanelix.application.utils.HttpUtils.logError(e);
                }
                break;

            case R.id.to_textView:
                try {
                        showAccountPopup(toItems, "to", toText);
                }
                catch (Exception e)
                {
                    com.quanelix.application.utils.HttpUtils.logError(e);
                }
                break;

            case R.id.submitLayout:

                // Checks run in a fixed order: currency, from account, to account, distinct
                // accounts, currency match, purpose characters, then amount. Only the first
                // failing check shows its message.
                String amountTxt = amountField.getText().toString();
                String purposeTxt = purposeField.getText().toString();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, TransferOwnAccountsConfirmationActivity.class);

                if (selectedCurrency == null || selectedCurrency.equals("")) {
                    com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                            getString(R.string.select_currency));
                }
                else {
                    // The from placeholder comes from a string resource, while the to placeholder
                    // is the literal built in onPostExecute.
                    if (fromSelection.equals(activity.
                            getString(R.string.select_from_account)) || fromSelection.equals("")) {
                        com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                getString(R.string.select_from_account));
                    } else {
                        if (toSelection.equals("Select To Account") ||
                                toSelection.equals("")) {
                            com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                    getString(R.string.select_to_account));
                        } else {
                            if (fromSelection.equals(toSelection)) {
                                com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                        getString(R.string.same_from_to_transfer));
                            }
                            else {
                                // At least one account must be held in the selected currency. For
                                // example, with USD selected, "123 (Savings LBP)" to "456 (Current
                                // USD)" passes, but two LBP accounts fail. The non-short-circuit &
                                // gives the same result as && here.
                                if (!fromSelection.contains(selectedCurrency)
                                        & !toSelection.contains(selectedCurrency)){
                                    com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                            getString(R.string.one_account_must_match_currency));
                                } else {
                                    // Only letters, digits, periods, question marks and spaces are
                                    // allowed, and an empty purpose passes this check.
                                    if(!purposeTxt.matches("[a-zA-Z0-9.? ]*")) {
                                        com.quanelix.application.utils.AppUtils.showToast(activity,
                                                activity.getString(R.string.alpha_numeric_purpose));
                                    }
                                    else {
                                        if (amountTxt.equals("")) {
                                            com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                                    getString(R.string.enter_amount_to_transfer));
                                        }
                                        else {
                                            if (purposeTxt.equals("")) {
                                                // An empty purpose is sent as a single period.
                                                purposeTxt = ".";
                                            }

                                            fromAccountId = "";
                                            toAccountId = "";

                                            String[] fromItemArray = fromSelection.split(" ");
                                            String[] toItemArray = toSelection.split(" ");

                                            // Splitting "123 (Savings USD)" on spaces gives
                                            // ["123", "(Savings", "USD)"], so the last part minus ")"
                                            // is "USD", whatever spaces the text before the code has.
                                            fromCode = fromItemArray[fromItemArray.length - 1].replace(")", "");
                                            toCode = toItemArray[toItemArray.length - 1].replace(")", "");

                                            counterValueCurrency = com.quanelix.application.utils.AppUtils.replaceIfEqual(
                                             fromCode, toCode, selectedCurrency);

                                            if (fromItemArray.length > 0 && toItemArray.length > 0) {
                                                // The first space-separated token is the account
                                                // number with asterisks removed, so "12**34 (Savings
                                                // USD)" gives "1234".
                                                fromAccountId = fromItemArray[0].replaceAll("\\*", "");
                                                toAccountId = toItemArray[0].replaceAll("\\*", "");

                                                String fromCurrency = "", toCurrency = "";

                                                try {
                                                    // These take the same three characters as the codes
                                                    // above. If the substring fails, the error is logged
                                                    // and the currency is sent as an empty string.
                                                    fromCurrency = fromSelection.substring(fromSelection.
                                                            length() - 4, fromSelection.length() - 1);
                                                    toCurrency = toSelection.substring(toSelection.
                                                            length() - 4, toSelection.length() - 1);
                                                }
                                                catch (Exception e){
                                                    com.quanelix.application.utils.HttpUtils.logError(e);
                                                }

                                                bundle.putString("debitCurr", fromCurrency);
                                                bundle.putString("creditCurr", toCurrency);
                                                bundle.putString("fromDebit", fromAccountId);
                                                bundle.putString("toCredit", toAccountId);
                                                // Thousands separators are removed, so "1,250.50" is
                                                // sent as "1250.50".
                                                bundle.putString("amountStr", amountTxt.
                                                        replace(",", ""));
                                                bundle.putString("purposeStr", purposeTxt.trim());
                                                bundle.putString("selectedCurr", selectedCurrency);
                                                bundle.putString("counterValueCurr", counterValueCurrency);
                                                bundle.putString("transactionId", transactionId);

                                                // LBP amounts must be whole numbers
                                                if (selectedCurrency.equals("LBP")) {
                                                    // The test runs on the raw text, so "1,500" passes
                                                    // and "1500.5" is rejected.
                                                    if (amountTxt.contains(".")) {
                                                        com.quanelix.application.utils.AppUtils.showToast(activity, activity.
                                                                getString(R.string.invalid_amount_LBP));
                                                    }
                                                    else {
                                                        // The confirmation intent and the filled bundle are
                                                        // passed on to AccountTransferTask.
                                                        new AccountTransferTask(activity, intent, bundle).execute();
                                                    }
                                                }
                                                else {
                                                    new AccountTransferTask(activity, intent, bundle).execute();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * A progress indicator appears only when a network is available; otherwise a no-internet toast
     * is shown and progressDialog stays unset.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (com.quanelix.application.utils.AppUtils.isNetworkAvailable(activity)) {
                progressDialog = com.quanelix.application.utils.ProgressHelper.showProgress(activity);
            } else {
                com.quanelix.application.utils.AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            com.quanelix.application.utils.HttpUtils.logError(e);
        }
    }

}
