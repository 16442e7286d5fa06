/*
 * Opens the budget form twice. A new form with an amount but no category must be refused. An edit
 * form, filled from a BudgetBean passed in the intent, must first show that budget's category and
 * amount, and then refuse an empty amount and a zero amount. Each opening runs in its own
 * controller and is closed before the next one.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.R;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.beans.CategoryRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The budget form refuses to send a budget without a category or an amount, with the code's own messages. */
@RunWith(RobolectricTestRunner.class)
public class NewBudgetActivityTest {

    @Test
    public void missingCategoryThenMissingAmountShowTheFormsMessages() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        try (ActivityController<NewBudgetActivity> c = Robolectric.buildActivity(NewBudgetActivity.class,
                new Intent(context, NewBudgetActivity.class)).setup()) {
            NewBudgetActivity activity = c.get();
            ((EditText) activity.findViewById(R.id.budget_amount_input)).setText("150");
            activity.findViewById(R.id.budget_save_button).performClick();
            assertEquals(context.getString(R.string.select_budget_category), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }

        // The bean sent in edit mode: category "cat-7" named "Groceries" with a monthly amount of
        // "300".
        BudgetBean budget = new BudgetBean();
        CategoryRef category = new CategoryRef();
        category.setId("cat-7");
        category.setName("Groceries");
        budget.setCategory(category);
        budget.setMonthlyBudget("300");
        Intent edit = new Intent(context, NewBudgetActivity.class).putExtra("isEdit", true).putExtra("budgetDetails", budget);
        try (ActivityController<NewBudgetActivity> c = Robolectric.buildActivity(NewBudgetActivity.class, edit).setup()) {
            NewBudgetActivity activity = c.get();
            // In edit mode the form fills its category text and amount field from the
            // budgetDetails extra.
            assertEquals("Groceries", ((TextView) activity.findViewById(R.id.budget_category_text)).getText().toString());
            assertEquals("300", ((EditText) activity.findViewById(R.id.budget_amount_input)).getText().toString());
            ((EditText) activity.findViewById(R.id.budget_amount_input)).setText("");
            activity.findViewById(R.id.budget_save_button).performClick();
            assertEquals(context.getString(R.string.pls_enter_amount), ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(R.id.budget_amount_input)).setText("0");
            activity.findViewById(R.id.budget_save_button).performClick();
            assertEquals(context.getString(R.string.amount_should_be_greater_than_zero), ShadowToast.getTextOfLatestToast());
            // After all the refusals, no activity has been started.
            assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        }
    }
}
