/*
 * Fetches the logged-in user's account list with one server enquiry and shows it in a ListView.
 * The constructor looks up the list, the empty view and the swipe layout, and picks the user name
 * from one of two login tasks depending on the SMS preference. onPreExecute marks the task started
 * and may show a progress dialog. doInBackground posts the form, parses the XML reply with
 * ReportSaxHandler, and stores the rows and the first result's id; onPostExecute then fills
 * AccountListAdapter5 or shows the empty view. Exceptions at every stage are logged and swallowed,
 * so the UI step works with whatever fields were set before a failure.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountListAdapter5;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

public class AccountNameTask extends BaseAsyncTask implements View.OnClickListener {

    /**
     * Set true in onPreExecute, even when there is no network, so callers can tell the task has
     * begun; nothing here resets it.
     */
    public boolean started;
    Activity activity;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;
    ListView listView;
    ACProgressFlower progressDialog;
    /**
     * Holds the first parse result's transaction id, which onPostExecute passes to
     * AppUtils.hasMorePages; it keeps its initial value if the request or the parse fails.
     */
    String accountName = "";

    ArrayList<String[]> rows;

    String userId;
    /**
     * Set in onPostExecute to the negation of AppUtils.hasMorePages(accountName).
     */
    public boolean hasData = false;
    /**
     * When true, onPreExecute shows no progress dialog and onPostExecute skips dismissing one.
     */
    public boolean silent;

    public AccountNameTask(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        refreshLayout = activity.findViewById(R.id.swipe_refresh);
        emptyView = (TextView) activity.findViewById(R.id.emptyView);
        listView = (ListView) activity.findViewById(R.id.account_list);

        // SMS-login sessions take the user name from LoginTask2 and others take LoginTask3's last
        // username; the value is sent as the enquiry's user field.
        if (!UserPreferences.getInstance(activity).isSms())
            userId = LoginTask3.getLastUsername();
        else
            userId = LoginTask2.getUserName();

    }


    @Override
    protected String doInBackground(Void... aVoid) {
        try {


            ReportSaxHandler reportSaxHandler;
            SAXParserFactory spf;
            SAXParser sp;
            XMLReader xr;

            String serverUrl = SavedLoginLoadTask.getLoadedToken();

            final String METHOD = "post";
            final String REQUEST_TYPE = "OFS.ENQUIRY";
            final String COMMAND = "globusCommand";

            String ROUTINE_NAME = "OS.GET.COMPOSITE.SCREEN.XML";
            final String ROUTINE_ARGS = "NONE";
            final String FILTER = "BLF.AI.ACC.NAME";
            final String USER = userId;


            List<NameValuePair> nameVals = new ArrayList<>();
            String[] value;
            String[] param;


            // The two arrays are zipped by index, so they must keep the same length and order:
            // value[i] is sent under the name param[i], so "enqname" carries the filter and
            // "enqaction" carries SELECTION.
            value = new String[]{METHOD, REQUEST_TYPE, ROUTINE_NAME, ROUTINE_ARGS, COMMAND, FILTER, "SELECTION", USER};
            param = new String[]{"method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction", "user"};


            for (int i = 0; i < value.length; i++) {
                nameVals.add(new BasicNameValuePair(param[i], value[i]));
            }

            // The task itself and a fresh copy built with the same activity and silent flag are
            // handed to postForm, along with the SMS flag from preferences.
            String responseString = HttpUtils.postForm(activity, serverUrl, nameVals, UserPreferences.getInstance(activity).isSms(), this, new AccountNameTask(activity, silent));

            reportSaxHandler = new ReportSaxHandler();
            spf = SAXParserFactory.newInstance();
            sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            // External general and parameter entities are turned off before parsing, so the reply
            // cannot pull in outside entity content.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(reportSaxHandler);

            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseString));

            xr.parse(inputSource);

            // rows is assigned before results.get(0); if the reply has no result entries, that
            // call throws and the exception is logged, but the rows already parsed are still used
            // by onPostExecute.
            rows = reportSaxHandler.dataRows;

            accountName = reportSaxHandler.results.get(0).getTransactionId();

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        // Always returns null; onPostExecute reads the fields set above rather than this value.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {

            // The dialog is created in onPreExecute only when the task is not silent and the
            // network is available. With no network, progressDialog is null here and there is
            // nothing to dismiss.
            if (!activity.isFinishing() && !silent && progressDialog != null) {
                progressDialog.dismiss();
            }

            if (AppUtils.hasMorePages(accountName)) {
                hasData = false;
            } else {
                hasData = true;
            }

            // A null list (failed request or parse) and an empty list are both treated as having
            // no accounts.
            boolean hasRecords = rows != null && rows.size() != 0;

            if (hasRecords) {
                AccountListAdapter5 adapter = new AccountListAdapter5(activity, rows);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);

                emptyView.setVisibility(View.VISIBLE);

                AppUtils.showToast(activity, activity.getString(R.string.no_accounts));
            }

            // Runs after either branch so a pull-to-refresh spinner stops; if an earlier step in
            // this block throws, it is skipped and the exception is only logged.
            refreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }


    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            started = true;
            // With no network only a toast is shown; the task is not cancelled here, so
            // doInBackground still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

    }


}
