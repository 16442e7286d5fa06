/*
 * Fetches the user's unpaid settlement list in the background, then either fills the settlement
 * spinner or, when a search key matches a row, opens a CardTransferInquiryTask for that row at
 * once. The constructor resolves the spinner and user id from the activity. doInBackground posts
 * an enquiry form and parses the XML reply into the row fields, which onPostExecute then reads on
 * the UI thread. onPreExecute opens the progress dialog that onPostExecute dismisses. Later,
 * picking any spinner entry other than the first also starts a CardTransferInquiryTask.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CardListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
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
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SettlementListTask extends BaseAsyncTask implements View.OnClickListener {

    Spinner settlementSpinner;
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * A blank or whitespace-only key means all rows are listed and none is opened automatically.
     */
    String searchKey;
    String userId;
    AccountDetail settlementBean;
    /**
     * Set from the parsed reply in doInBackground and stays null if the request or parse throws;
     * onPostExecute inserts a blank row at index 0, so spinner positions equal list indices.
     */
    ArrayList<String[]> settlementRows;
    ArrayList<String> settlementHeaders;
    /**
     * When true, the search key is compared with column 0 after dashes are stripped; otherwise
     * with column 1 or column 4, depending on how many rows remain.
     */
    boolean fromSearch;

    public SettlementListTask(Activity activity, String searchKey, boolean fromSearch) {
        this.activity = activity;
        this.searchKey = searchKey;
        this.fromSearch = fromSearch;
        settlementSpinner = (Spinner) activity.findViewById(R.id.settlement_list);

        // The user id source depends on the SMS preference: LoginTask3's last username when it is
        // off, LoginTask2's username when it is on.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

    }

    @Override
    protected String doInBackground(Void... params) {


        try {

            String settlementString;
            String TOKEN = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler settlementHandler = new ReportSaxHandler();

            // keys and values are parallel arrays: entry i of each forms one form field, so both
            // must keep the same length and order.
            String[] keys = new String[]{
                    "method",
                    "requestType",
                    "routineName",
                    "routineArgs",
                    "command",
                    "enqname",
                    "enqaction",
                    "user"
            };

            String[] values = new String[]{
                    "post",
                    "OFS.ENQUIRY",
                    "OS.GET.COMPOSITE.SCREEN.XML",
                    "NONE",
                    "globusCommand",
                    "BLF.E.AI.SETTLE.UNPAID",
                    "SELECTION",
                    userId
            };


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < keys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }

            // Alongside this task, HttpUtils gets a new, not yet executed SettlementListTask built
            // from the same activity, key and flag.
            settlementString = HttpUtils.postForm(
                    activity,
                    TOKEN,
                    nameValuePairs,
                    UserPreferences.getInstance(activity).isSms(),
                    this,
                    new SettlementListTask(activity, searchKey, fromSearch));

            SAXParserFactory factory1 = SAXParserFactory.newInstance();
            SAXParser parser1 = factory1.newSAXParser();
            XMLReader reader1 = parser1.getXMLReader();
            // External general and parameter entities are switched off, so the parser does not
            // fetch entity content that the reply names.
            reader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader1.setContentHandler(settlementHandler);

            InputSource inStream1 = new InputSource();
            inStream1.setEncoding("UTF-8");
            // The reply is parsed from memory through a character stream, which SAX reads as is,
            // so the UTF-8 setting does not change decoding.
            inStream1.setCharacterStream(new StringReader(settlementString));

            reader1.parse(inStream1);

            // The result never goes through the return value; onPostExecute reads only these
            // fields.
            settlementBean = settlementHandler.currentResult;

            settlementHeaders = settlementHandler.columnHeaders;
            settlementRows = settlementHandler.dataRows;

        } catch (Exception e) {
            // Errors are only logged. settlementRows then stays null, and the first size() call in
            // onPostExecute throws into its catch, which shows the security_update toast.
            HttpUtils.logError(e);
        }


        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            if (!activity.isFinishing())
                progressDialog.dismiss();

            // After each removal the index steps back, so the row shifted into its place is checked
            // too. For example, two "no record found" rows in a row are both removed.
            for (int i = 0; i < settlementRows.size(); i++) {
                // A row is dropped when column 0 is empty or reads no record found, in any letter
                // case.
                if (settlementRows.get(i)[0].toLowerCase().equalsIgnoreCase("no record found") || settlementRows.get(i)[0].equals("")) {
                    settlementRows.remove(i--);
                }
            }

            // Seven empty columns form the blank first spinner entry; the selection listener
            // ignores position 0, so this row never starts an inquiry.
            String[] stringArray = new String[7];
            for (int a = 0; a < 7; a++) {

                stringArray[a] = "";

            }

            settlementRows.add(0, stringArray);


            // A matching row opens its inquiry directly and the spinner adapter is not set
            listBlock:
            if (settlementRows.size() != 0) {
                // Because the placeholder is row 0, a size of one means every parsed row was
                // filtered out; the placeholder's empty column 0 then leads to the
                // toast-and-finish branch.
                if (settlementRows.size() == 1) {

                    if (!settlementRows.get(0)[0].toLowerCase().equalsIgnoreCase("no record found") && !settlementRows.get(0)[0].equals("")) {

                        if (searchKey.trim().isEmpty()) {
                            CardListAdapter settlementSpinnerArrayAdapter = new CardListAdapter(settlementRows, activity);
                            settlementSpinner.setAdapter(settlementSpinnerArrayAdapter);
                        } else {
                            if (!fromSearch) {
                                for (int i = 0; i < settlementRows.size(); i++) {
                                    if (searchKey.equals(settlementRows.get(i)[1])) {

                                        new CardTransferInquiryTask(activity, settlementRows.get(i), i).execute();

                                        break listBlock;

                                    }
                                }
                            } else {

                                for (int i = 0; i < settlementRows.size(); i++) {
                                    // Dashes are removed before comparing, so a key of 1234-5678
                                    // matches a column 0 of 12345678.
                                    if (searchKey.replace("-", "").equals(settlementRows.get(i)[0])) {
                                        new CardTransferInquiryTask(activity, settlementRows.get(i), i).execute();

                                        break listBlock;

                                    }
                                }

                            }
                            CardListAdapter settlementSpinnerArrayAdapter = new CardListAdapter(settlementRows, activity);
                            settlementSpinner.setAdapter(settlementSpinnerArrayAdapter);
                        }
                    } else {

                        AppUtils.showToast(activity, activity.getString(R.string.security_update));
                        activity.finish();
                    }

                } else {


                    // With several rows, a blank key just lists them all; otherwise the first row
                    // whose chosen column equals the key is opened, and the list is shown only
                    // when no row matches.
                    if (searchKey.trim().isEmpty()) {
                        CardListAdapter settlementSpinnerArrayAdapter = new CardListAdapter(settlementRows, activity);
                        settlementSpinner.setAdapter(settlementSpinnerArrayAdapter);
                    } else {
                        if (!fromSearch) {
                            for (int i = 0; i < settlementRows.size(); i++) {
                                // Without fromSearch, the key is compared with column 4 unchanged
                                // and case-sensitively.
                                if (searchKey.equals(settlementRows.get(i)[4])) {

                                    new CardTransferInquiryTask(activity, settlementRows.get(i), i).execute();

                                    break listBlock;
                                }
                            }
                        } else {
                            for (int i = 0; i < settlementRows.size(); i++) {
                                if (searchKey.replace("-", "").equals(settlementRows.get(i)[0])) {
                                    new CardTransferInquiryTask(activity, settlementRows.get(i), i).execute();
                                    break listBlock;
                                }
                            }

                        }


                        CardListAdapter settlementSpinnerArrayAdapter = new CardListAdapter(settlementRows, activity);
                        settlementSpinner.setAdapter(settlementSpinnerArrayAdapter);
                    }

                }

            } else {

                AppUtils.showToast(activity, activity.getString(R.string.security_update));
            }

            // Reached after every branch above, including the labeled breaks.
            settlementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {

                        // position indexes settlementRows directly, because the adapter was built
                        // on this same list with the placeholder at 0.
                        new CardTransferInquiryTask(activity, settlementRows.get(position), position).execute();

                        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);


                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


        } catch (Exception e) {
            // Any failure here, including a null row list, is logged and reported with the
            // security_update toast, but the activity stays open.
            HttpUtils.logError(e);
            AppUtils.showToast(activity, activity.getString(R.string.security_update));

        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {

            // The progress dialog is created only when a network is available; otherwise a
            // no-internet toast is shown.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);

            else
                AppUtils.showNoInternetToast(activity);


        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
