/*
 * Shows the result of a vehicle search, passed in through the intent. onCreate reads the "data"
 * list of string arrays and the car number, code and year extras before calling initViews, which
 * uses them to fill the text views. Owner fields come from the first row of the list and vehicle
 * fields from the last row, so a one-row list feeds both.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class MecaniqueDetailsActivity extends GlobalLogoutActivity {

    Activity activity;
    LinearLayout backButton;
    RelativeLayout rootLayout;
    ArrayList<String[]> details;
    TextView ownerNameView;
    TextView ownerIdView;
    TextView licenseView;
    TextView carNumberView;
    TextView carCodeView;
    TextView yearView;
    TextView engineNumberView;
    TextView chassisNumberView;
    TextView makeView;
    TextView modelView;
    TextView colorView;
    TextView typeView;
    TextView extraView;

    String carNumber;
    String carCode;
    String yearProduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mecanique_result_details);
        // The caller must put an ArrayList of String arrays with at least one row under "data",
        // because initViews reads rows from it without checks.
        details = (ArrayList<String[]>) getIntent().getSerializableExtra("data");
        carNumber = getIntent().getStringExtra("carNumber");
        carCode = getIntent().getStringExtra("carCode");
        yearProduction = getIntent().getStringExtra("yearProduction");
        initViews();
    }

    public void initViews(){
            activity = this;

            backButton = findViewById(R.id.back_button);
            rootLayout = findViewById(R.id.rootLayout);
            ownerIdView = findViewById(R.id.txtAN);
            ownerNameView = findViewById(R.id.txtName);
            licenseView = findViewById(R.id.txtLN);
            carNumberView = findViewById(R.id.txtCarNumber);
            carCodeView = findViewById(R.id.txtCode);
            yearView = findViewById(R.id.txtProductionYear);
            engineNumberView= findViewById(R.id.txtEN);
            chassisNumberView = findViewById(R.id.txtCN);
            makeView = findViewById(R.id.txtBrand);
            modelView = findViewById(R.id.txtModel);
            colorView = findViewById(R.id.txtColour);
            typeView = findViewById(R.id.txtType);
            extraView = findViewById(R.id.txtExtra);

            // Owner values come from row 0: index 0 to the name view, 1 to the id view and 5 to
            // the licence view, so that row needs at least six entries. Appending "" turns a null
            // entry into the text "null".
            ownerNameView.setText(details.get(0)[0] + "");
            ownerIdView.setText(details.get(0)[1] + "");
            licenseView.setText(details.get(0)[5] + "");

            // The number, code and year come from the intent extras rather than from the result
            // list.
            carNumberView.setText(carNumber);
            carCodeView.setText(carCode);
            yearView.setText(yearProduction+"");
            // Vehicle values come from the last row, details.size() - 1, at indices 3 through 10,
            // so that row needs at least eleven entries. With a single row this is the same array
            // the owner fields used.
            engineNumberView.setText(details.get(details.size() - 1)[3] + "");
            chassisNumberView.setText(details.get(details.size()-1 )[4] + "");
            makeView.setText(details.get(details.size()-1)[7] + "");
            modelView.setText(details.get(details.size()-1)[9] + "");
            colorView.setText(details.get(details.size()-1)[6] + "");
            typeView.setText(details.get(details.size()-1)[8] + "");
            extraView.setText(details.get(details.size()-1)[10] + "");

            rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });

    }

}
