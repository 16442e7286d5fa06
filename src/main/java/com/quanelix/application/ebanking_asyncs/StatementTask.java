/*
 * Fetches an account statement for a date range from the server, parses it and shows it in a list
 * view. The constructors set the dates, the views and the user name. onPreExecute shows a spinner,
 * doInBackground posts the enquiry form through HttpUtils.postForm and parses the reply, and
 * onPostExecute filters the rows and binds or appends them to the list. The reply is either raw
 * report XML or JSON whose "arc" member holds that XML and whose "pfm" member carries details
 * matched to rows by transaction reference. Parsed results pass from the background step to the UI
 * step in the fields rows, entries, summary and pfmList.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter2;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TransactionBundle;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Keeps its inputs, the views it updates and the parse results in package fields. Like any
 * AsyncTask, an instance can be executed only once.
 */
public class StatementTask extends BaseAsyncTask implements View.OnClickListener {

	/**
	 * True from onPreExecute until onPostExecute runs, so callers can tell a load is in progress.
	 */
	public boolean loading = false;

	/**
	 * startDate and endDate stay empty unless a constructor sets them. In onPostExecute, a row
	 * whose first cell contains emptyMarker is dropped.
	 */
	String startDate = "", emptyMarker = "NO ENT", endDate = "";
	AccountBean account;
	boolean ascending;
	ProgressBar progressBar;
	/**
	 * Public and set from outside after construction. It makes onPreExecute use the progress bar
	 * instead of the swipe spinner, skips the drill request, sends enquiryMode as the enquiry
	 * action, and makes onPostExecute append to the existing adapter instead of replacing it.
	 */
	public boolean offline;
	/**
	 * primaryAccount records which constructor built the task: true for the period-based one,
	 * false for the explicit-date one. It decides which constructor builds the extra task handed
	 * to postForm.
	 */
	boolean includeClosed,primaryAccount,showDetails;
	Activity activity;
	SwipeRefreshLayout refreshLayout;
	String userName = "", period = "";
	/**
	 * Enquiry action sent when offline is set; the period-based constructor leaves it at 2.
	 */
	int enquiryMode = 2;
	ListView listView;
	TextView emptyView;
	ArrayList<String[]> rows;
	ArrayList<String> columnNames;
	ArrayList<TransactionDetail> pfmList;
	ArrayList<TransactionBundle> entries;
	String summary;
	View rootView;
	/**
	 * Set by onPostExecute: true when the summary reports no further pages or when no rows came
	 * back.
	 */
	public boolean noData = false;
	String accountType;

	/**
	 * Builds a task for a named period. "this month" and "previous month" derive the dates from
	 * today; any other value leaves both dates empty. It also looks up the three views under
	 * rootView and resolves the user name.
	 */
	public StatementTask(Activity activity, View rootView,
			AccountBean account, boolean includeClosed, String period,
			ProgressBar progressBar, final String accountType,boolean showDetails,boolean ascending) {
		this.activity = activity;
		this.rootView = rootView;
		this.includeClosed = includeClosed;
		this.account = account;
		this.progressBar = progressBar;
		this.accountType = accountType;
		this.period = period;
		this.primaryAccount = true;
		this.showDetails = showDetails;
		this.ascending = ascending;
		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
		emptyView = (TextView) rootView.findViewById(R.id.empty_view);

		listView = (ListView) rootView.findViewById(R.id.list);

		// The stored SMS preference decides which login task supplies the user name.
		if (!UserPreferences.getInstance(activity).isSms())
			userName = LoginTask3.getLastUsername();
		else
			userName = LoginTask2.getUserName();

		Calendar cal = Calendar.getInstance();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
				Locale.US);
		// "01" contains no pattern letters, so SimpleDateFormat copies it literally and this
		// format gives the first day of the formatted month.
		SimpleDateFormat monthFormat = new SimpleDateFormat("01-MM-yyyy",
				Locale.US);
		// Both branches move the calendar to the month's last day. startDate is formatted from
		// that day, and endDate from the same instant with the day forced to 01. For a 30-day
		// month, startDate comes from day 30 and endDate from day 01; each then goes through
		// AppUtils.reformatDateYmd and has its spaces removed.
		if (period.equals("this month")) {

			cal.set(Calendar.DAY_OF_MONTH,
					cal.getActualMaximum(Calendar.DAY_OF_MONTH));

			long monthlast = cal.getTimeInMillis();

			startDate = dateFormat.format(cal.getTime());

			startDate = AppUtils.reformatDateYmd(startDate).replace(" ", "");

			endDate = monthFormat.format(monthlast);

			endDate = AppUtils.reformatDateYmd(endDate).replace(" ", "");

		} else if (period.equals("previous month")) {
			// A fresh calendar steps back one month before taking that month's last day;
			// Calendar.add rolls the year back when the current month is January.
			Calendar calNew = Calendar.getInstance();
			calNew.add(Calendar.MONTH, -1);
			calNew.set(Calendar.DAY_OF_MONTH,
					calNew.getActualMaximum(Calendar.DAY_OF_MONTH));

			long monthlast = calNew.getTimeInMillis();
			startDate = dateFormat.format(calNew.getTimeInMillis());
			startDate = AppUtils.reformatDateYmd(startDate).replace(" ", "");

			endDate = monthFormat.format(monthlast);

			endDate = AppUtils.reformatDateYmd(endDate).replace(" ", "");
		}

	}

	/**
	 * Shows a progress indicator only when the network is available: the progress bar when offline
	 * is set, otherwise the swipe refresh spinner. Without a network it only shows a toast and
	 * does not stop doInBackground from running.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loading = true;
		try {
			if (AppUtils.isNetworkAvailable(activity)) {
				if (offline) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					refreshLayout.setRefreshing(true);
				}
			} else {
				AppUtils.showNoInternetToast(activity);
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	/**
	 * Runs off the UI thread and returns the raw reply, or an empty string if an exception occurs
	 * before any reply is assigned. Every exception is logged and swallowed, so whatever rows,
	 * entries and summary were set before a failure still reach onPostExecute.
	 */
	@Override
	protected String doInBackground(Void... params) {
		entries = new ArrayList<TransactionBundle>();
		
		// Token loaded by SavedLoginLoadTask and passed to every postForm call.
		String token = SavedLoginLoadTask.getLoadedToken();
		String orgStr = "";
		ArrayList<String> currencies = new ArrayList<String>();

		ReportSaxHandler repHandler = new ReportSaxHandler();

		try {
			// The ascending flag picks the report name with the .ASC suffix.
			String reportName = "BLF.ARC.CUS.STMTBOOK.MYBLF";
			if(ascending) {
				reportName = "BLF.ARC.CUS.STMTBOOK.MYBLF.ASC";
			}

			if (!offline) {
				// Drill request sent ahead of the statement enquiry; its response is not used
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				// values and keys are paired by index, so both arrays must keep the same length
				// and order. routineArgs joins "1", the account page and the account index with
				// underscores.
				String[] values = { "post", "OFS.ENQUIRY",
						"1_" + account.getAcc_page() + "_"
								+ account.getAcc_index(),
								"globusCommand", "BLF.AI.TERM.DEP.MYBLF", "DRILL", "_BLF.AI.TERM.DEP.MYBLF_", "COS" };
				String[] keys = { "method", "requestType", "routineArgs",
						"command", "enqname", "enqaction", "previousEnqs", "drillaction" };

				for (int i = 0; i < values.length; i++) {
					postParameters.add(new BasicNameValuePair(keys[i],
							values[i]));
				}
				// Each postForm call receives this task and a new StatementTask rebuilt from the
				// same arguments, using the constructor that matches primaryAccount.
				if(primaryAccount) {
					HttpUtils.postForm(activity, token, postParameters,
							UserPreferences.getInstance(activity).isSms(), this,
							new StatementTask(activity, rootView, account,includeClosed, period, progressBar, accountType,showDetails,ascending));
				}else{
					HttpUtils.postForm(activity, token, postParameters,
						UserPreferences.getInstance(activity).isSms(), this,
						new StatementTask(activity, rootView, account,
							startDate, endDate, includeClosed, progressBar, enquiryMode, accountType,showDetails,ascending));
				}

			}

			if (offline) {
				
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				// Field 1 filters START.DATE and field 2 END.DATE, both with operand EQ and sort
				// none. enqaction carries enquiryMode as text, "2" by default.
				String[] values = { "post", "OFS.ENQUIRY", "globusCommand",
						reportName, enquiryMode + "",
						userName, "START.DATE", "EQ", startDate, "none",
						"END.DATE", "EQ", endDate, "none" };
				String[] keys = { "method", "requestType", "command", "enqname",
						"enqaction", "user", "fieldName:1:1:1", "operand:1:1:1",
						"value:1:1:1", "sort:1:1:1", "fieldName:2:1:1",
						"operand:2:1:1", "value:2:1:1", "sort:2:1:1" };

				for (int i = 0; i < values.length; i++) {
					postParameters.add(new BasicNameValuePair(keys[i],
							values[i]));
				}

				// The account parameter is added only while AppConfig.demoSession is set.
				if (AppConfig.demoSession)
					postParameters.add(new BasicNameValuePair("account",
							account.getAcc_page() + "_" + account.getAcc_index()));

				if(primaryAccount) {
					orgStr = HttpUtils.postForm(activity, token, postParameters,
							UserPreferences.getInstance(activity).isSms(), this,
							new StatementTask(activity, rootView, account, includeClosed,
									period, progressBar, accountType,showDetails,ascending));
				}else{
					orgStr = HttpUtils.postForm(activity, token, postParameters,
							UserPreferences.getInstance(activity).isSms(), this,
							new StatementTask(activity, rootView, account, startDate, endDate,
									includeClosed, progressBar, enquiryMode, accountType,showDetails,ascending));

				}


			} else {

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

				// Differs from the offline form only in its enquiry action, which is the fixed
				// value RUN.
				String[] values = { "post", "OFS.ENQUIRY", "globusCommand", reportName,
						"RUN", userName, "START.DATE", "EQ",
						startDate, "none", "END.DATE", "EQ", endDate, "none" };
				String[] keys = { "method", "requestType", "command", "enqname",
						"enqaction", "user", "fieldName:1:1:1", "operand:1:1:1",
						"value:1:1:1", "sort:1:1:1", "fieldName:2:1:1",
						"operand:2:1:1", "value:2:1:1", "sort:2:1:1" };

				for (int i = 0; i < values.length; i++) {
					postParameters.add(new BasicNameValuePair(keys[i], values[i]));
				}

				if (AppConfig.demoSession)
					postParameters.add(new BasicNameValuePair("account", account
							.getAcc_page() + "_" + account.getAcc_index()));

				if(primaryAccount) {
					orgStr = HttpUtils.postForm(activity, token, postParameters,
							UserPreferences.getInstance(activity).isSms(), this,
							new StatementTask(activity, rootView, account, includeClosed,
									period, progressBar, accountType,showDetails,ascending));
				}else{
					orgStr = HttpUtils.postForm(activity, token, postParameters,
							UserPreferences.getInstance(activity).isSms(), this,
							new StatementTask(activity, rootView, account, startDate, endDate,
									includeClosed, progressBar, enquiryMode, accountType,showDetails,ascending));

				}
			}

			XMLReader mReader = null;
			// Without the PFM preference, the reply is parsed as plain XML when isJsonValid
			// rejects it, or else from the JSON member arc. A JSON reply without arc yields no
			// rows.
			if (!UserPreferences.getInstance(activity).isPfm()) {
				if (!AppUtils.isJsonValid(orgStr)) {
					// The reader does not load external general or parameter entities.
					// ReportSaxHandler collects the results, the column headers and the data rows.
					mReader = SAXParserFactory.newInstance()
							.newSAXParser().getXMLReader();
					mReader.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					mReader.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);

					mReader.setContentHandler(repHandler);

					AppUtils.logEvent("aCCOUNTsTATEMENT>>>>>>>>", orgStr
							);

					InputSource mInSource = new InputSource();

					mInSource.setEncoding("UTF-8");
					mInSource.setCharacterStream(new StringReader(orgStr));

					mReader.parse(mInSource);

					// The first handler result supplies the summary that onPostExecute reads. Each
					// data row becomes one TransactionBundle in entries, in reply order.
					summary = repHandler.results.get(0).getValue();
					rows = repHandler.dataRows;
					columnNames = repHandler.columnHeaders;
					for (int rindex = 0; rindex < rows.size(); rindex++) {
						TransactionBundle  singleDetail = new TransactionBundle();
						singleDetail.setItems(rows.get(rindex));
						entries.add(singleDetail);
					}
					return orgStr;
				}

				// A JSON reply carries the report XML as a string under arc, and that string is
				// parsed the same way.
				JSONObject data = new JSONObject(orgStr);
				if (data.has("arc")) {
					mReader = SAXParserFactory.newInstance()
							.newSAXParser().getXMLReader();
					mReader.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					mReader.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);

					mReader.setContentHandler(repHandler);

					AppUtils.logEvent("aCCOUNTsTATEMENT>>>>>>>>", orgStr
							);

					InputSource mInSource = new InputSource();

					mInSource.setEncoding("UTF-8");
					mInSource.setCharacterStream(new StringReader(data.getString("arc")));

					mReader.parse(mInSource);

					summary = repHandler.results.get(0).getValue();
					rows = repHandler.dataRows;
					columnNames = repHandler.columnHeaders;
					for (int rindex = 0; rindex < rows.size(); rindex++) {
						TransactionBundle  singleDetail = new TransactionBundle();
						singleDetail.setItems(rows.get(rindex));
						entries.add(singleDetail);
					}
				}
				return orgStr;
			}

			// With the PFM preference set, the reply is read as JSON. arc is parsed as above, and
			// pfm, when present, becomes the detail list.
			JSONObject data = new JSONObject(orgStr);
			if (data.has("arc")) {
				mReader = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				mReader.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				mReader.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);

				mReader.setContentHandler(repHandler);

				AppUtils.logEvent("aCCOUNTsTATEMENT>>Arccc>>>>>>", data.getString("arc")
						);

				InputSource mInSource = new InputSource();

				mInSource.setEncoding("UTF-8");
				mInSource.setCharacterStream(new StringReader(data.getString("arc")));

				mReader.parse(mInSource);

				summary = repHandler.results.get(0).getValue();
				rows = repHandler.dataRows;
				columnNames = repHandler.columnHeaders;
				for (int rindex = 0; rindex < rows.size(); rindex++) {
					TransactionBundle  singleDetail = new TransactionBundle();
					singleDetail.setItems(rows.get(rindex));
					entries.add(singleDetail);
				}
			}
			if (data.has("pfm")){
				pfmList = TransactionDetail.parseList(data.getJSONArray("pfm").toString());
			}
			// Each PFM detail is attached to every entry whose third cell (index 2) equals its
			// transaction reference. For example, a detail with reference R1 attaches to all
			// entries whose items[2] is R1. This is a nested scan over both lists.
			for(int pfIn=0; pfIn<pfmList.size();pfIn++){
				for (int ent =0; ent <entries.size(); ent++){
					if(entries.get(ent).getItems()[2].equals(pfmList.get(pfIn).getTransactionRef())){
						entries.get(ent).setDetail(pfmList.get(pfIn));
					}
				}
			}
			return orgStr;

		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return orgStr;

	}

	/**
	 * Runs on the UI thread using the results left in fields. It clears loading, decides noData
	 * from the summary, then drops placeholder rows and shows, appends or hides the list.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			loading = false;

			// This check has its own try, so a null or unexpected summary is only logged and row
			// handling still runs. noData changes here only when the summary contains a hyphen but
			// not NO DATA TO DISPLAY, and then it takes the opposite of AppUtils.hasMorePages.
			try{
				if (summary.contains("-")) {
					if(summary.contains("NO DATA TO DISPLAY")){


					}else {

						if (AppUtils.hasMorePages(summary)) {
							noData = false;
						} else {
							noData = true;
						}

					}
				}

			}catch (Exception e){
				HttpUtils.logError(e);
			}

			if (rows != null && rows.size() > 0) {

				// Walks backward so that removing index i never shifts the rows not yet checked. A
				// row is dropped when its first cell contains emptyMarker, is empty, or equals NO
				// DATA TO DISPLAY.
				for (int i = rows.size() - 1; i >= 0; i--) {
					if (rows.get(i).length > 0
							&& rows.get(i)[0] != null
							&& (rows.get(i)[0].contains(emptyMarker)
									|| rows.get(i)[0].equals("")
									|| rows.get(i)[0].equals("NO DATA TO DISPLAY")))

						rows.remove(i);
					
				}

				if (rows.size() > 0) {

					listView.setVisibility(View.VISIBLE);

					// Without offline, the list gets a new adapter over entries, replacing earlier
					// contents. With offline, the entries are appended to the adapter already set,
					// and nothing changes if no adapter is set.
					if (!offline) {

						TransactionListAdapter2 adapter = new TransactionListAdapter2(activity,
								entries, account, accountType, false,
								this.showDetails,false,false);

						listView.setAdapter(adapter);

					} else {

						TransactionListAdapter2 adapter = ((TransactionListAdapter2) listView
								.getAdapter());
						if (adapter != null) {
							adapter.append(entries);
							adapter.notifyDataSetChanged();
						}

					}

				} else {

					// The empty view appears only for a load without offline; the progress bar is
					// hidden in both cases.
					if (!offline)
						emptyView.setVisibility(View.VISIBLE);

				}

				this.progressBar.setVisibility(View.GONE);

			} else {
				// A null or empty rows list, as after a failed parse, sets noData, hides the list,
				// and shows a toast and the empty view.
				noData = true;
				listView.setVisibility(View.GONE);
				AppUtils.showToast(activity,
						activity.getString(R.string.label_no_data2));
				emptyView.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.GONE);
			}

			// The swipe spinner is stopped after both branches. If anything above throws, only the
			// progress bar is hidden.
			refreshLayout.setRefreshing(false);
		} catch (Exception ex) {
			HttpUtils.logError(ex);
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Matches no view ids, so every click falls to the default branch and does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Builds a task for caller-given dates and enquiry mode and skips the period date logic, so
	 * period stays empty. primaryAccount is set to false, so the tasks passed to postForm are
	 * rebuilt through this same constructor.
	 */
	public StatementTask(Activity activity, View rootView,
			AccountBean account, String startDate, String endDate,
			boolean includeClosed, ProgressBar progressBar, int enquiryMode,
			final String accountType,boolean showDetails,boolean ascending) {
		this.activity = activity;
		this.rootView = rootView;
		this.includeClosed = includeClosed;
		this.account = account;
		this.startDate = startDate;
		this.endDate = endDate;
		this.progressBar = progressBar;
		this.enquiryMode = enquiryMode;
		this.accountType = accountType;
		this.showDetails = showDetails;
		this.ascending = ascending;
		this.primaryAccount = false;

		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

		emptyView = (TextView) rootView.findViewById(R.id.empty_view);

		listView = (ListView) rootView.findViewById(R.id.list);

		if (!UserPreferences.getInstance(activity).isSms())
			userName = LoginTask3.getLastUsername();
		else
			userName = LoginTask2.getUserName();

	}
}
