/*
 * Small menu dialog with a close button and a customise button; customise starts
 * CustomiseMenuActivity and then dismisses, and onViewCreated removes the title, clears the
 * background and applies the dialog animation.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.CustomiseMenuActivity;
import com.quanelix.application.R;

public class MenuOptionsDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    TextView closeButton;
    TextView settingsButton;

    public MenuOptionsDialogFragment() {
    }

    public static MenuOptionsDialogFragment newInstance() {
        return new MenuOptionsDialogFragment();
    }

    /**
     * Must run after rootView is inflated in onCreateView, since both buttons are looked up in it.
     */
    private void bindViews() {
        closeButton = rootView.findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(this);
        settingsButton = rootView.findViewById(R.id.customize_button);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.customize_button:
                // The activity starts before the dismiss, so the dialog closes only after the
                // customise screen has been requested.
                activity.startActivity(new Intent(activity, CustomiseMenuActivity.class));
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_menu_options, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the dialog title bar so that only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
