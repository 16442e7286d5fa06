/*
 * Robolectric tests of the split screens' amount rules. The first test opens AddNewSplitActivity
 * with a header amount of 1,000.00 and a chosen sub-category, then checks text contrast on the
 * header. It then saves three times: without a note, at 1000.01, and at exactly 1,000.00. Only the
 * last save finishes with RESULT_OK and the split under "editBean". The second test seeds
 * SplitTransactionActivity with one 30.00 part of 100.00 USD and checks the remaining amount
 * before and after a further part.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A split needs an amount, a note and a category, and may not be larger than the transaction it splits. */
@RunWith(RobolectricTestRunner.class)
public class AddNewSplitActivityTest {

    @Test
    public void splitIsCheckedAgainstTheTransactionAmount() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The header amount carries a thousands separator. The checks below hold only if the
        // screen reads it as 1000.
        Intent intent = new Intent(context, AddNewSplitActivity.class)
                .putExtra("amountHeader", "1,000.00")
                .putExtra("isFirstTransaction", true)
                .putExtra("isCategorySelected", true)
                .putExtra("categoryChosenId", "sub-3")
                .putExtra("categoryChosenName", "Restaurants")
                .putExtra("categoryName", "Food")
                .putExtra("headerColor", "#E57373")
                .putExtra("transactionDescription", "Card payment");
        try (ActivityController<AddNewSplitActivity> c = Robolectric.buildActivity(AddNewSplitActivity.class, intent).setup()) {
            AddNewSplitActivity activity = c.get();
            EditText amount = activity.findViewById(R.id.edt_amount);
            EditText note = activity.findViewById(R.id.edt_notes);
            // Back and the category's name read on the category's colour
            int plate = ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.lay_header).getBackground()).getColor();
            android.widget.TextView back = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.lay_back)).getChildAt(0);
            for (android.widget.TextView word : new android.widget.TextView[]{back, activity.findViewById(R.id.txt_header)})
                assertTrue(word.getText().toString(), androidx.core.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), plate) >= 4.5);

            amount.setText("250");
            // With an amount but an empty note, saving shows the enter-amount message, so that
            // message also covers a missing note.
            activity.findViewById(R.id.lay_save).performClick();
            assertEquals(context.getString(R.string.pls_enter_amount), ShadowToast.getTextOfLatestToast());

            note.setText("Dinner");
            // 1000.01 is one cent over the header's 1000.00, the smallest overrun at two decimals.
            // It is refused and the screen stays open.
            amount.setText("1000.01");
            activity.findViewById(R.id.lay_save).performClick();
            assertEquals(context.getString(R.string.enterd_amount_greater_than_header_amount), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            // An amount equal to the header is accepted, and the saved split holds 1000.00 without
            // the separator.
            amount.setText("1,000.00");
            activity.findViewById(R.id.lay_save).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            Transaction2 split = (Transaction2) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("editBean");
            assertEquals("1000.00", split.getAmount());
            // categoryChosenId "sub-3" comes back as the split's category id.
            assertEquals("sub-3", split.getCategoryId());
            // the sub-category that the split sends the part under
            assertEquals("sub-3", split.getSubCategoryId());
        }
    }

    @Test
    public void remainingAmountGoesOnFromTheSplitsAlreadyMade() {
        // the age band that the home screen stores
        com.quanelix.application.utils.UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString(com.quanelix.application.utils.UserPreferences.birthdayKey, "25");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitTransactionActivity.class)
                .putExtra("transactionAmountCurrency", "100.00 USD").putExtra("categoryName", "Food").putExtra("headerColor", "#E57373");
        try (ActivityController<SplitTransactionActivity> c = Robolectric.buildActivity(SplitTransactionActivity.class, intent).setup()) {
            SplitTransactionActivity activity = c.get();
            Transaction2 split = new Transaction2();
            split.setAmount("30.00 USD");
            // The list is filled directly, and refreshRemaining recomputes from it: 100 minus 30
            // leaves 70.
            activity.splits.add(split);
            activity.refreshRemaining();
            assertEquals(70f, activity.getDisplayedAmount(), 0.001f);
            // a further part of 20 leaves 50 of the 100
            activity.updateRemaining(20f, false);
            assertEquals(50f, activity.getDisplayedAmount(), 0.001f);
        }
    }
}
