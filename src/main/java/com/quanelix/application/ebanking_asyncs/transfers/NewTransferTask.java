/*
 * Loads and drives a screen for transferring funds between two accounts. onPreExecute shows a
 * progress indicator. doInBackground then posts four form requests in a fixed order: a new-deal
 * request whose reply gives the transaction id, the from-account list, the to-account list and a
 * currency enquiry. It parses each XML reply with SAX into shared fields, and onPostExecute turns
 * those fields into the from, to and currency lists. Tapping a label opens an account popup whose
 * choice narrows the other side's list. Tapping the content layout validates the inputs and hands
 * a bundle to ExchangeTransferTask.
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
import com.quanelix.application.ebanking_activities.transfers.TransfeNewType151AccountsConfirmationActivity;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Serves as both the background task and the click listener for the two labels and the content
 * layout. Its package-private fields are shared between the background step, the UI callbacks and
 * the popup item listeners, so the lists they read only exist after onPostExecute has run.
 */
public class NewTransferTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    /**
     * When true, the constructor reads an account row from the launching intent and onPostExecute
     * preselects that account and its currency.
     */
    boolean isEditMode = false;
    /**
     * Currency entries in the form "name (CODE)" whose text contains a currency held by at least
     * one from or to account. The currency spinner's positions index this list, and
     * matchAccountCurrencies scans it.
     */
    ArrayList<String> matchedCurrencyItems;
    /**
     * Key of the parsed new-deal reply, forwarded unchanged in the confirmation bundle under
     * "transactionId".
     */
    String transactionId;
    Translations responseBean;
    /**
     * Only set in edit mode; onPostExecute reads index 1 as an account number that may contain
     * dashes and index 3 as a currency.
     */
    String[] accountBeanArray;
    private PopupWindow accountPopup;
    /**
     * Rows from the currency enquiry: column 0 is compared against currency codes such as USD, and
     * column 1 is shown before the code in parentheses.
     */
    ArrayList<String[]> accountRows;
    /**
     * Rows of the to-account reply; onPostExecute reads columns 0, 2 and 3, so every row needs at
     * least four columns.
     */
    ArrayList<String[]> toAccounts;
    /**
     * Rows of the from-account reply, read with the same column layout as toAccounts.
     */
    ArrayList<String[]> fromAccounts;
    ACProgressFlower progressDialog;
    RelativeLayout contentLayout;
    EditText amountInput, purposeInput;
    Spinner currencySpinner, fromSpinner, toSpinner;
    TextView fromLabel, toLabel;
    /**
     * The selection texts start empty so the click validation can tell that nothing was chosen;
     * selectedCurrency is overwritten with USD in the constructor.
     */
    String selectedFromText = "", selectedToText = "", selectedCurrency = "", counterValueCurrency = "", fromAccountNumber = "", toAccountNumber = "";
    /**
     * Filled while the currency rows are reordered; only usdRow is put back into the list.
     */
    String[] eurRow, usdRow, lbpRow;
    String intentAccountNumber, intentCurrency;
    String userId;
    // For specific account pair matching
    String fromDebitAccount = "";
    /**
     * Set at submit time from the first space-separated token of the chosen to-entry, with
     * asterisks stripped.
     */
    String toAccountCode;
    ArrayList<String> fromAccountNames, toAccountNames;
    /**
     * Slot 0 holds the currency entry matched to the from side and slot 1 the one matched to the
     * to side; each slot keeps its last value until a later match overwrites it.
     */
    String[] matchedAccountPair = new String[2];
    String fromMatchedItem = "", toMatchedItem = "";

    /**
     * Looks up and wires the screen's views straight away, so the activity must already show a
     * layout with these ids. In edit mode its intent extras must carry a String[] under
     * "accountBean", otherwise the cast or the bundle lookup fails here.
     */
    public NewTransferTask(Activity activity, boolean isEditMode) {
        this.activity = activity;
        this.isEditMode = isEditMode;

        if (isEditMode) {
            Bundle bundle = activity.getIntent().getExtras();
            accountBeanArray = (String[]) bundle.getSerializable("accountBean");
        }

        contentLayout = (RelativeLayout) activity.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(this);
        amountInput = (EditText) activity.findViewById(R.id.amount_input);
        purposeInput = (EditText) activity.findViewById(R.id.purpose_input);
        currencySpinner = (Spinner) activity.findViewById(R.id.currency_spinner);
        fromSpinner = (Spinner) activity.findViewById(R.id.from_spinner);
        toSpinner = (Spinner) activity.findViewById(R.id.to_spinner);
        fromLabel = (TextView) activity.findViewById(R.id.from_label);
        toLabel = (TextView) activity.findViewById(R.id.to_label);
        fromLabel.setOnClickListener(this);
        toLabel.setOnClickListener(this);

        // USD stays the working currency until the currency spinner reports a selection.
        selectedCurrency = "USD";
        // The user id sent with every request comes from a different login task depending on the
        // SMS preference.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    /**
     * Finds, for each side, the currency entry whose code matches the account's code. The code is
     * the three characters before the closing parenthesis: "1234 (Savings USD)" gives "USD", which
     * matches "US Dollar (USD)".
     */
    private void matchAccountCurrencies(String fromItem, String toItem) {
        String fromCurrency = "";
        // An empty side gives an empty code. Each currency entry's slice is three characters long,
        // so an empty code never matches, and that slot of matchedAccountPair keeps its earlier
        // value.
        if (!fromItem.equals("")) {
            fromCurrency = fromItem.substring(fromItem.length() - 4, fromItem.length() - 1);
        }

        String toCurrency = "";
        if (!toItem.equals("")) {
            toCurrency = toItem.substring(toItem.length() - 4, toItem.length() - 1);
        }

        // Each matching entry overwrites its slot, so the last match in list order wins.
        for (int j = 0; j < matchedCurrencyItems.size(); j++) {
            if (fromCurrency.equals(matchedCurrencyItems.get(j).substring(matchedCurrencyItems.get(j).length() - 4, matchedCurrencyItems.get(j).length() - 1))) {
                fromMatchedItem = matchedCurrencyItems.get(j);
                matchedAccountPair[0] = fromMatchedItem;
            }
            if (toCurrency.equals(matchedCurrencyItems.get(j).substring(matchedCurrencyItems.get(j).length() - 4, matchedCurrencyItems.get(j).length() - 1))) {
                toMatchedItem = matchedCurrencyItems.get(j);
                matchedAccountPair[1] = toMatchedItem;
            }
        }
    }

    /**
     * Builds a popup listing items under the given label. Choosing an item writes it into the
     * matching label and selection field, updates matchedAccountPair, and rebuilds the opposite
     * side's dropdown list without that account. direction must be "from" or "to"; any other value
     * only dismisses the popup.
     */
    private void showAccountPopup(final ArrayList<String> items, final String direction, TextView text) throws Exception {
        // Inflate the popup layout
        View popupView = LayoutInflater.from(activity).inflate(R.layout.dynamic_menu_item, null);
        LinearLayout stockListItemsLayout = (LinearLayout) popupView.findViewById(R.id.menu_items_layout);

        // Calculate the width: screen width minus 10dp padding on each side (20dp total)
        int screenWidth = AppUtils.getScreenWidth(activity);
        int paddingInDp = 10;
        int paddingInPx = AppUtils.dpToPx(activity, paddingInDp * 2); // Total horizontal padding
        int popupWidth = screenWidth - paddingInPx;

        // Create PopupWindow with adaptive width
        accountPopup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Position below the anchor view
        accountPopup.showAsDropDown(text);

        accountPopup.setElevation(50.0f);

        // One row view is inflated per item and appended to the popup's linear layout in list
        // order.
        for (int i = 0; i < items.size(); i++) {
            View menuItemView = LayoutInflater.from(activity).inflate(R.layout.layout_drop_down_item, null);
            TextView itemText = (TextView) menuItemView.findViewById(R.id.drop_down_item_text);
            itemText.setText(items.get(i));
            // The item text is stored as the tag so the click handler can read the choice from
            // whichever row view was tapped.
            menuItemView.setTag(items.get(i));
            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String choice = (String) view.getTag();

                    // The string compare on direction decides which label, selection field and
                    // opposite list this click updates.
                    if (direction.equals("from")) {
                        fromLabel.setText(choice);
                        // Any entry containing "Select" counts as a placeholder prompt, is shown
                        // in the hint colour and skips the matching and list narrowing below.
                        if (!choice.contains("Select")) {
                            fromLabel.setTextColor(Color.BLACK);
                        } else {
                            fromLabel.setTextColor(Color.parseColor("#A8A098"));
                        }
                        selectedFromText = choice;

                        if (!selectedFromText.contains("Select")) {
                            // Only the from slot is refreshed; passing an empty to-side leaves
                            // slot 1 as it was.
                            matchAccountCurrencies(selectedFromText, "");

                            // When both slots hold the same entry, both accounts share one
                            // currency, so a single-element array is built instead of the pair.
                            if (matchedAccountPair[0] != null &&
                                    matchedAccountPair[1] != null &&
                                    matchedAccountPair[0].equals(matchedAccountPair[1])) {
                                StringArrayAdapter arrayAdapter = new StringArrayAdapter(new String[]{matchedAccountPair[0]}, activity);
                            } else {
                                StringArrayAdapter arrayAdapter = new StringArrayAdapter(matchedAccountPair, activity);
                            }

                            // Remove the chosen account from the other list
                            toDropdownItems.clear();
                            // Restoring from toDisplayItems first brings back any account removed
                            // by an earlier from choice, so only the current choice is missing
                            // afterwards.
                            toDropdownItems.addAll(toDisplayItems);
                            for (int i = 0; i < toDropdownItems.size(); i++) {
                                String selectedItem = toDropdownItems.get(i);
                                // Only the first equal entry is removed, and the loop stops at
                                // once, so removing while iterating never skips an element.
                                if (selectedItem.equals(choice)) {
                                    toDropdownItems.remove(selectedItem);
                                    break;
                                }
                            }
                        }

                    } else if (direction.equals("to")) {
                        toLabel.setText(choice);
                        // Color.parseColor throws on a malformed string; the catch logs it and
                        // falls back to the same hint colour.
                        try {
                            if (!choice.contains("Select")) {
                                toLabel.setTextColor(Color.BLACK);
                            } else {
                                toLabel.setTextColor(Color.parseColor("#A8A098"));
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                            toLabel.setTextColor(Color.parseColor("#A8A098"));
                        }
                        selectedToText = choice;

                        // Mirrors the from branch: placeholder choices leave the from list and
                        // slot 0 untouched.
                        if (!selectedToText.contains("Select")) {
                            matchAccountCurrencies("", selectedToText);

                            if (matchedAccountPair[0] != null &&
                                    matchedAccountPair[1] != null &&
                                    matchedAccountPair[0].equals(matchedAccountPair[1])) {

                                StringArrayAdapter arrayAdapter = new StringArrayAdapter(new String[]{matchedAccountPair[1]}, activity);
                            } else {
                                StringArrayAdapter arrayAdapter = new StringArrayAdapter(matchedAccountPair, activity);
                            }

                            fromDropdownItems.clear();
                            // The from list is rebuilt from the full display list before the
                            // chosen to-account is taken out of it.
                            fromDropdownItems.addAll(fromDisplayItems);
                            for (int i = 0; i < fromDropdownItems.size(); i++) {
                                String selectedItem = fromDropdownItems.get(i);
                                // toLabel was set to the choice above, so this compares against
                                // the same text the user tapped.
                                if (selectedItem.equals(toLabel.getText().toString())) {
                                    fromDropdownItems.remove(selectedItem);
                                    break;
                                }
                            }
                        }
                    }

                    // The popup closes after any tap on a row, whether or not the choice was a
                    // placeholder.
                    accountPopup.dismiss();
                }
            });

            stockListItemsLayout.addView(menuItemView);
        }
        // Outside touches dismiss the popup, so closing it without a choice leaves every selection
        // field unchanged.
        accountPopup.setOutsideTouchable(true);
        accountPopup.showAtLocation(toLabel, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs the four requests one after another on the background thread, each one's reply parsed
     * before the next is sent. It returns the raw reply of the first request, or an empty string
     * if that request failed.
     */
    @Override
    protected String doInBackground(Void... arg0) {
        String response = "";
        try {
            // Every request is authorised with the token left by the saved-login load; a null
            // token would throw on the comparison below and end up in the catch.
            String token = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler transferXmlHandler = new SettingsXmlHandler();
            ReportSaxHandler fromAccountHandler = new ReportSaxHandler();
            ReportSaxHandler toAccountHandler = new ReportSaxHandler();
            ReportSaxHandler currencyHandler = new ReportSaxHandler();

            // The token value picks which of two request sets is used. The other branch uses the
            // BDL routine names, an extra empty windowName field and a version on the currency
            // enquiry.
            if(!token.equals("R13")) {

                // keys and values are parallel arrays paired by index. If values is shorter the
                // loop throws, and any extra values are ignored, so both must change together.
                String[] keys = {
                        "method",
                        "user",
                        "command",
                        "requestType",
                        "routineName",
                        "routineArgs",
                        "application",
                        "ofsFunction",
                        "version",
                        "transactionId"};

                String[] values = {
                        "post",
                        userId,
                        "globusCommand",
                        "UTILITY.ROUTINE",
                        "OS.NEW.DEAL",
                        "FUNDS.TRANSFER,BLF.AI.EXCHANGE I F3",
                        "FUNDS.TRANSFER",
                        "I",
                        ",BLF.AI.EXCHANGE",
                        "F3"};

                List<NameValuePair> valuePairs = new ArrayList<>();
                for (int i = 0; i < keys.length; i++) {
                    valuePairs.add(new BasicNameValuePair(keys[i], values[i]));
                }

                boolean smsEnabled = UserPreferences.getInstance(activity).isSms();
                // Each post passes this task and a new task built with the same activity and mode,
                // along with the token and the SMS flag.
                response = HttpUtils.postForm(activity, token, valuePairs, smsEnabled, this, new NewTransferTask(NewTransferTask.this.activity, NewTransferTask.this.isEditMode));

                // Turning off both external-entity features stops the parser from fetching or
                // expanding entities declared outside the reply text.
                XMLReader xmlReader2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader2.setContentHandler(transferXmlHandler);
                InputSource inputSource2 = new InputSource();
                inputSource2.setEncoding("UTF-8");
                inputSource2.setCharacterStream(new StringReader(response));
                xmlReader2.parse(inputSource2);

                // The settings handler's data bean supplies the key that becomes the transaction
                // id used at submit time.
                responseBean = transferXmlHandler.data;
                transactionId = responseBean.getKey();
                // Requests the from-account list; only routineArgs separates it from the
                // to-account request further down.
                String[] keys2 = {
                        "method",
                        "command",
                        "requestType",
                        "ofsOperation",
                        "routineArgs",
                        "version",
                        "application",
                        "product",
                        "screenMode",
                        "RecordRead",
                        "user"};

                String[] values2 = {
                        "post",
                        "globusCommand",
                        "OFS.OS.CONTEXT",
                        "POPULATE",
                        "BLF.AI.CUST.FROMACCTS",
                        ",BLF.AI.ACC.TO.ACC",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        userId};

                List<NameValuePair> valuePairs2 = new ArrayList<>();
                for (int i = 0; i < keys2.length; i++) {
                    valuePairs2.add(new BasicNameValuePair(keys2[i], values2[i]));
                }

                String response2 = HttpUtils.postForm(NewTransferTask.this.activity, token, valuePairs2, UserPreferences.getInstance(NewTransferTask.this.activity).isSms(), this, new NewTransferTask(NewTransferTask.this.activity, NewTransferTask.this.isEditMode));
                XMLReader xmlReader3 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader3.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader3.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader3.setContentHandler(fromAccountHandler);
                InputSource inputSource3 = new InputSource();
                inputSource3.setEncoding("UTF-8");
                inputSource3.setCharacterStream(new StringReader(response2));
                xmlReader3.parse(inputSource3);

                // Column headers and data rows are taken from the handler after parsing; the rows
                // feed the from dropdown in onPostExecute.
                fromAccountNames = fromAccountHandler.columnHeaders;
                fromAccounts = fromAccountHandler.dataRows;

                String[] keys3 = {
                        "method",
                        "command",
                        "requestType",
                        "ofsOperation",
                        "routineArgs",
                        "version",
                        "application",
                        "product",
                        "screenMode",
                        "RecordRead",
                        "user"};

                String[] values3 = {
                        "post",
                        "globusCommand",
                        "OFS.OS.CONTEXT",
                        "POPULATE",
                        "BLF.AI.CUST.TOACCTS",
                        ",BLF.AI.ACC.TO.ACC",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        userId};

                List<NameValuePair> valuePairs3 = new ArrayList<>();
                for (int i = 0; i < keys3.length; i++) {
                    valuePairs3.add(new BasicNameValuePair(keys3[i], values3[i]));
                }

                String response3 = HttpUtils.postForm(NewTransferTask.this.activity, token, valuePairs3, UserPreferences.getInstance(NewTransferTask.this.activity).isSms(), this, new NewTransferTask(NewTransferTask.this.activity, NewTransferTask.this.isEditMode));
                XMLReader xmlReader4 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader4.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader4.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader4.setContentHandler(toAccountHandler);
                InputSource inputSource4 = new InputSource();
                inputSource4.setEncoding("UTF-8");
                inputSource4.setCharacterStream(new StringReader(response3));
                xmlReader4.parse(inputSource4);

                // The to handler is separate from the from handler, so the two account lists never
                // mix.
                toAccountNames = toAccountHandler.columnHeaders;
                toAccounts = toAccountHandler.dataRows;

                // Currency enquiry for the dropdown; its rows are reordered below before use.
                String[] keys4 = {
                        "method",
                        "requestType",
                        "application",
                        "command",
                        "enqname",
                        "enqaction",
                        "user"};
                String[] values4 = {
                        "post",
                        "OFS.ENQUIRY",
                        "FUNDS.TRANSFER",
                        "globusCommand",
                        "CURRENCY",
                        "DROPDOWN",
                        userId};

                List<NameValuePair> valuePairs4 = new ArrayList<>();
                for (int i = 0; i < keys4.length; i++) {
                    valuePairs4.add(new BasicNameValuePair(keys4[i], values4[i]));
                }

                String response4 = HttpUtils.postForm(NewTransferTask.this.activity, token, valuePairs4, UserPreferences.getInstance(NewTransferTask.this.activity).isSms(), this, new NewTransferTask(NewTransferTask.this.activity, NewTransferTask.this.isEditMode));
                XMLReader xmlReader5 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader5.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader5.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader5.setContentHandler(currencyHandler);
                InputSource inputSource5 = new InputSource();
                inputSource5.setEncoding("UTF-8");
                inputSource5.setCharacterStream(new StringReader(response4));
                xmlReader5.parse(inputSource5);

                // accountRows is only set once all four requests have succeeded, so any earlier
                // failure leaves it as it was.
                accountRows = currencyHandler.dataRows;
            } else {
                // Same sequence as the branch above, with the BDL routine names, an empty
                // windowName and a version sent with the currency enquiry.
                String[] keys5 = {
                        "method",
                        "user",
                        "command",
                        "requestType",
                        "routineName",
                        "routineArgs",
                        "application",
                        "ofsFunction",
                        "version",
                        "transactionId"
                };

                String[] values5 = {
                        "post",
                        userId,
                        "globusCommand",
                        "UTILITY.ROUTINE",
                        "OS.NEW.DEAL",
                        "FUNDS.TRANSFER,BLF.AI.EXCHANGE I F3",
                        "FUNDS.TRANSFER",
                        "I",
                        ",BLF.AI.EXCHANGE",
                        "F3"
                };

                List<NameValuePair> valuePairs5 = new ArrayList<>();
                // Builds the pairs the same way as the index loops above, with temporaries for
                // clarity.
                for (int index = 0; index < keys5.length; index++) {
                    String key = keys5[index];
                    String value = values5[index];
                    valuePairs5.add(new BasicNameValuePair(key, value));
                }

                UserPreferences userPrefs = UserPreferences.getInstance(activity);
                boolean smsEnabled = userPrefs.isSms();
                response = HttpUtils.postForm(activity, token, valuePairs5, smsEnabled, this,
                        new NewTransferTask(NewTransferTask.this.activity, NewTransferTask.this.isEditMode));

                XMLReader xml1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xml1.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xml1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xml1.setContentHandler(transferXmlHandler);
                InputSource is1 = new InputSource();
                is1.setEncoding("UTF-8");
                is1.setCharacterStream(new StringReader(response));
                xml1.parse(is1);

                // The transaction id is taken here as in the other branch.
                responseBean = transferXmlHandler.data;
                transactionId = responseBean.getKey();

                // Compose OFS request to get the "from accounts"
                String[] keys6 = {
                        "method",
                        "command",
                        "requestType",
                        "ofsOperation",
                        "routineArgs",
                        "version",
                        "application",
                        "product",
                        "screenMode",
                        "RecordRead",
                        "user",
                        "windowName"
                };

                String[] values6 = {
                        "post",
                        "globusCommand",
                        "OFS.OS.CONTEXT",
                        "POPULATE",
                        "BLF.AI.BDL.CUST.FROMACCTS",
                        ",BLF.AI.EXCHANGE",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        userId,
                        ""
                };

                List<NameValuePair> valuePairs6 = new ArrayList<>();
                for (int idx = 0; idx < keys6.length; idx++) {
                    String k6 = keys6[idx];
                    String v6 = values6[idx];
                    valuePairs6.add(new BasicNameValuePair(k6, v6));
                }

                // The from-account reply is parsed into the same handler and fields as in the
                // other branch, so onPostExecute needs no branch of its own.
                String response5 = HttpUtils.postForm(activity, token, valuePairs6,
                        UserPreferences.getInstance(activity).isSms(), this,
                        new NewTransferTask(activity, NewTransferTask.this.isEditMode));

                XMLReader xml2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xml2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xml2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xml2.setContentHandler(fromAccountHandler);
                InputSource is2 = new InputSource();
                is2.setEncoding("UTF-8");
                is2.setCharacterStream(new StringReader(response5));
                xml2.parse(is2);

                fromAccountNames = fromAccountHandler.columnHeaders;
                fromAccounts = fromAccountHandler.dataRows;

                // Compose OFS request to get the "to accounts"
                String[] keys7 = {
                        "method",
                        "command",
                        "requestType",
                        "ofsOperation",
                        "routineArgs",
                        "version",
                        "application",
                        "product",
                        "screenMode",
                        "RecordRead",
                        "user",
                        "windowName"
                };
                String[] values7 = {
                        "post",
                        "globusCommand",
                        "OFS.OS.CONTEXT",
                        "POPULATE",
                        "BLF.AI.BDL.CUST.TOACCTS",
                        ",BLF.AI.EXCHANGE",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        userId,
                        ""
                };

                List<NameValuePair> valuePairs7 = new ArrayList<>();
                for (int i7 = 0; i7 < keys7.length; i7++) {
                    valuePairs7.add(new BasicNameValuePair(keys7[i7], values7[i7]));
                }

                // The to-account reply is parsed into toAccountHandler just like the from list.
                String response6 = HttpUtils.postForm(activity, token, valuePairs7,
                        UserPreferences.getInstance(activity).isSms(), this,
                        new NewTransferTask(activity, NewTransferTask.this.isEditMode));

                XMLReader xml3 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xml3.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xml3.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xml3.setContentHandler(toAccountHandler);
                InputSource is3 = new InputSource();
                is3.setEncoding("UTF-8");
                is3.setCharacterStream(new StringReader(response6));
                xml3.parse(is3);

                toAccountNames = toAccountHandler.columnHeaders;
                toAccounts = toAccountHandler.dataRows;

                // Compose OFS enquiry for the currency dropdown
                String[] keys8 = {
                        "method",
                        "requestType",
                        "application",
                        "command",
                        "enqname",
                        "enqaction",
                        "user",
                        "version"
                };
                String[] values8 = {
                        "post",
                        "OFS.ENQUIRY",
                        "FUNDS.TRANSFER",
                        "globusCommand",
                        "CURRENCY",
                        "DROPDOWN",
                        userId,
                        ",BLF.AI.ACC.TO.ACC"
                };

                List<NameValuePair> valuePairs8 = new ArrayList<>();
                for (int i8 = 0; i8 < keys8.length; i8++) {
                    valuePairs8.add(new BasicNameValuePair(keys8[i8], values8[i8]));
                }

                // The currency enquiry reply fills accountRows, exactly as in the first branch.
                String response7 = HttpUtils.postForm(activity, token, valuePairs8,
                        UserPreferences.getInstance(activity).isSms(), this,
                        new NewTransferTask(activity, NewTransferTask.this.isEditMode));

                XMLReader xml4 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xml4.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xml4.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xml4.setContentHandler(currencyHandler);
                InputSource is4 = new InputSource();
                is4.setEncoding("UTF-8");
                is4.setCharacterStream(new StringReader(response7));
                xml4.parse(is4);

                accountRows = currencyHandler.dataRows;
            }

            // Drop empty rows
            for (int i = 0; i < accountRows.size(); i++) {
                if (accountRows.get(i).length == 0) {
                    accountRows.remove(i--);
                }
            }

            Comparator<String[]> nameComparator = new Comparator<String[]>() {
                @Override
                public int compare(String[] lhs, String[] rhs) {
                    return lhs[0].toUpperCase().compareTo(lhs[0].toUpperCase());
                }
            };
            Collections.sort(accountRows, nameComparator);

            // The USD, LBP and EUR rows are pulled out into their own fields. Afterwards USD alone
            // is put back at position 0, so it becomes the first currency row. If no USD row
            // exists, nothing is inserted.
            for (int i = accountRows.size() - 1; i >= 0; i--) {
                if (accountRows.get(i).length == 0) {
                    accountRows.remove(i);
                } else {
                    // The code is trimmed and upper-cased first, so " usd " is pulled out just
                    // like "USD".
                    if (accountRows.get(i)[0].trim().toUpperCase().equals("USD")) {
                        usdRow = accountRows.get(i);
                        accountRows.remove(i);
                    } else if (accountRows.get(i)[0].trim().toUpperCase().equals("LBP")) {
                        lbpRow = accountRows.get(i);
                        accountRows.remove(i);
                    } else if (accountRows.get(i)[0].trim().toUpperCase().equals("EUR")) {
                        eurRow = accountRows.get(i);
                        accountRows.remove(i);
                    }
                }
            }
            // With no USD row the list keeps its remaining order and nothing is inserted at the
            // front.
            if (usdRow != null) {
                accountRows.add(0, usdRow);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }

    /**
     * The display lists hold every account with a leading prompt, and the dropdown lists are what
     * the popups show. A choice on one side rebuilds the other side's dropdown from its display
     * list minus that account.
     */
    ArrayList<String> fromDisplayItems, fromDropdownItems;
    ArrayList<String> toDisplayItems, toDropdownItems;

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The progress dialog is only dismissed while the activity is still alive.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            fromDisplayItems = new ArrayList();
            toDisplayItems = new ArrayList();
            fromDropdownItems = new ArrayList();
            toDropdownItems = new ArrayList();

            ArrayList<String> currencyArrayList = new ArrayList<>();
            ArrayList<String> itemsToDisplay = new ArrayList<>();
            matchedCurrencyItems = new ArrayList<>();

            // Each from entry reads "col0 (col3 col2)", for example "1234 (Savings USD)", behind a
            // prompt at index 0. Column 2 is collected as a currency held by the customer.
            if (fromAccounts != null && fromAccounts.size() > 0) {
                String selectOption = activity.getString(R.string.select_from_account);
                fromDisplayItems.add(selectOption);
                for (String[] eachAccountRow : fromAccounts) {
                    // The currency is added once per column of the row; the repeats go through
                    // AppUtils.removeDuplicates below.
                    for (int i = 0; i < eachAccountRow.length; i++) {
                        currencyArrayList.add(eachAccountRow[2]);
                    }
                    fromDisplayItems.add(eachAccountRow[0] + " (" + eachAccountRow[3] + " " + eachAccountRow[2] + ")");
                }
                fromDropdownItems.addAll(fromDisplayItems);
                MutableStringAdapter fromAdapter = new MutableStringAdapter(fromDropdownItems, activity);
                fromSpinner.setAdapter(fromAdapter);
            } else {
                // A null or empty from list shows the not-eligible dialog; the flag passed to
                // showDialogAndFinish is true.
                AppUtils.showDialogAndFinish(activity, "", "You are not eligible to use this feature. Please contact your branch.", true);
            }

            if (toAccounts != null && toAccounts.size() > 0) {
                // This literal prompt is compared as is during submit validation, so the two texts
                // must change together.
                String selectOptionString = "Select To Account";
                toDisplayItems.add(selectOptionString);
                for (String[] eachToAccount : toAccounts) {
                    for (int i = 0; i < eachToAccount.length; i++) {
                        currencyArrayList.add(eachToAccount[2]);
                    }
                    toDisplayItems.add(eachToAccount[0] + " (" + eachToAccount[3] + " " + eachToAccount[2] + ")");
                }
                toDropdownItems.addAll(toDisplayItems);
                MutableStringAdapter toAdapter = new MutableStringAdapter(toDropdownItems, activity);
                toSpinner.setAdapter(toAdapter);
            } else {
                AppUtils.showDialogAndFinish(activity, "", "You are not eligible to use this feature. Please contact your branch.", true);
            }

            // currencyArrayList now holds the currencies of every from and to account, in the
            // order they were first added.
            currencyArrayList = AppUtils.removeDuplicates(currencyArrayList);

            // Each currency row becomes "col1 (col0)"; a row {"USD", "US Dollar"} gives "US Dollar
            // (USD)", added once per column before the duplicate removal below.
            for (int i = 0; i < accountRows.size(); i++) {
                for (int j = 0; j < accountRows.get(i).length; j++) {
                    String formattedAccount = accountRows.get(i)[1] + " (" + accountRows.get(i)[0] + ")";
                    itemsToDisplay.add(formattedAccount);
                }
            }

            // Keeps entries whose text contains any held currency. The test is containment, so a
            // code that also appears inside a name matches too.
            for (int i = 0; i < itemsToDisplay.size(); i++) {
                for (int j = 0; j < currencyArrayList.size(); j++) {
                    if (itemsToDisplay.get(i).contains(currencyArrayList.get(j))) {
                        matchedCurrencyItems.add(itemsToDisplay.get(i));
                    }
                }
            }

            matchedCurrencyItems = AppUtils.removeDuplicates(matchedCurrencyItems);
            matchedCurrencyItems = AppUtils.removeEmptyStrings(matchedCurrencyItems);

            // If we have list of matched currencies
            if (matchedCurrencyItems.size() > 0) {
                StringListAdapter currencyAdapter = new StringListAdapter(matchedCurrencyItems, activity);
                currencySpinner.setAdapter(currencyAdapter);
            }

            try {
                currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // position indexes matchedCurrencyItems, the list the spinner shows.
                            String matchedItem = matchedCurrencyItems.get(position);
                            // The last four characters of "US Dollar (USD)" are "USD)", and
                            // dropping the final character leaves "USD".
                            selectedCurrency = matchedItem.substring(matchedItem.length() - 4, matchedItem.length());
                            selectedCurrency = selectedCurrency.substring(0, selectedCurrency.length() - 1);
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            if (isEditMode) {
                // Dashes are removed so an account number like "12-34" can be compared with "1234"
                // in the from rows.
                intentAccountNumber = accountBeanArray[1];
                intentAccountNumber = intentAccountNumber.replace("-", "");
                intentCurrency = accountBeanArray[3];

                // The spinner position is i + 1 because index 0 of the from list is the prompt.
                for (int i = 0; i < fromAccounts.size(); i++) {
                    if (intentAccountNumber.equals(fromAccounts.get(i)[0])) {
                        fromSpinner.setSelection(i + 1);
                        break;
                    }
                }

                // Every entry containing the account number sets the label and selection, so the
                // last one wins. Each is also taken out of the to list so it cannot be picked as
                // the destination.
                for (int i = 0; i < fromDropdownItems.size(); i++) {
                    if (fromDropdownItems.get(i).contains(intentAccountNumber)) {
                        fromLabel.setText(fromDropdownItems.get(i));
                        selectedFromText = fromDropdownItems.get(i);
                        toDropdownItems.remove(fromDropdownItems.get(i));
                    }
                }

                // selectedCurrency takes the whole entry text here; the spinner's onItemSelected,
                // if it fires for this selection, replaces it with the three-character code.
                for (int i = 0; i < matchedCurrencyItems.size(); i++) {
                    if (matchedCurrencyItems.get(i).contains(intentCurrency)) {
                        matchedAccountPair[0] = matchedCurrencyItems.get(i);
                        currencySpinner.setSelection(i);
                        selectedCurrency = matchedCurrencyItems.get(i);
                        break;
                    }
                }
            }

            // The listeners are re-attached now that the dropdown lists exist.
            fromLabel.setOnClickListener(this);
            toLabel.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_label:
                try {
                    showAccountPopup(fromDropdownItems, "from", fromLabel);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                break;
            case R.id.to_label:
                try {
                    showAccountPopup(toDropdownItems, "to", toLabel);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                break;
            case R.id.content_layout:
                // Amount and purpose are read at tap time, so edits made after a failed check are
                // picked up on the next tap.
                String amountStr = amountInput.getText().toString();
                String purposeStr = purposeInput.getText().toString();

                if (selectedCurrency.equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.select_valid_currency));
                } else if (selectedFromText.equals(activity.getString(R.string.select_from_account)) || selectedFromText.equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.select_from_account));
                } else if (selectedToText.equals("Select To Account") || selectedToText.equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.select_valid_to_account));

                } else if (selectedFromText.equals(selectedToText)) {
                    AppUtils.showToast(activity, activity.getString(R.string.from_and_to_account_can_be_same));
                } else if (!selectedFromText.contains(selectedCurrency) && !selectedToText.contains(selectedCurrency)) {
                    AppUtils.showToast(activity, activity.getString(R.string.currency_selected_should_be_in_the_same));
                } else if (!purposeStr.matches("[a-zA-Z0-9.? ]*")) {
                    AppUtils.showToast(activity, activity.getString(R.string.invalid_character));
                } else if (amountStr.equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.amount_required));
                } else {
                    if (purposeStr.equals("")) {
                        // An empty purpose is sent as a single dot.
                        purposeStr = ".";
                    }
                    String debitCurrency;
                    String creditCurrency;

                    Intent nextIntent = new Intent(activity, TransfeNewType151AccountsConfirmationActivity.class);
                    Bundle donePageBundle = new Bundle();

                    fromDebitAccount = "";
                    toAccountCode = "";
                    // The texts are split on spaces. "1234 (Savings USD)" gives "1234", "(Savings"
                    // and "USD)", so with a one-word col3 index 2 becomes "USD" after the
                    // parenthesis is removed. A text with fewer than three tokens throws here.
                    String[] lhFromList = selectedFromText.split(" ");
                    String[] lhToList = selectedToText.split(" ");
                    fromAccountNumber = lhFromList[2].replace(")", "");
                    toAccountNumber = lhToList[2].replace(")", "");
                    counterValueCurrency = AppUtils.replaceIfEqual(fromAccountNumber, toAccountNumber, selectedCurrency);
                    if (lhFromList.length > 0 && lhToList.length > 0) {
                        debitCurrency = "";
                        creditCurrency = "";
                        // The first token has its asterisks stripped to become the debit account;
                        // the to side is handled the same way.
                        fromDebitAccount = lhFromList[0].replaceAll("\\*", "");
                        toAccountCode = lhToList[0].replaceAll("\\*", "");
                        try {
                            // Both currencies use the same three-character slice before the
                            // closing parenthesis as matchAccountCurrencies.
                            debitCurrency = selectedFromText.substring(selectedFromText.length() - 4, selectedFromText.length() - 1);
                            creditCurrency = selectedToText.substring(selectedToText.length() - 4, selectedToText.length() - 1);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }

                        donePageBundle.putString("debitCurr", debitCurrency);
                        donePageBundle.putString("creditCurr", creditCurrency);
                        donePageBundle.putString("fromDebit", fromDebitAccount);
                        donePageBundle.putString("toCredit", toAccountCode);
                        // Grouping commas are dropped, so "1,250.50" is sent as "1250.50".
                        String enteredAmount = amountStr.replace(",", "");
                        donePageBundle.putString("amountStr", enteredAmount);
                        donePageBundle.putString("purposeStr", purposeStr.trim());
                        donePageBundle.putString("selectedCurr", selectedCurrency);
                        donePageBundle.putString("counterValueCurr", counterValueCurrency);
                        donePageBundle.putString("transactionId", transactionId);

                        // An LBP amount containing a dot is refused, and the user stays on this
                        // screen.
                        if (selectedCurrency.equals("LBP") && amountStr.contains(".")) {
                            AppUtils.showToast(activity, activity.getString(R.string.not_allowed_in_lbp));
                        } else {
                            // The bundle and the intent for the confirmation activity are handed
                            // to ExchangeTransferTask, which runs as its own task.
                            new ExchangeTransferTask(activity, nextIntent, donePageBundle).execute(new Void[0]);
                        }
                        return;
                    }
                    return;
                }
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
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
