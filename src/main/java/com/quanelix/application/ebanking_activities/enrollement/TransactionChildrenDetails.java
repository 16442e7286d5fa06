/*
 * Shows one transaction's details, built from an account, a card title and a transaction passed as
 * intent extras. onCreate sets the layout and calls initViews. initViews binds the views, picks
 * the header look from the card title, the loan flag or a stored preference, and shows category
 * and split actions in PFM mode. For split transactions it also loads the child transactions into
 * a list. onClick opens the split or category screens with request codes 500 and 600, opens the
 * cash screen, or deletes the image and then the transaction. onActivityResult passes RESULT_OK
 * back for 500 and 600 and closes this screen after any result.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionAdapter;
import com.quanelix.application.asyncs.DeleteImageTask;
import com.quanelix.application.asyncs.DeleteTransactionTask;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.ebanking_activities.SplitTransactionNewActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.TransactionSplitLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MyTextView;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionChildrenDetails extends GlobalLogoutActivity implements View.OnClickListener {

    LinearLayout backButtonLayout;
    AccountBean account;
    String cardTitle;
    TransactionDetail transaction;
    TextView transactionTitle, accountNumberText, postedDateText, dateText, referenceText, transactionDescription, amountText, currencyText;
    LinearLayout headerLayout, referenceLayout;
    RelativeLayout headerBackground;
    /**
     * Replaced in initViews by the "fromHome" extra, which defaults to true when the key is
     * absent. Only false triggers the header override at the end of initViews.
     */
    boolean fromHome=false;
    TextView toolbarTitle;
    boolean fromLoan;
    RelativeLayout editLayout, splitLayout, categoryLayout, cashLayout, deleteLayout;
    RelativeLayout reportLayout;
    DeleteTransactionTask deleteTransactionTask;
    Activity activity;
    DeleteImageTask deleteImageTask;
    String subCategoryName, categoryName, selectedSubCategoryId;
    View reportDivider;
    View topDivider, middleDivider, bottomDivider, referenceDivider, splitDivider, categoryDivider, footerDivider;
    boolean editAllowed = false;
    boolean isSplitTransaction = false;
    LinearLayout actionsLayout;
    MyTextView categoryText;
    RecyclerView relatedRecycler;
    RelativeLayout relatedLayout;
    TransactionSplitLoadTask loadTask;
    TransactionSplitLoadTask.TransactionSplitCallback relatedCallback;
    /**
     * Allows only one token refresh and retry after a 401 while loading related transactions. It
     * is set before the retry and cleared on success or on any error other than 401.
     */
    boolean sessionRetried = false;

    /**
     * Needs setContentView to have run first. It also needs the extras "accountBean", "card_title"
     * and "transaction_pfm_details", since the account, the card title and the transaction are
     * dereferenced without null checks.
     */
    private void initViews() {
        activity = this;
        fromLoan = false;
        // getExtras() returns null when the intent carries no extras, which would throw here
        // before any other setup runs.
        account = (AccountBean) getIntent().getExtras().getSerializable("accountBean");
        cardTitle = getIntent().getExtras().getString("card_title");
        transaction = (TransactionDetail) getIntent().getSerializableExtra("transaction_pfm_details");
        relatedLayout = (RelativeLayout) findViewById(R.id.related_layout);
        relatedRecycler = (RecyclerView) findViewById(R.id.transactions_recycler);
        // Turns off nested scrolling, so the related list does not scroll on its own, separately
        // from the rest of the screen.
        relatedRecycler.setNestedScrollingEnabled(false);
        referenceDivider = findViewById(R.id.ih_divider_3);
        referenceLayout = (LinearLayout) findViewById(R.id.ref_layout);
        backButtonLayout = (LinearLayout) findViewById(R.id.back_button_layout);
        backButtonLayout.setOnClickListener(this);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        headerBackground = (RelativeLayout) findViewById(R.id.background_image);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("My Account");
        transactionTitle = (TextView) findViewById(R.id.ih_title);
        accountNumberText = (TextView) findViewById(R.id.acc_num);
        dateText = (TextView) findViewById(R.id.ih_date);
        postedDateText = (TextView) findViewById(R.id.ih_posted);
        referenceText = (TextView) findViewById(R.id.ih_ref);
        transactionDescription = (TextView) findViewById(R.id.desc);
        amountText = (TextView) findViewById(R.id.ih_amount);
        currencyText = (TextView) findViewById(R.id.ih_currency);

        editLayout = (RelativeLayout) findViewById(R.id.edit);
        editLayout.setOnClickListener(this);

        splitLayout = (RelativeLayout) findViewById(R.id.split);
        splitLayout.setOnClickListener(this);
        categoryLayout = (RelativeLayout) findViewById(R.id.category_change);
        categoryLayout.setOnClickListener(this);

        cashLayout = (RelativeLayout) findViewById(R.id.cash);
        cashLayout.setOnClickListener(this);

        deleteLayout = (RelativeLayout) findViewById(R.id.delete);
        deleteLayout.setOnClickListener(this);

        topDivider = findViewById(R.id.top_divider);

        splitDivider = findViewById(R.id.top_divider_2);
        categoryDivider = findViewById(R.id.top_divider_1);

        bottomDivider = findViewById(R.id.bottom_divider);
        middleDivider = findViewById(R.id.middle_divider);

        reportLayout = (RelativeLayout) findViewById(R.id.report);
        reportDivider = findViewById(R.id.top_divider_1_1);
        reportLayout.setOnClickListener(this);

        actionsLayout = (LinearLayout) findViewById(R.id.footer_layout);
        categoryText = (MyTextView) findViewById(R.id.category_text);

        footerDivider = findViewById(R.id.final_divider);

        try {
            // A missing key gives false. Any exception is logged and also leaves the flag false.
            fromLoan = getIntent().getExtras().getBoolean("fromLoan", false);
        } catch (Exception e) {
            fromLoan = false;
            HttpUtils.logError(e);
        }

        try {
            // Defaults to true when the key is absent, so callers that do not pass it skip the
            // header override near the end of this method.
            fromHome = getIntent().getExtras().getBoolean("fromHome", true);
        } catch (Exception e) {
            fromLoan = false;
            HttpUtils.logError(e);
        }


        // The account number and currency shown here come from the account. The currency is
        // replaced later by the transaction's own currency.
        accountNumberText.setText("Acct# " + account.getAccNumber());
        currencyText.setText(account.getCurr());

        // The card-title matches are tested before fromLoan, so a loan screen opened with the
        // title "TDA" still gets the TDA header. When nothing matches, only the background comes
        // from preferences and the header color is left unchanged.
        if (cardTitle.equals("TDA")) {
            headerBackground.setBackgroundResource(R.drawable.my_acc_header_5);
            headerLayout.setBackgroundColor(Color.parseColor("#A28855"));
        } else if (cardTitle.equals("Current Accounts Summary")) {
            headerBackground.setBackgroundResource(R.drawable.my_acc_header_1);
            headerLayout.setBackgroundColor(Color.parseColor("#9F2440"));

        } else if (cardTitle.equals("Credit Card Accounts Summary")) {
            headerBackground.setBackgroundResource(R.drawable.my_acc_header_4);
            headerLayout.setBackgroundColor(Color.parseColor("#3C4C82"));
        } else if (fromLoan) {
            headerBackground.setBackgroundResource(R.drawable.my_acc_header_8);
            headerLayout.setBackgroundColor(Color.parseColor("#477B36"));
        } else {
            // The stored value must be a decimal resource id. Integer.parseInt throws
            // NumberFormatException on null or non-digit text, and nothing catches it here.
            int resId = Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey));
            headerBackground.setBackgroundResource(resId);
        }

        // Hides every action row first, so only the rows the PFM branch turns back on become
        // visible. Cash, delete and report stay hidden on every path in this method.
        categoryLayout.setVisibility(View.GONE);
        splitLayout.setVisibility(View.GONE);
        categoryDivider.setVisibility(View.GONE);
        splitDivider.setVisibility(View.GONE);
        cashLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        reportDivider.setVisibility(View.GONE);

        // Actions appear only in PFM mode, when editing is not allowed, and when the transaction
        // has an id.
        if (UserPreferences.getInstance(activity).isPfm() && !editAllowed && transaction != null && transaction.getTransactionId() != null) {
            actionsLayout.setVisibility(View.VISIBLE);
            footerDivider.setVisibility(View.VISIBLE);

            try {

                // Accepts category color codes with or without a leading '#', so "9F2440" is
                // turned into "#9F2440". A bad code or a missing category is logged, and the
                // header keeps its earlier color.
                if (!transaction.getCategory().getColorCode().startsWith("#")) {
                    headerLayout.setBackgroundColor(Color.parseColor("#" + transaction.getCategory().getColorCode()));
                } else {
                    headerLayout.setBackgroundColor(Color.parseColor(transaction.getCategory().getColorCode()));
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }


            categoryText.setText(transaction.getCategory().getCategoryName());
            // A transaction that is not split gets the category and split actions. A split one
            // instead shows the related list and starts loading its child transactions.
            if (!transaction.getSplit()) {
                categoryLayout.setVisibility(View.VISIBLE);
                splitLayout.setVisibility(View.VISIBLE);
                categoryDivider.setVisibility(View.VISIBLE);
                splitDivider.setVisibility(View.VISIBLE);
            }else{
                relatedLayout.setVisibility(View.VISIBLE);
                relatedRecycler.setVisibility(View.VISIBLE);

                // The error result is read as a status string. On the first "401" the token is
                // refreshed and loadRelatedTransactions runs again. A second "401" in a row shows
                // the session dialog instead. The failure runnable is empty, so a failed refresh
                // leaves the screen as it is.
                relatedCallback = new TransactionSplitLoadTask.TransactionSplitCallback() {
                    @Override
                    public void onError(Object result) {
                        String code = (String)result;
                        if(code.equals("401")){
                            if(sessionRetried) {
                                AppUtils.dismissLoadingAndShowDialog(activity);
                            }else{
                                AppUtils.refreshTokenThen(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        sessionRetried = true;
                                        loadRelatedTransactions();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }else{
                            sessionRetried = false;
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        sessionRetried = false;
                        // Each success builds a new TransactionAdapter from the returned list and
                        // replaces any earlier adapter.
                        ArrayList<TransactionDetail> transactionDetails = (ArrayList<TransactionDetail>)result;
                        relatedRecycler.setAdapter(new TransactionAdapter(activity, transactionDetails, account));
                    }
                };

                // relatedCallback is assigned just above, before this first load, because
                // loadRelatedTransactions hands it to the task.
                loadRelatedTransactions();
            }
        }

        // Both formats use the default locale, so "MMM" month names follow the device language.
        // DateFormat.parse(String) does not have to consume the whole text, so trailing characters
        // after the seconds are ignored.
        DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date = serverFormat.parse(transaction.getTransactionDate());
            dateText.setText(displayFormat.format(date));
        } catch (ParseException e) {
            HttpUtils.logError(e);
        }

        try {
            // An empty value date falls back to the transaction date, so both date fields then
            // show the same day.
            if(transaction.getTransactionValueDate().equals("")){
                Date date = serverFormat.parse(transaction.getTransactionDate());
                postedDateText.setText(displayFormat.format(date));
            }else {
                Date date = serverFormat.parse(transaction.getTransactionValueDate());
                postedDateText.setText(displayFormat.format(date));
            }
        } catch (ParseException e) {
            HttpUtils.logError(e);
        }

        transactionTitle.setText(transaction.getTransactionDescription());
        transactionDescription.setText(transaction.getTransactionDescription());
        // With an empty reference, the row and its divider are hidden. "-" is still set as
        // placeholder text.
        if(transaction.getTransactionRef().equals("")){
            referenceText.setText("-");
            referenceDivider.setVisibility(View.GONE);
            referenceLayout.setVisibility(View.GONE);
        }else{
            referenceText.setText(transaction.getTransactionRef());
            referenceDivider.setVisibility(View.VISIBLE);
            referenceLayout.setVisibility(View.VISIBLE);
        }


        // The minus sign is always added and every ".00" is removed. If AppUtils.formatNumber
        // returns "1,250.00" the field shows "-1,250"; "1,250.50" shows as "-1,250.50".
        amountText.setText("-"+ AppUtils.formatNumber(""+transaction.getTransactionAmount()).replace(".00", ""));
        // Overwrites the account currency set earlier with the transaction's own currency.
        currencyText.setText(transaction.getTransactionCurrency());

        // When the screen was not opened from home, the stored background replaces the one chosen
        // from the card title. Unless isSplitTransaction is set, the header color is also forced
        // to "#9F2440", which replaces the category color.
        if (fromHome == false) {
            int resId = Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey));
            headerBackground.setBackgroundResource(resId);
            if(!isSplitTransaction) {
                headerLayout.setBackgroundColor(Color.parseColor("#9F2440"));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 500 || requestCode == 600) && resultCode == RESULT_OK) {
            activity.setResult(RESULT_OK);
        }
        activity.finish();
    }

    @Override
    public void onClick(View view) {
        // Each case is chosen by the clicked view's id. Every id matched here was registered with
        // this listener in initViews.
        switch (view.getId()) {
            case R.id.back_button_layout:
                finish();
                break;

            case R.id.split:
                // The split branch reads the subCategoryName and categoryName fields and sends no
                // header color. The other branch reads the names from the transaction's
                // subcategory and category and passes the category color code. Both send the
                // currency and amount joined by a space.
                if (isSplitTransaction) {
                    Intent splitTransaction = new Intent(activity, SplitTransactionNewActivity.class);
                    splitTransaction.putExtra("transactionId", transaction.getTransactionId());
                    splitTransaction.putExtra("transactionRef", transaction.getTransactionRef());
                    splitTransaction.putExtra("transactionDescription", transaction.getTransactionDescription());
                    splitTransaction.putExtra("subCategoryName", subCategoryName);
                    splitTransaction.putExtra("categoryName", categoryName);
                    splitTransaction.putExtra("transactionAmountCurrency", transaction.getTransactionCurrency() + " " + transaction.getTransactionAmount());
                    activity.startActivityForResult(splitTransaction, 500);
                } else {
                    Intent splitTransaction = new Intent(activity, SplitTransactionNewActivity.class);
                    splitTransaction.putExtra("transactionId", transaction.getTransactionId());
                    splitTransaction.putExtra("transactionRef", transaction.getTransactionRef());
                    splitTransaction.putExtra("transactionDescription", transaction.getTransactionDescription());
                    splitTransaction.putExtra("subCategoryName", transaction.getSubcategory().getSubCategoryName());
                    splitTransaction.putExtra("categoryName", transaction.getCategory().getCategoryName());
                    splitTransaction.putExtra("transactionAmountCurrency", transaction.getTransactionCurrency() + " " + transaction.getTransactionAmount());
                    splitTransaction.putExtra("headerColor", transaction.getCategory().getColorCode());
                    activity.startActivityForResult(splitTransaction, 500);
                }
                break;

            case R.id.category_change:
                // Opens the category picker with request code 600. The selected subcategory id
                // comes from the field when isSplitTransaction is set, otherwise from the
                // transaction.
                if (isSplitTransaction) {
                    Intent myCommonCategoriesIntent = new Intent(activity, MyCommonCategoryActivity.class);
                    myCommonCategoriesIntent.putExtra("transactionId", transaction.getTransactionId());
                    myCommonCategoriesIntent.putExtra("selectedSubCategoryId", selectedSubCategoryId);
                    activity.startActivityForResult(myCommonCategoriesIntent, 600);
                } else {
                    Intent myCommonCategoriesIntent = new Intent(activity, MyCommonCategoryActivity.class);
                    myCommonCategoriesIntent.putExtra("transactionId", transaction.getTransactionId());
                    myCommonCategoriesIntent.putExtra("selectedSubCategoryId", transaction.getSubcategory().getSubCategoryId());
                    activity.startActivityForResult(myCommonCategoriesIntent, 600);
                }

                break;

            case R.id.cash:
                // Started with startActivity rather than startActivityForResult, so its result
                // never reaches onActivityResult and this screen stays open.
                Intent cashTransactionIntent = new Intent(activity, NewCashTransactionActivity.class);
                cashTransactionIntent.putExtra("isFromDetails", true);
                cashTransactionIntent.putExtra("TransactionBean", transaction);
                startActivity(cashTransactionIntent);
                break;

            case R.id.delete:
                // Deletes the image first and deletes the transaction only after that succeeds.
                // Errors in either step are ignored. When both succeed, a toast is shown,
                // RESULT_OK is set and the screen closes.
                deleteImageTask = new DeleteImageTask(activity, transaction.getTransactionId(), new DeleteImageTask.DeleteImageCallback() {
                    @Override
                    public void onError(Object result) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        deleteTransactionTask = new DeleteTransactionTask(activity, transaction.getTransactionId(), new DeleteTransactionTask.DeleteTransactionCallback() {
                            @Override
                            public void onError(Object result) {

                            }

                            @Override
                            public void onSuccess(Object result) {
                                AppUtils.showToast(activity, getString(R.string.transaction_deleted));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        deleteTransactionTask.execute();
                    }
                });
                deleteImageTask.execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches it.
        setContentView(R.layout.activity_transaction_children_details);
        initViews();
    }

    /**
     * Cancels any earlier load still held in loadTask, then starts a new one. This way a retry
     * after a token refresh replaces the previous task. relatedCallback must already be set.
     */
    public void loadRelatedTransactions(){
        if(loadTask != null){
            loadTask.cancel(true);
        }
        loadTask = new TransactionSplitLoadTask(activity, false, transaction.getTransactionId(), relatedCallback);
        loadTask.execute();
    }
}
