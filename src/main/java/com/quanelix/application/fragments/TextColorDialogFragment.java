/*
 * Shows three informational labels and a close label in a frameless, transparent dialog, tinting
 * all three labels with the theme's alert colour. onCreateView inflates the layout, records the
 * activity and then runs initViews, which needs that activity for the colour lookup. onViewCreated
 * adjusts the dialog window afterwards. Tapping the close label is the only handled click, and it
 * dismisses the dialog.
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

public class TextColorDialogFragment extends DialogFragment implements View.OnClickListener
{
    View rootView;
    Activity activity;

    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView closeButton;
    /**
     * Creates the dialog without arguments, so nothing is configured per instance.
     */
    public static TextColorDialogFragment newInstance()
    {
        return new TextColorDialogFragment();
    }

    private void initViews() {
        labelOne = (TextView) rootView.findViewById(R.id.label_one);
        labelTwo = (TextView) rootView.findViewById(R.id.label_two);
        labelThree = (TextView) rootView.findViewById(R.id.label_three);
        closeButton = rootView.findViewById(R.id.close_textview);
        closeButton.setOnClickListener(this);
        labelOne.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelTwo.setTextColor(AgeThemeResources.getAlertColor(activity));
        labelThree.setTextColor(AgeThemeResources.getAlertColor(activity));
    }

    @Override
    public void onClick(View v)
    {
        // The switch on id lets more clickable views share this listener. Only the close label is
        // registered with it now.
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
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_date_picker_alert, container, false);
        activity = getActivity();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the layout draw its own shape instead of the default
        // dialog frame. The animation style controls how the window appears and leaves.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
