/*
 * Robolectric test of MyExpensesActivity, opened the way the e-banking menu's Expenses button
 * opens it. The month and year are given both in the intent and in Menu_EbankingActivity's static
 * currentMonth and currentYear. After each tab click the test idles the main looper before
 * checking getCurrentFragment, because fragment transactions run on that looper. It then checks
 * that setMonthYear stores the budget month and year and sets RESULT_OK. Finally it binds
 * ExpenseCategoryAdapter's merchants row and counts one child view per merchant.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ExpenseCategoryAdapter;
import com.quanelix.application.beans.Counter;
import com.quanelix.application.beans.MoneyAmount;
import com.quanelix.application.beans.SpendingStatistics;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.CategoryListFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyBudgetFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyExpensesFragment;
import com.quanelix.application.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screen behind the e-banking menu's Expenses button: monthly expenses first, then its tabs and a picked month. */
@RunWith(RobolectricTestRunner.class)
public class MyExpensesActivityTest {

    @Test
    public void expensesScreenOpensOnTheMonthAndSwitchesTabs() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // what the splash and home screens store: the header background and the age band ("25" by default)
        UserPreferences.getInstance(context).saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.my_acc_header_1);
        UserPreferences.getInstance(context).saveString(UserPreferences.birthdayKey, "25");
        // The menu's static month and year match the intent's extras, so the screen sees month 3
        // whichever source it reads.
        Menu_EbankingActivity.currentMonth = 3;
        Menu_EbankingActivity.currentYear = 2024;
        // what the menu's Expenses button sends
        Intent intent = new Intent(context, MyExpensesActivity.class).putExtra("Month", 3).putExtra("Year", 2024);
        try (ActivityController<MyExpensesActivity> c = Robolectric.buildActivity(MyExpensesActivity.class, intent).setup()) {
            MyExpensesActivity activity = c.get();
            // Runs what setup posted to the main looper, such as the commit of the first fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getCurrentFragment() instanceof MonthlyExpensesFragment);

            // Each tab click is followed by an idle so its fragment transaction has run before
            // getCurrentFragment is asked.
            activity.findViewById(R.id.linear_tab_categories).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getCurrentFragment() instanceof CategoryListFragment);

            activity.findViewById(R.id.linear_tab_budgets).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getCurrentFragment() instanceof MonthlyBudgetFragment);

            // a month picked in the expenses page is kept for the budget tab and reported back to the menu
            activity.setMonthYear(7, 2024);
            assertEquals(7, activity.budgetMonth);
            assertEquals(2024, activity.budgetYear);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            // the statistics' merchants card: the six merchants of the period's only category, each a row
            SpendingStatistics category = new SpendingStatistics();
            for (int i = 1; i <= 6; i++) {
                MoneyAmount merchant = new MoneyAmount();
                // The merchant's name goes in through setCurrency. Only the number of rows is
                // checked below, not their text.
                merchant.setCurrency("Shop " + i);
                category.getMerchants().add(merchant);
            }
            Counter merchantsRow = new Counter();
            // A count of 2 for the only position pairs with the view type 2 passed to
            // onCreateViewHolder below.
            merchantsRow.setCount(2);
            ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(activity,
                    new ArrayList<>(List.of(category)), new ArrayList<>(List.of(merchantsRow)), "All Categories", "");
            // A bare FrameLayout serves as the parent for inflation, and the holder is bound at
            // position 0, the single category.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
            adapter.onBindViewHolder(holder, 0);
            // Six merchants must give six children, so the card does not cut the list short.
            assertEquals(6, ((ViewGroup) holder.itemView.findViewById(R.id.layout_merchants_container)).getChildCount());
        }
    }
}
