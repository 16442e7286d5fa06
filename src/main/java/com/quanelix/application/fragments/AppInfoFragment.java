/*
 * Shows a fixed info page: the app name from resources, the brand name from AppConfig, and the
 * version name and code built into BuildConfig. getInstance hands out one static instance, so the
 * view fields are filled again on every onCreateView and cleared in onDestroyView.
 */
package com.quanelix.application.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.BuildConfig;
import com.quanelix.application.R;
import com.quanelix.application.utils.AppConfig;

/**
 * Info section of the side menu: the application's name, its owner and its version.
 */
public class AppInfoFragment extends Fragment {

    View rootView;
    TextView appNameText, bankNameText, versionText;
    /**
     * Created on the first getInstance call and kept for as long as the class stays loaded.
     */
    static AppInfoFragment instance;

    /**
     * Reuses one shared instance, like the other side-menu sections.
     */
    public static AppInfoFragment getInstance() {
        if (instance == null)
            instance = new AppInfoFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_info, container, false);
        appNameText = (TextView) rootView.findViewById(R.id.app_name_text);
        bankNameText = (TextView) rootView.findViewById(R.id.bank_name_text);
        versionText = (TextView) rootView.findViewById(R.id.version_text);

        appNameText.setText(getString(R.string.app_name));
        bankNameText.setText(AppConfig.brandName);
        // Example: version name 2.1 with version code 45 shows as "Version 2.1 (45)".
        versionText.setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance releases its views, so a destroyed screen is not kept alive by them.
        rootView = null;
        appNameText = bankNameText = versionText = null;
    }
}
