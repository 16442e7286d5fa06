/*
 * Keeps one static instance whose view is inflated once and reused. The first onCreateView
 * inflates the feed layout and starts XmlFeedTask on that view. Later calls detach the saved view
 * from its old parent and return it again, without reloading the feed. onDestroyView drops the
 * saved view only when the activity is going away, so the next call loads the feed again.
 */
package com.quanelix.application.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.XmlFeedTask;
import com.quanelix.application.utils.AppUtils;

/**
 * News section of the side menu: the same news feed as NewsActivity, loaded by XmlFeedTask into
 * this fragment's list.
 */
public class ImageFragment extends Fragment {

    View rootView;
    /**
     * Shared by every caller of getInstance, together with its saved rootView.
     */
    static ImageFragment instance;

    /**
     * Reuses one shared instance, like the other side-menu sections.
     */
    public static ImageFragment getInstance() {
        if (instance == null)
            instance = new ImageFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_feed, container, false);
            // The task gets this exact view, so the feed fills the view that is kept and returned
            // later.
            new XmlFeedTask(getActivity(), rootView, false).execute();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance drops the view of a menu screen that is going away, so that screen
        // is not kept alive by it.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isChangingConfigurations())
            rootView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so each return to this section counts as a new screen view.
        AppUtils.logScreenView(getActivity(), getResources().getString(R.string.title_news));
    }
}
