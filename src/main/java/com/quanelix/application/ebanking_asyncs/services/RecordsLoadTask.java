/*
 * Loads a list of records from a banking enquiry and shows it in a list view with pull-to-refresh.
 * The task runs onPreExecute, then doInBackground, then onPostExecute. onPreExecute shows a
 * progress dialog unless the task is silent. doInBackground posts a fixed set of form fields with
 * the saved login token and parses the XML reply through ReportSaxHandler into records.
 * onPostExecute drops placeholder rows, sorts by date, and either binds a StandingOrderAdapter or
 * shows the empty view and a toast. A pull on the refresh layout starts a new silent task, so
 * refreshes run without the dialog.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.StandingOrderAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RecordsLoadTask extends BaseAsyncTask implements View.OnClickListener {
    /**
     * Null until doInBackground assigns the parsed rows. Each row is a string array: column 0 is
     * checked for placeholder text and column 4 holds a "dd MMM yyyy" date.
     */
    ArrayList<String[]> records;
    Activity activity;
    ListView listView;
    com.quanelix.application.handlers.Table handler;
    ACProgressFlower progressDialog;
    boolean silent;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView;


    /**
     * The three views are looked up by id in the activity, so its current layout must contain
     * refreshCards, recordsList and emptyText. A missing one is null, and the later calls on it
     * throw inside onPostExecute's catch.
     */
    public RecordsLoadTask(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        refreshLayout = activity.findViewById(R.id.refreshCards);
        this.listView = activity.findViewById(R.id.recordsList);
        emptyView = activity.findViewById(R.id.emptyText);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();
            String routineArgs = "NONE";
            String command = "globusCommand";
            String enqname = "BLF.NOFILE.AI.FT.FWD";
            String enqaction = "SELECTION";
            // cols and vals are paired by index, so both arrays must keep the same length and
            // order when a field is added.
            String[] cols = new String[]{"method", "requestType", "routineName", "routineArgs", "command", "enqname", "enqaction"};
            String[] vals = new String[]{"post", "OFS.ENQUIRY", "OS.GET.COMPOSITE.SCREEN.XML", routineArgs, command, enqname, enqaction};
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(cols[i], vals[i]));
            }
            String xml = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new RecordsLoadTask(activity, silent));
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Turning off external general and parameter entities keeps the parser from resolving
            // entities that point outside the reply.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xr.setContentHandler(handler);

            InputSource input = new InputSource();
            input.setEncoding("UTF-8");
            input.setCharacterStream(new StringReader(xml));

            xr.parse(input);

            // If the request or the parse throws, records stays null; onPostExecute then shows
            // the empty view.
            records = handler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // onPreExecute only creates progressDialog for a non-silent task with network access,
            // so it can be null here, and the null check then skips the dismissal.
            if (!activity.isFinishing() && !silent && progressDialog != null) progressDialog.dismiss();

            // Removes rows whose column 0, lower-cased, is "no records are found", "no records
            // found", "n/a" or empty. After a removal c steps back so the row that slid into index
            // c is checked too. With rows "N/A" then "X", c=0 removes "N/A", c goes to -1 then 0,
            // and "X" is tested and kept.
            for (int c = 0; records != null && c < records.size(); c++) {
                if (records.get(c)[0].toLowerCase().equals("no records are found") || records.get(c)[0].toLowerCase().equals("no records found") || records.get(c)[0].toLowerCase().equals("n/a") || records.get(c)[0].equals("")) {
                    records.remove(c);
                    c--;
                }
            }

            // A list left empty after filtering gets the same empty view and toast as a list that
            // never loaded.
            if (records != null && records.size() > 0) {
                emptyView.setVisibility(View.GONE);
                StandingOrderAdapter adapter = new StandingOrderAdapter(activity, records, false);

                // Sorts by column 4 read as "dd MMM yyyy", so "05 Mar 2024" comes before "12 Mar
                // 2024". Rows whose date fails to parse sort after the rest.
                Collections.sort(records, new Comparator<String[]>() {
                    @Override
                    public int compare(String[] lhs, String[] rhs) {
                        // Month names are parsed in English.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                        Date date1 = null, date2 = null;
                        try {
                            date1 = dateFormat.parse(lhs[4]);
                        } catch (ParseException e) {
                            HttpUtils.logError(e);
                        }
                        try {
                            date2 = dateFormat.parse(rhs[4]);
                        } catch (ParseException e) {
                            HttpUtils.logError(e);
                        }
                        if (date1 == null || date2 == null) {
                            // If both dates are null it returns 0. If only lhs is null it returns
                            // 1, so lhs goes later. If only rhs is null it returns -1, so lhs goes
                            // earlier.
                            return date1 == null ? (date2 == null ? 0 : 1) : -1;
                        }
                        return date1.compareTo(date2);
                    }
                });
                listView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                AppUtils.showToast(activity, activity.getString(R.string.error_no_data));
            }
            // Each pull builds a fresh silent task for the same activity. That task's own
            // onPostExecute registers this listener again and clears the refresh indicator.
            refreshLayout.setOnRefreshListener(() -> {
                new RecordsLoadTask(activity, true).execute();
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // Reached in both the list branch and the empty branch, but skipped when an earlier
            // step throws, since the catch only logs.
            refreshLayout.setRefreshing(false);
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
            // Without network only a toast is shown. Nothing here cancels the task, so the request
            // is still attempted and its outcome is handled in onPostExecute.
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
