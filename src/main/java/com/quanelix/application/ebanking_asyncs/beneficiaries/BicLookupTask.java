/*
 * Loads one of three lookup lists, chosen by the mode string "Swift", "Sort" or "Bank", by posting
 * an enquiry form to the server, then shows the rows in the activity's result list and sets up the
 * search box for that mode. The constructor binds the activity's views and picks the user name,
 * and onPreExecute styles the box and shows progress. doInBackground posts the form and parses
 * each response twice: once with ReportSaxHandler for rows and headers, and once with
 * CompanyConfigHandler for two text values. onPostExecute builds or extends the list adapter and
 * installs the mode's listeners. Bank mode pulls every page in one run; Swift and Sort fetch one
 * page per task, and later pages are appended to the adapter the first page created.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.PickerListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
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

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BicLookupTask extends BaseAsyncTask implements View.OnClickListener
{
    Activity activity;
    PickerListAdapter adapter;
    public ArrayList<String> ids;
    /**
     * Rows shown in the list. Bank mode appends every page's rows here, while Swift and Sort
     * replace it with the single response's rows. The search watchers capture this field and
     * rebuild the adapter from it when the box is cleared.
     */
    public ArrayList<String[]> rows;
    /**
     * loading is true from onPreExecute until onPostExecute, and the Bank watcher checks it on the
     * activity's current task before starting another. noData ends the Bank paging loop, silent
     * suppresses the progress dialog, and filtering is set by the Sort watcher while the box holds
     * text.
     */
    public boolean loading, noData, filtering, silent;
    ACProgressFlower progressDialog;

    TabValues tabValues;
    ListView resultList, suggestionList;
    EditText searchBox;
    LinearLayout closeLayout;
    /**
     * primaryText and secondaryText come from the values CompanyConfigHandler parses and are
     * handed to BeneficiaryLookupTask on a Swift search. They start as empty strings, so a failed
     * request leaves them empty rather than null.
     */
    String user, primaryText, secondaryText, mode;
    /**
     * Enquiry page: 0 and 1 both request the first page, and 2 or more is sent as the enquiry
     * action itself.
     */
    int page;
    /**
     * Passed unchanged to every PickerListAdapter and every follow-up task this class creates.
     */
    ArrayList<String> allowedValues;
    AccountDetail accountDetail;

    /**
     * rec is the starting page and value the mode. The constructor looks up the activity's views
     * and makes this task the close layout's click listener, so the most recently constructed task
     * handles the close tap.
     */
    public BicLookupTask(Activity context, boolean isSilent, int rec, String value, ArrayList<String> values)
    {
        rows = new ArrayList<String[]>();
        noData = false;
        primaryText = "";
        secondaryText = "";
        filtering = false;
        activity = context;
        page = rec;
        silent = isSilent;
        mode = value;
        allowedValues = values;
        resultList = activity.findViewById(R.id.resultList);
        suggestionList = activity.findViewById(R.id.suggestionList);
        searchBox = activity.findViewById(R.id.searchBox);
        closeLayout = activity.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this);

        // The SMS login path and the other path keep the user name in different login tasks, so
        // the preference flag decides which one is read.
        if(!UserPreferences.getInstance(activity).isSms())
            user = LoginTask3.getLastUsername();
        else
            user = LoginTask2.getUserName();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Styled here, on the main thread: doInBackground builds its retry copy of this task.
        // The all-caps filter makes typed text reach the listeners upper-cased, which the Swift
        // search hint relies on.
        InputFilter allCaps = new InputFilter.AllCaps();
        // setFilters replaces any filters the box already had, so only the all-caps filter applies
        // afterwards.
        searchBox.setFilters(new InputFilter[]{allCaps});
        searchBox.setTextColor(Color.WHITE);
        searchBox.setHintTextColor(Color.WHITE);
        AppUtils.applyCustomFont(searchBox, activity);

        try
        {
            // Raised before the network check, so the flag is set even on an offline run;
            // onPostExecute clears it.
            loading = true;

            // Being offline does not stop the task: only the toast is shown, and doInBackground
            // still runs.
            if(AppUtils.isNetworkAvailable(activity))
            {
                // Silent runs create no dialog, and onPostExecute skips the dismiss for them.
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
            // names and values stay null if mode matches none of the three; the later loop then
            // throws, and the catch logs it.
            String[] names = null, values = null;
            String response, token = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler xmlHandler = new ReportSaxHandler();
            CompanyConfigHandler companyHandler = new CompanyConfigHandler();

            if (mode.equals("Swift"))
            {
                String enquiryAction = "RUN";

                // Page 1 keeps RUN, and pages 2 and up send the number, e.g. page 3 gives the
                // action "3".
                if(page>=2)
                    enquiryAction = "" + page;
                if (page == 0)
                    enquiryAction = "RUN";

                // names and values are parallel arrays in which each index becomes one form field,
                // so both must keep the same length and order.
                names = new String[]{"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};
                values = new String[]{"post", user, "globusCommand", enquiryAction, "OFS.ENQUIRY", "BLF.AI.BIC", "NONE"};
            }
            else if(mode.equals("Sort"))
            {
                // Sort ignores page and always sends the DROPDOWN action, so every Sort run
                // requests the same list.
                names = new String[]{"method", "requestType", "application", "version", "command", "enqname", "enqaction", "user"};
                values = new String[]{"post", "OFS.ENQUIRY", "BENEFICIARY", ",BLF.AI.NEW.NONBLF", "globusCommand", "BC.SORT.CODE", "DROPDOWN", user};
            }
            else if(mode.equals("Bank"))
            {
                String enquiryAction = "RUN";

                // Keep requesting pages until the server reports there are no more
                while(noData==false)
                {
                    // A fresh handler for each page, so dataRows holds only this page's rows
                    // before they are appended.
                    xmlHandler = new ReportSaxHandler();

                    // Trace: page 0 sends RUN and then becomes 2, page 2 sends "2" and becomes 3,
                    // and so on until the server reports no more pages. A run started at page 1
                    // also sends RUN, then moves to 2.
                    if(page>=2)
                        enquiryAction = ""+page;
                    if(page==0)
                        enquiryAction = "RUN";

                    names = new String[]{"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};
                    values = new String[]{"post", user, "globusCommand", enquiryAction, "OFS.ENQUIRY", "BLF.AI.COUNTRY", "NONE"};

                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                    for (int i = 0; i < names.length; i++)
                        params1.add(new BasicNameValuePair(names[i], values[i]));

                    // Blocking POST on the background thread; the extra task passed along is built
                    // with the current page, mode and silent flag.
                    response = HttpUtils.postForm(activity, token, params1, UserPreferences.getInstance(activity).isSms(), this, new BicLookupTask(activity, silent, page, mode, allowedValues));

                    // External general and parameter entities are switched off on both readers, so
                    // entity references in the response are not loaded from outside sources.
                    XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.setContentHandler(xmlHandler);
                    InputSource eStatementSource = new InputSource();
                    eStatementSource.setEncoding("UTF-8");
                    eStatementSource.setCharacterStream(new StringReader(response));
                    parser.parse(eStatementSource);

                    // The same response is parsed again by a separate reader for
                    // CompanyConfigHandler. The first StringReader has been consumed, so a new one
                    // wraps the response.
                    XMLReader parser1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    parser1.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser1.setContentHandler(companyHandler);
                    InputSource eStatementSource1 = new InputSource();
                    eStatementSource1.setEncoding("UTF-8");
                    eStatementSource1.setCharacterStream(new StringReader(response));
                    parser1.parse(eStatementSource1);
                    // companyHandler is created once outside the loop and reused for every page.
                    tabValues = companyHandler.data;

                    primaryText = tabValues.getTabValueLowerX();
                    secondaryText = tabValues.getTabValueLowerY();

                    if(mode.equals("Bank")==false)
                    {
                        if (response.contains("NO DATA TO DISPLAY"))
                            noData = true;
                        else
                            noData = false;
                    }

                    // Pages are appended in request order, so after the loop rows holds every
                    // page's rows.
                    if(noData==false)
                        rows.addAll(xmlHandler.dataRows);

                    ids =  xmlHandler.columnHeaders;
                    accountDetail = xmlHandler.currentResult;

                    // For Bank the loop's exit depends only on the parsed result's message: when
                    // hasMorePages is false, noData becomes true and the loop stops. An exception
                    // anywhere in the loop also ends it through the catch, keeping the rows
                    // already appended.
                    if(mode.equals("Bank"))
                    {
                        if(AppUtils.hasMorePages(accountDetail.getMessage()))
                            noData = false;
                        else
                            noData = true;
                    }

                    // Page 0 is followed by 2, not 1, because 0 and 1 both request the first page.
                    page = (page == 0) ? 2 : page + 1;
                }
            }

            // Swift and Sort post once here, using the names and values chosen above.
            if(mode.equals("Bank")==false)
            {
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();

                for (int i = 0; i < names.length; i++)
                    params1.add(new BasicNameValuePair(names[i], values[i]));

                response = HttpUtils.postForm(activity, token, params1, UserPreferences.getInstance(activity).isSms(), this, new BicLookupTask(activity, silent, page, mode, allowedValues));

                XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setContentHandler(xmlHandler);
                InputSource eStatementSource = new InputSource();
                eStatementSource.setEncoding("UTF-8");
                eStatementSource.setCharacterStream(new StringReader(response));
                parser.parse(eStatementSource);

                XMLReader parser1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                parser1.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser1.setContentHandler(companyHandler);
                InputSource eStatementSource1 = new InputSource();
                eStatementSource1.setEncoding("UTF-8");
                eStatementSource1.setCharacterStream(new StringReader(response));
                parser1.parse(eStatementSource1);
                tabValues = companyHandler.data;

                primaryText =tabValues.getTabValueLowerX();
                secondaryText =tabValues.getTabValueLowerY();

                if(mode.equals("Bank")==false)
                {
                    // The server marks an empty result with this text, and noData records it.
                    if(response.contains("NO DATA TO DISPLAY"))
                        noData = true;
                    else
                        noData = false;
                }

                // Replaced, not appended: each Swift or Sort task carries one page, and
                // onPostExecute appends later pages to the adapter instead.
                rows = xmlHandler.dataRows;
                ids =  xmlHandler.columnHeaders;

                accountDetail = xmlHandler.currentResult;
            }
        }
        catch (Exception ex)
        {
            // Any network or parse failure is logged and the method returns normally, so
            // onPostExecute runs with whatever rows were set, possibly the empty list from the
            // constructor.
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
            // Cleared first, so the Bank watcher can start a new task even if the rest of this
            // method throws.
            loading = false;

            // Silent runs never created a dialog, so they skip the dismiss.
            if(!activity.isFinishing() && !silent)
                progressDialog.dismiss();

             // Bank always builds a new adapter, because its single run already holds every page.
             if(mode.equals("Bank"))
            {
                adapter = new PickerListAdapter(activity, rows, mode, allowedValues);
                resultList.setAdapter(adapter);
            }
            else if(page==1 || page==0)
            {
                // Page 0 or 1 is a first page, so its rows start a new adapter.
                adapter = new PickerListAdapter(activity, rows, mode, allowedValues);
                resultList.setAdapter(adapter);
            }
            else
            {
                // Later Swift and Sort pages are added to the adapter already on the list. The
                // early return skips the listener setup below, so listeners are installed only
                // when a first page loads.
                adapter = (PickerListAdapter) resultList.getAdapter();
                adapter.addItems(rows, activity);
                adapter.notifyDataSetChanged();

                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                return;
            }

            if(mode.equals("Swift"))
            {
                // Swift searches go to the server through BeneficiaryLookupTask on the keyboard's
                // search action, not on each keystroke.
                searchBox.setHint("Type the first 3 letters in capital");
                searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                // Only the first page's run gets here, so the clear listener restores its rows,
                // which the later pages were appended to.
                searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                        {
                            String text = searchBox.getText().toString();

                            // At least three characters are needed; e.g. "AB" shows the no-inquiry
                            // toast instead of searching.
                            if (!text.equals("") && text.length() >= 3)
                            {
                                // Sends the typed text together with the two values parsed in
                                // doInBackground.
                                BeneficiaryLookupTask beneficiaryTask = new BeneficiaryLookupTask(activity, text, primaryText, secondaryText, mode);
                                beneficiaryTask.execute();
                            }
                            else
                            {
                                AppUtils.showToast(activity, activity.getString(R.string.no_inquiry));
                            }
                        }

                        // Returning false leaves the editor's default handling of the action in
                        // place.
                        return false;
                    }
                });

                searchBox.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Emptying the box switches from suggestions back to the full list,
                        // rebuilt from this task's rows.
                        if(s.length()==0)
                        {
                            resultList.setVisibility(View.VISIBLE);
                            suggestionList.setVisibility(View.GONE);

                            resultList.setAdapter(new PickerListAdapter(activity, rows, mode, allowedValues));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            }
            else if(mode.equals("Bank"))
            {
                searchBox.setHint("Type the country/region name");
                searchBox.setImeOptions(EditorInfo.IME_NULL);
                searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                searchBox.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Emptying the box reloads the whole Bank list with a fresh non-silent
                        // task, but only when the activity's current task has finished loading;
                        // otherwise the clear starts nothing. The activity must be a
                        // BIC_SwiftActivity, or the cast throws.
                        if (s.length() == 0)
                        {
                            if(((BIC_SwiftActivity)activity).swiftTask!=null)
                            {
                                if(((BIC_SwiftActivity)activity).swiftTask.loading==false)
                                {
                                    ((BIC_SwiftActivity)activity).swiftTask = new BicLookupTask(activity, false, 0, mode, allowedValues);
                                    ((BIC_SwiftActivity)activity).swiftTask.execute();
                                }
                            }
                        }
                        else
                        {
                            // Any other text filters the current adapter in place, trimmed, e.g. "
                            // LEB " filters by "LEB".
                            PickerListAdapter adapter = (PickerListAdapter) resultList.getAdapter();

                            adapter.getFilter().filter(s.toString().trim());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            }
            else
            {
                searchBox.setImeOptions(EditorInfo.IME_NULL);
                // Only the latest Sort run keeps a watcher on the box.
                searchBox.removeTextChangedListener((TextWatcher) searchBox.getTag(R.id.searchBox));
                TextWatcher sortWatcher = new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Emptying the box restores the list from this task's rows and also starts
                        // a new first-page Sort task, whose onPostExecute then swaps in its own
                        // watcher.
                        if(s.length()==0)
                        {
                            resultList.setVisibility(View.VISIBLE);
                            suggestionList.setVisibility(View.GONE);

                            resultList.setAdapter(new PickerListAdapter(activity, rows, mode, allowedValues));

                            BicLookupTask switchTask = new BicLookupTask(activity, false, 0, mode, allowedValues);
                            switchTask.execute();
                        }

                        // Blank or whitespace-only text clears filtering and resets page to 1; any
                        // other text sets filtering.
                        if(s.toString().trim().equals(""))
                        {
                            filtering = false;
                            page = 1;
                        }
                        else
                            filtering = true;

                        // The filter runs on every change, including the empty string after a
                        // clear, on whichever adapter the list holds at that moment.
                        PickerListAdapter adapter = (PickerListAdapter)resultList.getAdapter();

                        adapter.getFilter().filter(s.toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                };
                searchBox.setTag(R.id.searchBox, sortWatcher);
                searchBox.addTextChangedListener(sortWatcher);
            }
        }
        catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View v)
    {
        // A tap on the close layout ends the activity.
        if(v.getId()==R.id.closeLayout)
            activity.finish();
    }
}
