/*
 * Displays an account list that the caller has already loaded, or an empty view and a toast when
 * that list is null or empty. The background step does no work. onPreExecute only checks
 * connectivity and may show a progress dialog. onPostExecute dismisses the dialog, fills the list
 * and installs a swipe-to-refresh handler. That handler re-runs a silent task with the same list
 * and account type.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountsAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class AccountListTask extends AsyncTask<Void, Void, String> implements
		View.OnClickListener {
	Activity activity;
	ACProgressFlower progressDialog;
	SwipeRefreshLayout swipeLayout;
	boolean silent;
	String accountType;
	ArrayList<AccountBean> accounts;
	ListView listView;
	TextView emptyView;
	String userName;

	public AccountListTask(Activity activity, boolean silent,
			ArrayList<AccountBean> accounts, String accountType) {
		this.activity = activity;
		this.silent = silent;
		this.accountType = accountType;
		this.accounts = accounts;

		// The views are looked up on the passed activity when the task is built, so that
		// activity's layout must already be set.
		swipeLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);
		listView = (ListView) activity.findViewById(R.id.list);
		emptyView = (TextView) activity.findViewById(R.id.empty_list_view);
		boolean sms = UserPreferences.getInstance(activity).isSms();
		// When the SMS preference is off the name comes from LoginTask3, otherwise from
		// LoginTask2.
		if (!sms == true) {
			userName = LoginTask3.getLastUsername();
		} else {
			userName = LoginTask2.getUserName();
		}
	}

	@Override
	protected String doInBackground(Void... voids) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// The dialog exists only when onPreExecute found a network and silent was false, hence
			// the null check.
			if (!activity.isFinishing() && !silent && progressDialog != null) {
				progressDialog.dismiss();
			}
			if (accounts != null && accounts.size() != 0) {
				emptyView.setVisibility(View.GONE);
				AccountsAdapter adapter = new AccountsAdapter(activity,accounts, accountType);
				listView.setAdapter(adapter);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				AppUtils.showToast(activity, activity.getString(R.string.no_result));
			}

			// refresh
			swipeLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// Refresh tasks are silent, so pulling down shows only the swipe
							// spinner, which setRefreshing(false) below turns off.
							AccountListTask accountListTask = new AccountListTask(
									activity, true, accounts, accountType);
							accountListTask.execute(new Void[0]);
						}
					});

			swipeLayout.setRefreshing(false);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (AppUtils.isNetworkAvailable(activity)) {
				// Without a network no dialog is created, but the task is not cancelled and
				// onPostExecute still shows the list.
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
