/*
 * Sets up the tuition-fee payment form: it applies the stored backgrounds, formats the amount
 * field and marks the account, school and student ID labels as required. It then starts a
 * TuitionListTask with this activity. Long-pressing the student ID field toggles the soft
 * keyboard. A screen opened from here that ends with result code 10 makes this one return 1000 to
 * its caller and close.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.transfers.TuitionListTask;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class TransferTuitionFeesActivity extends GlobalLogoutActivity
        implements View.OnClickListener {

    RelativeLayout topBackground,bottomBackground;
    LinearLayout backLayout;
    Activity activity = this;
    EditText amountInput, studentIdInput;
    TextView accountLabel, schoolLabel,
            studentIdLabel;

    /**
     * Must be called after setContentView, since each lookup searches the inflated layout.
     */
    private void initViews() {
        bottomBackground = (RelativeLayout) findViewById(R.id.body_layout);
        // Each background is a resource id saved as decimal text. parseInt throws
        // NumberFormatException if that text is not numeric.
        bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        topBackground = (RelativeLayout) findViewById(R.id.bg_layout);
        topBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        backLayout.setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.editText2);
        amountInput.setTextColor(Color.WHITE);
        amountInput.setHint(Html.fromHtml("<small>Amount</small>"));

        // AmountTextWatcher reformats the amount field while the user types.
        amountInput.addTextChangedListener(new AmountTextWatcher(
                amountInput, 2));
        accountLabel = (TextView) findViewById(R.id.textView1);
        schoolLabel = (TextView) findViewById(R.id.tvSchoolName);
        studentIdLabel = (TextView) findViewById(R.id.tvStudentId);
        accountLabel.setText(AppUtils.appendRequiredMark("Account to be Debited"));
        schoolLabel.setText(AppUtils.appendRequiredMark("School Name"));
        studentIdLabel.setText(AppUtils.appendRequiredMark("Student ID"));


        // The etBillRef view serves as the student ID input here.
        studentIdInput = (EditText) activity.findViewById(R.id.etBillRef);
        studentIdInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.toggleKeyboard(activity);
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs after the keyboard toggle.
                return false;
            }
        });

        // Started only after every view is bound and labelled. It needs no Intent extras, unlike
        // the transfer screens.
        new TuitionListTask(activity
        ).execute();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtransfer_tuition_fees);

        initViews();

    }


	/**
	 * Only result code 10 matters: this screen passes 1000 to its caller and finishes. Other
	 * results leave the form open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 10) {

			setResult(1000);
			finish();

		}
	}

    /**
     * The back layout is the only registered view, so back closes the screen without a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
        }
    }
}
