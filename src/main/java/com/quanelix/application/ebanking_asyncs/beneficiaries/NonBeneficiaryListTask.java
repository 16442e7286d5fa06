/*
 * Fetches a list of records by posting a fixed enquiry form to the server, then shows them in a
 * swipe-refresh list inside the given root view. The constructor binds the views, and onPreExecute
 * shows progress. doInBackground posts the form and parses the reply twice: ReportSaxHandler
 * yields the rows and TableSaxHandler the result message. onPostExecute sets showMessage from that
 * message, drops placeholder rows, and either creates the adapter for page 1 or appends to the
 * existing one for later pages. The page number is not sent with the request; it only steers how
 * the rows are displayed.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.BeneficiaryListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.TableSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NonBeneficiaryListTask extends BaseAsyncTask
{
    Activity activity;
    /**
     * loading is true between onPreExecute and onPostExecute. showMessage becomes true when the
     * result message is empty, null, or reports no more pages.
     */
    public boolean loading, showMessage = false;
    ACProgressFlower progressDialog;

    /**
     * Message of the parsed result; it stays empty if the request or parsing fails first.
     */
    String message = "";
    View view;
    ListView list;
    ArrayList<String[]> rows;
    RelativeLayout emptyLayout;
    SwipeRefreshLayout refreshLayout;
    /**
     * 1 makes onPostExecute create a new adapter; any other value appends to the existing one.
     */
    int page;
    boolean silent;
    ProgressBar progressBar;

    public NonBeneficiaryListTask(Activity context, View rootView, boolean isSilent, int pageNumber)
    {
        activity = context;
        view = rootView;
        silent = isSilent;
        page = pageNumber;
        
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = view.findViewById(R.id.emptyLayout);
            
        list = view.findViewById(R.id.list);

        progressBar = view.findViewById(R.id.progressBar);

        // Pages after the first show the inline progress bar, which onPostExecute hides again.
        if (page > 1)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            loading = true;

            // Being offline only shows a toast; doInBackground still runs.
            if(AppUtils.isNetworkAvailable(activity))
            {
                if(!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
            else
            {
                AppUtils.showNoInternetToast(activity);
            }
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            String token = SavedLoginLoadTask.getLoadedToken();
            String user;
            ReportSaxHandler xmlHandler = new ReportSaxHandler();
            TableSaxHandler tableHandler = new TableSaxHandler();

            // The SMS login path and the other path keep the user name in different login tasks,
            // so the preference flag decides which one is read.
            if(!UserPreferences.getInstance(activity).isSms())
                user = LoginTask3.getLastUsername();
            else
                user = LoginTask2.getUserName();

            // Parallel arrays in which each index becomes one form field. No page value is
            // included, so every page number sends the same request.
            String[] names = new String[]{"method", "requestType", "command", "enqname", "enqaction", "user", "routineArgs"};
            String[] values = new String[]{"post", "OFS.ENQUIRY", "globusCommand", "BLF.AI.NOFILE.NON.BEN", "SELECTION",  user, "NONE"};

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            for(int i=0; i< names.length; i++)
                params1.add(new BasicNameValuePair(names[i], values[i]));

            // Blocking POST; the extra task passed along is built with the same view, silent flag
            // and page.
            String response = HttpUtils.postForm(activity, token, params1, UserPreferences.getInstance(activity).isSms(), this, new NonBeneficiaryListTask(activity, view, silent, page));

            XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(xmlHandler);
            InputSource eStatementSource = new InputSource();
            eStatementSource.setEncoding("UTF-8");
            eStatementSource.setCharacterStream(new StringReader(response));
            parser.parse(eStatementSource);


            // The same response is parsed again by a separate reader for TableSaxHandler, with a
            // new StringReader because the first one has been consumed.
            XMLReader parser2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            parser2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser2.setContentHandler(tableHandler);
            InputSource eStatementSource1 = new InputSource();
            eStatementSource1.setEncoding("UTF-8");
            eStatementSource1.setCharacterStream(new StringReader(response));
            parser2.parse(eStatementSource1);

            // An exception before this point leaves rows null and message empty, which
            // onPostExecute treats as an empty result.
            AccountDetail accountDetail = tableHandler.result;

            rows = xmlHandler.dataRows;
            message = accountDetail.getMessage();
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        try
        {
            loading = false;

            // Checks the dialog for null instead of the silent flag, because silent runs and
            // offline runs create no dialog.
            if(!activity.isFinishing() && progressDialog!=null)
                progressDialog.dismiss();

            // Trace: a null or "" message gives true; a non-empty message gives false when
            // hasMorePages reports more pages, and true otherwise.
            if(message!=null)
            {
                if (!message.equals(""))
                    if (AppUtils.hasMorePages(message))
                        showMessage = false;
                    else
                        showMessage = true;
                else
                    showMessage = true;
            }
            else if (message==null)
                showMessage = true;

            // Placeholder rows such as "n/a" or "no records" text are removed, and i is stepped
            // back so the next row is not skipped. Each row needs at least two columns. A null
            // rows list skips this loop and falls to the empty branch below.
            for (int i=0; rows!=null && i<rows.size(); i++)
            {
                // Column 1 is checked for "n/a" and column 0 for the no-records texts, all
                // case-insensitively; e.g. a row starting "No Records Found" is dropped.
                if (rows.get(i)[1].toLowerCase().contains("n/a") || rows.get(i)[0].toLowerCase().contains("no records found") ||
                        rows.get(i)[0].toLowerCase().contains("no records are found") || rows.get(i)[0].toLowerCase().equals("no data to display"))
                {
                    rows.remove(i);
                    i--;
                }
            }

            if (rows!=null && rows.size()!=0)
            {
                emptyLayout.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                // Page 1 replaces whatever adapter the list had. Later pages append to the adapter
                // already set, so they rely on an earlier page having created it.
                if(page==1)
                {
                    BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(activity, rows, "nonbenef");
                    list.setAdapter(adapter);
                }
                else
                {
                    BeneficiaryListAdapter adapter = (BeneficiaryListAdapter) list.getAdapter();
                        adapter.appendItems(rows, activity);
                        adapter.notifyDataSetChanged();
                }
            }
            else
            {
                // Only an empty first page hides the list; rows loaded by earlier pages stay.
                if(page==1)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
                        
                // The toast appears for any empty result, including a later page that returned
                // nothing.
                AppUtils.showToast(activity, activity.getString(R.string.error_cant_fetch));
            }

            // Both indicators are reset on every path that gets here, stopping the pull-to-refresh
            // spinner and hiding the inline progress bar.
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }
    }
}
