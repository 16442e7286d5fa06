/*
 * First page of the donation pager. It shows the currency and collects the amount, writing both
 * into static cached fields on DonationPagerActivity that the later pages read. onCreateView seeds
 * the currency from that cache, or else from the first currency in the host's ngoDetails, and
 * enables the currency popup only when more than one currency is offered. Choosing a currency in
 * the popup clears the cached amount, debit account and credit code and raises currencyChanged.
 * The continue handler then caches a nonzero amount, moves the pager to page 1, and refreshes that
 * page once if the flag was raised.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.utils.AmountWidthTextWatcher;
import com.quanelix.application.utils.AppUtils;

/**
 * Requires a DonationPagerActivity host. onCreateView checks the type before reading ngoDetails,
 * but the continue handler casts the host without that check.
 */
public class DonationAmountFragment extends Fragment {
    private static final String ARG_PARAM1_KEY = "param1";
    private static final String ARG_PARAM2_KEY = "param2";
    View rootView;
    Activity activity;
    private String mParam1;
    private String mParam2;
    /**
     * Set to true by either popup entry and reset only inside a successful continue, just before
     * page 1 is refreshed. So one currency change causes at most one refresh, however many times
     * the user continues afterwards.
     */
    Boolean currencyChanged = false;

    TextView continueButton, currencyText;
    EditText amountInput;
    View amountDivider;
    RelativeLayout currencyContainer;
    ImageView currencyArrow;

    /**
     * Stores both strings in the argument bundle under the param keys, where onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static DonationAmountFragment newInstance(String param1, String param2) {
        DonationAmountFragment fragment = new DonationAmountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1_KEY, param1);
        args.putString(ARG_PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DonationAmountFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates popup_currencies and shows it under the given layout. The two entries run the same
     * reset and differ only in the currency code they write.
     */
    public void showCurrencyPopup(RelativeLayout relativeLayout) {

        final PopupWindow popup = new PopupWindow(activity);
        LayoutInflater layoutInflater
                = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dropView = layoutInflater.inflate(R.layout.popup_currencies, null, false);

        TextView usdCurrencyText = dropView.findViewById(R.id.usdText);
        TextView eurCurrencyText = dropView.findViewById(R.id.eurCurrencyText);

        usdCurrencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cachedAmount, cachedDebitAccount and cachedCreditCode are reset to "" and not null. The
                // donor page calls isEmpty() on them, and a null there would throw.
                currencyChanged = true;
                DonationPagerActivity.cachedCurrency = "USD";
                DonationPagerActivity.cachedDebitAccount = "";
                DonationPagerActivity.cachedCreditCode = "";
                DonationPagerActivity.cachedAmount = "";
                // Clearing the field keeps an amount typed for the old currency from being
                // submitted under the new one, matching the emptied cachedAmount.
                amountInput.setText("");
                currencyText.setText(DonationPagerActivity.cachedCurrency);
                popup.dismiss();
            }
        });

        eurCurrencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currencyChanged = true;
                DonationPagerActivity.cachedCurrency = "EUR";
                DonationPagerActivity.cachedDebitAccount = "";
                DonationPagerActivity.cachedCreditCode = "";
                DonationPagerActivity.cachedAmount = "";
                amountInput.setText("");
                currencyText.setText(DonationPagerActivity.cachedCurrency);
                popup.dismiss();
            }
        });

        popup.setContentView(dropView);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true); // lets taps outside the popup also dismiss it
        popup.setBackgroundDrawable(new BitmapDrawable());

        popup.showAsDropDown(relativeLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1_KEY);
            mParam2 = getArguments().getString(ARG_PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.donation_amount_fragment, container, false);

        continueButton = rootView.findViewById(R.id.view_pager_next);
        amountInput = rootView.findViewById(R.id.amount_input);
        currencyContainer = rootView.findViewById(R.id.selected_currency_container);
        currencyArrow = rootView.findViewById(R.id.currencySelectorArrow);
        currencyText = rootView.findViewById(R.id.currency_text);
        amountDivider = rootView.findViewById(R.id.divider);

        amountInput.addTextChangedListener(new AmountWidthTextWatcher(amountInput,
                amountDivider, 2));

        // activity is assigned only here, and showCurrencyPopup and every click handler read it,
        // so the popup cannot be opened before onCreateView has run.
        activity = getActivity();

        if (activity instanceof DonationPagerActivity) {
            // The cache takes priority, so a recreated view keeps the currency the user already
            // picked. The fallback writes the first offered currency back into the cache so the
            // other pages see it too; it needs getCurrencies() to hold at least one entry, or
            // get(0) throws.
            if (!DonationPagerActivity.cachedCurrency.isEmpty()) {
                currencyText.setText(DonationPagerActivity.cachedCurrency);
            } else {
                currencyText.setText(((DonationPagerActivity) activity).ngoDetails.getCurrencies().get(0));
                DonationPagerActivity.cachedCurrency = ((DonationPagerActivity) activity).ngoDetails.getCurrencies().get(0);
            }

            // The currency can only be picked when more than one is offered
            if (((DonationPagerActivity) activity).ngoDetails.getCurrencies().size() > 1) {
                currencyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCurrencyPopup(currencyContainer);
                    }
                });
                currencyArrow.setVisibility(View.VISIBLE);
            } else {
                currencyArrow.setVisibility(View.GONE);
                // Removes any click handling, so with a single offered currency the container
                // cannot open the popup.
                currencyContainer.setOnClickListener(null);
            }
        }


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text, commas included, is what gets cached at the next step. For example
                // "1,250.50" reaches the donor page unchanged, and that page strips the commas
                // before building the confirmation intent.
                String amount_sel_str = amountInput.getText().toString();
                if (!amount_sel_str.isEmpty()) {
                    // Thousands separators are stripped before parsing, so "1,250.50" becomes
                    // 1250.5. Any other non-numeric text, such as a lone ".", shows the alert
                    // instead.
                    double amountValue;
                    try {
                        amountValue = Double.parseDouble(amount_sel_str.replace(",", ""));
                    } catch (NumberFormatException e) {
                        AppUtils.showToast(activity, getString(R.string.alert_select_valid_amount));
                        return;
                    }
                    // A zero amount does nothing, with no message. Only an empty or non-numeric
                    // field shows the alert.
                    if (amountValue != 0.0) {
                        DonationPagerActivity.cachedAmount = amount_sel_str;
                        ((DonationPagerActivity) activity).viewPager.setCurrentItem(1);

                        // Example: the user picks EUR, types 50 and taps continue. cachedAmount
                        // becomes "50", the pager moves to index 1, the flag drops to false and
                        // page 1 is refreshed. A second continue with no currency change skips the
                        // refresh.
                        if (currencyChanged) {
                            currencyChanged = false;
                            DonationPagerAdapter adapter = (DonationPagerAdapter)
                                    ((DonationPagerActivity) activity).viewPager.getAdapter();
                            // Assumes pager item 1 is a DonationPageFragment; any other type fails
                            // this cast.
                            DonationPageFragment fragment = (DonationPageFragment) adapter.getItem(1);

                            fragment.refresh();
                        }
                    }
                } else {
                    AppUtils.showToast(activity, getString(R.string.alert_select_valid_amount));
                }
            }
        });


        return rootView;
    }
}
