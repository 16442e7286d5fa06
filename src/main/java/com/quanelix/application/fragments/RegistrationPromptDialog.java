/*
 * Offers registration, login or postponing in a dialog anchored to the bottom of the screen.
 * Register and login both open FirstTimeRegActivity and use the isRegisteredSms extra to tell it
 * which path was chosen. Every button then dismisses the dialog.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.FirstTimeRegActivity;
import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;

public class RegistrationPromptDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;

    TextView registerButton, loginButton, laterButton;

    public static RegistrationPromptDialog newInstance(){
        return new RegistrationPromptDialog();
    }

    private void bindViews() {
        registerButton = (TextView) rootView.findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);

        loginButton = (TextView) rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        laterButton = (TextView) rootView.findViewById(R.id.later_button);
        laterButton.setOnClickListener(this);
        // The later button's background comes from the theme helper rather than from the layout.
        laterButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
    }

    @Override
    public void onClick(View v) {

        // One intent serves both paths; only the extra differs.
        Intent intent = new Intent(activity, FirstTimeRegActivity.class);

        switch(v.getId()){
            // Registration starts for a result with request code 1002, while login starts without
            // one. The later button skips straight to dismiss.
            case R.id.register_button:
                intent.putExtra("isRegisteredSms", false);
                startActivityForResult(intent, 1002);
                break;

            case R.id.login_button:
                intent.putExtra("isRegisteredSms", true);
                startActivity(intent);
                break;

            case R.id.later_button:
                break;
        }

        // Reached after every case, so whichever button is tapped, the dialog closes.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_registration_prompt, container, false);

        activity = getActivity();

        bindViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Pins the window to the bottom edge, centred across the width, over the transparent
        // background set just above.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSize;
    }
}
