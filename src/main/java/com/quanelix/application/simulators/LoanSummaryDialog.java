/*
 * Shows a loan summary from a JSON response in a dialog with fixed fields. newInstance stores the
 * response string under "resp", and onCreate reads it back. onCreateView inflates the layout and
 * calls populateViews, which copies known keys of the "d" object into string fields and writes
 * them to text views. Both the close button and the OK button dismiss the dialog, and
 * onViewCreated adjusts the dialog window's title, background and animations.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.HttpUtils;

import org.json.JSONObject;

public class LoanSummaryDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    String response;
    Activity activity;
    RelativeLayout closeButton, okButton;
    TextView typeView, totalView, ratioView, installmentView, insuranceView;
    LinearLayout detailsLayout;
    /**
     * Parsed values start as empty strings, so a key missing from the response leaves its view
     * blank instead of failing.
     */
    String type = "", selfFinancingRatio = "", insurance = "", interestRate = "", totalLoanAmount = "", monthlyInstallment = "";

    public static LoanSummaryDialog newInstance(String response) {
        LoanSummaryDialog dialog = new LoanSummaryDialog();
        Bundle args = new Bundle();
        args.putString("resp", response);
        dialog.setArguments(args);
        return dialog;
    }

    private void populateViews() {

        closeButton = rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        okButton = rootView.findViewById(R.id.relative_button);
        okButton.setOnClickListener(this);

        detailsLayout = rootView.findViewById(R.id.linear_details);

        typeView = rootView.findViewById(R.id.type_text);
        totalView = rootView.findViewById(R.id.loan_text);
        ratioView = rootView.findViewById(R.id.ratio_text);
        installmentView = rootView.findViewById(R.id.monthly_text);
        insuranceView = rootView.findViewById(R.id.insurance_text);

        try {
            // A malformed response throws here; the catch logs it and no view gets new text.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("d")) {
                JSONObject details = jsonObject.getJSONObject("d");
                // Each key is read only if it is present; getString on a numeric value returns its
                // text form.
                if (details.has("__type"))
                    type = details.getString("__type");
                if (details.has("SelfFinancingRatio"))
                    selfFinancingRatio = details.getString("SelfFinancingRatio");
                if (details.has("InterestRate"))
                    interestRate = details.getString("InterestRate");
                if (details.has("Insurance"))
                    insurance = details.getString("Insurance");
                if (details.has("TotalLoanAmount"))
                    totalLoanAmount = details.getString("TotalLoanAmount");
                if (details.has("MonthlyInstallment"))
                    monthlyInstallment = details.getString("MonthlyInstallment");
            }
            // These lines also run when the response has no "d" object, showing the empty
            // defaults. The ratio always gets " %" appended, so a missing ratio shows only " %".
            typeView.setText(type);
            totalView.setText(totalLoanAmount);
            ratioView.setText(selfFinancingRatio + " %");
            installmentView.setText(monthlyInstallment);
            insuranceView.setText(insurance);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View view) {
        // Close and OK fall into one branch, so both of them just dismiss the dialog.
        switch (view.getId()) {
            case R.id.button_close:
            case R.id.relative_button: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so response is ready when populateViews parses it.
        if (getArguments() != null)
            response = getArguments().getString("resp");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_loan_summary, container, false);

        activity = getActivity();

        populateViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentAnimation;

    }
}
