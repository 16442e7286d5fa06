/*
 * Loads the data for a funds-transfer form in the background, fills the account, currency and
 * beneficiary spinners, and checks the form when the confirm button is tapped. doInBackground
 * posts several form requests through HttpUtils.postForm: accounts, currencies and a beneficiary
 * enquiry. It parses each XML reply with a ReportSaxHandler into row lists held in fields, which
 * onPostExecute then reads on the UI thread. The first task (isPaged false) installs the adapters
 * and the selection listeners. Each finished task may start another with isPaged true, which only
 * appends its beneficiary rows to the adapter already shown. The selections recorded by the
 * listeners feed the checks in onClick and the start of TransferBeneficiaryLoadTask.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountListAdapter;
import com.quanelix.application.adapters.SelectableArrayAdapter;
import com.quanelix.application.adapters.AccountSpinnerAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts both as the loader and as the click listener; the selection fields written by this
 * instance's spinner listeners are the ones its onClick reads.
 */
public class TransferFormTask extends com.quanelix.application.ebanking_asyncs.BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    /**
     * When true, the constructor reads the "accountBean" String[] extra, and onPostExecute
     * preselects the account whose column 0 contains its element 1 and the currency equal to its
     * element 3.
     */
    boolean isPrefilled;
    /**
     * Sent as the beneficiary enquiry's enqaction only when isPaged is true; onPostExecute adds
     * one before it starts the next page's task.
     */
    int pageIndex;
    /**
     * False for the task that builds the form; true for follow-up tasks that only append
     * beneficiary rows and leave the account and currency spinners and all selection listeners as
     * the first task set them.
     */
    boolean isPaged;
    Spinner currencySpinner;
    Spinner accountSpinner;
    EditText amountInput;
    Spinner beneficiarySpinner;
    RelativeLayout submitButton;
    String userId;
    String[] prefillAccount;
    /**
     * Fills every cell of the blank rows placed at index 0 of the account, currency and first-page
     * beneficiary lists, so spinner position 0 maps to an empty selection.
     */
    String emptyText;
    boolean hasLoaded;
    String pendingAccount;

    /**
     * Set together with selectedAccountNumber from column 2 of the chosen account row.
     */
    String selectedAccountCode;
    String selectedBeneficiary;
    /**
     * Written in onPostExecute; while it stays false, another beneficiary page may be requested.
     */
    public boolean hasMissingData;

    public TransferFormTask(Activity activity, boolean isPrefilled, int pageIndex, boolean isPaged) {
        emptyText = "";
        hasLoaded = false;
        pendingAccount = "";
        selectedAccountCode = "";
        selectedBeneficiary = "";
        hasMissingData = false;
        this.activity = activity;
        this.isPrefilled = isPrefilled;
        this.pageIndex = pageIndex;
        this.isPaged = isPaged;
        currencySpinner = activity.findViewById(R.id.currencySpinner);
        accountSpinner = activity.findViewById(R.id.fromAccountSpinner);
        amountInput = activity.findViewById(R.id.amountText);

        beneficiarySpinner = activity.findViewById(R.id.beneficiarySpinner);
        submitButton = activity.findViewById(R.id.confirmButton);
        // Every construction rebinds the confirm button to the new instance, including the tasks
        // built inside doInBackground for HttpUtils.postForm; onPostExecute rebinds it to the
        // finishing task when it runs to its end.
        submitButton.setOnClickListener(this);
        // The user sent with every request comes from LoginTask3 for a non-SMS login and from
        // LoginTask2 for an SMS login.
        if(!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

        if(isPrefilled){
            // Indexes 1 and 3 are read later, so the extra needs at least four elements.
            prefillAccount = (String[])activity.getIntent().getExtras().getSerializable("accountBean");
        }

    }

    String currencyCode;
    String beneficiaryId;
    String referenceText;

    Translations beneficiaryBean;
    String pageType;
    int retryCount;
    ACProgressFlower progressDialog;
    AccountDetail transferSummary;

    String statusMessage;
    AccountSpinnerAdapter beneficiaryAdapter;
    boolean isRefreshing;
    String[] defaultFields;
    ReportSaxHandler reportHandler;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown, progressDialog stays null, and the task
            // still goes on to doInBackground.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The loaded token picks the request variant: with "R13", the account request gains an
            // empty windowName and the currency request gains a version field.
            String environment = SavedLoginLoadTask.getLoadedToken();
            if (environment.equals("R13")) {
                reportHandler = new ReportSaxHandler();

                // Names and values are paired by index, so both arrays must keep the same length
                // and order, as in every request here.
                String[] paramNames = new String[]{"method", "command", "requestType", "ofsOperation", "routineArgs", "application", "product", "screenMode", "RecordRead", "user", "windowName"};
                String[] paramValues = new String[]{"post", "globusCommand", "OFS.OS.CONTEXT", "POPULATE", "BLF.AI.CUST.FROMACCTS", "FUNDS.TRANSFER", "FT", "I", "1", userId, ""};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                String responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));

                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                // External general and parameter entities are turned off before each parse in this
                // method.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(reportHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseXml));
                xmlReader.parse(inputSource);

                // Each account is one String[] row; the listener later takes column 0 as
                // selectedAccount and column 2 as selectedAccountNumber.
                accountList = reportHandler.columnHeaders;
                accountRows = reportHandler.dataRows;
            } else {
                reportHandler = new ReportSaxHandler();

                String[] paramNames = new String[]{"method", "command", "requestType", "ofsOperation", "routineArgs", "application", "product", "screenMode", "RecordRead", "user"};
                String[] paramValues = new String[]{"post", "globusCommand", "OFS.OS.CONTEXT", "POPULATE", "BLF.AI.CUST.FROMACCTS", "FUNDS.TRANSFER", "FT", "I", "1", userId};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                String responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));

                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(reportHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseXml));
                xmlReader.parse(inputSource);

                accountList = reportHandler.columnHeaders;
                accountRows = reportHandler.dataRows;
            }

            if (environment.equals("R13")) {
                // A fresh handler is used so that the currency rows do not mix with the account
                // rows parsed before.
                reportHandler = new ReportSaxHandler();

                final String[] paramNames = new String[]{"method", "requestType", "application", "command", "enqname", "enqaction", "user", "version"};
                final String[] paramValues = new String[]{"post", "OFS.ENQUIRY", "FUNDS.TRANSFER", "globusCommand", "CURRENCY", "DROPDOWN", userId, ",BLF.AI.ACC.TO.ACC"};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                final String responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(reportHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseXml));
                xmlReader.parse(inputSource);

                currencyRows = reportHandler.dataRows;
            } else {
                reportHandler = new ReportSaxHandler();

                final String[] paramNames = new String[]{"method", "requestType", "application", "command", "enqname", "enqaction", "user"};
                final String[] paramValues = new String[]{"post", "OFS.ENQUIRY", "FUNDS.TRANSFER", "globusCommand", "CURRENCY", "DROPDOWN", userId};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                final String responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(reportHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(responseXml));
                xmlReader.parse(inputSource);

                currencyRows = reportHandler.dataRows;
            }

            // Empty rows are removed before sorting because the comparator reads element 0 of
            // every row; i-- revisits the index that the next row shifted into.
            for (int i = 0; i < currencyRows.size(); i++) {
                if (currencyRows.get(i).length == 0) {
                    currencyRows.remove(i);
                    i--;
                }
            }

            Comparator<String[]> comparator = new Comparator<String[]>() {
                @Override
                public int compare(String[] ar1, String[] ar2) {
                    // Compares the first columns after upper-casing, so "eur" and "EUR" sort
                    // together.
                    return ar1[0].toUpperCase().compareTo(ar2[0].toUpperCase());
                }

            };

            Collections.sort(currencyRows, comparator);

            // pull USD, GBP and EUR out so they can be placed at the top of the list
            for (int i = 0; i < currencyRows.size(); i++) {
                if (currencyRows.get(i).length == 0) {
                    currencyRows.remove(i--);
                } else {
                    // Column 0 is trimmed and upper-cased before matching, so " usd" is taken out
                    // as well.
                    if (currencyRows.get(i)[0].trim().toUpperCase().equals("USD")) {
                        usdRow = currencyRows.get(i);
                        currencyRows.remove(i);
                        i--;
                    } else if (currencyRows.get(i)[0].trim().toUpperCase().equals("GBP")) {
                        gbpRow = currencyRows.get(i);
                        currencyRows.remove(i);
                        i--;
                    } else if (currencyRows.get(i)[0].trim().toUpperCase().equals("EUR")) {
                        eurRow = currencyRows.get(i);
                        currencyRows.remove(i);
                        i--;
                    }
                }
            }
            if (gbpRow != null) {
                gbpRow[0] = gbpRow[0];
                // The GBP row's second column is replaced with a fixed label, whatever the server
                // sent.
                gbpRow[1] = "Pound Sterling";
            }
            // Each insert goes to index 0, so the last one ends up first: a sorted AED, EUR, GBP,
            // JPY, USD becomes EUR, USD, GBP, AED, JPY. A code that is absent is just skipped.
            if (gbpRow != null) currencyRows.add(0, gbpRow);
            if (usdRow != null) currencyRows.add(0, usdRow);
            if (eurRow != null) currencyRows.add(0, eurRow);

            ReportSaxHandler valuesReportHandler = new ReportSaxHandler();

            String responseXml = "";
            // The first task runs the enquiry with "RUN"; a paged task sends its pageIndex as text
            // instead, for example 2 becomes "2".
            if (!isPaged) {
                final String[] paramNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction", "user"};
                final String[] paramValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.BEN.SELECT", "RUN", userId};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));
            } else {
                final String[] paramNames = new String[]{"method", "requestType", "routineName", "command", "enqname", "enqaction", "user"};
                final String[] paramValues = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", "globusCommand", "BLF.AI.BEN.SELECT", (pageIndex) + "", userId};

                List<NameValuePair> parameters = new ArrayList<>();
                for (int i = 0; i < paramNames.length; i++) {
                    parameters.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                }

                responseXml = HttpUtils.postForm(activity, environment, parameters, UserPreferences.getInstance(activity).isSms(), this, new TransferFormTask(activity, isPrefilled,pageIndex, isPaged));
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(valuesReportHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseXml));
            xmlReader.parse(inputSource);


            // The first result's message drives paging in onPostExecute. If results is empty,
            // get(0) throws, the catch below logs it, and beneficiaryRows stays null.
            statusMessage = valuesReportHandler.results.get(0).getMessage();
            transferSummary = valuesReportHandler.currentResult;
            accountNames = valuesReportHandler.columnHeaders;
            beneficiaryRows = valuesReportHandler.dataRows;

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return null;
    }

    public ArrayList<String> accountList;
    public ArrayList<String[]> accountRows;

    ArrayList<String> currencyList;
    ArrayList<String[]> currencyRows;
    /**
     * Filled only while the currencies are reordered in doInBackground; each task instance starts
     * with all three null.
     */
    String[] usdRow;
    String[] eurRow;
    String[] gbpRow;

    public ArrayList<String> accountNames;
    public ArrayList<String[]> beneficiaryRows;

    String selectedCurrency;
    String selectedAccount;
    String selectedAccountNumber;

    LinearLayout accountLayout;
    LinearLayout beneficiaryLayout;

    Spinner transferTypeSpinner;

    EditText remarksField;

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dialog is dismissed only while the activity is not finishing.
            if (!activity.isFinishing()) progressDialog.dismiss();

            String[] header = new String[4];
            for (int i = 0; i < header.length; i++) {
                header[i] = emptyText;
            }

            // A four-cell blank row goes in front of the accounts, so real accounts start at
            // position 1; a paged task builds the adapter but does not install it.
            accountRows.add(0, header);
            AccountListAdapter accountListAdapter = new AccountListAdapter(accountRows, activity);
            if (!isPaged) accountSpinner.setAdapter(accountListAdapter);

            // Currencies get a two-cell blank header; when there are none, the toast is shown in
            // paged runs too.
            if (currencyRows != null && currencyRows.size() > 0) {
                header = new String[2];
                for (int i = 0; i < header.length; i++) {
                    header[i] = emptyText;
                }
                currencyRows.add(0, header);
                SelectableArrayAdapter currencyAdapter = new SelectableArrayAdapter(currencyRows, activity);
                if (!isPaged) currencySpinner.setAdapter(currencyAdapter);
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.no_currencies_message));
            }

            // Paged runs keep the first page's listeners, which read the rows the spinners show
            // and the selections already made.
            if (!isPaged) accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {

                        // Position 0 is the blank header, so choosing it sets selectedAccount to
                        // emptyText, which onClick rejects; exceptions in this listener are
                        // swallowed.
                        selectedAccount = accountRows.get(i)[0];
                        selectedAccountNumber = accountRows.get(i)[2];
                        selectedAccountCode = accountRows.get(i)[2];
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            if (!isPaged) currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The same header rule applies: position 0 gives an empty
                        // selectedCurrency.
                        selectedCurrency = currencyRows.get(i)[0];
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            if(isPrefilled && !isPaged) {
                // The loops don't stop at a match, so the last matching row wins; the account test
                // uses contains and the currency test uses exact equality.
                for (int i = 0; i < accountRows.size(); i++) {
                    if (accountRows.get(i)[0].contains(prefillAccount[1])) {
                        accountSpinner.setSelection(i);
                    }
                }
                for (int i = 0; i < currencyRows.size(); i++) {
                    if (currencyRows.get(i)[0].equals(prefillAccount[3])) {
                        currencySpinner.setSelection(i);
                    }
                }
            }
            // hasMissingData becomes true only when the message contains "-", is not "NO DATA TO
            // DISPLAY", and hasMorePages says no. In every other case it stays false, and another
            // page is requested below unless a later page came back empty.
            if (statusMessage.contains("-") && !statusMessage.contains("NO DATA TO DISPLAY")) {
                if (AppUtils.hasMorePages(statusMessage)) {
                    hasMissingData = false;
                } else {
                    hasMissingData = true;
                }
            }

            if (!isPaged) {
                // This local five-cell blank row, not the field of the same name, heads the first
                // page only, so appended pages add no extra header.
                String[] defaultFields = new String[5];
                for (int i = 0; i < defaultFields.length; i++) {
                    defaultFields[i] = emptyText;
                }
                beneficiaryRows.add(0, defaultFields);
            }

            // Empty rows and "No Records Found" rows are dropped, and a blank first column becomes
            // "NA"; this includes the header just added, because emptyText is empty.
            for(int i=0;i<beneficiaryRows.size();i++)
            {
                if(beneficiaryRows.get(i).length==0||beneficiaryRows.get(i)[0].equals("No Records Found"))
                {
                    beneficiaryRows.remove(i--);
                }
                else if(beneficiaryRows.get(i)[0].equals("")){
                    beneficiaryRows.get(i)[0] = "NA";
                }
            }


            // Example: a first page whose only row is "No Records Found" is left with just the
            // header, now "NA", so the dialog shows and the method returns before any adapter,
            // page request or click listener is set up.
            if(beneficiaryRows.size()==1&&beneficiaryRows.get(0)[0].equals("NA"))
            {
                AppUtils.showConfirmDialog(activity, "You don’t have any saved beneficiary. Start by creating your first one.");
                return;
            }

            if (!isPaged) {
                beneficiaryAdapter = new AccountSpinnerAdapter(beneficiaryRows, activity, false);
                beneficiarySpinner.setAdapter(beneficiaryAdapter);
            } else {
                // a further page is appended to the adapter that is already shown
                try {
                    // The cast relies on the first task having installed an AccountSpinnerAdapter;
                    // a failure here is swallowed and this page's rows are not added.
                    beneficiaryAdapter = (AccountSpinnerAdapter) beneficiarySpinner.getAdapter();
                    beneficiaryAdapter.addRows(beneficiaryRows);
                    beneficiaryAdapter.notifyDataSetChanged();
                } catch (Exception ex) {

                }
            }

            if (!isPaged) beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the header row, so nothing is loaded for it.
                    if (i != 0) {
                        try {
                            // Rows are read from the adapter, not from the first page's list, so
                            // positions that fall in appended pages resolve too.
                            ArrayList<String[]> rows = beneficiaryAdapter.getRows();
                            selectedBeneficiary = rows.get(i)[2];

                            // Passes the chosen row, its position, the prefill data, the current
                            // currency and account choices and all three lists, with column 3 of
                            // the row as the last argument.
                            TransferBeneficiaryLoadTask task = new TransferBeneficiaryLoadTask(activity, rows.get(i), i, isPrefilled, prefillAccount, selectedCurrency, selectedAccount, currencyRows, accountRows, rows,rows.get(i)[3]);
                            task.execute();

                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                        } catch (Exception ex) {
                            HttpUtils.logError(ex);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // load the next page of beneficiaries
            if (!hasMissingData && !(isPaged && beneficiaryRows.isEmpty())) {
                // Requests the next page with isPaged set, and that task appends to this spinner's
                // adapter. The chain continues until hasMissingData is true, a later page comes
                // back empty, or the early return above stops it.
                pageIndex = pageIndex + 1;
                // The new task sends pageIndex as its enqaction; for example, a first task built
                // with 0 leads to requests for "1", then "2", and so on.
                new TransferFormTask(activity, isPrefilled, pageIndex, true).execute();
            }

            // Whichever task last reaches this point handles these clicks; spinner clicks reach
            // onClick but match no branch there.
            accountSpinner.setOnClickListener(this);
            currencySpinner.setOnClickListener(this);
            beneficiarySpinner.setOnClickListener(this);
            submitButton.setOnClickListener(this);

        } catch (Exception ex) {

            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmButton) {
            if (amountInput.getText().toString().equals("")) {
                AppUtils.showToast(activity, activity.getString(R.string.amount_validation));
            } else if (selectedCurrency != null && (selectedCurrency.equals("") || selectedCurrency.equals(activity.getString(R.string.select_currency)))) {
                AppUtils.showToast(activity, activity.getString(R.string.currency_validation));
            } else if (selectedAccount != null && (selectedAccount.equals("") || selectedAccount.equals("Select your Account"))) {
                AppUtils.showToast(activity, activity.getString(R.string.payer_validation));
            } else if (selectedBeneficiary != null && selectedBeneficiary.equals("")) {
                AppUtils.showToast(activity, "Select a Beneficiary");
            }
        }
    }
}
