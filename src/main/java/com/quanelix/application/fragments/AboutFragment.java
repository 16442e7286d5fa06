package com.quanelix.application.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;

/**
 * This class will be responsible to show information about the application and it's owner
 */
public class AboutFragment extends Fragment {

    View rootView;
    WebView webView;
    RelativeLayout headerLayout;
    static AboutFragment instance;

    /**
     * Reuses one shared instance, so its view and loaded page persist across uses within one
     * menu screen.
     */
    public static AboutFragment getInstance(){
        if(instance == null)
            instance = new AboutFragment();

        return instance;
    }

    private void loadContent() {

        //bind the views
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
        webView = (WebView) rootView.findViewById(R.id.webview);

        //load the content of the webview
        webView.loadUrl("https://www.bank.example/mobile-app/xmlAbout.aspx");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the page loaded only once; later calls return the same view,
        // which must not still have a parent when the fragment is shown again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.layout_with_header_and_webview, container, false);
            loadContent();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance drops the view of a menu screen that is going away, so that screen
        // is not kept alive by it.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
            rootView = null;
            webView = null;
            headerLayout = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on each resume so every return to the screen counts as a view.
        AppUtils.logScreenView(getActivity(), getResources().getString(R.string.analytics_about_screen));
    }

}//end class
