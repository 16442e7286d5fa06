/*
 * Shows a menu of loan and letter categories and opens a details screen for the chosen one.
 * onCreate sets the layout and then calls initViews once. initViews looks up the views, applies
 * the user's stored background and registers this activity as the click listener for the back
 * button and the category tiles. onClick tells the clicked views apart by id: back closes the
 * screen, and each category starts EbankingLoansActivity with a "type" extra naming it, always
 * with request code 1000.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.LoanSimulatorsActivity;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.loans.EbankingLoansActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

/**
 * One onClick method serves every registered view, so a new tile needs both a
 * setOnClickListener(this) call in initViews and a case for its id in onClick.
 */
public class LoanEbankingActivity extends GlobalLogoutActivity implements View.OnClickListener{

    Activity activity;
    RelativeLayout backgroundLayout;
    LinearLayout backButton;
    LinearLayout headerLayout;
    LinearLayout retailLoansTile;
    LinearLayout retailLoansButton;
    LinearLayout simulatorsButton;
    LinearLayout businessLoansButton;
    LinearLayout cardsLoansButton;
    LinearLayout corporateLoansButton;
    LinearLayout promoLayout;
    View rootView;
    boolean isDarkMode;
    LinearLayout lettersGuaranteeButton;
    LinearLayout lettersCreditButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebanking_loans_layout);
        // Must follow setContentView, because every lookup in initViews searches the layout
        // inflated on the line above.
        initViews();
    }

    private void initViews(){
        activity = this;
        // The decor view's root spans the whole window, so the lookups made on it below find views
        // anywhere in the inflated layout.
        rootView = this.getWindow().getDecorView().getRootView();
        backgroundLayout = findViewById(R.id.bodyLayout);
        // The preference holds a drawable resource id stored as text, and parseInt turns it back
        // into the int that setBackgroundResource needs. A non-numeric value makes parseInt throw
        // NumberFormatException, which ends onCreate at this line.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));
        backButton = rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        isDarkMode = UserPreferences.getInstance(activity).isCorporate();
        headerLayout = rootView.findViewById(R.id.header);
        promoLayout = rootView.findViewById(R.id.promotions_header);
        lettersGuaranteeButton = rootView.findViewById(R.id.letters_guarantee_button);
        lettersCreditButton = rootView.findViewById(R.id.letters_credit_button);

        AppUtils.startFadeInAnimation(activity,headerLayout);

        retailLoansButton = rootView.findViewById(R.id.retail_loans_button);
        retailLoansButton.setOnClickListener(this);
        cardsLoansButton = rootView.findViewById(R.id.cards_button);
        cardsLoansButton.setOnClickListener(this);
        businessLoansButton = rootView.findViewById(R.id.business_loans_button);
        businessLoansButton.setOnClickListener(this);
        corporateLoansButton = rootView.findViewById(R.id.corporate_loans_button);
        corporateLoansButton.setOnClickListener(this);
        retailLoansTile = rootView.findViewById(R.id.ret_loans_tile);
        // The tile and retail_loans_button both lead to the same retail_loans screen.
        retailLoansTile.setOnClickListener(this);

        lettersCreditButton.setOnClickListener(this);
        lettersGuaranteeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Every branch is chosen by the clicked view's id alone, so two views that share an id
        // would act the same.
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.letters_guarantee_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                // The type extra is the only thing that differs between the category branches, so
                // EbankingLoansActivity learns which category to load solely from this string.
                intent.putExtra("type","letters_guar");
                // Request code 1000 is shared by all categories, so a returned result cannot tell
                // them apart by code. This class defines no onActivityResult of its own.
                startActivityForResult(intent,1000);
                break;

            case R.id.letters_credit_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","letters_credit");
                startActivityForResult(intent,1000);
                break;
            case R.id.retail_loans_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","retail_loans");
                startActivityForResult(intent,1000);
                break;
            case R.id.cards_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","cards_loans");
                startActivityForResult(intent,1000);
                break;
            case R.id.business_loans_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","business_loans");
                startActivityForResult(intent,1000);
                break;
            case R.id.corporate_loans_button:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","corporate_loans");
                startActivityForResult(intent,1000);
                break;
            case R.id.simulators_button:
                intent = new Intent(activity, LoanSimulatorsActivity.class);
                // Unlike the other branches, this one uses plain startActivity with no request
                // code and passes two boolean flags instead of a type.
                intent.putExtra("isFromProducts",false);
                intent.putExtra("isHeaderVisible",true);
                startActivity(intent);
                break;
            // Builds the same intent as the retail_loans_button case.
            case R.id.ret_loans_tile:
                intent = new Intent(activity, EbankingLoansActivity.class);
                intent.putExtra("type","retail_loans");
                startActivityForResult(intent,1000);
                break;

        }
    }
}
