/*
 * Shows a JSON response as a dialog of label/value rows. newInstance stores the raw response
 * string in the fragment arguments, and onCreate reads it back. onCreateView inflates the layout
 * and calls populateRows, which adds one row per key of the response's "d" object into a vertical
 * container. The close button dismisses the dialog through onClick, and onViewCreated adjusts the
 * dialog window.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class LoanDetailsDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    String response;
    Activity activity;
    RelativeLayout closeButton;
    LinearLayout detailsLayout;

    /**
     * Stores the response under the "resp" key that onCreate reads; because it is kept in the
     * arguments, the fragment can read it again after it is recreated.
     */
    public static LoanDetailsDialog newInstance(String response) {
        LoanDetailsDialog dialog = new LoanDetailsDialog();
        Bundle args = new Bundle();
        args.putString("resp", response);
        dialog.setArguments(args);
        return dialog;
    }

    private void populateRows() {

        closeButton = rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        detailsLayout = rootView.findViewById(R.id.linear_details);

        try {
            // A malformed response, or a "d" that is not an object, throws here and lands in the
            // catch with no rows shown. An exception partway through the loop keeps the rows
            // already added.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("d")) {
                JSONObject details = jsonObject.getJSONObject("d");
                Iterator responseIterator = details.keys();
                // Shared by all rows but applied only to the heading row's value, so with the
                // title gone that value fills the row at weight 1.
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                valueParams.weight = 1;
                int row_counter = 0;
                while (responseIterator.hasNext()) {
                    // With no parent passed, the row's own XML layout params are not applied;
                    // addView gives it the container's defaults.
                    View currentRow = LayoutInflater.from(activity).inflate(R.layout.card_loan_details, null);

                    TextView title = currentRow.findViewById(R.id.title_text);
                    TextView value = currentRow.findViewById(R.id.value_text);

                    String key = (String) responseIterator.next();

                    // The first entry is shown as a centered, bold heading without its key
                    if (row_counter == 0) {
                        title.setVisibility(View.GONE);
                        value.setGravity(Gravity.CENTER);
                        value.setLayoutParams(valueParams);
                        value.setTypeface(Typeface.DEFAULT_BOLD);
                        value.setTextSize(18);
                    }

                    title.setText(AppUtils.splitCamelCase(key));
                    value.setText(AppUtils.splitCamelCase(details.getString(key)));
                    // A row with an empty value is still added and counted but hidden. If the
                    // first key's value is empty, the heading itself is hidden and no later row
                    // takes its styling.
                    if (details.getString(key).equals(""))
                        currentRow.setVisibility(View.GONE);

                    detailsLayout.addView(currentRow);

                    row_counter++;
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so response is set by the time populateRows parses
        // it.
        if (getArguments() != null)
            response = getArguments().getString("resp");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_loan_details, container, false);

        activity = getActivity();

        populateRows();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the window title and makes the window background transparent so only the
        // layout's own drawing shows. It also sets the animation style used when the dialog
        // appears and closes.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentAnimation;

    }
}
