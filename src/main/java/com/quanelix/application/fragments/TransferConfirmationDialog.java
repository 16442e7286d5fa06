/*
 * Shows a transfer confirmation in a frameless dialog, built from a TabValues bean plus the
 * transfer's own strings and two flags. The factory packs everything into arguments, onCreate
 * unpacks them, and onCreateView inflates the layout and calls bindViews. bindViews takes one of
 * two paths on isBenef. When isBenef is false it shows the beneficiary row and fills the rows from
 * the bean. When it is true it hides that row, takes the amount from the argument and guards most
 * bean reads. In both paths isSecondOverride decides which bean values fill the exchange rate and
 * details rows.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

public class TransferConfirmationDialog extends DialogFragment implements View.OnClickListener {
    TextView closeButton, titleView, fromNameView, fromAccountView, amountView, counterValueView,
            benefNameView, toAccountView, counterpartyView, currencyView, exchangeRateView, sourceAmountView,
            counterAmountView;
    TextView detailsView;
    View benefDivider;
    LinearLayout counterLayout, sourceLayout, exchangeLayout, benefLayout;
    RelativeLayout closeLayout;
    String headerTitle = "";
    String exchangeRate = "";
    String counterValue = "";
    /**
     * Unlike the fields above these have no default, so they stay null until onCreate assigns
     * them, and again if their argument is missing.
     */
    String selectedCurrency;
    String selectedTransferFromAcc;
    String amountStr;
    String toAccount;
    String counterValueCurr;
    String details;
    boolean isBenef, isSecondOverride;
    String benefName;
    View rootView;
    Activity activity;
    TabValues infoBean;

    /**
     * The currency is stored under "selectedCurr" and the beneficiary name under "BenefName", and
     * onCreate must use the same keys. isFromSecondOverride is a Boolean that is unboxed into
     * putBoolean, so passing null throws a NullPointerException.
     */
    public static TransferConfirmationDialog newInstance(String headerTitle, TabValues infoBean, String exchangeRate,
                                                         String counterValue, boolean isBenef, String benefName,
                                                         String selectedCurr, String selectedTransferFromAcc,
                                                         String amount, String toAccount, String details,
                                                         String counterValueCurr, Boolean isFromSecondOverride) {

        TransferConfirmationDialog fragment = new TransferConfirmationDialog();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", infoBean);
        args.putString("headerTitle", headerTitle);
        args.putString("exchangeRate", exchangeRate);
        args.putString("counterValue", counterValue);
        args.putBoolean("isBenef", isBenef);
        args.putString("BenefName", benefName);
        args.putString("toAccount", toAccount);
        args.putString("selectedCurr", selectedCurr);
        args.putString("selectedTransferFromAcc", selectedTransferFromAcc);
        args.putString("amountStr", amount);
        args.putString("details", details);
        args.putString("counterValueCurr", counterValueCurr);
        args.putBoolean("isFromSecondOverride", isFromSecondOverride);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreate, because both branches read the flags, the strings and infoBean set
     * there. It finds the views and wires the close header and title to onClick. It then fills the
     * rows according to isBenef.
     */
    private void bindViews() {
        closeButton = (TextView) rootView.findViewById(R.id.close_header_tv);
        closeButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title_text_view);
        titleView.setOnClickListener(this);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.close_header_layout);
        closeLayout.setOnClickListener(this);
        counterLayout = (LinearLayout) rootView.findViewById(R.id.counter_layout);
        sourceLayout = (LinearLayout) rootView.findViewById(R.id.source_layout);
        exchangeLayout = (LinearLayout) rootView.findViewById(R.id.exchange_layout);
        sourceAmountView = (TextView) rootView.findViewById(R.id.source_value_txt);
        counterAmountView = (TextView) rootView.findViewById(R.id.counter_value_tv);
        counterValueView = (TextView) rootView.findViewById(R.id.cntr_value);
        benefLayout = (LinearLayout) rootView.findViewById(R.id.row_header_layout_l);
        benefDivider = rootView.findViewById(R.id.row_divider_top_4);
        fromNameView = (TextView) rootView.findViewById(R.id.row1_text1);
        fromAccountView = (TextView) rootView.findViewById(R.id.row2_text1_from);
        benefNameView = (TextView) rootView.findViewById(R.id.benef_name_txt);
        toAccountView = (TextView) rootView.findViewById(R.id.row2_text2_from);
        counterpartyView = (TextView) rootView.findViewById(R.id.counter_party);
        amountView = (TextView) rootView.findViewById(R.id.amount_txt);
        exchangeRateView = (TextView) rootView.findViewById(R.id.exchange_rate);
        detailsView = (TextView) rootView.findViewById(R.id.cntr_party_detail);
        currencyView = (TextView) rootView.findViewById(R.id.counter_value);

        titleView.setText(headerTitle);

        // Non-beneficiary path. Every bean read here assumes infoBean is non-null, and none of
        // them is guarded.
        if (!isBenef) {
            benefLayout.setVisibility(View.VISIBLE);
            benefDivider.setVisibility(View.VISIBLE);
            fromNameView.setText(infoBean.getTabValue1());
            fromAccountView.setText(infoBean.getTabValueF());
            benefNameView.setText(benefName);
            toAccountView.setText(infoBean.getTabValueH());
            counterpartyView.setText(infoBean.getTabValueI());
            amountView.setText(infoBean.getTabValueLowerJ());
            // With a second override the rate row shows TabValue10. Otherwise it shows
            // TabValueLowerL.
            if (isSecondOverride) {
                exchangeRateView.setText(infoBean.getTabValue10());
            } else {
                exchangeRateView.setText(infoBean.getTabValueLowerL());
            }
            // The details row comes from the details argument here. The other path fills it from
            // the bean instead.
            detailsView.setText(details);
            counterValueView.setText(infoBean.getTabValueN());
            // exchangeLayout is hidden here and made visible again further down, so it ends up
            // visible.
            exchangeLayout.setVisibility(View.GONE);
            // The raw value is set first and then replaced by the formatted one. If formatting
            // throws, the catch puts the raw value back, so the row never stays empty because of a
            // format error.
            sourceAmountView.setText(infoBean.getTabValueL());
            try {
                sourceAmountView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValueL(), true, ""));
            } catch (Exception e) {
                HttpUtils.logError(e);
                sourceAmountView.setText(infoBean.getTabValueL());
            }
            // Formatted with counterValueCurr, with the same raw fallback as the source amount
            // above.
            counterAmountView.setText(infoBean.getTabValueM());
            try {
                counterAmountView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValueM(), false, counterValueCurr));
            } catch (Exception e) {
                HttpUtils.logError(e);
                counterAmountView.setText(infoBean.getTabValueM());
            }
            currencyView.setText(selectedCurrency);
            exchangeLayout.setVisibility(View.VISIBLE);
            // Overwrites the TabValueH written earlier, so the destination row finally shows the
            // toAccount argument.
            toAccountView.setText(toAccount);
            // The source and counter rows are hidden when their bean values are null or empty. For
            // example, a TabValueM of "" hides counterLayout even though its text was set above.
            if (infoBean.getTabValueL() == null || infoBean.getTabValueL().equals("")) {
                sourceLayout.setVisibility(View.GONE);
            }
            if (infoBean.getTabValueM() == null || infoBean.getTabValueM().equals("")) {
                counterLayout.setVisibility(View.GONE);
            }

        } else {
            // Beneficiary path. Each early bean read sits in its own try, so a failure is logged
            // without stopping the remaining rows.
            benefLayout.setVisibility(View.GONE);
            benefDivider.setVisibility(View.GONE);
            try {
                fromNameView.setText(infoBean.getTabValue1());
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                fromAccountView.setText(infoBean.getTabValueF());
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            benefNameView.setText(benefName);
            try {
                counterpartyView.setText(infoBean.getTabValueI());
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            // The amount comes from the amountStr argument, not from the bean.
            amountView.setText(amountStr);
            if (infoBean != null) {
                // With a second override, the rate and details come from TabValue10 and TabValueK.
                // Otherwise they come from TabValueLowerL and TabValue10. A null value leaves that
                // view's layout text unchanged.
                if (isSecondOverride) {
                    if (infoBean.getTabValue10() != null) {
                        exchangeRateView.setText(infoBean.getTabValue10());
                    }
                    if (infoBean.getTabValueK() != null) {
                        detailsView.setText(infoBean.getTabValueK());
                    }
                } else {
                    if (infoBean.getTabValueLowerL() != null) {
                        exchangeRateView.setText(infoBean.getTabValueLowerL());
                    }
                    if (infoBean.getTabValue10() != null) {
                        detailsView.setText(infoBean.getTabValue10());
                    }
                }
            }
            // All three rows start visible. The checks at the end of this branch hide the source
            // and counter rows when their values are missing.
            counterLayout.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
            exchangeLayout.setVisibility(View.VISIBLE);

            // A non-empty TabValueX takes priority. When it is null or "", the toAccount argument
            // is shown instead, which also happens when infoBean is null.
            if (infoBean != null) {
                if (infoBean.getTabValueX() != null && !infoBean.getTabValueX().isEmpty()) {
                    toAccountView.setText(infoBean.getTabValueX());
                } else {
                    toAccountView.setText(toAccount);
                }
            } else {
                toAccountView.setText(toAccount);
            }

            // The source amount is formatted with no currency. On failure the raw TabValueL is
            // shown, but only if it is non-null.
            try {
                sourceAmountView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValueL(), true, ""));
            } catch (Exception e) {
                HttpUtils.logError(e);
                if (infoBean != null)
                    if (infoBean.getTabValueL() != null) {
                        sourceAmountView.setText(infoBean.getTabValueL());
                    }
            }
            // The raw counter value is set first, so the row has text even if the formatting below
            // throws.
            if (infoBean != null)
                if (infoBean.getTabValueM() != null) {
                    counterAmountView.setText(infoBean.getTabValueM());
                }
            // Formatted with counterValueCurr. The catch restores the raw TabValueM when it
            // exists.
            try {
                counterAmountView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValueM(), false, counterValueCurr));
            } catch (Exception e) {
                HttpUtils.logError(e);
                if (infoBean != null)
                    if (infoBean.getTabValueM() != null) {
                        counterAmountView.setText(infoBean.getTabValueM());
                    }
            }
            currencyView.setText(selectedCurrency);
            // As in the other branch, the source and counter rows are hidden when TabValueL or
            // TabValueM is null or empty.
            if (infoBean != null) {
                if (infoBean.getTabValueL() == null || infoBean.getTabValueL().equals("")) {
                    sourceLayout.setVisibility(View.GONE);
                }
                if (infoBean.getTabValueM() == null || infoBean.getTabValueM().equals("")) {
                    counterLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both close ids dismiss the dialog first, then set result code 10 before finishing the host
     * activity so the caller receives the code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_header_layout:
                dismiss();
                getActivity().setResult(10);
                getActivity().finish();
                break;

            case R.id.close_header_tv:
                dismiss();
                getActivity().setResult(10);
                getActivity().finish();
                break;
        }
    }

    /**
     * Without arguments the fields keep their defaults, which are null for the undefaulted strings
     * and false for both flags, so bindViews would take the non-beneficiary path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            infoBean = (TabValues) getArguments().getSerializable("infoMessageBean");
            exchangeRate = getArguments().getString("exchangeRate");
            headerTitle = getArguments().getString("headerTitle");
            counterValue = getArguments().getString("counterValue");
            isBenef = getArguments().getBoolean("isBenef");
            benefName = getArguments().getString("BenefName");
            selectedCurrency = getArguments().getString("selectedCurr");
            selectedTransferFromAcc = getArguments().getString("selectedTransferFromAcc");
            amountStr = getArguments().getString("amountStr");
            toAccount = getArguments().getString("toAccount");
            details = getArguments().getString("details");
            counterValueCurr = getArguments().getString("counterValueCurr");
            isSecondOverride = getArguments().getBoolean("isFromSecondOverride");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. The dialog adds the returned
        // view to its window.
        rootView = inflater.inflate(R.layout.dialog_transfer_confirmation, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar, makes the window background transparent and applies
        // R.style.animationName as the window animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme;
        setStyle(style, theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.animationName;
    }
}
