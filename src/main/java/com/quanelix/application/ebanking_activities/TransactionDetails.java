/*
 * Shows one account transaction on a detail screen and lets the user act on it. setupViews reads
 * the launching intent and fills the screen in one of two modes. Statement mode uses a positional
 * string array and an AccountBean, and adds a TransactionDetail when PFM is enabled. PFM mode is
 * chosen when the "FromPFM" extra is true and is driven by a Transaction bean. onClick opens the
 * category, split, cash-edit, image and balance screens or confirms a delete. onActivityResult
 * turns their OK results into result code 456, and reloadSplits reruns the split load whose
 * callback fills the RecyclerView.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.ImageViewerActivity;
import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionAdapter;
import com.quanelix.application.asyncs.DeleteImageTask;
import com.quanelix.application.asyncs.DeleteTransactionTask;
import com.quanelix.application.beans.Transaction;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.ebanking_activities.enrollement.MyCommonCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewCashTransactionActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.TransactionSplitLoadTask;
import com.quanelix.application.ebanking_asyncs.AccountBalanceTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MyTextView;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionDetails extends GlobalLogoutActivity implements View.OnClickListener{
	/**
	 * Positional statement fields used in statement mode: index 0 is the date, 1 the description
	 * (shown as both name and subtitle), 2 the reference, 3 the value date and 4 the amount; the
	 * whole array is also handed to AccountBalanceTask.
	 */
	String[] transactionDetails;
	String transactionRef;
	String selectedSubCategoryId, subCategoryName, categoryName, headerColor;
	/**
	 * fromHome stays false unless statement mode reads it, so the header override at the end of
	 * setupViews always runs in PFM mode; unauthorizedRetried is shared by the split-load and
	 * delete callbacks.
	 */
	boolean fromHome = false, fromLoan, fromChequeStatements = false, fromPfm = false, unauthorizedRetried = false;
	RelativeLayout topLayout, balanceLayout, splitRow, categoryRow, cashEditRow, deleteRow, imageRow;
	LinearLayout headerLayout;
	TextView titleText, accountText, nameText, dateText, valueDateText, referenceText, amountText, currencyText, subtitleText;
	MyTextView categoryTitle;
	View balanceDivider, categoryDivider, splitDivider, deleteDivider, cashDivider, imageDivider;
	LinearLayout backLayout, referenceLayout;
	AccountBean account;
	Activity activity;
	DeleteTransactionTask deleteTask;
    DeleteImageTask deleteImageTask;
	TransactionSplitLoadTask.TransactionSplitCallback splitCallback;
	TransactionSplitLoadTask loadTask;

	RelativeLayout transactionsContainer;
	RecyclerView transactionsList;

	LinearLayout pfmContainer;
	View pfmDivider, referenceDivider;

	TransactionDetail transactionDetail;
	Transaction transaction;

	private void setupViews(){
        activity = TransactionDetails.this;
        fromLoan = false;
        // Every extras read below dereferences getExtras(), so the launching intent must carry a
        // Bundle.
        transactionDetails = getIntent().getExtras().getStringArray("transaction_details");

		account = (AccountBean) getIntent().getExtras().getSerializable("accountBean");
		transactionRef = getIntent().getExtras().getString("card_title");
		pfmContainer = (LinearLayout) findViewById(R.id.pfm_container);
		categoryTitle = (MyTextView) findViewById(R.id.category_title);
		pfmDivider= findViewById(R.id.pfm_divider);

		try {
			fromPfm = getIntent().getExtras().getBoolean("FromPFM",false);
		} catch (Exception e) {
			HttpUtils.logError(e);
			fromPfm = false;
		}


		// PFM mode takes its data from a serialized Transaction plus category names and a header
		// color passed alongside it.
		if (fromPfm){
			Bundle b = getIntent().getExtras();
			transaction = (Transaction) b.getSerializable("TransactionsListBean");
			selectedSubCategoryId = getIntent().getExtras().getString("selectedSubCategoryId");
			subCategoryName = getIntent().getExtras().getString("subCategoryName");
			categoryName = getIntent().getExtras().getString("categoryName");
			headerColor = getIntent().getExtras().getString("headerColor");
		}

		try {
			fromChequeStatements = getIntent().getExtras().getBoolean("fromChequesStatements");
		}catch (Exception e){
			HttpUtils.logError(e);
			fromChequeStatements = false;
		}

		transactionsContainer = (RelativeLayout) findViewById(R.id.transactions_container);
		transactionsList = (RecyclerView) findViewById(R.id.transactions_list);
		transactionsList.setNestedScrollingEnabled(false);

		referenceDivider = findViewById(R.id.reference_divider);
		referenceLayout = (LinearLayout) findViewById(R.id.reference_layout);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("My Account");
		nameText = (TextView) findViewById(R.id.name_text);
		accountText = (TextView) findViewById(R.id.account_text);
		dateText = (TextView) findViewById(R.id.date_text);
		valueDateText = (TextView) findViewById(R.id.value_date_text);
		referenceText = (TextView) findViewById(R.id.reference_text);
		subtitleText = (TextView) findViewById(R.id.subtitle_text);
		amountText = (TextView) findViewById(R.id.amount_text);
		currencyText = (TextView) findViewById(R.id.currency_text);
		balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
		balanceLayout.setOnClickListener(this);
		splitRow = (RelativeLayout) findViewById(R.id.split_layout);
		splitRow.setOnClickListener(this);
		categoryRow = (RelativeLayout) findViewById(R.id.category_layout);
		categoryRow.setOnClickListener(this);
		cashEditRow = (RelativeLayout) findViewById(R.id.cash_edit_layout);
		cashEditRow.setOnClickListener(this);
		deleteRow = (RelativeLayout) findViewById(R.id.delete_layout);
		deleteRow.setOnClickListener(this);
		balanceDivider = findViewById(R.id.balance_divider);
		categoryDivider = findViewById(R.id.category_divider);
		splitDivider = findViewById(R.id.split_divider);
		deleteDivider = findViewById(R.id.delete_divider);
		cashDivider = findViewById(R.id.cash_edit_divider);

		imageRow = (RelativeLayout) findViewById(R.id.image_layout);
		imageDivider = findViewById(R.id.image_divider);
		imageRow.setOnClickListener(this);


		// Statement mode: texts come straight from the positional array and the currency from the
		// AccountBean.
		if (!fromPfm){

			nameText.setText(transactionDetails[1]);
			dateText.setText(transactionDetails[0]);
			valueDateText.setText(transactionDetails[3]);
			subtitleText.setText(transactionDetails[1]);
			referenceText.setText(transactionDetails[2]);
			amountText.setText(transactionDetails[4]);
			try {
				balanceLayout.setVisibility(View.GONE);
				balanceDivider.setVisibility(View.GONE);
			}catch(Exception e){
				HttpUtils.logError(e);
			}
			try {
				fromLoan = getIntent().getExtras().getBoolean("fromLoan",false);
			} catch (Exception e) {
				fromLoan = false;
				HttpUtils.logError(e);
			}
			try {
				// A missing "fromHome" extra defaults to true, which keeps the card-specific
				// header chosen below.
				fromHome = getIntent().getExtras().getBoolean("fromHome",true);
			} catch (Exception e) {
				fromLoan = false;
				HttpUtils.logError(e);
			}
			accountText.setText("Acct# "+account.getAccNumber());
			currencyText.setText(account.getCurr());

			// transactionRef comes from the "card_title" extra and picks the header art and color;
			// it must be non-null. For example, "TDA" gives the deposit background with #a28855,
			// and anything unmatched that is not a loan falls back to the saved header background.
			if (transactionRef.equals("TDA")){
				topLayout.setBackgroundResource(R.drawable.deposit_title_background);
				headerLayout.setBackgroundColor(Color.parseColor("#a28855"));
			}else if (transactionRef.equals("Current Accounts Summary")){
				topLayout.setBackgroundResource(R.drawable.current_title_background);
				headerLayout.setBackgroundColor(Color.parseColor("#9f2440"));
			}else if (transactionRef.equals("Credit Card Accounts Summary")){
				topLayout.setBackgroundResource(R.drawable.credit_card_title_background);
				headerLayout.setBackgroundColor(Color.parseColor("#3c4c82"));
			}else if (fromLoan){
				topLayout.setBackgroundResource(R.drawable.mortgage_title_background);
				headerLayout.setBackgroundColor(Color.parseColor("#477b36"));
			} else {
				UserPreferences preferences = UserPreferences.getInstance(TransactionDetails.this);
				// The saved header background is stored as the decimal string of a drawable
				// resource id and parsed back to an int here.
				int backgroundID = Integer.parseInt(preferences.getStringValue(UserPreferences.headerBackgroundKey));
				topLayout.setBackgroundResource(backgroundID);
			}

			// All PFM actions start hidden; they are shown only when a TransactionDetail with a
			// non-empty id is supplied below.
			categoryRow.setVisibility(View.GONE);
			splitRow.setVisibility(View.GONE);
			splitDivider.setVisibility(View.GONE);
			categoryDivider.setVisibility(View.GONE);
			cashEditRow.setVisibility(View.GONE);
			deleteRow.setVisibility(View.GONE);
			imageRow.setVisibility(View.GONE);

			// PFM enrichment is skipped for cheque statements even when the user has PFM enabled.
			if (UserPreferences.getInstance(activity).isPfm() && !fromChequeStatements) {

				transactionDetail = (TransactionDetail) getIntent().getSerializableExtra("transaction_pfm_details");
				if(transactionDetail != null && transactionDetail.getTransactionId() != null && !transactionDetail.getTransactionId().isEmpty()) {
					pfmContainer.setVisibility(View.VISIBLE);
					pfmDivider.setVisibility(View.VISIBLE);

					// The category color is stored without '#'; if it fails to parse, the error is
					// logged and the card color set above remains.
					try {
						headerLayout.setBackgroundColor(Color.parseColor("#" + transactionDetail.getCategory().getCategoryColor()));
					}catch (Exception e){
						HttpUtils.logError(e);
					}
					categoryTitle.setText(transactionDetail.getCategory().getCategoryName());
					// An unsplit transaction offers category and split actions; a split one lists
					// its parts in the RecyclerView instead.
					if (!transactionDetail.getSplit()) {
						categoryRow.setVisibility(View.VISIBLE);
						splitRow.setVisibility(View.VISIBLE);
						splitDivider.setVisibility(View.VISIBLE);
						categoryDivider.setVisibility(View.VISIBLE);
					} else {

						transactionsContainer.setVisibility(View.VISIBLE);
						transactionsList.setVisibility(View.VISIBLE);
						splitCallback = new TransactionSplitLoadTask.TransactionSplitCallback() {
							@Override
							public void onError(Object response) {

								// A "401" triggers one token refresh followed by a reload; a
								// second consecutive 401 shows the session dialog instead of
								// looping.
								if (((String)response).equals("401")){
									if (unauthorizedRetried){
										com.quanelix.application.utils.AppUtils.dismissLoadingAndShowDialog(activity);
									}else{
										com.quanelix.application.utils.AppUtils.refreshTokenThen(activity, new Runnable() {
											@Override
											public void run() {
												unauthorizedRetried = true;
												reloadSplits();
											}
										}, new Runnable() {
											@Override
											public void run() {

											}
										});
									}
								}else{
									// Any other error resets the retry flag so a later 401 can
									// refresh again; nothing is shown to the user here.
									unauthorizedRetried = false;
								}

							}

							@Override
							public void onSuccess(Object response) {
									// The response is the list of split parts, rendered by
									// TransactionAdapter against the same account.
									ArrayList list = (ArrayList) response;
									transactionsList.setAdapter(new TransactionAdapter(activity, list, account));
							}
						};
						reloadSplits();

					}
				}
			}

		}else{
			// PFM mode always shows the category and split rows, since the caller supplies the
			// category directly.
			pfmContainer.setVisibility(View.VISIBLE);
			pfmDivider.setVisibility(View.VISIBLE);

			categoryTitle.setText(categoryName);
			categoryRow.setVisibility(View.VISIBLE);
			splitRow.setVisibility(View.VISIBLE);
			splitDivider.setVisibility(View.VISIBLE);
			categoryDivider.setVisibility(View.VISIBLE);

			// Transaction dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as day, abbreviated
			// month and four-digit year in the default locale; a parse failure is logged and
			// leaves the layout text.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

			try {
				Date date = inputFormat.parse(transaction.getTransactionDate());
				dateText.setText(outputFormat.format(date));
			} catch (ParseException e) {
				HttpUtils.logError(e);
			}

			try {
				// An empty value date falls back to the transaction date.
				if (transaction.getTransactionValueDate().equals("")){
					Date date = inputFormat.parse(transaction.getTransactionDate());
					valueDateText.setText(outputFormat.format(date));
				}else{
					Date date = inputFormat.parse(transaction.getTransactionValueDate());
					valueDateText.setText(outputFormat.format(date));
				}
			} catch (ParseException e) {
				HttpUtils.logError(e);
			}
			accountText.setText("acct#"+transaction.getAccount());
			// The account value "cash" marks a manually entered transaction: the account number is
			// hidden and edit and delete are offered.
			if (transaction.getAccount().equals("cash")){
				accountText.setVisibility(View.GONE);
				cashEditRow.setVisibility(View.VISIBLE);
				deleteRow.setVisibility(View.VISIBLE);
			}else{
				accountText.setVisibility(View.VISIBLE);
				cashEditRow.setVisibility(View.GONE);
				deleteRow.setVisibility(View.GONE);
			}
			if (transaction.getTransactionImage() != null && !transaction.getTransactionImage().equals("")){
				imageRow.setVisibility(View.VISIBLE);
			}else{
				imageRow.setVisibility(View.GONE);
			}
			nameText.setText(transaction.getTransactionDescription());
			subtitleText.setText(transaction.getTransactionDescription());

			// An empty reference hides the reference row and its divider, and sets "-" as the
			// text.
			if (transaction.getTransactionRef().equals("")) {
				referenceText.setText("-");
				referenceDivider.setVisibility(View.GONE);
				referenceLayout.setVisibility(View.GONE);
			}else {
				referenceText.setText(transaction.getTransactionRef());
				referenceDivider.setVisibility(View.VISIBLE);
				referenceLayout.setVisibility(View.VISIBLE);
			}
			// The amount is shown with a leading minus, and every ".00" is removed from the
			// formatted text; for example, if formatNumber yields "1,250.00", the screen shows
			// "-1,250".
			amountText.setText("-"+AppUtils.formatNumber(""+transaction.getTransactionAmount()).replace(".00",""));
			currencyText.setText(transaction.getTransactionCurrency());
			// headerColor is parsed as is, so it must already include the leading '#'.
			headerLayout.setBackgroundColor(Color.parseColor(headerColor));
		}

		// When not opened from home, the saved header background replaces the card art, and
		// statement mode also forces #9f2440, overriding any category color set above.
		if (fromHome == false) {
			UserPreferences preferences = UserPreferences.getInstance(TransactionDetails.this);
			int backgroundID = Integer.parseInt(preferences.getStringValue(UserPreferences.headerBackgroundKey));
			topLayout.setBackgroundResource(backgroundID);
			if (!fromPfm) {
				headerLayout.setBackgroundColor(Color.parseColor("#9f2440"));
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 500 is the split screen, 600 the category screen and 444 the cash edit; any OK result
		// from them is passed up as 456 and this screen closes.
		if ((requestCode == 500 || requestCode == 600 || requestCode == 444) && resultCode == Activity.RESULT_OK) {
			activity.setResult(456);
			activity.finish();
		} else if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
			activity.setResult(456);
			com.quanelix.application.utils.AppUtils.showToast(activity, getString(R.string.x30_statements_screen_transaction_image_delete_toast), Toast.LENGTH_LONG);
			reloadSplits();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.back_layout:
				finish();
				break;
			case R.id.balance_layout: {
				// The "page" and "position" extras from the launching intent are forwarded so
				// AccountBalanceTask can locate the account.
				String pageValue = getIntent().getStringExtra("page");
				String position = getIntent().getStringExtra("position");
				AccountBalanceTask balanceTask = new AccountBalanceTask(activity, position, pageValue, transactionDetails, fromChequeStatements);
				balanceTask.execute();
				break;
			}

			case R.id.category_layout: {
				// PFM mode sends the Transaction id and the subcategory from the extras; statement
				// mode takes both from the TransactionDetail.
				if (fromPfm){
					Intent intent = new Intent(activity, MyCommonCategoryActivity.class);
					intent.putExtra("transactionId", transaction.getId());
					intent.putExtra("selectedSubCategoryId", selectedSubCategoryId);
					activity.startActivityForResult(intent, 600);
				}else {
					Intent intent = new Intent(activity, MyCommonCategoryActivity.class);
					intent.putExtra("transactionId", transactionDetail.getTransactionId());
					intent.putExtra("selectedSubCategoryId", transactionDetail.getSubcategory().getSubCategoryId());
					activity.startActivityForResult(intent, 600);
				}
				break;
			}

			case R.id.split_layout: {

				if (fromPfm){
					Intent intent = new Intent(activity, SplitTransactionNewActivity.class);
					intent.putExtra("transactionId", transaction.getId());
					intent.putExtra("transactionRef", transaction.getTransactionRef());
					intent.putExtra("transactionDescription", transaction.getTransactionDescription());
					intent.putExtra("subCategoryName", subCategoryName);
					intent.putExtra("categoryName", categoryName);
					intent.putExtra("transactionAmountCurrency", transaction.getTransactionCurrency() + " " +transaction.getTransactionAmount());
					intent.putExtra("headerColor", headerColor);
					activity.startActivityForResult(intent, 500);
				}else {
					Intent intent = new Intent(activity, SplitTransactionNewActivity.class);
					intent.putExtra("transactionId", transactionDetail.getTransactionId());
					intent.putExtra("transactionRef", transactionDetail.getTransactionRef());
					// Statement mode sends an empty description and a category color without '#',
					// unlike PFM mode.
					intent.putExtra("transactionDescription", "");
					intent.putExtra("subCategoryName", transactionDetail.getSubcategory().getSubCategoryName());
					intent.putExtra("categoryName", transactionDetail.getCategory().getCategoryName());
					intent.putExtra("transactionAmountCurrency", transactionDetail.getTransactionCurrency() + " " +transactionDetail.getTransactionAmount());
					intent.putExtra("headerColor", transactionDetail.getCategory().getCategoryColor());
					activity.startActivityForResult(intent, 500);
				}
				break;
			}

			case R.id.cash_edit_layout: {
				// The whole Transaction is passed for editing; an OK result under request 444
				// closes this screen via onActivityResult.
				Intent intent = new Intent(activity, NewCashTransactionActivity.class);
				intent.putExtra("isFromDetails", true);
				intent.putExtra("TransactionBean", transaction);
				startActivityForResult(intent,444);
				break;
			}

			case R.id.delete_layout: {

				// Deletion runs only after the user confirms with YES; NO just dismisses the
				// dialog.
				new AlertDialog.Builder(activity)
						.setTitle("Delete Transaction")
						.setMessage("Are you sure you want to delete this transaction?")

						// Specifying a listener allows you to take an action before dismissing the dialog.
						// The dialog is automatically dismissed when a dialog button is clicked.
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletion uses transaction.getId(); the delete row is only made
								// visible in PFM mode for cash transactions, where transaction is
								// set.
								deleteTask = new DeleteTransactionTask(activity, transaction.getId(), new DeleteTransactionTask.DeleteTransactionCallback() {
									@Override
									public void onError(Object response) {
										try {
											// A first 401 refreshes the token and only marks the
											// retry; a second consecutive 401 shows the session
											// dialog, and other errors are shown as a toast.
											if (((String)response).equals("401")){
												if (unauthorizedRetried){
													com.quanelix.application.utils.AppUtils.dismissLoadingAndShowDialog(activity);
												}else{
													com.quanelix.application.utils.AppUtils.refreshTokenThen(activity, new Runnable() {
														@Override
														public void run() {
															unauthorizedRetried = true;
														}
													}, new Runnable() {
														@Override
														public void run() {

														}
													});
												}
											}else{
												unauthorizedRetried = false;
												AppUtils.showToast(activity, (String) response);
											}
										} catch (Exception e){
											HttpUtils.logError(e);
										}
									}

									@Override
									public void onSuccess(Object response) {
										// On success the caller receives RESULT_OK and the screen
										// closes.
										AppUtils.showToast(activity, getString(R.string.x30_statements_screen_attachment_delete_toast));
										setResult(Activity.RESULT_OK);
										finish();
									}
								});
								deleteTask.execute();
							}
						})
						.setNegativeButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
				break;
			}

			case R.id.image_layout: {
				Intent intent = new Intent(activity, ImageViewerActivity.class);
				// The image reference from the Transaction is opened as a CDN picture; this row is
				// only visible when that reference is non-empty.
				intent.putExtra("image_viewer_uri", transaction.getTransactionImage());
				intent.putExtra("is_cdn_picture", true);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_details);

		// setupViews runs after setContentView so every findViewById call resolves against the
		// inflated layout.
		setupViews();
	}

	/**
	 * Requests cancellation of any previous split load before starting a new one, then loads by
	 * the TransactionDetail id through the shared splitCallback.
	 */
	public void reloadSplits(){
		if (loadTask != null){
			loadTask.cancel(true);
		}

		loadTask = new TransactionSplitLoadTask(activity, false, transactionDetail.getTransactionId(), splitCallback);
		loadTask.execute();
	}

}
