/*
 * Collects a vehicle's plate number, plate code and production year and hands them to
 * MecaniqueSearchTask. initViews fills the plate-code spinner from a fixed list whose first row is
 * a prompt, and it keeps the last real code picked in selectedPlateCode. When submit is pressed it
 * checks the three inputs. Only input that passes those checks reaches submitRequest, which starts
 * the search.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SimpleStringAdapter;
import com.quanelix.application.ebanking_asyncs.mecanique.MecaniqueSearchTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class MecaniqueActivity extends GlobalLogoutActivity {

    Activity activity;
    LinearLayout backButton;
    RelativeLayout submitButton;
    RelativeLayout rootLayout;
    EditText plateNumberInput;
    EditText yearInput;
    EditText chassisInput;
    Spinner plateSpinner;
    ArrayList<String> plateCodes;
    /**
     * Starts empty, so pressing submit before choosing any code fails the empty-field check.
     */
    String selectedPlateCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mecanique_input_layout);
        initViews();
    }

    /**
     * Runs the search asynchronously and passes the activity to the task, which handles what
     * happens with the result.
     */
    public void submitRequest(String plateNumber, String plateCode, String year){
        new MecaniqueSearchTask(activity,plateNumber,plateCode,year).execute();
    }

    public void initViews(){
        activity = this;
        backButton = findViewById(R.id.back_button);
        rootLayout = findViewById(R.id.rootLayout);
        plateNumberInput = findViewById(R.id.txtNumber);
        plateSpinner = findViewById(R.id.spPlateCode);
        yearInput = findViewById(R.id.txtYearOfProduction);
        submitButton = findViewById(R.id.submitRequest);


        // Same stored-resource-id pattern as elsewhere: a non-numeric preference makes parseInt
        // throw here.
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        plateCodes = new ArrayList<String>();
        // Index 0 is a prompt rather than a code. The selection listener skips a row only when its
        // text equals this exact string.
        plateCodes.add("Select plate number code");
        plateCodes.add("A"); plateCodes.add("AG - AP"); plateCodes.add("B"); plateCodes.add("C");
        plateCodes.add("C1"); plateCodes.add("G"); plateCodes.add("J"); plateCodes.add("M");
        plateCodes.add("N"); plateCodes.add("O"); plateCodes.add("P"); plateCodes.add("R");
        plateCodes.add("S"); plateCodes.add("T"); plateCodes.add("Y"); plateCodes.add("Z");

        SimpleStringAdapter spinnerAdapter = new SimpleStringAdapter(plateCodes, activity);

        plateSpinner.setAdapter(spinnerAdapter);
        plateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // Skips the prompt row, so choosing the prompt after a real code leaves the
                    // earlier code in selectedPlateCode.
                    if(!plateCodes.get(plateSpinner.getSelectedItemPosition()).equals("Select plate number code")){
                        //Handler for selection of item
                        selectedPlateCode = plateCodes.get(plateSpinner.getSelectedItemPosition());
                    }
                }catch (Exception e){
                    // Any exception in the selection handler is logged and swallowed, so the
                    // spinner stays usable.
                    HttpUtils.logError(e);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String plateNumber = plateNumberInput.getText().toString();
                // The code comes from the state stored by the spinner listener, not from reading
                // the spinner when submit is pressed.
                String code = selectedPlateCode;
                String year = yearInput.getText().toString();

                // Any empty field stops here with a toast, and that includes not having picked a
                // code yet. Nothing is trimmed, so a field holding only spaces counts as filled.
                if(plateNumber == null || plateNumber.isEmpty() || code == null || code.isEmpty() || year.isEmpty()){
                    //Show input fields not completed yet
                    AppUtils.showToast(activity,activity.getString(R.string.fill_all_fields));
                }else{
                    // The plate number must be longer than four characters: "12345" is submitted,
                    // while "1234" shows the invalid-plate toast. The year is only checked for
                    // being non-empty.
                    if(plateNumber.length() > 4){
                        submitRequest(plateNumber,code,year);
                    }else{
                        AppUtils.showToast(activity,getString(R.string.invalid_plate_number));
                    }
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });


    }
}
