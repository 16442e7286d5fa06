/*
 * Page 1 of DonationPagerActivity, keeping its choices in that activity's static cached fields so
 * other pages read them. refresh builds the debit spinner from ngoDetails filtered by
 * cachedCurrency; picking a debit account calls loadToAccounts, which runs DebitAccountsTask and
 * then fills and shows the credit spinner. Next moves to page 2 only once both cachedDebitAccount
 * and cachedCreditCode are non-empty, and Back returns to page 0.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.adapters.MutableStringAdapter;
import com.quanelix.application.beans.Account;
import com.quanelix.application.ebanking_asyncs.transfers.donation.DebitAccountsTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

/**
 * Account step of the donation pager, held as page 1. The debit account is picked among the
 * association's eligible accounts in the chosen currency (cachedCurrency); the credit account and
 * the transaction id come from the debit-accounts enquiry. The choices go to cachedDebitAccount,
 * cachedCreditCode and cachedTransactionId.
 */
public class DonationPageFragment extends Fragment {
	View rootView;
	Activity activity;
	Spinner fromAccountSpinner, toAccountSpinner;
	TextView nextButton, backButton;
	/**
	 * Kept parallel to the spinner labels minus the prompt, so label position n maps to
	 * fromAccounts.get(n - 1).
	 */
	ArrayList<Account> fromAccounts = new ArrayList<>();

	public DonationPageFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.donation_page_fragment, container, false);
		activity = getActivity();

		fromAccountSpinner = rootView.findViewById(R.id.from_account_spinner);
		toAccountSpinner = rootView.findViewById(R.id.to_account_spinner);
		nextButton = rootView.findViewById(R.id.view_pager_next);
		backButton = rootView.findViewById(R.id.view_pager_back);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DonationPagerActivity) activity).viewPager.setCurrentItem(0);
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both choices must be made; resetting either spinner to its prompt clears the
				// value and blocks this step.
				if (DonationPagerActivity.cachedDebitAccount.isEmpty() || DonationPagerActivity.cachedCreditCode.isEmpty()) {
					AppUtils.showToast(activity, getString(R.string.alert_select_account));
				} else {
					((DonationPagerActivity) activity).viewPager.setCurrentItem(2);
				}
			}
		});

		refresh();
		return rootView;
	}

	/**
	 * Reloads the debit accounts for the current currency; called again by the amount page when
	 * the currency changes.
	 */
	public void refresh() {
		// Skips work before the view exists or while the pager activity or its ngoDetails is
		// unavailable, so an early call from another page does nothing.
		if (rootView == null || !(activity instanceof DonationPagerActivity)
				|| ((DonationPagerActivity) activity).ngoDetails == null) {
			return;
		}
		// An empty currency shows every eligible account; otherwise only exact currency matches
		// are listed.
		String currency = DonationPagerActivity.cachedCurrency;
		// A fresh list, so the selection listener indexes only accounts shown for this currency.
		fromAccounts = new ArrayList<>();
		ArrayList<String> labels = new ArrayList<>();
		labels.add(activity.getString(R.string.select_from_account));
		if (((DonationPagerActivity) activity).ngoDetails.getFromAccounts() != null) {
			for (Account account : ((DonationPagerActivity) activity).ngoDetails.getFromAccounts()) {
				if (currency.isEmpty() || currency.equals(account.getCurrency())) {
					fromAccounts.add(account);
					labels.add(account.getAccountNumber() + " (" + account.getName() + " " + account.getCurrency() + ")");
				}
			}
		}
		fromAccountSpinner.setAdapter(new MutableStringAdapter(labels, activity));
		// The credit spinner stays hidden until a debit account is picked and loadToAccounts fills
		// it.
		toAccountSpinner.setVisibility(View.GONE);
		fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the prompt; the accounts start at 1.
				if (position > 0) {
					// Example: with the prompt at 0, position 2 selects fromAccounts.get(1).
					DonationPagerActivity.cachedDebitAccount = fromAccounts.get(position - 1).getAccountNumber();
					// The enquiry uses cachedCurrency, not the picked account's own currency.
					loadToAccounts(DonationPagerActivity.cachedCurrency);
				} else {
					DonationPagerActivity.cachedDebitAccount = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadToAccounts(String currency) {
		new DebitAccountsTask(activity, 1, 1, currency,
				new DebitAccountsTask.DebitAccountsListener() {
					@Override
					public void onError(Object errorMessage) {
						AppUtils.showToast(activity, (String) errorMessage);
					}

					@Override
					public void onAccountsLoaded(Object accounts, Object selectDefault, Object bean) {
						// The listener's second argument is taken as the transaction id for later
						// pages.
						DonationPagerActivity.cachedTransactionId = (String) selectDefault;
						// Each row is a String array whose first three entries form the label and
						// whose first entry is the credit code.
						final ArrayList<String[]> rows = (ArrayList<String[]>) accounts;
						ArrayList<String> labels = new ArrayList<>();
						labels.add("Select To Account");
						for (String[] row : rows) {
							labels.add(row[0] + " (" + row[1] + " " + row[2] + ")");
						}
						toAccountSpinner.setVisibility(View.VISIBLE);
						toAccountSpinner.setAdapter(new MutableStringAdapter(labels, activity));
						toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								try {
									// Position 0 is the "Select To Account" prompt and clears the
									// code; position n takes rows.get(n - 1)[0].
									DonationPagerActivity.cachedCreditCode = position > 0 ? rows.get(position - 1)[0] : "";
								} catch (Exception e) {
									HttpUtils.logError(e);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				}).execute();
	}
}
