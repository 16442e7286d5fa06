/*
 * Shared parent activity for the e-banking screens. It keeps session data such as accounts, loans
 * and statement rows in static fields that every screen reads, and clearSessionData empties them.
 * onResume records a screen view under a title chosen by the screen's concrete class, registers
 * the wearable message receiver two seconds later and reconnects the Google API client, which
 * onPause disconnects. onStop cancels a registration that has not run yet, unregisters the
 * receiver and, when the whole app has gone to the background, marks a relogin and clears the
 * WebView cache. The next onResume acts on that mark by showing a fingerprint prompt or starting a
 * LogoutTask, and a result code of 111 from a child screen closes each screen in turn.
 */
package com.quanelix.application.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.wearable.Wearable;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.BlockCountryActivity;
import com.quanelix.application.ebanking_activities.Card_Management_StatementsActivity;
import com.quanelix.application.ebanking_activities.ChangePinActivity;
import com.quanelix.application.ebanking_activities.Cheques_StatementsActivity;
import com.quanelix.application.ebanking_activities.ComposeMessageActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MessageDetails;
import com.quanelix.application.ebanking_activities.MobileTopUpActivity;
import com.quanelix.application.ebanking_activities.MobileTopUpConfirmationActivity;
import com.quanelix.application.ebanking_activities.MonthlyStatementsActivity;
import com.quanelix.application.ebanking_activities.POS_SWIFT_TransactionDetails;
import com.quanelix.application.ebanking_activities.POS_StatementsActivity;
import com.quanelix.application.ebanking_activities.PersonalizeAccountActivity;
import com.quanelix.application.ebanking_activities.PersonalizeAccountChooserActivity;
import com.quanelix.application.ebanking_activities.PreviewRechargePhoneActivity;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.ebanking_activities.RechargeCardActivity;
import com.quanelix.application.ebanking_activities.SWIFT_StatementsActivity;
import com.quanelix.application.ebanking_activities.TermDepositAccounts_Activity;
import com.quanelix.application.ebanking_activities.TransactionDetails;
import com.quanelix.application.ebanking_activities.UnBlockCountryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.AddBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.BeneficiariesDetails;
import com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2;
import com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.loans.EbankingLoansActivity;
import com.quanelix.application.ebanking_activities.loans.LoansDetailsActivity;
import com.quanelix.application.ebanking_activities.products.EbankingProductsActivity;
import com.quanelix.application.ebanking_activities.products.ProductsDetailsActivity;
import com.quanelix.application.ebanking_activities.services.BillDomiciliationActivity;
import com.quanelix.application.ebanking_activities.services.ChequebookRequestActivity;
import com.quanelix.application.ebanking_activities.services.FollowYourRequestActivity;
import com.quanelix.application.ebanking_activities.services.OgeroActivity;
import com.quanelix.application.ebanking_activities.services.StandingOrdersActivity;
import com.quanelix.application.ebanking_activities.services.StandingOrdersDetails_Activity;
import com.quanelix.application.ebanking_activities.services.SubmitChequeBookRequestActivity;
import com.quanelix.application.ebanking_activities.services.TDARenewalAccountDetailsActivity;
import com.quanelix.application.ebanking_activities.services.TDA_RenewalTypeModificationActivity;
import com.quanelix.application.ebanking_activities.services.UpcomingPaymentsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferWeddingGiftActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferWeddingGiftConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("Registered") public class GlobalLogoutActivity extends FingerPrintActivity implements ConnectionCallbacks,
		OnConnectionFailedListener {

	/**
	 * Being static, this points at the receiver built by the most recently created screen, because
	 * every onCreate replaces it.
	 */
	public static RefreshReceiver refreshReceiver;
	/**
	 * These account lists are shared by all screens. clearSessionData resets them to empty lists,
	 * not null.
	 */
	public static ArrayList<AccountBean> accounts, ownAccounts;
	public static ArrayList<LoansBean> loans;
	/**
	 * Built in onCreate, connected in onResume, disconnected in onPause, and handed to each new
	 * MessageReceiver.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * These cached table rows are shared across screens. clearSessionData sets them to null, so
	 * any code that reads them must handle null.
	 */
	public static ArrayList<String[]> statementRows, detailRows, chequeRows;
	/**
	 * This is the current local-broadcast receiver. The delayed register task replaces it, and
	 * onStop and onDestroy unregister it.
	 */
	MessageReceiver messageReceiver;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * delayed register task runs on the main thread.
	 */
	android.os.Handler registerHandler = new android.os.Handler();
	/**
	 * Kept so that onStop can cancel the registration if it has not fired yet.
	 */
	Runnable registerTask;
	Activity activity = this;
	/**
	 * onStop sets pendingRelogin when the app goes to the background, and the next onResume uses
	 * it up. returnedFromRequest is set for request code 123 and makes onResume skip that check.
	 */
	boolean pendingRelogin = false, returnedFromRequest = false;

	/**
	 * Picks a string resource for the concrete screen class and logs a screen view under that
	 * title. The checks are separate ifs, not else-ifs, so if a screen matches more than one, the
	 * last match wins. If none match, the id stays 0 and getString throws. The catch in onResume
	 * then logs the error, and no screen view is recorded.
	 */
	private void applyActivityTitle(Activity activity){
		int titleResource = 0;
		if (activity instanceof AccountsStatements)
			titleResource = R.string.activity_accounts_statements;
		if (activity instanceof AddBeneficiaryActivity)
			titleResource = R.string.activity_add_beneficiary;
		if (activity instanceof AddNonBeneficiaryActivity)
			titleResource = R.string.activity_add_non_beneficiary;
		if (activity instanceof BIC_SwiftActivity)
			titleResource = R.string.activity_bic_swift_search;
		if (activity instanceof BeneficiariesDetails)
			titleResource = R.string.activity_beneficiary_details;
		if (activity instanceof BeneficiaryDetails2)
			titleResource = R.string.activity_beneficiary_details;
		if (activity instanceof BillDomiciliationActivity)
			titleResource = R.string.activity_service_bill_domiciliation;
		if (activity instanceof ChangePinActivity)
			titleResource = R.string.activity_change_pin;
		if (activity instanceof ChequebookRequestActivity)
			titleResource = R.string.activity_cheque_book_request;
		if (activity instanceof ComposeMessageActivity)
			titleResource = R.string.activity_compose_message;
		if (activity instanceof ConfirmDeleteBeneficiaryActivity)
			titleResource = R.string.activity_confirm_delete_beneficiary;
		if (activity instanceof EbankingLoansActivity)
			titleResource = R.string.activity_ebanking_loans;
		if (activity instanceof EbankingProductsActivity)
			titleResource = R.string.activity_ebanking_products;
		if (activity instanceof ProductsDetailsActivity)
			titleResource = 2131886149;
		if (activity instanceof EditPendingBeneficiaryActivity)
			titleResource = R.string.activity_edit_pending_beneficiary;
		if (activity instanceof FollowYourRequestActivity)
			titleResource = R.string.activity_follow_your_request;
		if (activity instanceof LoansDetailsActivity)
			titleResource = R.string.activity_loans_details;
		if (activity instanceof Menu_EbankingActivity)
			titleResource = R.string.activity_menu;
		if (activity instanceof MessageDetails)
			titleResource = R.string.activity_message_details;
		if (activity instanceof OgeroActivity)
			titleResource = R.string.activity_service_ogero_bill_payment;
		if (activity instanceof POS_SWIFT_TransactionDetails)
			titleResource = R.string.activity_pos_swift_transaction_details;
		if (activity instanceof POS_StatementsActivity)
			titleResource = R.string.activity_pos_statements;
		if (activity instanceof PersonalizeAccountActivity)
			titleResource = R.string.activity_short_cut;
		if (activity instanceof PersonalizeAccountChooserActivity)
			titleResource = R.string.activity_short_cut;
		if (activity instanceof ProductsDetailsActivity)
			titleResource = 2131886149;
		if (activity instanceof SWIFT_StatementsActivity)
			titleResource = R.string.activity_swift_transactions_details;
		if (activity instanceof StandingOrdersActivity)
			titleResource = R.string.activity_service_standing_orders;
		if (activity instanceof StandingOrdersDetails_Activity)
			titleResource = R.string.activity_service_order_details;
		if (activity instanceof SubmitChequeBookRequestActivity)
			titleResource = 2131886185;
		if (activity instanceof TDARenewalAccountDetailsActivity)
			titleResource = R.string.activity_tda_renewal_details;
		if (activity instanceof TDA_RenewalTypeModificationActivity)
			titleResource = R.string.activity_tda_renewal_types;
		if (activity instanceof TermDepositAccounts_Activity)
			titleResource = R.string.activity_term_deposit_account;
		if (activity instanceof TransactionDetails)
			titleResource = R.string.activity_account_transaction_details;
		if (activity instanceof TransferBeneficiaryActivity)
			titleResource = R.string.activity_transfer_to_beneficiary;
		if (activity instanceof TransferBeneficiaryConfirmationActivity)
			titleResource = R.string.activity_confirm_transfer_to_beneficiary;
		if (activity instanceof TransferCreditCardActivity)
			titleResource = R.string.activity_transfer_to_card;
		if (activity instanceof TransferCreditCardConfirmationActivity)
			titleResource = R.string.activity_confirm_transfer_to_card;
		if (activity instanceof TransferOwnAccountsActivity)
			titleResource = R.string.activity_transfer_between_accounts;
		if (activity instanceof TransferOwnAccountsConfirmationActivity)
			titleResource = R.string.activity_confirm_transfer_between_accounts;
		if (activity instanceof TransferTuitionFeesActivity)
			titleResource = R.string.activity_tuition_fees;
		if (activity instanceof TransferTuitionFeesConfirmationActivity)
			titleResource = R.string.activity_confirm_tuition_fees;
		if (activity instanceof TransferWeddingGiftActivity)
			titleResource = R.string.activity_wedding_gift;
		if (activity instanceof TransferWeddingGiftConfirmationActivity)
			titleResource = R.string.activity_confirm_wedding_gift;
		if (activity instanceof UpcomingPaymentsActivity)
			titleResource = R.string.activity_upcoming_payments;
		if (activity instanceof MobileTopUpActivity)
			titleResource = R.string.activity_mobile_recharge;
		if (activity instanceof RechargeCardActivity)
			titleResource = R.string.activity_mobile_recharge;
		if (activity instanceof PreviewRechargePhoneActivity)
			titleResource = R.string.activity_mobile_recharge;
		if (activity instanceof MobileTopUpConfirmationActivity)
			titleResource = R.string.activity_mobile_recharge;
		if (activity instanceof Cheques_StatementsActivity)
			titleResource = R.string.activity_cheque_statement;
		if (activity instanceof ReactivateMyCardActivity)
			titleResource = R.string.activity_reactivate_my_card;
		if (activity instanceof ReactivateMyCardActivity)
			titleResource = R.string.activity_reactivate_my_card;
		if (activity instanceof BlockCountryActivity)
			titleResource = R.string.activity_block_country;
		if (activity instanceof UnBlockCountryActivity)
			titleResource = R.string.activity_unblock_country;
		if (activity instanceof Card_Management_StatementsActivity)
			titleResource = R.string.activity_card_statement;
		if (activity instanceof MonthlyStatementsActivity)
			titleResource = R.string.activity_monthly_statements;

		// This runs after the table, so it can override the POS_SWIFT_TransactionDetails title.
		// With isInward=false and isPos=false the title becomes activity_swift_reissue_details.
		// With isPos=true it keeps activity_pos_swift_transaction_details.
		try{
			if (activity instanceof POS_SWIFT_TransactionDetails)
				if (((POS_SWIFT_TransactionDetails) activity).isInward == false &&
						((POS_SWIFT_TransactionDetails) activity).isPos == false)
					titleResource = R.string.activity_swift_reissue_details;
		}catch(Exception e){ HttpUtils.logError(e); }

		String activityName = getResources().getString(titleResource);
		AppUtils.logScreenView(activity, activityName);
	}

	/**
	 * Resets the shared session caches. The lists become empty, so callers can still iterate them,
	 * while the row arrays become null. The shared AccountsFragment instance is also dropped.
	 */
	public static void clearSessionData() {
		loans = new ArrayList<>();
		accounts = new ArrayList<>();
		ownAccounts = new ArrayList<>();
		statementRows = null;
		detailRows = null;
		chequeRows = null;
		AccountsFragment.instance = null;
	}

	/**
	 * Tapping outside a focused text field clears its focus and hides the keyboard. Only
	 * ACTION_DOWN is checked. Raw coordinates are compared with the field's global visible
	 * rectangle because both are in screen space. The event still goes to super, so the tap also
	 * reaches the view that was touched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit slide must be set right after super.finish() to apply to this transition; it
		// pairs with the enter animation set in onCreate.
		overridePendingTransition(R.anim.activity_transition_right, R.anim.slide_left);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}



	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLoginRequired(){
	}

	@Override
	public void onLogoutComplete(){
	}

	@Override
	public void onLogoutStarted(){
	}

	@Override
	public void onSessionExpired() {
	}

	@Override
	public void onSessionReset(){
	}

	/**
	 * A result code of 111 is passed up: this screen sets the same result and finishes, so a chain
	 * of screens opened for results closes one by one. Request code 123 sets returnedFromRequest,
	 * so onResume ignores a pending relogin.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 111) {
			setResult(111);
			finish();
		}
		if (requestCode == 123)
			returnedFromRequest = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgeThemeResources.applyThemeForAge(this);
		// Makes English the process-wide default Locale, which later default-locale formatting in
		// any screen uses.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// This must run before any content view is set, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(R.anim.activity_transition_left, R.anim.slide_right);
		// Each new screen replaces the static refreshReceiver with one bound to itself.
		refreshReceiver = new RefreshReceiver(this);
		// Built here, but connected only in onResume.
		googleApiClient = new GoogleApiClient.Builder(GlobalLogoutActivity.this)
				.addApi(Wearable.API) // used for data layer API
				.addConnectionCallbacks(GlobalLogoutActivity.this).addOnConnectionFailedListener(GlobalLogoutActivity.this).build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregisters once more during teardown. Any exception from the manager is logged
			// instead of breaking onDestroy.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A HOME key-up ends the app's own process, and all static session data goes with it.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			try {
				Process.killProcess(Process.myPid());
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void refreshAccounts() {
		// LogoutTask.inProgress is a static guard, so a refresh never starts a second task while
		// one is still running.
		if (!LogoutTask.inProgress)
			new LogoutTask(this, true).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Disconnects on every pause. onResume reconnects only if the client is not already
		// connected.
		googleApiClient.disconnect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failed title lookup, such as a screen that matches no entry, is logged and does
			// not stop the rest of resume.
			applyActivityTitle(activity);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		try {
			// The message receiver is registered 2000 ms after resume, using the wearable data
			// present at that moment. Each resume creates a new receiver in place of the one before,
			// and onStop unregisters the current one.
			registerHandler.postDelayed(registerTask = new Runnable() {
				public void run() {
					// a screen already left registers nothing that its onStop and onDestroy would miss
					if (isDestroyed()) return;
					// The previous receiver is unregistered first, so this screen never has more
					// than one registered.
					if (messageReceiver != null)
						LocalBroadcastManager.getInstance(GlobalLogoutActivity.this).unregisterReceiver(messageReceiver);
					messageReceiver = new MessageReceiver(googleApiClient, AccountsLoadTask3.innerCardGroups);
					// Receives only ACTION_SEND intents sent through LocalBroadcastManager, not
					// system-wide broadcasts.
					IntentFilter messageFilter = new IntentFilter(Intent.ACTION_SEND);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						LocalBroadcastManager.getInstance(GlobalLogoutActivity.this).registerReceiver(messageReceiver, messageFilter);
					} else {
						LocalBroadcastManager.getInstance(GlobalLogoutActivity.this).registerReceiver(messageReceiver, messageFilter);
					}
				}
			}, 2000);

			if (!googleApiClient.isConnected())
				googleApiClient.connect();
			// Relogin happens only when onStop saw the app go to the background and this resume is
			// not the return from request 123. If remember-me is on, a fingerprint prompt appears
			// only when fingerprint login is also enabled. If remember-me is off, a LogoutTask
			// starts unless one is already running. The flag is then cleared even when remember-me
			// is on and fingerprint is off, in which case nothing else happens. So a resume acts
			// on the flag at most once.
			if (!returnedFromRequest)
				if (pendingRelogin) {
					if (UserPreferences.getInstance(this).getBoolean(UserPreferences.rememberMeKey, false)) {
						if (UserPreferences.getInstance(this).getBoolean(UserPreferences.fingerprintKey, false))
							showFingerprintPrompt(false, 3);
					} else if (!LogoutTask.inProgress)
						new LogoutTask(GlobalLogoutActivity.this, true).execute();
					pendingRelogin = false;
				}
		}catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the delayed registration if it has not run yet, so a stopped screen does not
		// register a receiver afterwards.
		registerHandler.removeCallbacks(registerTask);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		// This is an assignment, not a comparison. Each stop overwrites pendingRelogin, so it is
		// true only when the whole app is in the background, not when moving to another of its
		// screens. Only in that case is the WebView cache cleared.
		if (pendingRelogin = AppUtils.isAppInBackground(this))
			try {
				AppUtils.clearWebViewCache(this);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
	}



}
