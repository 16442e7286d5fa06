/*
 * Shows a card and lets the user pick a country and a reason, then submits both to block the card
 * for that country. initViews fills the card header from the intent's "cardInfoBean" extra and
 * starts CardBlockInfoTask. That task's success callback stores the token, the country list and
 * the reason list, refreshes the header and builds the reason spinner. Tapping the bank name opens
 * BIC_SwiftActivity, and the picked country comes back through onActivityResult. Submit checks the
 * choice, appends the country and reason to two lists kept at matching indexes, and sends them
 * with the token through CardBlockTask. On error it takes that pair back out.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity;
import com.quanelix.application.ebanking_asyncs.CardBlockInfoTask;
import com.quanelix.application.ebanking_asyncs.CardBlockTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class BlockCountryActivity extends GlobalLogoutActivity implements View.OnClickListener {
    Spinner reasonSpinner;
    ImageView cardIcon, logoView;
    Activity hostActivity;
    TransactionRecord cardInfo;

    /**
     * Both come from intent extras, default to 1 when absent, and are passed unchanged to both
     * tasks.
     */
    int cardPosition = 0, page = 0;
    /**
     * Stays empty until CardBlockInfoTask succeeds, so a submit before then sends an empty token.
     */
    String token = "";
    boolean isBlockable = false;
    String selectedReason = "";
    /**
     * reasons holds the spinner items and is created in initViews. selectedReasons runs parallel
     * to countries: entry i is the reason for countries entry i, and both start as the lists
     * returned by the info task.
     */
    ArrayList<String> reasons, selectedReasons = new ArrayList<>();
    TextView holderView, currencyView;
    TextView cardNumberView, otherLabel, otherHintView;
    EditText otherReasonInput;
    View otherDivider;
    CodeName bankPick;
    TextView bankNameView;
    LinearLayout closeLayout;
    RelativeLayout backgroundLayout, submitLayout;
    ArrayList<String> countries = new ArrayList<>();
    /**
     * selectedCountry holds the picked code, used for the duplicate check and the submit.
     * selectedCountryName holds the display name, used in the success message.
     */
    String selectedCountry = "", selectedCountryName = "";
    /**
     * Decides whether submit reads the reason from the spinner or from the free-text field.
     */
    boolean customReasonSelected = false;

    /**
     * Returns false only for sequence 335 or 180, so a card with sequence 335 gives false and one
     * with 200 gives true.
     */
    public static boolean isBlockableCard(TransactionRecord t) {
        return !(t.getSequence() == 335 || t.getSequence() == 180);
    }

    private void initViews() {
        hostActivity = this;
        cardIcon = findViewById(R.id.virtual_card_icon);
        logoView = findViewById(R.id.header_logo);
        reasonSpinner = findViewById(R.id.spinner_reason);
        backgroundLayout = findViewById(R.id.main_layout);
        // The preference value is parsed as an integer resource id, so a stored value that is not
        // numeric throws NumberFormatException here.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.headerBackgroundKey)));
        closeLayout = findViewById(R.id.business_toolbar_close_layout);
        closeLayout.setOnClickListener(this);
        bankNameView = findViewById(R.id.bank_name);
        bankNameView.setOnClickListener(this);
        submitLayout = findViewById(R.id.submit_layout);
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(hostActivity));
        otherReasonInput = findViewById(R.id.other_text_edit);
        otherLabel = findViewById(R.id.other_label_view);
        otherHintView = findViewById(R.id.other_hint_view);
        otherDivider = findViewById(R.id.other_divider);
        otherHintView.setTextColor(AgeThemeResources.getLinkColor(hostActivity));
        // The free-text group stays hidden until "Other" is chosen in the spinner.
        otherReasonInput.setVisibility(View.GONE);
        otherLabel.setVisibility(View.GONE);
        otherHintView.setVisibility(View.GONE);
        otherDivider.setVisibility(View.GONE);
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(hostActivity));
        submitLayout.setOnClickListener(this);
        cardPosition = getIntent().getIntExtra("position", 1);
        page = getIntent().getIntExtra("page", 1);
        cardInfo = (TransactionRecord) getIntent().getSerializableExtra("cardInfoBean");
        holderView = findViewById(R.id.first_name);
        currencyView = findViewById(R.id.currency);
        cardNumberView = findViewById(R.id.card_number);
        reasons = new ArrayList<>();
        // Index 0 is a placeholder, and submit rejects it as if no reason were chosen.
        reasons.add("Select a Reason");
        // Errors while filling the header are only logged, so the screen still opens.
        try {
            cardNumberView.setText(cardInfo.getCategory());
            holderView.setText(cardInfo.getDescription());
            currencyView.setText(cardInfo.getCurrencyCode());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The card's note is parsed as an integer that selects the card drawable. A non-numeric
        // note throws here, outside the try block above.
        cardIcon.setBackground(ReactivateMyCardActivity.getCardDrawable(hostActivity, Integer.parseInt(cardInfo.getNote())));
        // Runs in the background, and only its callbacks touch the views below. Until onSuccess
        // runs, the spinner has no adapter and only the placeholder is in reasons.
        CardBlockInfoTask getBlockData = new CardBlockInfoTask(hostActivity, cardPosition, page, cardInfo, new CardBlockInfoTask.ResultCallback() {
            @Override
            public void onSuccess(Object result, Object countryList, Object reasonList) {
                AccountDetail data = (AccountDetail) result;
                // These replace the empty lists set at field initialisation, so later duplicate
                // checks and submits work on the lists the task returned.
                BlockCountryActivity.this.countries = (ArrayList<String>) countryList;
                BlockCountryActivity.this.selectedReasons = (ArrayList<String>) reasonList;
                BlockCountryActivity.this.token = data.getToken();
                cardInfo.setCurrencyCode(data.getCurrencyCode());
                cardInfo.setDescription(data.getDescription());
                cardInfo.setLocation(data.getLocation());
                cardInfo.setIconUrl(data.getIconUrl());
                cardInfo.setBrand(data.getIconUrl());
                try {
                    cardNumberView.setText(cardInfo.getCategory());
                    // A server value is shown only when non-empty, so an empty description or
                    // currency keeps the text taken from the intent.
                    if (cardInfo.getDescription() != null && !cardInfo.getDescription().isEmpty())
                        holderView.setText(cardInfo.getDescription());
                    if (cardInfo.getCurrencyCode() != null && !cardInfo.getCurrencyCode().isEmpty())
                        currencyView.setText(AppUtils.formatWithDashes(cardInfo.getCurrencyCode()));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                isBlockable = isBlockableCard(cardInfo);
                // The real choices are appended after the placeholder, which gives the spinner
                // four items in all.
                reasons.add("Card Captured by an ATM");
                reasons.add("Suspicious Country/Region");
                reasons.add("Other");
                try {
                    // If the sequence is not numeric, the error is logged and the card keeps its
                    // previous sequence.
                    cardInfo.setSequence(Integer.parseInt(data.getSequence()));
                } catch (NumberFormatException e) {
                    HttpUtils.logError(e);
                }
                ArrayAdapter<String> reasonAdapter = new ArrayAdapter<>(hostActivity, R.layout.spinner_no_separator_view, reasons);
                reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                reasonSpinner.setAdapter(reasonAdapter);
                reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Matches on the literal text "Other", so renaming that item above would
                        // also need this string changed.
                        if (!reasons.get(position).equals("Other")) {
                            selectedReason = reasons.get(position);
                            customReasonSelected = false;
                            otherReasonInput.setVisibility(View.GONE);
                            // Clears any typed text so that a custom reason is not kept after
                            // switching to a listed one.
                            otherReasonInput.setText("");
                            otherLabel.setVisibility(View.GONE);
                            otherHintView.setVisibility(View.GONE);
                            otherDivider.setVisibility(View.GONE);
                            return;
                        }
                        // "Other" lets the user type a free-text reason
                        customReasonSelected = true;
                        otherReasonInput.setVisibility(View.VISIBLE);
                        otherReasonInput.setText("");
                        otherLabel.setVisibility(View.VISIBLE);
                        otherHintView.setVisibility(View.VISIBLE);
                        otherDivider.setVisibility(View.VISIBLE);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onFailure(Object result) {
                // Any failure to load block data closes the screen.
                hostActivity.finish();
            }
        });
        getBlockData.execute();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 327: a bank/country was picked in BIC_SwiftActivity
        if (resultCode == 327) {
            // Assumes data is non-null whenever this result code arrives.
            this.bankPick = (CodeName) data.getSerializableExtra("dataPick");
            this.bankNameView.setTextColor(this.hostActivity.getResources().getColor(R.color.toolbar_title_color));
            this.bankNameView.setText(this.bankPick.getName());
            // The code drives validation and the payload, while the name only feeds the success
            // message.
            selectedCountry = this.bankPick.getCode();
            selectedCountryName = this.bankPick.getName();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.business_toolbar_close_layout) {
            if (id == R.id.submit_layout) {
                if (!customReasonSelected) {
                    // With no country picked, or with the placeholder chosen, a toast is shown and
                    // nothing is sent. For example, "Other Reason" with an empty selectedCountry
                    // stops here.
                    if (selectedReason.isEmpty() || selectedReason.equals("Select a Reason") || selectedCountry.isEmpty()) {
                        AppUtils.showToast(hostActivity, getString(R.string.sel_reason_country));
                        return;
                    } else if (countries.contains(selectedCountry)) {
                        AppUtils.showToast(hostActivity, getString(R.string.block_modify_country));
                        return;
                    } else {
                        // Appending to both lists at once keeps countries and selectedReasons
                        // aligned by index.
                        selectedReasons.add(selectedReason);
                        countries.add(selectedCountry);
                    }
                } else {
                    // The free-text reason is read only at submit time, so typing alone changes
                    // nothing.
                    selectedReason = otherReasonInput.getText().toString();
                    if (selectedReason.isEmpty() || selectedReason.equals("Select a Reason") || selectedCountry.isEmpty()) {
                        AppUtils.showToast(hostActivity, getString(R.string.sel_reason_country));
                        return;
                    } else if (countries.contains(selectedCountry)) {
                        // Shows a different message from the spinner path, although the check is
                        // the same.
                        AppUtils.showToast(hostActivity, getString(R.string.block_modify_second_country));
                        return;
                    } else {
                        selectedReasons.add(selectedReason);
                        countries.add(selectedCountry);
                    }
                }
                // Sends the whole lists, so every earlier country and reason is submitted again
                // with the new one.
                CardBlockTask cardBlockTask = new CardBlockTask(hostActivity, cardPosition, page, cardInfo, token, countries, selectedReasons, new CardBlockTask.CardBlockCallback() {
                    @Override
                    public void onSuccess(Object message) {
                        // Result code 555 tells the calling screen that a block was made.
                        hostActivity.setResult(555);
                        if (customReasonSelected)
                            selectedCountryName = bankNameView.getText().toString();
                        AppUtils.showDialogAndFinish
                                (hostActivity, getString(R.string.intl_payment), getString(R.string.successful_block_country) + selectedCountryName + getString(R.string.for_transactions_with), true);
                    }

                    @Override
                    public void onError(Object message, Object resultCodeValue) {
                        // Undoes the countries.add and selectedReasons.add made just before submit,
                        // so the same country can be picked and submitted again with the lists
                        // still aligned.
                        int index = countries.indexOf(selectedCountry);
                        if (index >= 0) {
                            countries.remove(index);
                            selectedReasons.remove(index);
                        }
                        try {
                            String messageText = (String) message;
                            String code = (String) resultCodeValue;
                            // When both the message and the code are present, the dialog shows
                            // "message code". When only one is present, it shows that one. When
                            // neither is present, no dialog appears.
                            if (messageText == null || code == null || messageText.isEmpty() || code.isEmpty()) {
                                if (messageText != null && !messageText.isEmpty()) {
                                    AppUtils.showErrorDialog(hostActivity, getString(R.string.intl_payment), messageText);
                                } else if (code != null && !code.isEmpty()) {
                                    AppUtils.showErrorDialog(hostActivity, getString(R.string.intl_payment), code);
                                }
                            } else {
                                AppUtils.showErrorDialog(hostActivity, getString(R.string.intl_payment), messageText + " " + code);
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }
                });
                cardBlockTask.execute();
            } else if (id == R.id.bank_name) {
                Intent intent = new Intent(hostActivity, BIC_SwiftActivity.class);
                intent.putExtra("title", "Bank");
                intent.putExtra("isBlockCountry", true);
                // Passes the current country list on to the picker.
                intent.putExtra("countries", countries);
                // The picker is started with request code 327, but onActivityResult tests the
                // result code, not this request code.
                startActivityForResult(intent, 327);
            }
        } else {
            // The close button ends the screen without setting a result.
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_block_by_atm);
        initViews();
    }
}
