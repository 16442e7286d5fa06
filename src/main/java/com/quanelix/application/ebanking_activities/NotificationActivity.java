/*
 * Lists the user's notifications in pages of 20, with pull-to-refresh, loading more on scroll and
 * multi-select deletion. onCreate runs resetPaging, initViews and createLoadCallback before the
 * first loadPage, because the activity reference, the views and loadCallback must exist before a
 * NotificationsLoadTask is built. Each load goes through loadPage, which cancels the previous
 * task; the shared callback either replaces the adapter for page 1 or appends to it for later
 * pages, and sets hasMore. Load and submit failures share one 401 path: the first asks for a token
 * refresh, and once sessionRefreshed is set another 401 hides the content and shows the AppUtils
 * dialog.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.NotificationAdapter;
import com.quanelix.application.beans.Notification;
import com.quanelix.application.ebanking_activities.enrollement.NotificationSettingsActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.NotificationsLoadTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SubmitNotificationsTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class NotificationActivity extends GlobalLogoutActivity {

    ImageView settingsButton;
    LinearLayout backButton;
    ListView listView;
    NotificationsLoadTask loadTask;
    NotificationAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyText,cancelText;
    Activity activity;
    NotificationsLoadTask.NotificationsCallback loadCallback;
    RelativeLayout contentLayout,rootLayout,selectionBar;
    ActionMode actionMode;
    /**
     * True while the list is in multi-choice action mode; set when the mode is created and cleared
     * by the cancel, delete and archive handlers and when the mode is destroyed.
     */
    public boolean selectionMode = false;
    ImageView deleteButton;
    /**
     * page is the page number last requested, starting at 1; pageSize stays 20 throughout.
     */
    int page = 1, pageSize = 20;
    /**
     * hasMore permits one more page load from the scroll listener; sessionRefreshed records that
     * the first refresh callback has run, so a second 401 hides the content instead of refreshing
     * again.
     */
    boolean hasMore = false, sessionRefreshed = false;

    /**
     * Also sets activity, which initViews needs for UserPreferences, so this must run before
     * initViews.
     */
    public void resetPaging() {
        activity = this;
        page = 1;
        pageSize = 20;
    }

    public void initViews() {
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_layout_notifications);
        backButton = (LinearLayout)findViewById(R.id.linear_page_title_back);
        settingsButton = (ImageView)findViewById(R.id.image_settings);
        rootLayout = (RelativeLayout)findViewById(R.id.notifications_activity_root_layout);
        // The preference holds a drawable resource id stored as text; Integer.parseInt throws
        // NumberFormatException if it is not a decimal number.
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        cancelText = (TextView)findViewById(R.id.text_cancel);
        emptyText = (TextView)findViewById(R.id.text_no_notifications);
        deleteButton = (ImageView)findViewById(R.id.image_delete_notifications);
        selectionBar = (RelativeLayout)findViewById(R.id.relative_action_mode);
        contentLayout = (RelativeLayout)findViewById(R.id.content_linear_layout);
        listView = (ListView)findViewById(R.id.list_notifications);
        // In this mode a long press starts an action mode, and check changes go to the listener
        // below.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            
            // Returning true lets the action mode start; the mode is kept in actionMode so the
            // cancel and delete buttons can finish it, and the custom selection bar is shown.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.close();
                actionMode = mode;
                selectionMode = true;
                selectionBar.setVisibility(View.VISIBLE);
                return true;
            }
            
            // Runs however the mode ends, so the adapter's selection and the bar are reset in
            // every case.
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.clearSelection();
                selectionBar.setVisibility(View.GONE);
                selectionMode = false;
            }
            
            // The adapter keeps its own selection set in step with the list's checked rows; the
            // title uses the list's count, so 3 checked rows give "3 selected".
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                mode.setTitle(listView.getCheckedItemCount()+" selected");
                adapter.toggleSelection(position);
            }
            
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_archive:
                        SparseBooleanArray checked = adapter.getSelectedPositions();
                        // Walks the selected positions from last to first and passes only the
                        // entries still marked true to adapter.onItemSelected.
                        for (int i = checked.size()-1; i >=0; i--) {
                            if (checked.valueAt(i)){
                                Notification nt = (Notification) adapter.getItem(checked.keyAt(i));
                                adapter.onItemSelected(nt);
                            }
                        }
                        mode.finish();
                        selectionBar.setVisibility(View.GONE);
                        selectionMode = false;
                        return true;
                    default:
                        return false;
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                boolean loadMore = firstVisibleItem + 1 + visibleItemCount > totalItemCount;
                // Example: first visible 5, 15 visible, 20 in total gives 5 + 1 + 15 = 21 > 20, so
                // the next page is requested. hasMore is cleared at once so later scroll events do
                // not ask again before the callback sets it.
                if (loadMore && loadTask != null && !loadTask.running && adapter != null && adapter.getCount() > 0 && hasMore) {
                    page++;
                    loadPage(page, pageSize);
                    hasMore = false;
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionMode.finish();
                adapter.clearSelection();
                selectionMode = false;
                selectionBar.setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.finish();

            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,NotificationSettingsActivity.class);
                activity.startActivity(intent);

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Must run before clearSelection, because it reads the selected ids from the
                // adapter; the request itself runs in the background.
                deleteSelectedNotifications();
                actionMode.finish();
                adapter.clearSelection();
                selectionMode = false;
                selectionBar.setVisibility(View.GONE);
                
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than tied to the load, which restarts from
                // page 1 and so replaces the adapter.
                swipeRefresh.setRefreshing(false);
                page = 1;
                loadPage(page, pageSize);
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);
        resetPaging();
        initViews();
        createLoadCallback();
        loadPage(page, pageSize);
    }

    @Override
    protected void onDestroy() {
        // Stops a running load when the activity is destroyed, so its callback does not touch
        // views that are gone.
        super.onDestroy();
        if (loadTask != null)
            loadTask.cancel(true);
    }
    
    /**
     * Sends the given notification ids through SubmitNotificationsTask; its callback handles 401
     * with the shared refresh rule and shows a server error for any other failure.
     */
    public void processNotifications(ArrayList<String> notificationIds){
        new SubmitNotificationsTask(activity, notificationIds, null, false, new SubmitNotificationsTask.NotificationCallback() {

            @Override
            public void onFailure(Object result) {
                // The failure result is a String; it is shown as a toast first, and only the exact
                // text "401" takes the session path.
                String message = (String)result;
                AppUtils.showToast(activity, message);
                if (message.equals("401")) {
                    // After a refresh has already been recorded, a further 401 hides the content
                    // and shows the AppUtils dialog; otherwise refreshTokenThen is called, with a
                    // first runnable that sets sessionRefreshed and a second that hides the
                    // content.
                    if (sessionRefreshed) {
                        contentLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                sessionRefreshed = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                contentLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Any failure other than 401 resets sessionRefreshed, so a later 401 tries a
                    // refresh again first.
                    sessionRefreshed = false;
                    AppUtils.showToast(activity,activity.getResources().getString(R.string.server_error));
                }


            }

            @Override
            public void onSuccess(Object result) {
                // Reloads from page 1 so the callback builds a new adapter instead of appending.
                page = 1;
                loadPage(page, pageSize);
            }
        }).execute();
    }
    
    /**
     * Deletes the adapter's selected ids through the same submit task and reloads page 1 on
     * success; its failure handling matches processNotifications.
     */
    public void deleteSelectedNotifications(){
        new SubmitNotificationsTask(activity, adapter.getSelectedIds(), null, false, new SubmitNotificationsTask.NotificationCallback() {
            
            @Override
            public void onSuccess(Object result) {
                page = 1;
                loadPage(page, pageSize);
            }
            
            @Override
            public void onFailure(Object result) {
                String message = (String)result;
                AppUtils.showToast(activity, message);
                if (message.equals("401")) {
                    if (sessionRefreshed) {
                        contentLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                sessionRefreshed = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                contentLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    sessionRefreshed = false;
                    AppUtils.showToast(activity,activity.getResources().getString(R.string.server_error));
                }

            }
        }).execute();
    }
    
    /**
     * The parameters shadow the fields; callers pass the fields, and the callback reads the page
     * field to choose between replacing and appending, so that field must already hold the
     * requested page.
     */
    public void loadPage(int page, int pageSize){
        
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NotificationsLoadTask(activity, page, pageSize, false, loadCallback, contentLayout);
        loadTask.execute();
    }


    /**
     * Builds the one callback shared by every load; it must exist before loadPage, because each
     * task is created with it.
     */
    public void createLoadCallback() {
        loadCallback = new NotificationsLoadTask.NotificationsCallback() {
            
            
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                ArrayList<Notification> notifications = (ArrayList<Notification>)result;
                // Page 1 replaces the adapter, so a refresh or a reload after a delete shows fresh
                // data; a null or empty first page shows the empty text instead and hides the
                // list.
                if (page == 1){
                    if (notifications != null && notifications.size() > 0) {
                        
                        listView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        
                        adapter = new NotificationAdapter(activity, notifications);
                        listView.setAdapter(adapter);
                    }
                    else {
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                else{
                    // Later pages append to the adapter built for page 1; the scroll listener only
                    // requests them when an adapter with items exists.
                    adapter.addItems(notifications);
                    adapter.notifyDataSetChanged();
                }
                // A full page signals more data: 20 items set hasMore, 7 items clear it; the
                // literal matches the pageSize of 20.
                if (notifications.size() >= 20) { // load more
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            
            @Override
            public void onError(Object result) {
                // Any load error hides the list and shows the empty text, then follows the same
                // 401 handling as the submit callbacks.
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                String message = (String)result;
                AppUtils.showToast(activity,message);
                if (message.equals("401")) {
                    if (sessionRefreshed) {
                        contentLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                sessionRefreshed = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                contentLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    sessionRefreshed = false;
                    AppUtils.showToast(activity,activity.getResources().getString(R.string.server_error));
                }

            }
        };
    }
        

}
