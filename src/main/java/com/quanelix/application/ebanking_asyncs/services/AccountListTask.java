/*
 * Fetches a list of enquiry records for the logged-in user in the background and shows them in a
 * sticky-header list with pull-to-refresh. The constructor binds the views and picks the user id
 * on the UI thread. doInBackground posts the enquiry form and parses the XML reply into records
 * and headers. onPostExecute drops placeholder rows, then either binds a ChequeBookAdapter or
 * shows the empty view. records is the state shared between the two phases, and it is only read
 * once doInBackground has returned.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ChequeBookAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountListTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    Activity activity;
    String userId = "";
    ArrayList<String[]> records;
    ArrayList<String> headers;
    StickyListHeadersListView stickyList;
    /**
     * When true, no progress dialog is shown or dismissed; pull-to-refresh runs use this so only
     * the swipe spinner is visible.
     */
    boolean silent;

    TextView emptyView;
    private SwipeRefreshLayout refreshLayout;

    public AccountListTask(Activity activity, boolean silent) {
        super();
        this.activity = activity;
        this.silent = silent;
        stickyList = (StickyListHeadersListView) activity
                .findViewById(R.id.accountList);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        emptyView = (TextView) activity.findViewById(R.id.emptyview);
        // In SMS login mode the user name comes from LoginTask2, and in any other mode from
        // LoginTask3's last user name; the value is sent as the user form field.
        if (!UserPreferences.getInstance(activity)
                .isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler reportHandler = new ReportSaxHandler();
            // Keys and values are parallel arrays paired by index, so a new field has to go into
            // both at the same position.
            String[] paramskeys = {"method", "requestType",
                    "routineArgs", "command",
                    "enqname", "enqaction", "user",};
            String[] paramsvalues = {"post", "OFS.ENQUIRY", "NONE",
                    "globusCommand", "BLF.CHB.REQ", "SELECTION",
                    this.userId,};
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramskeys.length; ++i) {
                nameValuePairs.add(new BasicNameValuePair(paramskeys[i],
                        paramsvalues[i]));
            }
            // postForm gets this task and a fresh one built with the same activity and silent
            // flag; the reply text is kept in response so it is returned even if parsing fails.
            response = HttpUtils.postForm(activity, token, nameValuePairs,
                            UserPreferences.getInstance(activity)
                                    .isSms(), this,
                    new AccountListTask(activity, silent));
            XMLReader xmlReader = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();
            // Turning off both external entity features stops entity declarations in the reply
            // from making the parser load outside content.
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            xmlReader.setContentHandler(reportHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            // The reply is read through a StringReader, so its characters are already decoded and
            // the UTF-8 setting above only labels the source.
            inStream.setCharacterStream(new StringReader(response));
            xmlReader.parse(inStream);
            // If the post or the parse throws, records stays null and onPostExecute falls through
            // to the empty view and the no-records toast.
            records = reportHandler.dataRows;
            headers = reportHandler.columnHeaders;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing() && !silent && progressDialog != null) {
                progressDialog.dismiss();
            }
            // A row is dropped when its first column contains Aucun Compte (case-sensitive),
            // equals one of the no-records phrases or n/a ignoring case, or is empty. remove(i--)
            // steps back so the row that shifts into slot i is tested next: for rows ["n/a"],
            // ["X"], index 0 is removed, i goes to -1 and then to 0, and "X" is checked.
            for (int i = 0; records != null && i < records.size(); i++) {
                if (records.get(i)[0].contains("Aucun Compte") || records.get(i)[0].toLowerCase().equals("no records are found")
                        || records.get(i)[0].toLowerCase().equals("no records found") ||
                        records.get(i)[0].toLowerCase().equals("n/a") || records.get(i)[0].equals("")) {
                    records.remove(i--);
                }
            }

            if (records != null && records.size() > 0) {
                emptyView.setVisibility(View.GONE);
                ChequeBookAdapter accountsAdapter = new ChequeBookAdapter(
                        activity, records);
                stickyList.setAdapter(accountsAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity,
                        activity.getString(R.string.no_records));
            }
            // The listener is set again on every run, replacing the previous one. Each swipe
            // starts a new silent task, and setRefreshing(false) stops the swipe spinner once this
            // run has bound its data.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new AccountListTask(activity, true)
                            .execute();
                }
            });
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown; the task still goes on to doInBackground,
            // because onPreExecute cannot cancel it.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
