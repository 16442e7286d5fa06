/*
 * Shows a pull-to-refresh list of accounts that an AccountNameTask fills, first started from
 * initViews, which onCreate calls right after setting the layout. A new task replaces the shared
 * accountsTask field on every swipe refresh and whenever a child screen returns result code 326,
 * so the scroll listener checks the newest task. Near the end of the list, the listener reveals
 * the scroll_downloader view only while the network is up and the current task has neither started
 * nor got data.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountNameTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class PersonalizeAccountChooserActivity extends GlobalLogoutActivity implements View.OnClickListener {
    Activity context = this;

    RelativeLayout headerBar, topBar;
    LinearLayout backButton;
    SwipeRefreshLayout refreshLayout;
    ListView accountList;

    /**
     * Replaced on every load, because the scroll listener reads this task's started and hasData
     * flags and must see the latest one.
     */
    AccountNameTask accountsTask;

    private void initViews() {
        headerBar = findViewById(R.id.header_bar);
        // The preference holds a drawable resource id as a string, and a non-numeric value makes
        // parseInt throw during onCreate.
        headerBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.blurredBackgroundKey)));
        topBar = findViewById(R.id.top_bar);
        topBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.headerBackgroundKey)));
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        accountList = findViewById(R.id.accounts_list);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh builds the task with true, while the initial load and the reload
                // after result 326 pass false.
                accountsTask = new AccountNameTask(context, true);
                accountsTask.execute();
            }
        });

        accountList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the final row is on screen. With 20 rows, first=10 and visible=10 give
                // 21 > 20 and the check passes, while first=9 gives 20 and it fails. A list short
                // enough to fit passes at once, since first=0 and visible=total give total+1.
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // The flags keep the loader view hidden once the task has begun or already
                        // returned data.
                        if (accountsTask != null && !accountsTask.started && !accountsTask.hasData) {//scroll to bottom
                            findViewById(R.id.scroll_downloader).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // Initial load, started only after both listeners are attached.
        accountsTask = new AccountNameTask(context, false);
        accountsTask.execute();
        AppUtils.hideKeyboard(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. The list reloads, and 1000 is
        // recorded as this screen's own result for its caller.
        if (resultCode == 326) {
            accountsTask = new AccountNameTask(context, false);
            accountsTask.execute();
            setResult(1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_chooser_personalize);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard on every return to the foreground, not only at creation.
        AppUtils.hideKeyboard(context);
    }
}
