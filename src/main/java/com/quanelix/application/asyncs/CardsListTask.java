/*
 * Requests the card list for the current customer as a form enquiry, parses the XML reply with
 * ReportSaxHandler and passes the resulting rows to a ThreeArgCallback on the UI thread. The user
 * id comes from LoginTask3 or LoginTask2 depending on the SMS preference, and the token from
 * SavedLoginLoadTask. onPostExecute puts a blank row first, removes empty and "No Records Found"
 * rows, then hands the list over; the handler's headers and result are stored too, but only rows
 * reach the listener.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CardsListTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    ThreeArgCallback resultListener;
    String userId;

    /**
     * userId is fixed here, so a change to the SMS preference after construction is not seen by
     * this task.
     */
    public CardsListTask(Activity act, ThreeArgCallback resultListener) {
        activity = act;
        this.resultListener = resultListener;

        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    /**
     * Filled from the SAX handler in doInBackground; all three stay null if the request or parse
     * throws.
     */
    AccountDetail result;
    ArrayList<String> headers;
    ArrayList<String[]> rows;

    @Override
    protected String doInBackground(Void... arg0) {
        String response = "";

        try {
            String token = "";

            token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();

            // paramNames and paramValues are parallel arrays paired by index, so both must keep
            // the same length and order; for example index 5 pairs "user" with userId and index 8
            // pairs "value:1:1:1" with the CIF number.
            String paramNames[] = {"method", "requestType", "command", "enqname", "enqaction",
                    "user", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1",
                    "value:2:1:1", "sort:2:1:1"};

            String paramValues[] = {"post", "OFS.ENQUIRY", "globusCommand", "BLF.E.CARDS.LIST", "RUN", userId,
                    "CUSTOMER.NO", "EQ", UserPreferences.getInstance(activity).getCifNumber(), "none",
                    "NO.SORT.OPTION", "EQ", "", "none"};

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramNames.length; i++) {
                params.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
            }

            // Besides this task, a new CardsListTask built with the same activity and listener is
            // passed into postForm.
            response = HttpUtils.postForm(activity, token, params, UserPreferences.getInstance(activity).isSms(), this, new CardsListTask(activity, resultListener));

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            //This true by default so disable to prevent attacks
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Create the proper object and feed it the
            // response
            xr.setContentHandler(handler);
            // The response is already a String, so it is fed to the parser through a StringReader
            // as characters.
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(response));
            xr.parse(is);

            result = handler.currentResult;
            headers = handler.columnHeaders;
            rows = handler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);

        }

        // The return value is not read; onPostExecute works from the rows field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();


            }


            // A failed request or a reply that is not XML leaves rows null: the listener is handed
            // an empty list and shows its no-records message (with null it would go on to read it).
            if (rows == null) {
                resultListener.handle(new ArrayList<String[]>(), null, null);
                return;
            }
            // A row of five empty strings is inserted at index 0, so the list passed on starts
            // with a blank row whenever parsing produced rows.
            String[] empty = new String[5];
            for (int i = 0; i < 5; i++) {
                empty[i] = "";
            }
            rows.add(0, empty);
            // For each row the inner loop only tests that same row, and only runs when there is at
            // least one header. Example: rows [blank, ["No Records Found"]] with two headers keeps
            // the blank row at i=0, removes the second at i=1 and ends with one row.
            for (int i = 0; i < rows.size(); i++) {
                for (int j = 0; j < headers.size(); j++) {
                    // Removing an element inside this index loop shifts the next row into position
                    // i, so i is stepped back and that row is checked next.
                    if (rows.get(i).length == 0 || rows.get(i)[0].equals("No Records Found")) {
                        rows.remove(i);
                        i--;
                        break;
                    }
                }
            }
            resultListener.handle(rows, null, null);


        } catch (Exception e) {
            HttpUtils.logError(e);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * Without a network only a toast is shown and progressDialog stays null; doInBackground still
     * runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils
                    .isNetworkAvailable(activity)) {
                AppUtils
                        .showNoInternetToast(activity);
            } else {

                progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }


}
