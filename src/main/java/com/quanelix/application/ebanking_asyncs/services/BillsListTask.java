/*
 * Loads a list of records from a server enquiry in the background and shows them in a plain
 * ListView through TransactionListAdapter3, with pull-to-refresh. The constructor binds the views.
 * doInBackground posts the form and parses the XML reply into records. onPostExecute filters out
 * placeholder rows, then picks either the adapter or the empty view. Only records is carried from
 * the background phase to the UI phase; the returned string is always null.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

public class BillsListTask extends BaseAsyncTask implements
		OnClickListener {
	ACProgressFlower progressDialog;
	Activity activity;
	ArrayList<String[]> records;

	ListView listView;
	/**
	 * When true, no progress dialog is shown or dismissed, so a pull-to-refresh run shows only the
	 * swipe spinner.
	 */
	boolean silent;

	SwipeRefreshLayout refreshLayout;
	TextView emptyView;

	public BillsListTask(Activity activity, boolean silent) {
		super();
		this.activity = activity;
		this.silent = silent;
		refreshLayout = (SwipeRefreshLayout) activity
				.findViewById(R.id.refresh_layout);
		listView = (ListView) activity.findViewById(R.id.dueDateList);
		emptyView = (TextView) activity.findViewById(R.id.emptyview);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String token = SavedLoginLoadTask.getLoadedToken();

			ReportSaxHandler reportHandler = new ReportSaxHandler();
			// Unlike the user-scoped enquiries, this form carries a routineName and no user field;
			// keys and values are paired by index.
			String[] paramskeys = { "method", "requestType", "routineName",
					"routineArgs", "command", "enqname", "enqaction", };
			String[] paramsvalues = { "post", "OFS.ENQUIRY",
					"OS.GET.COMPOSITE.SCREEN.XML", "NONE", "globusCommand",
					"BLF.AI.NOFILE.DOM.MYBLF", "SELECTION" };
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < paramskeys.length; ++i) {
				nameValuePairs.add(new BasicNameValuePair(paramskeys[i],
						paramsvalues[i]));
			}
			// postForm receives this task and a fresh one built with the same activity and silent
			// flag.
			String response = HttpUtils.postForm(activity, token, nameValuePairs,
							UserPreferences.getInstance(activity)
									.isSms(),
                this, new BillsListTask(activity, silent));
			XMLReader xmlReader = SAXParserFactory.newInstance()
					.newSAXParser().getXMLReader();
			// Both external entity features are disabled so entity declarations in the reply
			// cannot make the parser load outside content.
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			xmlReader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			xmlReader.setContentHandler(reportHandler);
			InputSource inStream = new InputSource();
			inStream.setEncoding("UTF-8");
			inStream.setCharacterStream(new StringReader(response));
			xmlReader.parse(inStream);
			AppUtils.logEvent("Bills:", ">>" + response);
			// records stays null when the post or the parse throws, which sends onPostExecute to
			// the empty view.
			records = reportHandler.dataRows;

		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (!activity.isFinishing() && !silent && progressDialog != null) {
				progressDialog.dismiss();
			}
			// Rows are dropped when the first column equals, ignoring case, one of the no-records
			// phrases or n/a, or is empty. remove(i--) rechecks the slot the next row moves into,
			// so two placeholder rows in a row are both removed.
			for (int i = 0; records != null && i < records.size(); i++) {
				if (records.get(i)[0].toLowerCase().equals("no records are found")
						|| records.get(i)[0].toLowerCase().equals("no records found")
						|| records.get(i)[0].toLowerCase().equals("n/a") || records.get(i)[0].equals("")) {
					records.remove(i--);
				}
			}
			if (records != null && records.size() > 0) {
				emptyView.setVisibility(View.GONE);
				TransactionListAdapter3 adapter = new TransactionListAdapter3(activity, records, true);

				listView.setAdapter(adapter);

			} else {
				emptyView.setVisibility(View.VISIBLE);
				AppUtils.showToast(activity,
						activity.getString(R.string.no_records));
			}
			// Each run replaces the refresh listener with one that starts a new silent task;
			// setRefreshing(false) below ends the swipe animation once data is bound.
			refreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							new BillsListTask(activity, true)
									.execute();
						}
					});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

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
			// Without a network only a toast appears; doInBackground still runs afterwards,
			// because onPreExecute cannot stop the task.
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
