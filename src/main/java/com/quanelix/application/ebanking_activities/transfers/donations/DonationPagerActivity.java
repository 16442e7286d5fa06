/*
 * Hosts a three-page donation flow for one NGO in a ViewPager. On creation it asks
 * DonationAccountsTask whether the NGO accepts donations, and only then builds the amount, account
 * and donor pages. A refused check shows the returned error and finishes. The public static cached
 * fields hold values shared across the flow; they are emptied on back press, on the back button
 * and when a child returns result 10. The Next button steps through the pages and is relabelled
 * Proceed on the last one.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.quanelix.application.R;
import com.quanelix.application.beans.TransferEligibility;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.transfers.donation.DonationAccountsTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class DonationPagerActivity extends GlobalLogoutActivity {
	Activity activity;
	ViewPager viewPager;
	InkPageIndicator pageIndicator;
	TextView nextButton,titleView;
	DonationPagerAdapter pagerAdapter;
	String ngoId = "", ngoName = "", eventNgoName = "";
	RelativeLayout headerLayout;
	LinearLayout backLayout;
	/**
	 * Static, so the values outlive this activity instance; that is why the exit paths call
	 * clearCachedValues.
	 */
	public static String cachedAmount = "", cachedCurrency = "", cachedDebitAccount = "", cachedCreditCode = "", cachedValue5 = "",
			cachedTransactionId = "";
	/**
	 * Limits token refresh to one attempt. The first 401 refreshes, and the refresh success
	 * callback sets this flag. A 401 after that calls dismissLoadingAndShowDialog instead.
	 */
	boolean retryDone = false;
	public TransferEligibility ngoDetails;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 10 from a child is passed on to this activity's caller with the same code,
		// after the shared values are cleared.
		if(resultCode==10) {
			clearCachedValues();
			setResult(10);
			activity.finish();
		}
	}

	/** Empties the values that the flow's pages share, so a later donation starts afresh. */
	private static void clearCachedValues() {
		cachedAmount = "";
		cachedCurrency = "";
		cachedDebitAccount = "";
		cachedCreditCode = "";
		cachedValue5 = "";
		cachedTransactionId = "";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clearCachedValues();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation_screen_pager);
		activity = this;
		viewPager = (ViewPager) findViewById(R.id.donationPager);
		ngoId = getIntent().getStringExtra("NGO_ID");
		ngoName = getIntent().getStringExtra("NGO_NAME");
		eventNgoName = getIntent().getStringExtra("EVENT_NGO_NAME");
		pageIndicator = (InkPageIndicator) findViewById(R.id.page_indicator);
		nextButton = (TextView) findViewById(R.id.nextButton);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText(ngoName);
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey)));

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCachedValues();
				activity.finish();
			}
		});

		new DonationAccountsTask(this, ngoId, false,
				new DonationAccountsTask.Callback() {

					@Override
					public void onError(Object obj) {
						// An error string of "401" takes the one-time token refresh path. Any
						// other error resets the retry flag and closes the screen with the server
						// error dialog.
						if(((String) obj).equals("401")) {
							if(retryDone) {
								AppUtils.dismissLoadingAndShowDialog(activity);
							}else {
								AppUtils.refreshTokenThen(activity, new Runnable() {
									@Override
									public void run() {
										retryDone = true;
									}
								}, new Runnable() {
									@Override
									public void run() {
									}
								});
							}
						} else {
							retryDone = false;
							AppUtils.showDialogAndFinish(activity, "",
									activity
											.getResources().getString(
													R.string.error_server), true);
						}
					}

					@Override
					public void onSuccess(Object obj) {
						// Stored in the public ngoDetails field before the allowed flag decides
						// between building the pages and showing the error.
						ngoDetails = (TransferEligibility) obj;
						if(ngoDetails.getAllowed()) {
							// The pager has no adapter until this check succeeds. The order of
							// addFragment fixes page indexes 0, 1 and 2, which the listeners below
							// rely on.
							pagerAdapter = new DonationPagerAdapter(getSupportFragmentManager());
							pagerAdapter.addFragment(new DonationAmountFragment(), "Set Amount Frag");
							pagerAdapter.addFragment(new DonationPageFragment(), "Set Acc Frag");
							pagerAdapter.addFragment(new DonationDonorFragment(), "Set Donation Info Frag");
							viewPager.setAdapter(pagerAdapter);
							pageIndicator.setViewPager(viewPager);
						} else {
							AppUtils.showDialogAndFinish(activity, "Error Donation", ngoDetails.getError(), true);
						}

					}
				}).execute();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Index 2 is the last of the three pages.
				if(position == 2){
					nextButton.setText("Proceed");
				} else {
					nextButton.setText("Next");
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances by one page up to index 2; on the last page this click does nothing
				// here.
				if(viewPager.getCurrentItem() < 2) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});
	}
}
