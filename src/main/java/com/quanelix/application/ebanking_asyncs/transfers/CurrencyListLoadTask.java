/*
 * Loads the details of one account and the currencies offered for it, then hands both to a
 * ThreeArgCallback. doInBackground makes two posts in order with the same saved token. The first
 * is a DRILL enquiry for the chosen account index, parsed by CompanyConfigHandler into
 * accountInfo. The second is a CURRENCY dropdown enquiry, parsed by ReportSaxHandler into
 * currencyRecords. onPostExecute reorders the currency rows with LBP, USD and EUR first, filters
 * two fixed currency labels against filterList, and passes the surviving labels with accountInfo
 * to the callback.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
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

public class CurrencyListLoadTask extends BaseAsyncTask implements View.OnClickListener  {
    ArrayList<String[]> currencyRecords;
    TabValues accountInfo;
    Activity activity;
    int accountIndex;
    ArrayList<String> filterList;
    String currencyName, currencyCode, currencySymbol, currencyLabel, currencyRate, userId;
    ACProgressFlower progressDialog;
    ThreeArgCallback callback;
    /**
     * Hold the USD, EUR and LBP rows taken out of currencyRecords in onPostExecute. Each stays
     * null if no row has that code.
     */
    String[] usdRow,eurRow,lbpRow;

    public CurrencyListLoadTask(Activity activity, int accountIndex, ArrayList<String> filterList, ThreeArgCallback callback) {
        this.activity = activity;
        this.accountIndex = accountIndex;
        this.callback = callback;
        this.filterList = filterList;
        // Taken from LoginTask3 when the SMS preference is off, otherwise from LoginTask2.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            CompanyConfigHandler tabHandler = new CompanyConfigHandler();
            String[] cols = new String[]{"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
            // The account index is appended to routineArgs, so accountIndex 2 sends "1_1_2".
            String[] vals = new String[]{"post", "OFS.ENQUIRY", "1_1_" + accountIndex, "globusCommand", "BLF.AI.ACCOUNT.WED", "DRILL", userId};
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(cols[i], vals[i]));
            }
            // A failure here jumps to the catch before the second request, leaving both
            // accountInfo and currencyRecords null.
            String xml = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new CurrencyListLoadTask(activity, accountIndex, filterList, callback));
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(tabHandler);

            InputSource input = new InputSource();
            input.setEncoding("UTF-8");
            input.setCharacterStream(new StringReader(xml));

            xr.parse(input);

            accountInfo = tabHandler.data;

            String routineArgs = ",AI.WEDDING";
            String command = "globusCommand";
            String enqname = "CURRENCY";
            String enqaction = "DROPDOWN";
            String[] cols1 = new String[]{"method", "requestType", "application", "version", "command", "enqname", "enqaction"};
            String[] vals1 = new String[]{"post", "OFS.ENQUIRY", "FUNDS.TRANSFER", routineArgs, command, enqname, enqaction};
            List<NameValuePair> nameValuePairs1 = new ArrayList<>();
            for (int i = 0; i < cols1.length; i++) {
                nameValuePairs1.add(new BasicNameValuePair(cols1[i], vals1[i]));
            }

            // This request starts only after the first reply has been parsed, and reuses the token
            // read at the top.
            String xml1 = HttpUtils.postForm(activity, loadedToken, nameValuePairs1, UserPreferences.getInstance(activity).isSms(), this, new CurrencyListLoadTask(activity, accountIndex, filterList, callback));
            SAXParser sp1 = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr1 = sp1.getXMLReader();
            xr1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr1.setContentHandler(handler);

            InputSource input1 = new InputSource();
            input1.setEncoding("UTF-8");
            input1.setCharacterStream(new StringReader(xml1));

            xr1.parse(input1);

            currencyRecords = handler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            if (!activity.isFinishing()) progressDialog.dismiss();
            // Needs currencyRecords from doInBackground. If either request or parse failed it is
            // null, this throws into the catch, and the callback is not called.
            for (int i = 0; i < currencyRecords.size(); i++) {
                if (currencyRecords.get(i).length == 0) currencyRecords.remove(i--);
            }
            Comparator<String[]> comparator = new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    // Compares column 0 upper-cased, so "eur" and "EUR" compare equal, and
                    // Collections.sort, being stable, keeps their relative order.
                    return o1[0].toUpperCase().compareTo(o2[0].toUpperCase());
                }
            };
            Collections.sort(currencyRecords, comparator);
            // Takes the USD, LBP and EUR rows out of the sorted list, matching on the trimmed,
            // upper-cased code. The loop runs backwards so that a removal never skips the next row.
            for (int i = currencyRecords.size() - 1; i >= 0; i--) {
                // If a code occurs more than once, every copy is removed. Because the loop runs
                // backwards, the copy with the lowest index is the one left in the field.
                if (currencyRecords.get(i).length == 0)
                    currencyRecords.remove(i);
                else if (currencyRecords.get(i)[0].trim().toUpperCase().equals("USD")) {
                    usdRow = currencyRecords.get(i);
                    currencyRecords.remove(i);
                } else if (currencyRecords.get(i)[0].trim().toUpperCase().equals("LBP")) {
                    lbpRow = currencyRecords.get(i);
                    currencyRecords.remove(i);
                } else if (currencyRecords.get(i)[0].trim().toUpperCase().equals("EUR")) {
                        eurRow = currencyRecords.get(i);
                    currencyRecords.remove(i);
                }
            }

            // Put LBP, USD and EUR right after the first row, in that order
            currencyRecords.add(1, eurRow);
            // Each add at index 1 pushes the earlier insert down, so adding EUR, then USD, then
            // LBP gives: first row, LBP, USD, EUR, then the rest. A code that was not found puts
            // null at its place.
            currencyRecords.add(1, usdRow);

            lbpRow[0] = lbpRow[0];
            // Replaces column 1 of the LBP row, so that row needs at least two columns. If no LBP
            // row was found, lbpRow is null and the line above already throws into the catch.
            lbpRow[1] = "Lebanese Pounds";
            currencyRecords.add(1, lbpRow);

            ArrayList<String> currencies = new ArrayList<>();
            ArrayList<String> filteredCurrencies = new ArrayList<>();
            // Only these two labels are offered to the filter; the currency rows are not read when
            // building them.
            currencies.add(0, "Lebanese Pounds (LBP)");
            currencies.add(1, "US Dollar (USD)");

            // A label is kept when it contains any filter string as a substring: filter "USD"
            // keeps "US Dollar (USD)", and an empty filter string matches both labels. A label
            // matched by several filters is added once per match, hence the removeDuplicates call
            // that follows. The outer loop runs over currencies, so LBP stays ahead of USD.
            for (int currencyIndex = 0; currencyIndex < currencies.size(); currencyIndex++) {
                for (int filterIndex = 0; filterIndex < filterList.size(); filterIndex++) {
                    if (currencies.get(currencyIndex).contains(filterList.get(filterIndex))) {
                        filteredCurrencies.add(currencies.get(currencyIndex));
                    }
                }
            }
            filteredCurrencies = AppUtils.removeDuplicates(filteredCurrencies);
            // The callback receives the filtered labels, the account details from the first
            // request, and null.
            callback.handle(filteredCurrencies, accountInfo, null);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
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
