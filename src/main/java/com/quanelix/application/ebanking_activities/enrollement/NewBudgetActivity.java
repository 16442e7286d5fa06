/*
 * Reads the period and any preset category from the launching Intent in onCreate, lets the user
 * pick a category when none was preset, then saveBudget validates category and amount and runs
 * BudgetTask2. The task's success callback returns the period to the caller and finishes; its
 * error callback shows a dialog for "401" or a toast otherwise. categoryId and categoryName are
 * the state shared by onCreate, onActivityResult and saveBudget.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import com.quanelix.application.utils.AppUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.SummarySection;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.BudgetTask2;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;

import java.io.Serializable;

/**
 * Sets the monthly budget of one category. The category comes from the caller ("budgetDetails":
 * a BudgetBean when editing, a SummarySection when opened from an expense) or is picked in
 * MyCategoryBudgetActivity, which returns it under "MCC_ID" with result code 100. The month and
 * year are sent back as "MonthInBudget" and "YearInBudget".
 */
public class NewBudgetActivity extends GlobalLogoutActivity implements View.OnClickListener {

    /**
     * Used as the request code; onActivityResult separately requires the picker's result code,
     * which also happens to be 100.
     */
    private static final int REQUEST_CATEGORY = 100;

    Activity activity;
    LinearLayout backButton;
    TextView titleText, categoryText, saveButton;
    EditText amountInput;
    CheckBox repeatCheckBox;
    RelativeLayout progressLayout;

    /**
     * An empty categoryId means no category is chosen yet, and saveBudget refuses to run until one
     * is set.
     */
    String categoryId = "", categoryName = "";
    /**
     * categoryLocked is set when budgetDetails supplied the category, and then tapping the
     * category text no longer opens the picker.
     */
    boolean isEdit = false, categoryLocked = false;
    int month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_budget);
        activity = this;

        backButton = (LinearLayout) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.textTitle);
        categoryText = (TextView) findViewById(R.id.budget_category_text);
        amountInput = (EditText) findViewById(R.id.budget_amount_input);
        repeatCheckBox = (CheckBox) findViewById(R.id.budget_repeat_checkbox);
        saveButton = (TextView) findViewById(R.id.budget_save_button);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        backButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // saveBudget strips "," before parsing, so separators typed or inserted in this field do
        // not reach the number.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput, 100));

        // Without these extras the budget is for Menu_EbankingActivity's current month and year.
        month = getIntent().getIntExtra("MonthBudget", Menu_EbankingActivity.currentMonth);
        year = getIntent().getIntExtra("YearBudget", Menu_EbankingActivity.currentYear);
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // instanceof is false for a missing extra, so without budgetDetails the category stays
        // empty and unlocked.
        Serializable details = getIntent().getSerializableExtra("budgetDetails");
        if (details instanceof BudgetBean) {
            BudgetBean budget = (BudgetBean) details;
            categoryId = budget.getCategory().getId();
            categoryName = budget.getCategory().getName();
            // Only the BudgetBean branch prefills the amount; an expense supplies just the
            // category.
            amountInput.setText(budget.getMonthlyBudget());
            categoryLocked = true;
        } else if (details instanceof SummarySection) {
            SummarySection expense = (SummarySection) details;
            categoryId = expense.getCode();
            categoryName = expense.getSubtitle();
            categoryLocked = true;
        }
        // A "categoryId" extra overrides any category from budgetDetails but leaves categoryLocked
        // as that branch set it.
        if (getIntent().getStringExtra("categoryId") != null) {
            categoryId = getIntent().getStringExtra("categoryId");
            categoryName = getIntent().getStringExtra("categoryName");
        }
        // With no category, the text keeps its layout value, prompting a pick.
        if (!categoryId.isEmpty())
            categoryText.setText(categoryName);

        titleText.setText(isEdit ? R.string.edit_budget : R.string.new_budget);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result code must match and data must exist; a cancelled picker
        // leaves the previous choice untouched.
        if (requestCode == REQUEST_CATEGORY && resultCode == 100 && data != null) {
            CategoryOption category = (CategoryOption) data.getSerializableExtra("MCC_ID");
            categoryId = category.getId();
            categoryName = category.getName();
            categoryText.setText(categoryName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.budget_category_text:
                if (!categoryLocked)
                    startActivityForResult(new Intent(activity, MyCategoryBudgetActivity.class), REQUEST_CATEGORY);
                break;
            case R.id.budget_save_button:
                saveBudget();
                break;
        }
    }

    void saveBudget() {
        // Example: " 1,250.50 " becomes "1250.50" before any check.
        String amount = amountInput.getText().toString().trim().replace(",", "");
        // The category is checked first, so a missing category is reported even when the amount is
        // also empty.
        if (categoryId.trim().isEmpty()) {
            AppUtils.showToast(activity, getString(R.string.select_budget_category));
            return;
        }
        if (amount.isEmpty()) {
            AppUtils.showToast(activity, getString(R.string.pls_enter_amount));
            return;
        }
        try {
            // "0" and "-5" are rejected here; text such as "abc" throws and gets the same message
            // as an empty field.
            if (Double.parseDouble(amount) <= 0) {
                AppUtils.showToast(activity, getString(R.string.amount_should_be_greater_than_zero));
                return;
            }
        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
            AppUtils.showToast(activity, getString(R.string.pls_enter_amount));
            return;
        }

        // The cleaned string, not the parsed double, is what BudgetTask2 receives.
        new BudgetTask2(activity, categoryId, amount, repeatCheckBox.isChecked(), progressLayout, false,
                new BudgetTask2.BudgetCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result carries the month and year saved, so the caller can show that
                        // period.
                        Intent intent = new Intent();
                        intent.putExtra("MonthInBudget", month);
                        intent.putExtra("YearInBudget", year);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Object error) {
                        // The error is compared as the string "401"; any other error is cast to
                        // String for the toast.
                        if ("401".equals(error))
                            AppUtils.dismissLoadingAndShowDialog(activity);
                        else
                            AppUtils.showToast(activity, (String) error);
                    }
                }, month, year).execute();
    }
}
