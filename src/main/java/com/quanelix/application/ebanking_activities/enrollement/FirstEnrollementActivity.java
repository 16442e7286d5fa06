/*
 * First step of enrollment: it asks for basic salary and other monthly income and hands them to
 * SecondEnrollementActivity. initViews wires the inputs and starts KycLoadTask at once; its
 * callback stores the loaded SecurityQuestions in kycData, which Continue forwards. The answers
 * map and children count go out and come back through request 8888, so values from the next screen
 * survive a return here. Back leads to EnrollementActivity rather than the previous screen.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import com.quanelix.application.utils.AppUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.BeanTextAdapter;
import com.quanelix.application.beans.Label;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.beans.StringMap;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycLoadTask;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class FirstEnrollementActivity extends GlobalLogoutActivity implements View.OnClickListener {

    Activity hostActivity;
    EditText salaryInput, otherIncomeInput;
    TextView continueButton;
    RelativeLayout progressLayout;
    /**
     * Allows a single token refresh after a 401 before the session dialog is shown instead.
     */
    boolean sessionRenewed = false;

    SecurityQuestions kycData;
    /**
     * Answers keyed by question text, replaced as a whole by the map the next screen returns.
     */
    StringMap answers = new StringMap();
    /**
     * -1 means no count yet and is also the fallback when the returned intent lacks the extra.
     */
    int childrenCount = -1;

    KycLoadTask.KycCallback loadCallback;
    KycLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_enrollement_activity);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the request sent by Continue replaces the stored answers and
        // count.
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {
            answers = (StringMap) data.getSerializableExtra("ANSWERS_CHOOSED");
            childrenCount = data.getIntExtra("ANSWERS_NB_CHILDREN", -1);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts EnrollementActivity and finishes this one, so back always lands on that screen.
        Intent loginIntent = new Intent(FirstEnrollementActivity.this, EnrollementActivity.class);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_enrollement_activity_continue:
                try {
                    String salary = salaryInput.getText().toString();
                    String otherIncome = otherIncomeInput.getText().toString();
                    // Salary is required while other income may be blank, and it is still stored
                    // trimmed. Commas are removed only for the zero check, e.g. "1,500" parses to
                    // 1500 and passes while "0.00" is rejected; the raw trimmed text is what gets
                    // stored. A parse failure is logged with no message to the user.
                    if (!salary.trim().isEmpty()) {
                        double salaryDouble = Double.parseDouble(salary.trim().replace(",", ""));
                        if (salaryDouble == 0) {
                            AppUtils.showToast(hostActivity, FirstEnrollementActivity.this.getString(R.string.salary_value_cannot_be_zero));
                            return;
                        }
                        answers.put("Basic Salary", salary.trim());
                        answers.put("Other monthly income", otherIncome.trim());
                        Intent intent = new Intent(hostActivity, SecondEnrollementActivity.class);
                        // kycData stays null until the load callback has run, and it is sent as it
                        // is at the time of the tap.
                        intent.putExtra("KYC_BEANS", kycData);
                        intent.putExtra("ANSWERS_CHOOSED", answers);
                        intent.putExtra("ANSWERS_NB_CHILDREN", childrenCount);
                        hostActivity.startActivityForResult(intent, 8888);
                    } else {
                        AppUtils.showToast(hostActivity, "Please select your income");
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                break;
        }
    }

    public void loadData() {
        // Any earlier load is cancelled before a new one starts, for example on the retry after a
        // token refresh.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new KycLoadTask(hostActivity, progressLayout, false, loadCallback);
        loadTask.execute();
    }

    public void initViews() {
        hostActivity = this;

        salaryInput = (EditText) findViewById(R.id.first_enrollement_activity_edittext_income);
        otherIncomeInput = (EditText) findViewById(R.id.first_enrollement_activity_edittext_other_income);
        // Both inputs get an AmountTextWatcher, and Continue later strips commas from its text
        // before parsing.
        salaryInput.addTextChangedListener(new AmountTextWatcher(salaryInput, 100));
        otherIncomeInput.addTextChangedListener(new AmountTextWatcher(otherIncomeInput, 100));
        progressLayout = (RelativeLayout) findViewById(R.id.first_enrollement_activity_progress_layout);
        continueButton = (TextView) findViewById(R.id.first_enrollement_activity_continue);
        continueButton.setOnClickListener(this);

        loadCallback = new KycLoadTask.KycCallback() {
            @Override
            public void onSuccess(Object data, ACProgressFlower dialog) {
                // A "Select your salary" placeholder is inserted at index 0 of the returned list,
                // so the real options start at index 1.
                kycData = (SecurityQuestions) data;
                Label choose = new Label();
                choose.setSecond("Select your salary");
                kycData.getQuestion2().getQuestion2().add(0, choose);
                BeanTextAdapter employementTypeAdapter = new BeanTextAdapter(hostActivity, kycData.getQuestion2().getQuestion2());
            }

            @Override
            public void onError(Object error) {
                String type = (String) error;
                // On the first 401 the token is refreshed and the load retried; a second one shows
                // the session dialog.
                if (type.equals("401")) {
                    if (sessionRenewed) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(hostActivity);
                    } else {
                        AppUtils.refreshTokenThen(hostActivity, new Runnable() {
                            @Override
                            public void run() {
                                sessionRenewed = true;
                                loadData();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Other errors only reset sessionRenewed; no message is shown and the progress
                    // layout is left as it is.
                    sessionRenewed = false;
                }
            }
        };
        loadData();
    }
}
