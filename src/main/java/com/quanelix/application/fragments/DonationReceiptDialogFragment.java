/*
 * Shows a receipt after a donation in a borderless dialog: donor, recipient, reference, amount
 * and, when both are given, the exchange rate and counter value. newInstance stores every value in
 * the arguments bundle and onCreate copies them into fields. bindViews, called from onCreateView,
 * writes them into the layout, taking the recipient name and reference number from the TabValues
 * bean. Either close control sets result code 10 on the host activity, finishes it and dismisses
 * the dialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

public class DonationReceiptDialogFragment extends DialogFragment implements View.OnClickListener {
    View view;
    Activity activity;
    LinearLayout rateLayout, counterLayout;
    TextView closeButton, thankYouText, donorNameText, donorNameLabel, donorMobileText, donorMobileLabel,
            exchangeRateText, counterValueText,amountText,amountLabel,doneeNameText,currencyText,doneeNameLabel,doneeIdText,doneeIdLabel,
            referenceNumberText,referenceText,referenceLabel,rateLabel,counterLabel,currencyTwoText;
    View rateRowView, counterRowView;
    RelativeLayout closeLayout;
    TabValues donationBean;
    /**
     * These fields start as empty strings, but onCreate replaces them with getString results,
     * which are null for any key missing from the bundle.
     */
    String headerTitle = "";
    String exchangeRate = "";
    String counterValue = "";
    String selectedCurrency = "";
    String counterValueCurrency = "";
    String donorsName = "", donorsMobile="",amount="";

    /**
     * The keys must match those read in onCreate, including the capitalised SelectedCurrency.
     * headerTitle is stored and read back, but bindViews does not display it.
     */
    public static DonationReceiptDialogFragment newInstance(String title, TabValues donationBean, String exchangeRate,
                                                            String counterValue, String selectedCurrency, String counterValueCurr,
                                                            String donorsName,String donorsMobile,String amount) {
        DonationReceiptDialogFragment fragment = new DonationReceiptDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", donationBean);
        args.putString("headerTitle", title);
        args.putString("exchangeRate", exchangeRate);
        args.putString("counterValue", counterValue);
        args.putString("SelectedCurrency", selectedCurrency);
        args.putString("counterValueCurr", counterValueCurr);
        args.putString("amount",amount);
        args.putString("donorsName", donorsName);
        args.putString("donorsMobile", donorsMobile);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds every view and wires the two close controls and the title to onClick; onClick has no
     * case for the title, so tapping it does nothing. It then fills the texts and decides whether
     * the rate rows are shown.
     */
    private void bindViews() {

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        thankYouText = view.findViewById(R.id.title_text);
        thankYouText.setOnClickListener(this);

        closeLayout = view.findViewById(R.id.confirm_layout);
        closeLayout.setOnClickListener(this);

        rateLayout = view.findViewById(R.id.rate_layout);
        counterRowView = view.findViewById(R.id.counter_row_view);
        rateRowView = view.findViewById(R.id.rate_row_view);
        counterLayout = view.findViewById(R.id.counter_layout);

        exchangeRateText =  view.findViewById(R.id.exchange_rate_text);
        counterValueText =  view.findViewById(R.id.counter_value_text);
        donorNameText =  view.findViewById(R.id.donor_name_text);
        donorMobileText =  view.findViewById(R.id.donor_mobile_text);

        doneeIdText =  view.findViewById(R.id.donee_id_text);
        referenceNumberText =  view.findViewById(R.id.reference_number_text);

        doneeIdLabel =  view.findViewById(R.id.donee_id_label);
        rateLabel =  view.findViewById(R.id.rate_label);
        doneeNameLabel =  view.findViewById(R.id.donee_name_label);
        doneeNameText =  view.findViewById(R.id.donee_name_text);
        referenceLabel =  view.findViewById(R.id.reference_label);
        currencyText =  view.findViewById(R.id.currency_text);
        amountLabel =  view.findViewById(R.id.amount_label);
        referenceText =  view.findViewById(R.id.reference_text);
        counterLabel =  view.findViewById(R.id.counter_label);
        amountText =  view.findViewById(R.id.amount_text);
        donorNameLabel =  view.findViewById(R.id.donor_name_label);
        donorMobileLabel =  view.findViewById(R.id.donor_mobile_label);
        currencyTwoText =  view.findViewById(R.id.currency2_text);

        // The title and the recipient name both come from getTabValue1Dot3. The reference number
        // comes from getTabValue1 and the reference text from getTabValue10.
        thankYouText.setText("Thank you for donating to "+donationBean.getTabValue1Dot3());

        referenceNumberText.setText(donationBean.getTabValue1());
        doneeNameText.setText(donationBean.getTabValue1Dot3());
        currencyText.setText(selectedCurrency);
        // The amount is formatted with formatMoney for the selected currency, and the same
        // currency is shown in both currency texts.
        amountText.setText(AppUtils.formatMoney(amount, selectedCurrency));
        referenceText.setText(donationBean.getTabValue10());
        currencyTwoText.setText(selectedCurrency);
        donorMobileText.setText(donorsMobile);
        donorNameText.setText(donorsName);

        // The rate and counter rows, together with their separator views, appear only when both
        // values are non-null and non-empty. Null is tested first so that equals is never called
        // on null.
        if (exchangeRate == null || counterValue == null){
            rateLayout.setVisibility(View.GONE);
            counterLayout.setVisibility(View.GONE);
            rateRowView.setVisibility(View.GONE);
            counterRowView.setVisibility(View.GONE);
        }else if (exchangeRate.equals("") || counterValue.equals("")){
            rateLayout.setVisibility(View.GONE);
            counterLayout.setVisibility(View.GONE);
            rateRowView.setVisibility(View.GONE);
            counterRowView.setVisibility(View.GONE);
        }else{
            // The rate is formatted with the flag true and no currency. The counter value is
            // formatted with false and counterValueCurrency. Each call has its own catch, so a bad
            // rate still lets the counter value be set, and the reverse.
            try {
                exchangeRateText.setText(AppUtils.formatAmountForCurrency(exchangeRate,true,""));
            }catch (Exception e){
                HttpUtils.logError(e);
                exchangeRateText.setText(exchangeRate);
            }
            try {
                counterValueText.setText(AppUtils.formatAmountForCurrency(counterValue,false,counterValueCurrency));
            }catch (Exception e){
                HttpUtils.logError(e);
                counterValueText.setText(counterValue);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Both controls end the host activity with result code 10 as well as the dialog.
            // Exceptions, such as a null activity after detachment, are logged and swallowed.
            switch (view.getId()) {
                case R.id.close_button:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
                case R.id.confirm_layout:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            donationBean = (TabValues) getArguments().getSerializable("infoMessageBean");
            exchangeRate = getArguments().getString("exchangeRate");
            headerTitle = getArguments().getString("headerTitle");
            counterValue = getArguments().getString("counterValue");
            selectedCurrency = getArguments().getString("SelectedCurrency");
            counterValueCurrency = getArguments().getString("counterValueCurr");
            amount = getArguments().getString("amount");
            donorsName = getArguments().getString("donorsName");
            donorsMobile = getArguments().getString("donorsMobile");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_donation_receipt, container, false);
        activity = getActivity();
        bindViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops the title bar and uses a transparent window background, so only the layout's own
        // shape is visible. It then applies the shared animation style.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationTheme;
    }
}
