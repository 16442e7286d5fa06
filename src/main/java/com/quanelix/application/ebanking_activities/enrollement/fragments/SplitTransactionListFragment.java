/*
 * Lists the splits held in SplitTransactionActivity.splits and lets the user add another one, or
 * submit once getDisplayedAmount is zero. initViews reads and writes the activity's flags and
 * wires the views. It runs from both onCreateView and onViewStateRestored, so the adapter and
 * listeners are built again on each of those calls.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SplitAdapter;
import com.quanelix.application.ebanking_activities.enrollement.SplitTransactionActivity;

public class SplitTransactionListFragment extends Fragment {
    View rootView;
    SplitTransactionActivity activity;
    ListView listView;
    SplitAdapter splitAdapter;
    RelativeLayout footerLayout;
    TextView addSplitText;

    public static SplitTransactionListFragment newInstance() {
        return new SplitTransactionListFragment();
    }
    private void initViews(){
        activity = (SplitTransactionActivity) getActivity();
        // Showing the list sets hasUnsavedChanges and clears isSplitFragmentShown; the add-split
        // click below reverses both before swapping in the form.
        activity.hasUnsavedChanges = true;
        activity.isSplitFragmentShown = false;
        listView = rootView.findViewById(R.id.splitListView);
        // The adapter is built over the activity's own splits list together with the amount from
        // getAmountValue.
        splitAdapter = new SplitAdapter(activity.splits,activity,activity.getAmountValue());
        listView.setAdapter(splitAdapter);
        footerLayout = rootView.findViewById(R.id.savealotAccounts);
        addSplitText = rootView.findViewById(R.id.addSplitText);
        // The footer starts in the passive color. Only when getDisplayedAmount is exactly zero
        // does it turn primary, hide the add text and call submitSplit on click; otherwise
        // initViews gives the footer no click listener.
        footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.split_passive));
        if(activity.getDisplayedAmount()==0){
            addSplitText.setVisibility(View.GONE);
            footerLayout.setBackgroundColor(activity.getResources().getColor(R.color.primary));
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.submitSplit();
                }
            });
        }
        addSplitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.isSplitFragmentShown = true;
                activity.hasUnsavedChanges = false;
                // The form gets getAmountValue as its total, edit set to false, index 0 and no
                // split, so it prefills from getDisplayedAmount.
                activity.showFragment(SplitTransactionFormFragment.newInstance(activity.getAmountValue(),false,0,null),"splitData");

            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.split_transaction_list_fragment,container,false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs initViews a second time after restore, so the adapter and listeners are rebuilt
        // once more.
        initViews();
    }
}
