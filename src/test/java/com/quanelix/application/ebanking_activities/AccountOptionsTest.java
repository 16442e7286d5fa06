/*
 * Opens the e-banking menu with the test preferences, opens the options dialog twice through the
 * top bar, and checks that choosing the first item sets the menu's logoutEnabled flag and changes
 * the label the next dialog shows. shownOptions must run after each click, because the dialog
 * fragment only exists once its pending transaction has been executed.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.quanelix.application.R;
import com.quanelix.application.fragments.AccountOptionsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dashboard's options (AccountOptionsDialogFragment and its CurrencyListener): the top
 * bar's options open the dialog on the dashboard, and its show/hide choice reaches the menu's flag,
 * which the next dialog reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOptionsTest {

    static AccountOptionsDialogFragment shownOptions(Menu_EbankingActivity menu) {
        // Dialog fragments are added by a pending transaction; executing it and idling makes the
        // fragment and its dialog exist before the lookup by the FragmentLogout_Dialog tag.
        menu.getFragmentManager().executePendingTransactions();
        EbankScreens.idle();
        return (AccountOptionsDialogFragment) menu.getFragmentManager().findFragmentByTag("FragmentLogout_Dialog");
    }

    @Test
    public void optionsToggleTheExpensesFlagBackAndForth() {
        EbankScreens.prefs();
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, MenuEbankingTest.menuIntent());

        menu.findViewById(R.id.backLayout).performClick();
        AlertDialog dialog = (AlertDialog) shownOptions(menu).getDialog();
        // The first dialog offers two items, the first reading Show expenses; clicking it sets
        // logoutEnabled to true.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Show expenses", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        EbankScreens.idle();
        assertTrue(menu.logoutEnabled);

        menu.findViewById(R.id.backLayout).performClick();
        AlertDialog second = (AlertDialog) shownOptions(menu).getDialog();
        // Reopening reads the flag back, so the same first item now reads Hide expenses.
        assertEquals("Hide expenses", second.getListView().getAdapter().getItem(0));
    }
}
