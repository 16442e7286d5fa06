/*
 * Shows one tab's statistics list and keeps it current by polling. onCreateView builds the list
 * adapter for the type given to newInstance, seeding it with a first snapshot, or null when no
 * call exists. onResume starts a Runnable on mHandler that reposts itself and pushes new
 * statistics into that adapter every second. onPause cancels it.
 */
package com.cisco.jabber.guest.sdk.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.Resources2;

/**
 * One statistics tab (video, audio or presentation). The list is refreshed from the current call
 * once a second while the tab is resumed.
 */
public class CallStatisticsFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final long REFRESH_INTERVAL_MS = 1000L;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment.
     */
    private final Handler mHandler = new Handler();
    private CallStatisticsListAdapter mAdapter;

    /**
     * Reposts itself at the end of every run, so the chain continues until removeCallbacks stops
     * it. With no call or no adapter yet it skips the update but keeps polling.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            JabberGuestCall call = JabberGuestCall.getInstance();
            if (call != null && mAdapter != null) {
                mAdapter.updateCallStatistics(call.getStatistics());
            }
            mHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * @param type a CallStatisticsPagerAdapter id (0 video, 1 audio, 2 presentation)
     */
    public static CallStatisticsFragment newInstance(int type) {
        CallStatisticsFragment fragment = new CallStatisticsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Resources2.layout.jgsdk_fragment_call_statistics, container, false);
        JabberGuestCall call = JabberGuestCall.getInstance();
        // Reads the type from the arguments, so the fragment must be created through newInstance.
        mAdapter = new CallStatisticsListAdapter(getArguments().getInt(ARG_TYPE), getActivity(),
                call != null ? call.getStatistics() : null);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts immediately, so the list refreshes on resume rather than a second later.
        mHandler.post(mRefresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this removal, each resume would start another chain and the list would update
        // more than once a second.
        mHandler.removeCallbacks(mRefresh);
    }
}
