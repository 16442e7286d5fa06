/*
 * Shows a searchable, pull-to-refresh list of categories fetched by CategoriesLoadTask.
 * onCreateView finds the views, builds one shared callback and calls loadCategories, which starts
 * the task. On success the callback builds a CategoryAdapter and ties the search field to that
 * adapter's filter. On a "401" error it refreshes the token once and reloads, using the retried
 * flag, before giving up with a dialog.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CategoryAdapter;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CategoriesLoadTask;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Activity activity;
    TextView titleText;
    RelativeLayout headerLayout;
    LinearLayout container;
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    CategoriesLoadTask.CategoriesCallback loadCallback;
    CategoriesLoadTask loadTask;
    EditText searchField;
    CategoryAdapter adapter;

    public CategoryListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Becomes true only after one token refresh and reload. A second "401" while it is true ends
     * in the dialog. Any success or non-401 error resets it, so the next 401 gets a fresh retry.
     */
    boolean retried = false;
    /**
     * Any earlier task is cancelled first, so only the newest request reports to loadCallback.
     * loadCallback must already exist; onCreateView assigns it before its own call here.
     */
    public void loadCategories() {
        refreshLayout.setRefreshing(true);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CategoriesLoadTask(activity, false, loadCallback);
        loadTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        searchField = rootView.findViewById(R.id.search_field);
        this.container = rootView.findViewById(R.id.listContainer_layout);

        ImageView nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setVisibility(View.GONE);

        headerLayout = rootView.findViewById(R.id.header_list);
        // The header background is a drawable resource id stored as a string. parseInt throws
        // NumberFormatException if the stored value is not numeric, and nothing here catches it.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        listView = rootView.findViewById(R.id.category_list);
        refreshLayout = rootView.findViewById(R.id.refresh_category);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadCategories turns the indicator straight back on for the new request.
                refreshLayout.setRefreshing(false);
                loadCategories();
            }
        });
        loadCallback = new CategoriesLoadTask.CategoriesCallback() {
            @Override
            public void onError(Object object) {
                refreshLayout.setRefreshing(false);
                // The task reports errors as strings, with "401" meaning the server rejected the
                // token. A non-String object would make this cast throw ClassCastException.
                if(((String) object).equals("401")) {

                    if(retried) {
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        // The first Runnable runs after a successful token refresh and retries the
                        // load once. The second, empty Runnable runs on failure and leaves the
                        // list as it was.
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                                loadCategories();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                } else {
                    retried = false;
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.error_occurred));
                }
            }

            @Override
            public void onSuccess(Object object) {
                refreshLayout.setRefreshing(false);
                retried = false;
                ArrayList categories = (ArrayList) object;
                adapter = new CategoryAdapter(activity, categories);
                listView.setAdapter(adapter);
                // The watcher reads the adapter field rather than a local, so typing filters
                // whichever list was loaded last.
                searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        adapter.getFilter().filter(charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        };
        loadCategories();
        return rootView;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
    }


}
