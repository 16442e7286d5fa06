/*
 * Displays a list screen for one kind of loan or credit product, chosen by the "type" string in
 * the launching intent. onCreate inflates the layout, then setupViews applies background resources
 * stored in UserPreferences. setupViews also sets a title matching the type and starts an
 * EnquiryListTask with this activity and that type. The back layout closes the screen.
 */
package com.quanelix.application.ebanking_activities.loans;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.EnquiryListTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class EbankingLoansActivity extends GlobalLogoutActivity implements OnClickListener {

    RelativeLayout headerLayout;
    RelativeLayout contentLayout;

    ListView loansList;


    TextView titleText;

    /**
     * Captured once so preference lookups and the task receive this activity as their context.
     */
    Activity activity = EbankingLoansActivity.this;

    LinearLayout backLayout;


    String loanType = "";

    private void setupViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.activity_header_layout);
        // The preference holds a resource id as a decimal string, so a non-numeric value makes
        // parseInt throw NumberFormatException.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        contentLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        loanType = getIntent().getExtras().getString("type");

        loansList = (ListView) findViewById(R.id.loans_list);
        titleText = (TextView) findViewById(R.id.activity_title_text);
        backLayout = (LinearLayout) findViewById(R.id.back_button_layout);
        backLayout.setOnClickListener(this);



        // Matching is exact and case-sensitive; an unrecognised type leaves the layout's default
        // title and is passed to the task unchanged.
        if (loanType.equals("corporate_loans"))
        {
            titleText.setText("Your Corporate Loans");
        }
        else if (loanType.equals("retail_loans"))
        {
            titleText.setText("Your Retail Loans");
        }
        else if (loanType.equals("cards_loans"))
        {
            titleText.setText("Your Cards");
        }
        else if (loanType.equals("letters_credit"))
        {
            titleText.setText("Your Letters of Credit");
        }
        else if (loanType.equals("letters_guar"))
        {
            titleText.setText("Your Letters of Guarantees");
        } else if (loanType.equals("business_loans")) {
            titleText.setText("Your Business Loans");
            // business loans are fetched with the corporate loans enquiry
            loanType = "corporate_loans";
        }

        // The task gets loanType after any remapping, so "business_loans" shows its own title
        // while passing "corporate_loans".
        EnquiryListTask enquiryListTask = new EnquiryListTask(activity, false, loanType);
        enquiryListTask.execute();

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_layout)
        {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebanking_loans);
        // Must follow setContentView, because the findViewById calls in setupViews need the
        // inflated layout or they return null.
        setupViews();
    }

}
