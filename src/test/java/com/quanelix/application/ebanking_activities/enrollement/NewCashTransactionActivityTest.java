/*
 * Opens the cash-transaction form, checks that the empty editDesc field's hint is readable on its
 * grey background, and then submits after filling one field at a time. Each submit expects the
 * next validation message, and the form must stay open.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.R;
import com.quanelix.application.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The cash-transaction form asks for an amount, then a description, then a category before it sends anything. */
@RunWith(RobolectricTestRunner.class)
public class NewCashTransactionActivityTest {

    @Test
    public void missingFieldsShowTheCodesMessages() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // the splash screen stores the header background as a drawable id
        UserPreferences.getInstance(context).saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.my_acc_header_1);
        try (ActivityController<NewCashTransactionActivity> c = Robolectric.buildActivity(NewCashTransactionActivity.class,
                new Intent(context, NewCashTransactionActivity.class)).setup()) {
            NewCashTransactionActivity activity = c.get();
            // the empty Amount field's caption reads on the field's grey
            EditText amountField = activity.findViewById(R.id.editDesc);
            int field = ((android.graphics.drawable.ColorDrawable) amountField.getBackground()).getColor();
            // The hint text colour must reach a contrast of at least 4.5 to 1 against the field's
            // ColorDrawable colour.
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(amountField.getCurrentHintTextColor(), field) >= 4.5);
            // An empty form gives the transaction_description_validation message.
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(context.getString(R.string.transaction_description_validation), ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.editDesc)).setText("12");
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(context.getString(R.string.transaction_amount_validation), ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.editAmount)).setText("Taxi");
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(context.getString(R.string.transaction_category_validation), ShadowToast.getTextOfLatestToast());
            // None of the refused submits closes the form.
            assertFalse(activity.isFinishing());
        }
    }
}
