/*
 * Shows an SMS registration notice inside a frameless, transparent dialog and switches which rows
 * are visible according to one flag. newInstance stores the flag in the fragment arguments, and
 * onCreate reads it back. onCreateView inflates the layout, records the activity and runs
 * initViews, which finds the views, tints them and applies the flag. The flag must therefore be in
 * the arguments before the fragment is created, and the activity must be set before initViews
 * runs.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;

public class SmsRegistrationDialogFragment extends DialogFragment implements View.OnClickListener
{

    View rootView;
    Activity activity;

    TextView closeButton;
    TextView titleView;
    TextView subtitleView;
    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView labelFour;
    TextView labelFive;
    TextView labelSix;
    TextView labelSeven;
    TextView labelEight;

    View rowOne;
    View rowTwo;
    View rowThree;
    View rowFour;

    TextView heading;

    boolean registeredSms;

    /**
     * Passing the flag through arguments rather than a field keeps it when the system recreates
     * the fragment, since arguments are saved and restored with it.
     */
    public static SmsRegistrationDialogFragment newInstance(boolean registeredSms)
    {
        SmsRegistrationDialogFragment smsDialog = new SmsRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRegisteredSms", registeredSms);
        smsDialog.setArguments(args);
        return smsDialog;
    }

    private void initViews()
    {
        titleView = rootView.findViewById(R.id.label_one);
        subtitleView = rootView.findViewById(R.id.sms_subtitle);
        heading = rootView.findViewById(R.id.sms_heading);
        closeButton = rootView.findViewById(R.id.close_textview);
        closeButton.setOnClickListener(this);

        labelOne = rootView.findViewById(R.id.block_label_two);
        labelTwo = rootView.findViewById(R.id.block_label_one);
        rowOne = rootView.findViewById(R.id.line_2);

        labelThree = rootView.findViewById(R.id.two_code_text);
        labelFour = rootView.findViewById(R.id.three_code_text);
        rowTwo = rootView.findViewById(R.id.line_3);

        labelFive = rootView.findViewById(R.id.four_code_text);
        labelSix = rootView.findViewById(R.id.five_code_text);
        rowThree = rootView.findViewById(R.id.line_4);

        labelSeven = rootView.findViewById(R.id.six_code_text);
        labelEight = rootView.findViewById(R.id.seven_code_text);
        rowFour = rootView.findViewById(R.id.line_5);

        // Only the title, subtitle, heading and odd-numbered labels take the alert colour. The
        // even-numbered labels keep the colour from the layout.
        titleView.setTextColor(AgeThemeResources.getAlertColor(activity));
        subtitleView.setTextColor(AgeThemeResources.getAlertColor(activity));
        heading.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelOne.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelThree.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelFive.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelSeven.setTextColor(AgeThemeResources.getAlertColor(activity));

        // When registered, the first three label pairs and their lines are hidden and only the
        // fourth pair stays. Otherwise only the fourth pair and its line are hidden, leaving the
        // first three.
        if (registeredSms)
        {
            labelOne.setVisibility(View.GONE);
            labelTwo.setVisibility(View.GONE);
            rowOne.setVisibility(View.GONE);
            labelThree.setVisibility(View.GONE);
            labelFour.setVisibility(View.GONE);
            rowTwo.setVisibility(View.GONE);
            labelFive.setVisibility(View.GONE);
            labelSix.setVisibility(View.GONE);
            rowThree.setVisibility(View.GONE);
        }
        else
        {
            labelSeven.setVisibility(View.GONE);
            labelEight.setVisibility(View.GONE);
            rowFour.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        // Only the close label is registered with this listener, so any other id falls through
        // without effect.
        switch (v.getId())
        {
            case R.id.close_textview:
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            // Without arguments the flag keeps its default of false, which shows the first three
            // rows.
            registeredSms = getArguments().getBoolean("isRegisteredSms");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_sms_registration_alert, container, false);
        activity = getActivity();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame. The animation style sets how the window enters and leaves.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
