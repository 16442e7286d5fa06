/*
 * Loads the user's income answers into a salary field and an other-income field, and sends the
 * edited answers back. onCreate wires the views and both callbacks, then calls fetchDetails. On
 * success the fetch stores the list in incomeList and fills the fields according to which entry is
 * "Basic Salary". The submit listener writes both field values into that same list, appending an
 * entry when a second one is missing. It then checks the salary and calls submitDetails through
 * confirmSubmit. Both callbacks share the retried flag, which allows one token refresh and retry
 * after a "401" error.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.beans.Question;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycIncomeTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycIncomeTask2;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;

import java.util.ArrayList;

public class UpdateKYCActivity extends GlobalLogoutActivity implements View.OnClickListener {
    Activity activity;
    EditText salaryField, otherIncomeField;
    RelativeLayout loadingView;
    /**
     * Shared by the fetch and submit callbacks. It becomes true when a refresh-and-retry starts
     * and becomes false only on a non-401 error, so a retry used while fetching also counts
     * against a later 401 on submit.
     */
    Boolean retried = false;
    /**
     * Stays null until the fetch succeeds. A submit before then throws inside the listener's outer
     * try and shows the error toast.
     */
    ArrayList<Question> incomeList;
    RelativeLayout topLayout;
    LinearLayout backLayout;
    RelativeLayout submitLayout;

    /**
     * Both callbacks are assigned in onCreate and read at the moment a task is constructed, so no
     * task may start before they are set.
     */
    KycIncomeTask2.KycCallback submitCallback;
    KycIncomeTask.Callback detailsCallback;

    /**
     * Passes the current detailsCallback to the task, which is why onCreate calls this only after
     * assigning it.
     */
    private void fetchDetails() {
        new KycIncomeTask(this, loadingView, false, detailsCallback).execute();
    }

    /**
     * Sends incomeList as the submit listener left it, with commas stripped from the answers.
     */
    private void submitDetails() {
        new KycIncomeTask2(this, loadingView, false, submitCallback, incomeList).execute();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here, because the submit button has its own listener.
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_kyc);
        activity = this;
        topLayout = findViewById(R.id.topLayout);
        topLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        loadingView = findViewById(R.id.loadingView);
        salaryField = findViewById(R.id.editText8);
        otherIncomeField = findViewById(R.id.editText9);
        salaryField.addTextChangedListener(new AmountTextWatcher(salaryField,100));
        otherIncomeField.addTextChangedListener(new AmountTextWatcher(otherIncomeField,100));
        submitLayout = findViewById(R.id.btnNext);
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other income goes into whichever entry is not the basic salary
                try {
                    // With a one-entry list whose entry is "Basic Salary", get(1) throws and an
                    // "Other Income" entry is appended. For example, other income "1,200" turns
                    // [Basic Salary] into [Basic Salary, Other Income="1200"]. An empty or null
                    // list reaches the outer catch.
                    if (!incomeList.get(0).getQuestion().equals("Basic Salary"))
                        incomeList.get(0).setAnswer(otherIncomeField.getText().toString().replace(",", ""));
                    else {
                        try {
                            incomeList.get(1).setAnswer(otherIncomeField.getText().toString().replace(",", ""));
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                            Question otherIncome = new Question();
                            otherIncome.setQuestion("Other Income");
                            otherIncome.setAnswer(otherIncomeField.getText().toString().replace(",", ""));
                            incomeList.add(otherIncome);
                        }
                    }
                } catch (Exception error) {
                    HttpUtils.logError(error);
                    com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.error_text));
                    return;
                }
                try {
                    // Salary mirrors the other field: salary "6,500" turns [Other Income] into
                    // [Other Income, Basic Salary="6500"]. Answers are written before the checks
                    // below, so a rejected submit leaves the list edited. A later submit then
                    // overwrites the same two entries instead of appending again.
                    if (incomeList.get(0).getQuestion().equals("Basic Salary"))
                        incomeList.get(0).setAnswer(salaryField.getText().toString().replace(",", ""));
                    else {
                        try {
                            incomeList.get(1).setAnswer(salaryField.getText().toString().replace(",", ""));
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                            Question otherIncome = new Question();
                            otherIncome.setQuestion("Basic Salary");
                            // This fallback adds the salary field's text under "Basic Salary".
                            otherIncome.setAnswer(salaryField.getText().toString().replace(",", ""));
                            incomeList.add(otherIncome);
                        }
                    }
                    String salaryStr = salaryField.getText().toString().replace(",", "");
                    String otherIncomeStr = otherIncomeField.getText().toString().replace(",", "");
                    // An empty salary is refused. The other-income field is allowed to stay empty.
                    if (salaryStr.trim().isEmpty()) {
                        com.quanelix.application.utils.AppUtils.showToast(activity, getString(R.string.enter_basic_salary));
                        return;
                    }
                    // A salary such as "0" or "0.00" parses to zero and is refused. Non-numeric
                    // text makes parseDouble throw, and the outer catch shows the error toast.
                    if (!salaryStr.trim().isEmpty() && Double.parseDouble((salaryStr.trim().replace(",", ""))) == 0) {
                        com.quanelix.application.utils.AppUtils.showToast(activity, getString(R.string.salary_cant_be_zero));
                        return;
                    }

                    confirmSubmit(UpdateKYCActivity.this);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                    com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.error_text));
                    return;
                }
            }
        });

        // On success the caller receives RESULT_OK, and the screen closes after the toast.
        submitCallback = new KycIncomeTask2.KycCallback() {
            @Override
            public void onItems(ArrayList<Question> items) {
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.kycInfoUpdatedText));
                activity.setResult(RESULT_OK);
                activity.finish();
            }

            @Override
            public void onError(Object value) {
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.request_failed_text));
                // A 401 triggers one retry. The retry resubmits the update.
                if (((String) value).equals("401")) {
                    // After a retry has already been used, a further 401 hides the loader and
                    // shows the dialog instead of refreshing again. retried is set only once the
                    // refresh succeeds, and a failed refresh just hides the loader.
                    if (retried) {
                        loadingView.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                                confirmSubmit(UpdateKYCActivity.this);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                } else retried = false;
            }
        };

        detailsCallback = new KycIncomeTask.Callback() {
            @Override
            public void onSuccess(ArrayList<Question> items) {
                incomeList = items;
                // Decides which entry fills which field by checking whether entry 0 is "Basic
                // Salary". The other field always takes entry 1, so only the first two entries are
                // ever shown.
                if (items.get(0).getQuestion().equals("Basic Salary")) {
                    try {
                        // Skips answers that are null, empty or the text "null". Every ".00" is
                        // removed from the formatted text, so a formatted "5,000.00" would show as
                        // "5,000". With a one-entry list get(1) throws and is logged, which leaves
                        // just the salary filled.
                        if (items.get(0).getAnswer() != null && !items.get(0).getAnswer().isEmpty() && !items.get(0).getAnswer().equals("null"))
                            salaryField.setText(com.quanelix.application.utils.AppUtils.formatNumber(items.get(0).getAnswer()).replace(".00", ""));
                        if (items.get(1).getAnswer() != null && !items.get(1).getAnswer().isEmpty() && !items.get(1).getAnswer().equals("null"))
                            otherIncomeField.setText(com.quanelix.application.utils.AppUtils.formatNumber(items.get(1).getAnswer()).replace(".00", ""));
                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }
                } else {
                    try {
                        // In this branch entry 1 is read first, so with a one-entry list the
                        // exception fires before either field is filled.
                        if (items.get(1).getAnswer() != null && !items.get(1).getAnswer().isEmpty() && !items.get(1).getAnswer().equals("null"))
                            salaryField.setText(com.quanelix.application.utils.AppUtils.formatNumber(items.get(1).getAnswer()).replace(".00", ""));
                        if (items.get(0).getAnswer() != null && !items.get(0).getAnswer().isEmpty() && !items.get(0).getAnswer().equals("null"))
                            otherIncomeField.setText(com.quanelix.application.utils.AppUtils.formatNumber(items.get(0).getAnswer()).replace(".00", ""));
                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }
                }
                // Places the cursor after the salary text that was just set.
                salaryField.setSelection(salaryField.getText().length());
            }

            @Override
            public void onError(Object value) {
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.request_failed_text));
                // Handles a 401 the same way as the submit callback, but the retry reruns the
                // fetch.
                if (((String) value).equals("401")) {
                    if (retried) {
                        loadingView.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                                retryFetch(UpdateKYCActivity.this);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                } else retried = false;
            }
        };
        // Runs last, so both callback fields are already assigned when the task is built.
        fetchDetails();
    }

    /**
     * Reruns fetchDetails on the given instance. The fetch callback's token-refresh runnable calls
     * it.
     */
    static void retryFetch(UpdateKYCActivity activity) {
        activity.fetchDetails();
    }

    /**
     * Starts submitDetails on the given instance. The submit listener and the submit callback's
     * retry both call it.
     */
    static void confirmSubmit(UpdateKYCActivity activity) {
        activity.submitDetails();
    }
}
