/*
 * Lists the transactions of one subcategory for a month and year. The subcategory id, title,
 * header color, month and year come from intent extras. onCreate builds a FilterCallback and
 * starts a FilterTransactionsTask through loadTransactions. The task later calls back with either
 * a list or an error code. Returns from child screens with request codes 500, 600 or 700 reload
 * the list and mark the result RESULT_OK for the caller. A 401 triggers one token refresh and
 * retry, and an empty list closes the screen.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter;
import com.quanelix.application.beans.Transaction;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.FilterTransactionsTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class TransactionsListActivity extends GlobalLogoutActivity {

    public String headerColor, subCategoryName, categoryName, subcategoryId;
    TextView titleText;
    LinearLayout backButton;
    RelativeLayout headerLayout, progressLayout;
    TransactionsListActivity self;
    ListView transactionList;
    SwipeRefreshLayout swipeRefresh;
    TransactionListAdapter transactionAdapter;
    FilterTransactionsTask.FilterCallback loadCallback;
    FilterTransactionsTask loadTask;
    /**
     * Allows a single retry after a 401. It is set just before the retry and cleared on success or
     * on any other error.
     */
    boolean sessionRetried = false;
    /**
     * Both values are replaced in onCreate by getStringExtra, which gives null when an extra is
     * absent.
     */
    String month = "", year = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads after 500 or 600 with RESULT_OK, and after 700 with either RESULT_OK or the
        // custom code 456. Each case sets RESULT_OK with an empty intent, so the caller also
        // refreshes. Exceptions are logged.
        try {
            if (requestCode == 500 && resultCode == RESULT_OK) {
                loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
                setResult(RESULT_OK, new Intent());
            }

            if (requestCode == 600 && resultCode == RESULT_OK) {
                loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
                setResult(RESULT_OK, new Intent());
            }

            if(requestCode == 700 && resultCode == 456){
                loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
                setResult(RESULT_OK, new Intent());
            }

            if (requestCode == 700 && resultCode == RESULT_OK) {
                loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
                setResult(RESULT_OK, new Intent());
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_list);
        self = this;
        subcategoryId = getIntent().getStringExtra("subcategoryId");
        // headerColor must be text that Color.parseColor accepts, such as "#9F2440". Otherwise the
        // call below throws and onCreate fails.
        headerColor = getIntent().getStringExtra("headerColor");
        subCategoryName = getIntent().getStringExtra("subCategoryName");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        categoryName = getIntent().getStringExtra("categoryName");

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(subCategoryName);
        headerLayout = (RelativeLayout) findViewById(R.id.head_relative);
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        backButton = (LinearLayout) findViewById(R.id.back_button_layout);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        transactionList = (ListView)findViewById(R.id.transactions_list);

        loadCallback = new FilterTransactionsTask.FilterCallback() {
            @Override
            public void onError(Object result) {
                // The failure toast appears on every error, including a 401 that is about to be
                // retried.
                AppUtils.showToast(self, getString(R.string.filter_failure));
                String code = (String) result;
                // On the first "401" the token is refreshed and the list reloads. A second "401"
                // in a row hides the progress view and shows the session dialog. A failed refresh
                // only hides the progress view.
                if (code.equals("401")) {
                    if (sessionRetried) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(self);
                    } else {
                        AppUtils.refreshTokenThen(self, new Runnable() {
                            @Override
                            public void run() {
                                sessionRetried = true;
                                loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    sessionRetried = false;
                }
            }

            @Override
            public void onSuccess(Object result) {
                sessionRetried = false;
                ArrayList<Transaction> transactions = (ArrayList<Transaction>) result;
                // A non-empty result gets a new adapter. An empty one closes the screen through
                // onBackPressed, for example after a reload returns zero transactions.
                if (transactions.size() > 0) {
                    transactionAdapter = new TransactionListAdapter(transactions, self);
                    transactionList.setAdapter(transactionAdapter);
                }else{
                    onBackPressed();
                }
            }
        };

        loadTransactions(self, loadCallback, progressLayout, false, month, year, subcategoryId);
    }

    /**
     * Builds and runs a new FilterTransactionsTask with the subcategoryId field and the given year
     * and month, with year passed first. No earlier task is cancelled, so each call starts one
     * more load.
     */
    public void loadTransactions(Activity activity, FilterTransactionsTask.FilterCallback callback, RelativeLayout progressLayout, boolean refreshing, String month, String year, String subcategory){
        loadTask = new FilterTransactionsTask(activity, callback, progressLayout, false, year, month, subcategoryId);
        loadTask.execute();
    }

}
