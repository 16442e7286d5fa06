/*
 * Presents three numbered choices plus cancel in a dialog anchored to the bottom of the screen. It
 * reports the chosen index (0, 1 or 2) to the host through IntCallback.onIntReady and then
 * dismisses. onAttach requires the host to implement IntCallback and throws otherwise, and
 * bindViews sets the same listener again from the activity. Cancel dismisses without any callback.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.IntCallback;

public class PickOptionDialogFragment extends DialogFragment implements View.OnClickListener {
    View view;
    Activity activity;
    IntCallback listener;
    String title, options[];
    boolean selected, enabled;
    TextView option0Text, option1Text, option2Text, cancelText;
    String titleArg = "";
    String subtitleArg = "";

    public static PickOptionDialogFragment newInstance() {
        return new PickOptionDialogFragment();
    }

    /**
     * Re-reads the listener from activity, which onCreateView sets just before calling this
     * method. The cast holds because onAttach has already refused any host that is not an
     * IntCallback.
     */
    private void bindViews() {
        listener = (IntCallback) activity;

        option0Text = view.findViewById(R.id.option0_text);
        option0Text.setOnClickListener(this);
        option1Text = view.findViewById(R.id.option1_text);
        option1Text.setOnClickListener(this);
        option2Text = view.findViewById(R.id.option2_text);
        option2Text.setOnClickListener(this);
        cancelText = view.findViewById(R.id.cancel_button);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntCallback) {
            listener = (IntCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onPickListener");
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Each option reports its fixed index and then dismisses. If the callback throws, the
            // exception is logged, dismiss is skipped, and the dialog stays open.
            switch (view.getId()) {
                case R.id.option0_text:
                    listener.onIntReady(0);
                    dismiss();
                    break;
                case R.id.option1_text:
                    listener.onIntReady(1);
                    dismiss();
                    break;
                case R.id.option2_text:
                    listener.onIntReady(2);
                    dismiss();
                    break;
                case R.id.cancel_button:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pick_option_dialog, container, false);
        activity= getActivity();
        bindViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // BOTTOM combined with CENTER_HORIZONTAL places the window at the bottom edge, centred.
        // The transparent background lets the layout's own shape show.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationTheme;
    }
}
