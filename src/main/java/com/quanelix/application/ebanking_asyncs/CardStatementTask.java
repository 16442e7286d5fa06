/*
 * Fetches a card statement for one account in the background, turns the XML reply into rows and
 * shows them in a list with a note, an empty view or a progress indicator. A constructor fixes the
 * date range and finds the views inside rootView. onPreExecute picks the indicator, doInBackground
 * chooses the enquiry from statementKind and posts the request, and onPostExecute reads the fields
 * it left behind. The public refreshing flag decides whether rows replace the list or are appended
 * to the existing adapter.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionSpanAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * records and headers are written only by doInBackground and read later on the UI thread;
 * statementDate and noData carry the parsed statement date to onPostExecute.
 */
public class CardStatementTask extends BaseAsyncTask implements View.OnClickListener {
    SwipeRefreshLayout swipeRefresh;
    ArrayList<String> headers;
    ArrayList<String[]>  records, extraRecords;
    TextView emptyView,noteView;
    ListView listView;
    ACProgressFlower progressDialog;
    String userId= "";
    Activity activity;
    View rootView;
    ProgressBar progressBar;
    public boolean loading=false,refreshing;
    int accountSeq,customerNo,mode;
    String emptyMessage="NO DATA TO DISPLAY";
    String fromDate,toDate,cardType;
    String period="";
    public boolean noData=false;
    boolean silent;
    int statementKind, enquiryId;
    String enquiryName="",statementEnquiry="",statementNote="";
    String statementDate;

    /**
     * The employeeId argument is kept in period and also picks the date range: "this month" or
     * "previous month" fill both dates, and any other text leaves them as empty strings.
     */
    public CardStatementTask( Activity activity, View rootView, int pos, int customerNo, int accountSeq, boolean silent, String employeeId, String cardType, int mode)
    {
        this.fromDate=this.toDate="";
        this.activity=activity;
        this.rootView=rootView;
        this.silent = silent;
        this.mode=mode;
        this.cardType=cardType;
        this.period=employeeId;
        this.customerNo=customerNo;
        this.accountSeq=accountSeq;
        this.statementKind=pos;
        this.swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.pullToRefreshLayout);
        this.emptyView=(TextView)rootView.findViewById(R.id.empty_view_2);
        this.noteView=(TextView)rootView.findViewById(R.id.text_view_note);
        this.listView=(ListView)rootView.findViewById(R.id.statementList);
        this.progressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_2);
        // When mode is below 2, the inline progress bar starts hidden.
        if(mode<2) progressBar.setVisibility(View.GONE);
        // The user name comes from a different login class depending on the SMS preference, and it
        // is sent as the "user" field of each request.
        if(!UserPreferences.getInstance(activity).isSms()) userId= LoginTask3.getLastUsername();
        else userId= LoginTask2.getUserName();
        Calendar calendar= Calendar.getInstance();
        SimpleDateFormat dateFormatter= new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        Format formatter= new SimpleDateFormat("01-MM-yyyy",Locale.US);
        // fromDate holds the last day of the month, toDate the first day
        if(employeeId.equals("this month"))
        {
            // Moves the calendar to the last day of the current month, so in a 30-day month the
            // day becomes 30.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            long todayTimestamp=calendar.getTimeInMillis();
            this.fromDate=dateFormatter.format(calendar.getTime());this.fromDate=AppUtils.formatDate(this.fromDate).replace(" ","");
            // Digits are not pattern letters in SimpleDateFormat, so "01" is copied as it stands
            // and the result is always day 01 of the calendar's month and year. Both dates then go
            // through AppUtils.formatDate and have their spaces removed.
            this.toDate=formatter.format(todayTimestamp);this.toDate=AppUtils.formatDate(this.toDate).replace(" ","");
        } else if(employeeId.equals("previous month"))
        {
            calendar = Calendar.getInstance();
            // The calendar steps back one month before the day is set to that month's maximum.
            // Going back from a 31-day month to a 30-day month gives day 30.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            long todayTimestamp=calendar.getTimeInMillis();
            this.fromDate=dateFormatter.format(calendar.getTimeInMillis());this.fromDate=AppUtils.formatDate(this.fromDate).replace(" ","");
            this.toDate=formatter.format(todayTimestamp);this.toDate=AppUtils.formatDate(this.toDate).replace(" ","");
        }
    }


    /**
     * The caller supplies the dates as they stand, and they are not reformatted. period stays ""
     * and the progress bar is not hidden here, whatever mode is.
     */
    public CardStatementTask( Activity activity, View rootView, int pos, int customerNo, int accountSeq, String from, String to, boolean silent, int mode, String cardType)
    {
        this.fromDate=from;this.toDate=to;
        this.activity=activity;
        this.rootView=rootView;
        this.silent = silent;
        this.cardType=cardType;
        this.customerNo=customerNo;
        this.accountSeq=accountSeq;
        this.mode=mode;
        this.statementKind=pos;
        this.swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.pullToRefreshLayout);
        this.emptyView=(TextView)rootView.findViewById(R.id.empty_view_2);
        this.listView=(ListView)rootView.findViewById(R.id.statementList);
        this.noteView=(TextView)rootView.findViewById(R.id.text_view_note);
        this.progressBar=(ProgressBar)rootView.findViewById(R.id.progress_bar_2);
        if(!UserPreferences.getInstance(activity).isSms()) userId= LoginTask3.getLastUsername();
        else userId= LoginTask2.getUserName();
    }

    /**
     * Only one indicator shows: the inline bar on a refresh, the dialog on a first load, and
     * neither when silent. Without a network only a toast is shown, and the task still goes on to
     * doInBackground.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.loading = true;
        try
        {
            if(AppUtils.isNetworkAvailable(activity))
            {
                if (this.refreshing && !this.silent) progressBar.setVisibility(View.VISIBLE);
                if (!this.silent && !this.refreshing) progressDialog = ProgressHelper.showProgress(activity);
            }
            else AppUtils.showNoInternetToast(activity);
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            String result2;
            String token = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            List <NameValuePair> nameValuePairs2 = new ArrayList<>();
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            ReportSaxHandler saxHandler = new ReportSaxHandler();
            // statementKind 0 selects enquiry id 2 with the plain statement, 1 selects id 6 with
            // the pending one, and any other value selects id 7 with the rejected one and an empty
            // note.
            if(statementKind ==0) {enquiryId=2;enquiryName="BLF.AI.CARD.CLIENT.INFO";statementEnquiry="BLF.AI.CARD.STATEMENT";statementNote="This statement displays card transactions only, excluding commissions, fees, interests, minimum dues and others.";}
            else if (statementKind ==1) {enquiryId=6; enquiryName = "BLF.AI.CARD.CLIENT.INFO";statementEnquiry="BLF.AI.CARD.STATEMENT.PENDING"; statementNote="The locked amount is only indicative and does not reflect the final amount to be paid.";}
            else  {enquiryId=7;enquiryName="BLF.AI.CARD.CLIENT.INFO"; statementEnquiry="BLF.AI.CARD.STATEMENT.REJECT";statementNote="";}
            // A first load sends two requests: a client-info DRILL, whose reply is not kept, and
            // then the statement RUN. A refresh sends only the statement request.
            if(!this.refreshing)
            {
                String [] keys={"method","requestType","routineArgs","command","enqname","enqaction","user"};
                // The leading unary plus leaves enquiryId an int, and concatenating it with "_"
                // turns the whole value into a String. With kind 0, customer 123 and sequence 4
                // the value is "2_123_4".
                String [] vals={"post","OFS.ENQUIRY",+enquiryId+"_"+customerNo+"_"+this.accountSeq,"globusCommand",enquiryName,"DRILL",this.userId};
                for(int i=0;i<7;i++) nameValuePairs.add(new BasicNameValuePair(keys[i],vals[i]));
                // Besides this task, postForm gets a new task built with the same arguments
                // through the period-based constructor.
                HttpUtils.postForm(activity,token,nameValuePairs,UserPreferences.getInstance(activity).isSms(),this,new CardStatementTask(activity, rootView,statementKind,customerNo,accountSeq,silent,period,this.cardType,mode));
                String [] keys2={"method","requestType","command","enqname","enqaction","user","fieldName:1:1:1","operand:1:1:1","value:1:1:1","sort:1:1:1","fieldName:2:1:1","operand:2:1:1","value:2:1:1","sort:2:1:1"};
                // FIRST.DATE is sent toDate and LAST.DATE is sent fromDate. With the first
                // constructor's reversed naming, that puts the first day of the month under
                // FIRST.DATE and the last day under LAST.DATE.
                String [] vals2={"post","OFS.ENQUIRY","globusCommand",statementEnquiry,"RUN",this.userId,"FIRST.DATE","EQ",this.toDate,"none","LAST.DATE","EQ",this.fromDate,"none"};
                for(int i=0;i<14;i++) nameValuePairs2.add(new BasicNameValuePair(keys2[i],vals2[i]));
                // The account field is added only in the demo session.
                if(AppConfig.demoSession) nameValuePairs2.add(new BasicNameValuePair("account",customerNo+ "_" +accountSeq));
                result2=HttpUtils.postForm(activity,token,nameValuePairs2,UserPreferences.getInstance(activity).isSms(),this,new CardStatementTask(activity, rootView,statementKind,customerNo,accountSeq,silent,period,this.cardType,mode));
            }else {
                String [] keys2={"method","requestType","command","enqname","enqaction","user","fieldName:1:1:1","operand:1:1:1","value:1:1:1","sort:1:1:1","fieldName:2:1:1","operand:2:1:1","value:2:1:1","sort:2:1:1"};
                // On a refresh, the enqaction field carries mode as text instead of "RUN".
                String [] vals2={"post","OFS.ENQUIRY","globusCommand",statementEnquiry,""+this.mode,this.userId,"FIRST.DATE","EQ",this.toDate,"none","LAST.DATE","EQ",this.fromDate,"none"};
                for(int i=0;i<14;i++) nameValuePairs2.add(new BasicNameValuePair(keys2[i],vals2[i]));
                if(AppConfig.demoSession) nameValuePairs2.add(new BasicNameValuePair("account",customerNo+ "_" +accountSeq));
                result2=HttpUtils.postForm(activity,token,nameValuePairs2,UserPreferences.getInstance(activity).isSms(),this,new CardStatementTask(activity, rootView,statementKind,customerNo,accountSeq,silent,period,this.cardType,mode));
            }
            XMLReader xmlR2 = saxPF.newSAXParser().getXMLReader();
            // With external general and parameter entities turned off, the parser does not load
            // outside content that the reply refers to.
            xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlR2.setContentHandler(saxHandler);
            AppUtils.logEvent("CardStatementtttttttttttttt>>>>>>>>",""+(result2 != null ? result2.length() : 0));
            InputSource inSource = new InputSource();
            inSource.setEncoding("UTF-8");
            // If postForm returned null, the StringReader constructor throws. The outer catch then
            // logs the error, and records and headers keep whatever they held before.
            inSource.setCharacterStream(new StringReader(result2));
            xmlR2.parse(inSource);
            try
            {
                // The first parsed result's brand is taken as the statement date. An empty result
                // list throws here, which marks noData and leaves the date null.
                statementDate = saxHandler.results.get(0).getBrand();
            }catch (Exception e){
                HttpUtils.logError(e);
                statementDate =null;
                noData=true;
            }
            records= saxHandler.dataRows;
            headers = saxHandler.columnHeaders;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }


    /**
     * noData is worked out again from statementDate. It is false only when the date contains "-",
     * does not contain the empty-data message and passes AppUtils.isValidDate.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try
        {
            loading = false;
            swipeRefresh.setRefreshing(false);
            // The dialog is dismissed only in the case where onPreExecute created it, and not
            // after the activity has started finishing.
            if (!this.silent && !this.refreshing &&  !activity.isFinishing()) progressDialog.dismiss();
            try {
                if(statementDate !=null && statementDate.contains("-") && !statementDate.contains("NO DATA TO DISPLAY"))
                {
                    if(AppUtils.isValidDate(statementDate)) noData=false;
                    else noData=true;
                }else noData=true;
            }catch (Exception e){
                HttpUtils.logError(e);
                noData=true;
            }
            // With no rows, a first load shows the empty view. A refresh instead keeps the list
            // and rows already shown, plus the note for kinds 0 and 1.
            if(records == null || records.size()<=0)
            {
                noData=true;
                progressBar.setVisibility(View.GONE);
                if(!refreshing)
                {
                    listView.setVisibility(View.GONE);
                    noteView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }  else
                {
                    listView.setVisibility(View.VISIBLE);
                    if(statementKind ==1 || statementKind ==0) noteView.setVisibility(View.VISIBLE);
                    else noteView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            } else
            {
                // The note text is set only when rows arrived, so on an empty first load the note
                // keeps its earlier text but is hidden.
                noteView.setText(statementNote);
                if(records.size()>0)
                {
                    listView.setVisibility(View.VISIBLE);
                    if(statementKind ==1 || statementKind ==0) noteView.setVisibility(View.VISIBLE);
                    else noteView.setVisibility(View.GONE);
                } else
                {
                    noteView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.GONE);
                if(records.size()>0)
                {
                    if (!refreshing) {
                        // On a first load the adapter is cleared and replaced, so any old rows go.
                        // On a refresh the new rows are appended to the current adapter, and any
                        // failure, such as a missing or different adapter, is silently ignored.
                        listView.setAdapter(null);
                        TransactionSpanAdapter adapter = new TransactionSpanAdapter(activity, records, cardType);
                        listView.setAdapter(adapter);
                    } else {
                        try {
                            TransactionSpanAdapter adapter = (TransactionSpanAdapter) listView.getAdapter();
                            adapter.addRows(records, activity);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ignored) {}
                    }
                }else
                {
                    if(!refreshing)
                    {
                        noteView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setVisibility(View.GONE);
            }
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            // Any error while updating the views falls back to showing the empty view with the
            // note hidden.
            HttpUtils.logError(e);
            noteView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            default:
                break;
        }
    }
}
