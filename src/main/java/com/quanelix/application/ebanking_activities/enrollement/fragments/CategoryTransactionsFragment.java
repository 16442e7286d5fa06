/*
 * Shows the transactions of one category, fetched in the background by CategoryLoadTask.
 * newInstance puts the category id in the arguments under "MCC_ID" and onCreate reads it back.
 * onCreateView inflates the layout, builds the result callback and starts the first load.
 * loadTransactions can be called again later to restart loading. Each task is built from the
 * activity, the loading overlay, the category id and the callback, so onCreateView must have set
 * these before any load starts.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CategoryLoadTask;

import java.util.ArrayList;

public class CategoryTransactionsFragment extends Fragment {
    private String categoryId;
    ListView transactionsList;
    Activity activity;
    View rootView;
    /**
     * Holds only the most recent load task; each call to loadTransactions replaces it.
     */
    CategoryLoadTask transactionsTask;
    CategoryLoadTask.CategoryCallback transactionsCallback;
    RelativeLayout loadingOverlay;

    public static CategoryTransactionsFragment newInstance(String categoryId) {
        CategoryTransactionsFragment fragment = new CategoryTransactionsFragment();
        Bundle args = new Bundle();
        args.putString("MCC_ID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hideProgress is handed straight to CategoryLoadTask; an earlier task is cancelled only while
     * its running flag is set, and only then is it replaced by the new one.
     */
    public void loadTransactions(boolean hideProgress) {
        if (transactionsTask != null && transactionsTask.running)
            transactionsTask.cancel(true);
        transactionsTask = new CategoryLoadTask(activity, loadingOverlay, hideProgress, categoryId, transactionsCallback);
        transactionsTask.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("MCC_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = this.getActivity();
        rootView = inflater.inflate(R.layout.layout_categories_inner, container, false);
        transactionsList = rootView.findViewById(R.id.accountDetailsList);
        loadingOverlay = rootView.findViewById(R.id.loadingPanel);
        // The callback is built before loadTransactions below, because the task receives this
        // reference when it is constructed.
        transactionsCallback = new CategoryLoadTask.CategoryCallback() {
            @Override
            public void onError(Object error) {

            }

            @Override
            public void onSuccess(Object result) {
                ArrayList transactions = (ArrayList) result;
            }
        };
        // The first load passes hideProgress as false.
        loadTransactions(false);
        return rootView;
    }
}
