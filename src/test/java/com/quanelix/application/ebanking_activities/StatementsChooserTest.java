/*
 * Opens the account-statements chooser dialog on top of a menu that has no accounts and picks an
 * option from its list. The test then checks that the started intent targets the SWIFT statements
 * screen with the account and the statement argument, and opens that screen.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.quanelix.application.fragments.AccountStatementsDialog;
import com.quanelix.common.beans.AccountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account statements (JOBS §3.C, C2): an account row's chooser opens the SWIFT statement screen
 * with the account and the row's statement argument, and that screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsChooserTest {

    @Test
    public void chooserOpensTheSwiftStatementsOfTheAccount() {
        EbankScreens.prefs();
        Menu_EbankingActivity host = EbankScreens.open(Menu_EbankingActivity.class, MenuEbankingTest.menuIntent());
        AccountBean account = new AccountBean();
        account.setAccNumber("0012345678");
        // The account carries only a number, and 2 is the statement argument expected back on the
        // intent below.
        AccountStatementsDialog chooser = AccountStatementsDialog.newInstance(account, 2);
        chooser.show(host.getFragmentManager(), "chooser");
        // Runs the pending show transaction at once, so the dialog exists before getDialog is
        // called.
        host.getFragmentManager().executePendingTransactions();
        EbankScreens.idle();

        AlertDialog dialog = (AlertDialog) chooser.getDialog();
        ListView options = dialog.getListView();
        // The chooser's list has four options, so index 2 below is the third option.
        assertEquals(4, options.getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        EbankScreens.idle();

        Intent swift = EbankScreens.nextActivity(host);
        assertNotNull(swift);
        assertEquals(SWIFT_StatementsActivity.class.getName(), swift.getComponent().getClassName());
        assertEquals("0012345678", ((AccountBean) swift.getSerializableExtra("acc_data")).getAccNumber());
        // The default of 0 makes a missing extra fail as well as a wrong one.
        assertEquals(2, swift.getIntExtra("routine_arg_statement", 0));
        // Opening the screen shows that it accepts this intent without failing on create.
        EbankScreens.open(SWIFT_StatementsActivity.class, swift);
    }
}
