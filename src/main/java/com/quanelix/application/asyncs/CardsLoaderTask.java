/*
 * Fetches the user's cards from the e-banking backend as an enquiry, parses the XML reply and
 * hands the rows to a CardsCallback as CardData objects. onPreExecute shows a progress dialog only
 * when the network is available. doInBackground posts the form and stores the parsed rows and
 * summary in fields. onPostExecute, on the UI thread, then drops the "No Records Found"
 * placeholder rows and calls either onError or onSuccess. The user id is taken in the constructor
 * from whichever login task matches the SMS preference.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.CardData;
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

public class CardsLoaderTask extends BaseAsyncTask {

    /**
     * Parsed rows from ReportSaxHandler, one String array per card; onPostExecute reads indices 0
     * to 10, so each row needs at least eleven columns. It stays null when the request or the
     * parse throws before it is assigned.
     */
    ArrayList<String[]> records;
    AccountDetail summaryBean;
    String userId = "";
    String summaryText = "";
    Activity activity;
    ACProgressFlower progressDialog;
    CardsCallback callback;

    public CardsLoaderTask(Activity activity, CardsCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The SMS preference picks the source of the user id, and the same flag is passed again to
        // postForm in doInBackground.
        if (!UserPreferences.getInstance(activity).isSms())
            this.userId = LoginTask3.getLastUsername();
        else
            this.userId = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            // Keys and values are paired by index, so both arrays must keep the same length and
            // order; the enquiry asked for is BLF.E.GET.CARDS with no routine arguments.
            String[] mKeys = {"method", "user", "command", "enqaction",
                    "requestType", "enqname", "routineArgs"};
            String[] mValues = {"post", userId, "globusCommand", "SELECTION", "OFS.ENQUIRY", "BLF.E.GET.CARDS", "NONE"};
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (int i = 0; i < mKeys.length; i++)
                nameValuePairs.add(new BasicNameValuePair(mKeys[i], mValues[i]));
            String xmlResponse = HttpUtils.postForm(activity, token, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new CardsLoaderTask(activity, callback));
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = parserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // External general and parameter entities are switched off before parsing, so entity
            // references in the reply are not resolved from outside sources.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(handler);
            InputSource is = new InputSource();
            // A character stream is set on the same source, and SAX reads that instead of bytes,
            // so this encoding does not change how the string is parsed.
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(xmlResponse));
            xmlReader.parse(is);
            records = handler.dataRows;
            summaryBean = handler.currentResult;
            // records is assigned before this line, so if the summary bean is null the exception
            // is logged but the rows are still shown; onPostExecute decides only from records.
            this.summaryText = summaryBean.getSummary();

        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
        // The result string is always null; the outcome reaches onPostExecute through the records
        // field.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ArrayList<CardData> cardDataArrayList = new ArrayList<>();

        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                // remove(i--) steps the index back so the row that shifted into slot i is checked
                // next; with placeholder rows at 0 and 1, both are removed.
                if (records.get(i)[0].equals("No Records Found"))
                    records.remove(i--);
            }
        }
        // progressDialog is null when onPreExecute found no network, so it is only cancelled
        // when the dialog was shown.
        if (records == null || records.size() == 0) {
            if (progressDialog != null)
                progressDialog.cancel();
            AppUtils.showToast(activity, activity.getString(R.string.no_data_found));
            // The toast and onError both fire when nothing usable came back, including when the
            // request failed and records stayed null.
            callback.onError("No Data Found.");
        } else {
            // Each column maps by fixed position: 0 label, 1 badge, 2 icon, 3 title, 4 footer, 5
            // subtitle, 6 value, 7 color, 8 hint, 9 status, 10 action.
            for (int i = 0; i < records.size(); i++) {
                CardData cardData = new CardData();
                cardData.setLabel(records.get(i)[0]);
                cardData.setBadge(records.get(i)[1]);
                cardData.setIcon(records.get(i)[2]);
                cardData.setTitle(records.get(i)[3]);
                cardData.setFooter(records.get(i)[4]);
                cardData.setSubtitle(records.get(i)[5]);
                cardData.setValue(records.get(i)[6]);
                cardData.setColor(records.get(i)[7]);
                cardData.setHint(records.get(i)[8]);
                cardData.setStatus(records.get(i)[9]);
                cardData.setAction(records.get(i)[10]);
                cardDataArrayList.add(cardData);
            }
            progressDialog.cancel();
            callback.onSuccess(cardDataArrayList);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (final Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * onSuccess receives the ArrayList of CardData as a plain Object, and onError receives a
     * message string.
     */
    public interface CardsCallback {
        void onSuccess(Object object);

        void onError(Object object);
    }
}
