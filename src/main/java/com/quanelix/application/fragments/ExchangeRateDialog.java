/*
 * Shows an exchange or transfer summary in a frameless dialog, filling its rows from a serialized
 * TabValues bean plus a title, currency and conversion strings. Either factory packs these values
 * into the fragment's arguments. onCreate unpacks them into fields, then onCreateView inflates the
 * layout and calls bindViews, which finds the views and writes the text, so the arguments must be
 * set before the view is built. The conversion rows appear only when both the exchange rate and
 * the counter value are non-empty. Tapping the close header sets result code 10 on the host
 * activity, finishes it and dismisses the dialog.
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

public class ExchangeRateDialog extends DialogFragment implements View.OnClickListener {
    TextView closeButton, titleView, fromNameView, fromAccountView, amountView, counterValueView,
            toNameView, toAccountView, convertedValueView;
    LinearLayout counterLayout, conversionLayout;
    RelativeLayout closeLayout;
    String headerTitle = "";
    /**
     * These "" defaults are replaced in onCreate by Bundle.getString, which returns null for a
     * missing key, so exchangeRate, counterValue and amountStr can be null when bindViews runs.
     */
    String exchangeRate = "";
    String counterValue = "";
    String amountStr = "";
    String selectedCurrency = "";
    String counterValueCurr = "";
    View rootView, bottomDivider, topDivider;
    Activity activity;
    TabValues infoBean;
    TextView amountTextView, sourceView, feeLabelView, rateLabelView, totalLabelView, rateDescView, dateView,
            statusView, rateView;
    TextView currencyView;

    /**
     * Stores each value under the key onCreate reads back. The currency key is "SelectedCurrency"
     * with a capital S. No "amountStr" is stored, so onCreate sets amountStr to null and the
     * amount fallback in bindViews has no value to show.
     */
    public static ExchangeRateDialog newInstance(String headerTitle, TabValues infoBean, String exchangeRate,
                                                 String counterValue, String selectedCurr, String counterValueCurr) {

        ExchangeRateDialog fragment = new ExchangeRateDialog();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", infoBean);
        args.putString("headerTitle", headerTitle);
        args.putString("exchangeRate", exchangeRate);
        args.putString("counterValue", counterValue);
        args.putString("SelectedCurrency", selectedCurr);
        args.putString("counterValueCurr", counterValueCurr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but also stores amountStr, which bindViews formats when the bean's own
     * amount cannot be formatted.
     */
    public static ExchangeRateDialog newInstanceWithAmount(String amountStr, String headerTitle, TabValues infoBean, String exchangeRate, String counterValue, String selectedCurr, String counterValueCurr) {

        ExchangeRateDialog fragment = new ExchangeRateDialog();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", infoBean);
        args.putString("headerTitle", headerTitle);
        args.putString("exchangeRate", exchangeRate);
        args.putString("counterValue", counterValue);
        args.putString("SelectedCurrency", selectedCurr);
        args.putString("counterValueCurr", counterValueCurr);
        args.putString("amountStr", amountStr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreate has filled the fields, because every setText reads them. It looks up
     * each view by id in rootView, wires the close header and the title to onClick, and then
     * writes the text.
     */
    private void bindViews() {
        closeButton = (TextView) rootView.findViewById(R.id.close_header_tv);
        closeButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title_text_view);
        // The title is registered as a click listener, but onClick's switch matches only the two
        // close ids, so a tap on the title does nothing.
        titleView.setOnClickListener(this);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.close_header_layout);
        closeLayout.setOnClickListener(this);
        counterLayout = (LinearLayout) rootView.findViewById(R.id.counter_layout);
        bottomDivider = rootView.findViewById(R.id.tab_divider_top_5_7);
        topDivider = rootView.findViewById(R.id.tab_divider_top_2);
        conversionLayout = (LinearLayout) rootView.findViewById(R.id.source_layout);
        convertedValueView = (TextView) rootView.findViewById(R.id.source_value_txt);
        counterValueView = (TextView) rootView.findViewById(R.id.counter_value_tv);

        amountTextView = (TextView) rootView.findViewById(R.id.huthuth);
        fromNameView = (TextView) rootView.findViewById(R.id.row4_text1_from);
        sourceView = (TextView) rootView.findViewById(R.id.row4_text1_to);
        fromAccountView = (TextView) rootView.findViewById(R.id.row2_text1_from);
        feeLabelView = (TextView) rootView.findViewById(R.id.row4_text3_to);
        toNameView = (TextView) rootView.findViewById(R.id.benef_name_txt);
        rateLabelView = (TextView) rootView.findViewById(R.id.value_text_view);
        toAccountView = (TextView) rootView.findViewById(R.id.counter_party);
        totalLabelView = (TextView) rootView.findViewById(R.id.row4_text6_to);
        rateDescView = (TextView) rootView.findViewById(R.id.row4_text7_to);
        dateView = (TextView) rootView.findViewById(R.id.exchange_date);
        amountView = (TextView) rootView.findViewById(R.id.exchange_amount);
        statusView = (TextView) rootView.findViewById(R.id.exchange_status);
        rateView = (TextView) rootView.findViewById(R.id.exchange_rate_value);
        currencyView = (TextView) rootView.findViewById(R.id.counter_value);

        titleView.setText(headerTitle);

        fromNameView.setText(infoBean.getTabValue1());
        fromAccountView.setText(infoBean.getTabValueF());

        toNameView.setText(infoBean.getTabValueH());
        toAccountView.setText(infoBean.getTabValueI());

        // The bean amount has ".00" removed before formatting, so "1250.00" becomes "1250". If the
        // bean value is null, replace throws and the catch retries with amountStr. If that also
        // fails, both exceptions are logged and the view keeps its layout text.
        try {
            amountView.setText(AppUtils.formatMoney(infoBean.getTabValueLowerJ().replace(".00", ""), selectedCurrency));
        } catch (Exception e) {
            try{amountView.setText(AppUtils.formatMoney(amountStr.replace(".00", ""), selectedCurrency));} catch (Exception e1){HttpUtils.logError(e1);}
            HttpUtils.logError(e);
        }
        rateDescView.setText(infoBean.getTabValueLowerL());

        rateView.setText(infoBean.getTabValue10());

        currencyView.setText(selectedCurrency);

        // The conversion layout, the counter layout and both dividers are hidden when either
        // string is null or empty. Otherwise each value is formatted, and the raw string is shown
        // if formatting throws.
        if (exchangeRate != null && counterValue != null) {
            if (exchangeRate.equals("") || counterValue.equals("")) {
                counterLayout.setVisibility(View.GONE);
                conversionLayout.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            } else {
                try {
                    convertedValueView.setText(AppUtils.formatAmountForCurrency(exchangeRate, true, ""));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                    convertedValueView.setText(exchangeRate);
                }
                try {
                    counterValueView.setText(AppUtils.formatAmountForCurrency(counterValue, false, counterValueCurr));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                    counterValueView.setText(counterValue);
                }
            }
        } else {
            counterLayout.setVisibility(View.GONE);
            conversionLayout.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }


    }

    /**
     * Both close ids run the same steps. Result code 10 is set before finish so the caller
     * receives it, and any exception, for example from a null activity, is logged instead of
     * crashing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.close_header_layout:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;

                case R.id.close_header_tv:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Runs before onCreateView, so the fields hold the argument values by the time bindViews reads
     * them. The keys here must match those written by the factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            infoBean = (TabValues) getArguments().getSerializable("infoMessageBean");
            exchangeRate = getArguments().getString("exchangeRate");
            headerTitle = getArguments().getString("headerTitle");
            counterValue = getArguments().getString("counterValue");
            selectedCurrency = getArguments().getString("SelectedCurrency");
            counterValueCurr = getArguments().getString("counterValueCurr");
            amountStr = getArguments().getString("amountStr");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. The dialog adds the returned
        // view to its own window.
        rootView = inflater.inflate(R.layout.dialog_exchange_rate, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the window title and makes the window background transparent, so only the
        // inflated layout's own background shows. Enter and exit animations come from
        // R.style.animationName.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme;
        setStyle(style, theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.animationName;
    }
}
