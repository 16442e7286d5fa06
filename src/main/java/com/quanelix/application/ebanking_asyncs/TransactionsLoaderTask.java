/*
 * Fetches one card's statement for a date range and hands the result to a caller's callback.
 * doInBackground posts an enquiry filtered by card id, start date and end date, parses the XML
 * reply with ReportSaxHandler, and maps each row to a CardTransaction. onPostExecute drops "No
 * Records Found" rows and then calls onSuccess with the transactions or onError with a message,
 * cancelling the progress dialog opened in onPreExecute.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.CardTransaction;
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

public class TransactionsLoaderTask extends BaseAsyncTask {

    Activity activity;
    String startDate;
    String endDate;
    String cardId;
    TransactionCallback callback;
    ArrayList<CardTransaction> transactions;
    String userName = "";
    ACProgressFlower progressDialog;
    ArrayList<String[]> rows;
    ArrayList<String> names;
    String lookupKey;

    /**
     * The user name comes from LoginTask2 when SMS login is set in the preferences, and from
     * LoginTask3 otherwise; each task starts with an empty transaction list.
     */
    public TransactionsLoaderTask(Activity activity, String startDate, String endDate, String cardId, TransactionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.startDate = startDate;
        this.endDate = endDate;
        this.cardId = cardId;
        this.transactions = new ArrayList<>();
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String url = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            // names2 and values2 are paired by index and both hold 31 entries; adding a field to
            // one without the other shifts every later pair or makes the loop throw. The three
            // filter groups require @ID equal to cardId, START.DATE equal to startDate and
            // END.DATE equal to endDate.
            String[] names2 = { "method", "download", "operation", "requestType", "command", "enqname", "enqid", "enqaction", "user", "downloadType", "tempSortField:1", "tempSortDir:1", "tempSortDir:1", "tempSortField:2", "tempSortDir:2", "tempSortDir:2", "tempSortField:3", "tempSortDir:3", "tempSortDir:3", "fieldName:1:1:1", "operand:1:1:1", "value:1:1:1", "sort:1:1:1", "fieldName:2:1:1", "operand:2:1:1", "value:2:1:1", "sort:2:1:1", "fieldName:3:1:1", "operand:3:1:1", "value:3:1:1", "sort:3:1:1" };
            String[] values2 = { "post", "NULL", "b;yh1kMZrbmb~c", "OFS.ENQUIRY", "globusCommand", "BLF.E.CARDS.STMT", "BLF.E.CARDS.STMT", "RUN", userName, "display", "", "A", "D", "", "A", "D", "", "A", "D", "@ID", "EQ", cardId, "none", "START.DATE", "EQ", startDate, "none", "END.DATE", "EQ", endDate, "none" };
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            for (int i = 0; i < names2.length; i++) {
                params2.add(new BasicNameValuePair(names2[i], values2[i]));
            }
            String res = HttpUtils.postForm(this.activity, url, params2, UserPreferences.getInstance(activity).isSms(),
                    this, new TransactionsLoaderTask(this.activity, this.startDate, this.endDate, this.cardId, this.callback));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser =  factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // External entities are turned off here as well, so only the reply text itself is
            // parsed.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(res));
            reader.parse(is);
            this.rows = handler.dataRows;
            // The headers are stored, but the mapping below reads the columns by fixed position.
            this.names = handler.columnHeaders;
            // Columns map by position: 0 description, 1 date, 2 amount, 3 currency, 4 comment. A
            // row with fewer than five columns throws, is logged, and leaves only the transactions
            // built before it.
            for (int i = 0; i < this.rows.size(); i++) {
                CardTransaction transaction = new CardTransaction();
                transaction.setTransactionDate(this.rows.get(i)[1]);
                transaction.setCurrency(this.rows.get(i)[3]);
                transaction.setTransactionAmount(this.rows.get(i)[2]);
                transaction.setComment(this.rows.get(i)[4]);
                transaction.setDescription(this.rows.get(i)[0]);
                this.transactions.add(transaction);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Success is judged on rows after the marker rows are removed, so a reply holding only the
        // marker goes to onError.
        super.onPostExecute(s);
        if (this.rows != null) {
            // After a removal the index steps back, so the row that shifts into position i is
            // checked too.
            for (int i = 0; i < this.rows.size(); i++) {
                String name = this.rows.get(i)[0];
                if (name.equals("No Records Found")) {
                    this.rows.remove(i--);
                }
            }
        }
        if (this.rows != null && this.rows.size() > 0) {
            this.progressDialog.cancel();
            this.callback.onSuccess(this.transactions);
        } else {
            try {
                this.progressDialog.cancel();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            AppUtils.showToast(this.activity, this.activity.getString(R.string.txt_no_transactions_found));
            this.callback.onError("No transactions found.");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog opens only with a network connection. Otherwise a toast is shown,
            // progressDialog stays null, and the request still runs.
            if (AppUtils.isNetworkAvailable(this.activity)) {
                this.progressDialog = ProgressHelper.showProgress(this.activity);
            } else {
                AppUtils.showNoInternetToast(this.activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Called from onPostExecute: onSuccess receives the ArrayList of CardTransaction objects, and
     * onError receives a message string.
     */
    public interface TransactionCallback {

        public void onSuccess(Object object);

        public void onError(Object object);

    }
}
