/*
 * Lists the countries or regions blocked on a card and sends an unblock request with the user's
 * choice taken out. initViews loads the card details and the blocked list through CardInfoTask.
 * filterBlockedCountries and loadCountries then build the parallel countryNames and countryCodes
 * lists, and the success callback of CountriesByCodeTask fills both spinners. On submit, a leading
 * placeholder and the chosen country are removed from countryNames, countryCodes and countryIds,
 * and what remains goes to CardUnblockTask. The async callbacks, the spinner listeners and the
 * click handler all share these lists, so their positions have to stay aligned.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CountriesByCodeTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.CardUnblockTask;
import com.quanelix.application.ebanking_asyncs.CardInfoTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AgeThemeResources;

import java.util.ArrayList;

public class UnBlockCountryActivity extends GlobalLogoutActivity implements View.OnClickListener {

    RelativeLayout topLayout;
    LinearLayout backLayout;

    /**
     * Both come from the launching intent, default to 1 and are passed unchanged to CardInfoTask
     * and CardUnblockTask.
     */
    int position = 0, page = 0;
    TransactionRecord cardInfo;
    TextView nameText, amountText, cardNumberText;
    ImageView cardImage;
    Spinner reasonSpinner, countrySpinner;
    RelativeLayout submitLayout;
    /**
     * Stays empty until the country lookup succeeds and copies it from cardDetails. Submit cannot
     * reach the request before then, because selectedCountryName is still empty.
     */
    String cardNumber = "";
    AccountDetail cardDetails;
    Activity activity;
    boolean unblockAllowed = false;
    String selectedReason = "", selectedCountryName = "", selectedCountryCode = "";

    /**
     * Filled from the third value of CardInfoTask. On submit, the entry removed from it is the one
     * at the index the chosen name has in countryNames once the leading placeholder is dropped.
     */
    ArrayList<String> countryIds = new ArrayList<>();
    /**
     * Holds the non-blank blocked entries with placeholder text inserted at the front. The country
     * spinner listener reads it by the same position as countryCodes.
     */
    ArrayList<String> countryNames = new ArrayList<>();
    ArrayList<String> blockedCountries = new ArrayList<>();
    /**
     * Holds the names returned by CountriesByCodeTask plus one leading placeholder, and this is
     * the list the country spinner displays.
     */
    ArrayList<String> countryCodes = new ArrayList<>();

    private void initViews() {
        activity = this;
        prepareLayout();
        cardImage = findViewById(R.id.cardImageView);

        reasonSpinner = findViewById(R.id.reason_spinner);
        countrySpinner = findViewById(R.id.country_spinner);

        topLayout = findViewById(R.id.topLayout);
        // The header background resource id is stored as a string preference and parsed back to an
        // int, so a non-numeric value throws NumberFormatException here.
        topLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        submitLayout = findViewById(R.id.submitLayout);
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        submitLayout.setOnClickListener(this);

        position = getIntent().getIntExtra("position", 1);
        page = getIntent().getIntExtra("page", 1);
        // The card's note is parsed as an int to choose the card image. Several of its fields are
        // overwritten later with the fetched card details.
        cardInfo = (TransactionRecord) getIntent().getSerializableExtra("cardInfoBean");

        nameText = findViewById(R.id.nameText);
        amountText = findViewById(R.id.amountText);
        cardNumberText = findViewById(R.id.cardNumberText);

        // Only the prompt entry exists at first. The three real reasons are added once the country
        // lookup succeeds.
        reasons = new ArrayList<>();
        reasons.add("Select a Reason");

        cardImage.setBackground(ReactivateMyCardActivity.getCardDrawable(activity, Integer.parseInt(cardInfo.getNote())));

        // On success the task hands back the card details, the blocked-country list and the
        // country ids as its three values. Any error closes the screen.
        new CardInfoTask(activity, position, page, cardInfo, new CardInfoTask.CardInfoCallback() {
            @Override
            public void onSuccess(Object value, Object val1, Object val2) {
                cardDetails = (AccountDetail) value;
                blockedCountries = (ArrayList<String>) val1;
                filterBlockedCountries();
                countryIds = (ArrayList<String>) val2;
                // CountriesByCodeTask receives countryNames with this placeholder already at index
                // 0.
                countryNames.add(0, "Select a country/region");
                loadCountries();
            }

            @Override
            public void onError(Object value) {
                activity.finish();
            }
        }).execute();
    }

    ArrayList<String> reasons;

    /**
     * Returns false only for sequence 335 or 180, and true for every other sequence.
     */
    public static boolean isUnblockable(TransactionRecord record) {
        return record.getSequence() != 335 && record.getSequence() != 180;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitLayout:
                // An empty name or the placeholder means no real country was picked, so the user
                // gets a toast and nothing is sent.
                if (selectedCountryName.isEmpty() || selectedCountryName.equals("Select a country/region")) {
                    com.quanelix.application.utils.AppUtils.showToast(activity, getString(R.string.select_a_country));
                    return;
                }
                // Drops one leading placeholder from both lists, so an index found in countryNames
                // is used directly on countryIds. For example, names [placeholder, "A", "B"]
                // become ["A", "B"], and choosing "B" removes countryIds[1].
                if (countryNames.get(0).equals("Select a country/region"))
                {
                    countryNames.remove(0);
                    countryCodes.remove(0);
                }
                // Returns with no message when the chosen name is no longer in the list, for
                // example on a second submit after an earlier one already removed it.
                if (!countryNames.contains(selectedCountryName))
                    return;
                // Linear search by equality, which removes the id at the matching index. An
                // out-of-range index is caught and logged, and the request is still sent.
                int index = 0;
                try {
                    for (index = 0; index < countryNames.size(); index++) {
                        if (countryNames.get(index).equals(selectedCountryName)) {
                            countryIds.remove(index);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                // Both removals go by value and remove the first equal entry, so the lists handed
                // to the task hold every entry except the chosen one.
                countryNames.remove(selectedCountryName);
                countryCodes.remove(selectedCountryCode);
                new CardUnblockTask(activity, position, page, cardInfo, cardNumber, countryIds, countryNames, new CardUnblockTask.CardUnblockCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        // The caller receives result code 555 before the dialog closes the screen.
                        activity.setResult(555);
                        com.quanelix.application.utils.AppUtils.showDialogAndFinish(activity, "", getString(R.string.unblockedSuccessText),true);
                    }

                    @Override
                    public void onError(Object value, Object value1) {
                        // Shows the message followed by the support number when both are
                        // non-empty, otherwise whichever one is non-empty. If both are empty, no
                        // dialog appears and the screen stays open.
                        try {
                            String message = (String) value;
                            String supportNoStr = (String) value1;
                            if (message != null && supportNoStr != null && !message.isEmpty() && !supportNoStr.isEmpty()) {
                                com.quanelix.application.utils.AppUtils.showDialogAndFinish(activity, "", message + " " + supportNoStr, true);
                            } else if (message != null && !message.isEmpty()) {
                                com.quanelix.application.utils.AppUtils.showDialogAndFinish(activity, "", message, true);
                            } else if (supportNoStr != null && !supportNoStr.isEmpty()) {
                                com.quanelix.application.utils.AppUtils.showDialogAndFinish(activity, "", supportNoStr, true);
                            }
                        } catch (Exception ex) {
                            HttpUtils.logError(ex);
                        }
                    }
                }).execute();
                break;
            case R.id.backLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_un_block_country);
        initViews();
    }

    /**
     * Appends, in order, each blocked entry whose trimmed text is non-empty. Blank entries are
     * skipped, and kept entries are added untrimmed.
     */
    public void filterBlockedCountries() {
        for (int i = 0; i < blockedCountries.size(); i++) {
            if (!blockedCountries.get(i).trim().isEmpty())
                countryNames.add(blockedCountries.get(i));
        }
    }

    /**
     * Resolves countryNames through CountriesByCodeTask, then fills the card labels and both
     * spinners. An error is ignored, which leaves the spinners without adapters.
     */
    public void loadCountries() {
        new CountriesByCodeTask(activity, countryNames, false, new CountriesByCodeTask.CountriesByCodeCallback() {
            @Override
            public void onSuccess(Object value) {
                ArrayList<CodeName> countries = (ArrayList<CodeName>) value;
                for (int i = 0; i < countries.size(); i++) {
                    // Each CodeName's name, not a code, goes into countryCodes.
                    countryCodes.add(countries.get(i).getName());
                }
                countryCodes.add(0, "Select a country/region");
                // countryNames already begins with this text from the CardInfoTask callback, so it
                // now starts with two copies while countryCodes starts with one.
                countryNames.add(0, "Select a country/region");

                // Copies the fetched details into cardInfo. Both the icon url and the brand take
                // getBrand.
                cardNumber = cardDetails.getCardNumber();
                cardInfo.setCurrencyCode(cardDetails.getCurrencyCode());
                cardInfo.setDescription(cardDetails.getDescription());
                cardInfo.setLocation(cardDetails.getLocation());
                cardInfo.setIconUrl(cardDetails.getBrand());
                cardInfo.setBrand(cardDetails.getBrand());


                // The card number label shows the category, and the amount label shows the
                // currency code passed through formatWithDashes.
                cardNumberText.setText(cardInfo.getCategory());
                nameText.setText(cardInfo.getDescription());
                amountText.setText(com.quanelix.application.utils.AppUtils.formatWithDashes(cardInfo.getCurrencyCode()));

                // This check uses the sequence cardInfo arrived with, because the fetched sequence
                // is only copied in below.
                unblockAllowed = isUnblockable(cardInfo);

                reasons.add("Card is Retrieved");
                reasons.add("No Significant Risk");
                reasons.add("Other + free text");

                // The fetched sequence is a string parsed as an int, so non-numeric text throws
                // here.
                cardInfo.setSequence(Integer.parseInt(cardDetails.getSequence()));
                ArrayAdapter<String> spinnerSubCategoryAdapter = new ArrayAdapter<>(activity, R.layout.custom_spinner, reasons);
                spinnerSubCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                reasonSpinner.setAdapter(spinnerSubCategoryAdapter);
                reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedReason = reasons.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // The selection starts on the placeholder, so submit is refused until the user
                // picks another item.
                selectedCountryName = countryNames.get(0);
                selectedCountryCode = countryCodes.get(0);

                ArrayAdapter<String> spinnerSubCategoryAdapter2 = new ArrayAdapter<>(activity, R.layout.custom_spinner, countryCodes);
                spinnerSubCategoryAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(spinnerSubCategoryAdapter2);
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner displays countryCodes, and the same position is read from
                        // both lists to get the name and code.
                        selectedCountryName = countryNames.get(position);
                        selectedCountryCode = countryCodes.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Shows the no-country toast and closes the screen when countryNames holds exactly
                // one entry.
                if (countryNames.size() == 1) {
                    com.quanelix.application.utils.AppUtils.showToast(activity, getString(R.string.no_country_blocked));
                    activity.finish();
                }
            }

            @Override
            public void onError(Object value) {

            }
        }).execute();
    }


    /**
     * Empty. initViews calls it before looking up any view.
     */
    public void prepareLayout()
    {
    }
}
