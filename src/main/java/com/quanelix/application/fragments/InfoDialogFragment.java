/*
 * One-button information dialog: the OK button dismisses it, and onViewCreated removes the title,
 * clears the background and applies the dialog animation.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.R;

public class InfoDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    TextView actionView;

    public InfoDialogFragment() {
    }

    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    /**
     * Only the OK button gets a listener, so onClick sees no other ids.
     */
    private void bindViews() {
        actionView = rootView.findViewById(R.id.ok_button);
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ok_button:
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
        rootView = inflater.inflate(R.layout.dialog_info2, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the contact dialogs, no gravity is set here, so the window keeps its default
        // position.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
