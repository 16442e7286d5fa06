/*
 * Shows one message in a dialog with a close button that dismisses it. newInstance sets the
 * message both on the field and in the arguments. bindViews prefers the argument copy whenever
 * arguments exist, then wires the close button.
 */
package com.quanelix.application.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;

public class MessageDialog extends DialogFragment {

    TextView messageView;
    RelativeLayout closeButton;
    View rootView;
    String message;

    /**
     * The clicked view is ignored; any call simply dismisses the dialog.
     */
    private void onCloseClicked(View rootView) {
        dismiss();
    }

    /**
     * The message is also kept in arguments, so a fragment recreated by the system
     * still shows it.
     */
    public static MessageDialog newInstance(String message) {
        MessageDialog dialog = new MessageDialog();
        dialog.message = message;
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindViews() {
        messageView = (TextView) rootView.findViewById(R.id.text_view);
        closeButton = (RelativeLayout) rootView.findViewById(R.id.close_layout);

        // Reading the argument copy covers a fragment rebuilt by the system, whose fields start
        // out empty.
        if (getArguments() != null) message = getArguments().getString("message");
        messageView.setText(message);

        closeButton.setOnClickListener(view -> onCloseClicked(view));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_message_dialog, container, false);

        bindViews();

        return rootView;
    }
}
