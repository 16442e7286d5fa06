/*
 * Inflates the branch-locator layout and leaves all loading and filling of it to
 * BranchLocatorTask.
 */
package com.quanelix.application.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.BranchLocatorTask;

/**
 * Locators section of the side menu: the searchable list of branches and ATMs that
 * BranchLocatorTask loads (the list form, without the map).
 */
public class BranchLocatorFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh layout each time the view is created; nothing in it is filled here.
        rootView = inflater.inflate(R.layout.fragment_branch_locator, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Called again whenever the fragment joins a newly created activity, so the list is loaded
        // again each time.
        super.onActivityCreated(savedInstanceState);
        // The task looks its views up through the activity, so it starts once this view is in it.
        new BranchLocatorTask(getActivity(), false, false, null).execute();
    }
}
