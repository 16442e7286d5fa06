/*
 * Opens the e-banking menu through menuIntent, after storing an access type in the preferences,
 * and checks the result. The tests cover which menu entries the access type hides, how the menu
 * moves between fragments, how the top bar is laid out, and what the Help pop-up holds. Each test
 * stores its preferences before opening the menu, because the menu reads them when it is built.
 * Several tests also set the static AppConfig.demoSession first.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.ebanking_fragments.BeneficiariesFragment;
import com.quanelix.application.ebanking_fragments.TransferMenuFragment;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The e-banking menu (JOBS §3.C, C1 and the menu gates): it opens on the dashboard, a standard
 * profile loses payments, services and request tracking, a full profile's "Payments" entry
 * shows the transfers menu, the bar's worded buttons show whole and Help's dialog only worded rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuEbankingTest {

    /**
     * Builds the intent the menu opens with: a user name, a session cookie and three empty lists
     * of accounts, term deposits and loans, so the menu has no account data. StatementsChooserTest
     * reuses it to get a menu that can host a dialog.
     */
    static Intent menuIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Menu_EbankingActivity.class)
                .putExtra("USERNAME_KEY", "client1")
                .putExtra("COOKIE", "JSESSIONID=1")
                .putExtra("accounts_list", new ArrayList<AccountBean>())
                .putExtra("TDA_array", new ArrayList<AccountBean>())
                .putExtra("loans_array", new ArrayList<LoansBean>());
    }

    @Test
    public void standardProfileLosesPaymentsServicesAndTracking() {
        UserPreferences prefs = EbankScreens.prefs();
        // The retail-standard access type is stored before the menu opens, so the gates applied
        // while the menu is built hide payments, services, request tracking and beneficiaries,
        // while messages stay visible.
        prefs.saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());

        assertTrue(menu.getCurrentFragment() instanceof AccountsFragment);
        assertEquals(View.GONE, menu.findViewById(R.id.paymentsMenu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.servicesMenu).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.reserveLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.beneficiariesMenu).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.messagesMenu).getVisibility());
    }

    @Test
    public void paymentsEntryShowsTheTransfersMenu() {
        UserPreferences prefs = EbankScreens.prefs();
        // Any value other than the standard type is enough here; with "RETAIL_FULL" the payments
        // entry stays visible.
        prefs.saveString(UserPreferences.accessKey, "RETAIL_FULL");
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());

        assertEquals(View.VISIBLE, menu.findViewById(R.id.paymentsMenu).getVisibility());
        menu.findViewById(R.id.paymentsMenu).performClick();
        EbankScreens.idle();
        assertTrue(menu.getCurrentFragment() instanceof TransferMenuFragment);
        // The title bar changes along with the fragment, so the title text confirms the switch as
        // well.
        assertEquals("Payments", ((TextView) menu.findViewById(R.id.titleText)).getText().toString());

        // a reload delivered with PFM on while the transfers menu shows: the menu stays on it
        prefs.savePfm(true);
        // The PFM flag and the non-demo session are set before the reload, so the reload takes the
        // path that depends on them.
        AppConfig.demoSession = false;
        // A new intent carrying the Reload extra is delivered to the running menu instead of
        // opening a new one; the current fragment must not be swapped back to the dashboard.
        menu.onNewIntent(new Intent().putExtra("Reload", true));
        EbankScreens.idle();
        assertTrue(menu.getCurrentFragment() instanceof TransferMenuFragment);
    }

    @Test
    public void beneficiarySentForApprovalShowsThePendingTab() {
        EbankScreens.prefs().saveString(UserPreferences.accessKey, "RETAIL_FULL");
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());
        menu.findViewById(R.id.beneficiariesMenu).performClick();
        EbankScreens.idle();
        BeneficiariesFragment page = (BeneficiariesFragment) menu.getCurrentFragment();
        View root = page.getView();
        // Choosing the non-beneficiary tab shows its refresh control, which the result below must
        // hide again.
        page.nonBeneficiaryRadio.performClick();
        EbankScreens.idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nonBeneficiaryRefresh).getVisibility());

        // the add screen's answer: the new non-beneficiary waits for the bank's approval
        menu.onActivityResult(330, 323, null);
        EbankScreens.idle();
        assertTrue(page.pendingRadio.isChecked());
        assertEquals(View.VISIBLE, root.findViewById(R.id.pendingRefresh).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.nonBeneficiaryRefresh).getVisibility());
    }

    @Test
    public void barShowsItsWordsWholeBesideTheTitle() {
        // PFM is switched on before the menu opens, so the bar is laid out in that mode.
        EbankScreens.prefs().savePfm(true);
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());
        Rect title = new Rect();
        menu.findViewById(R.id.titleText).getHitRect(title);
        for (int id : new int[]{R.id.menuButton, R.id.notificationButton, R.id.homeButton}) {
            ImageView button = menu.findViewById(id);
            Rect shown = new Rect();
            button.getHitRect(shown);
            // A button counts as whole when it is shown and its hit rectangle is at least as wide
            // and tall as its image's own size, so the image is not cropped.
            assertTrue(button.isShown() && shown.width() >= button.getDrawable().getIntrinsicWidth()
                    && shown.height() >= button.getDrawable().getIntrinsicHeight());
            // Rect.intersects is true only when the two rectangles overlap, so any overlap between
            // a button and the title fails the test.
            assertFalse("the title clears " + shown, Rect.intersects(title, shown));
        }
    }

    @Test
    public void giveUsACallShowsOnlyWordedRows() {
        EbankScreens.prefs();
        AppConfig.demoSession = false;
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());
        menu.findViewById(R.id.helpMenu).performClick();
        EbankScreens.idle();
        // The Help entry shows its pop-up as a DialogFragment under the "PopupDialog_Fragment"
        // tag. If the tag is not found, the lookup returns null and the cast still succeeds, so
        // the test fails on the next line instead.
        DialogFragment help = (DialogFragment) menu.getFragmentManager().findFragmentByTag("PopupDialog_Fragment");
        // The parent of the branch button is the container that holds all of the pop-up's rows.
        ViewGroup rows = (ViewGroup) help.getView().findViewById(R.id.branch_button).getParent();
        // the rows read on the pop-up's own plate, not on the dimmed screen behind its clear window
        assertTrue("the rows' plate: " + rows.getBackground(), rows.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        int plate = ((android.graphics.drawable.ColorDrawable) rows.getBackground()).getColor();
        // Only the first row's text colour is checked against the plate, with a contrast of at
        // least 4.5 to 1.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(((TextView) rows.getChildAt(0)).getCurrentTextColor(), plate) >= 4.5);
        // Rows set to GONE are skipped; invisible rows are still checked and must carry text.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).getVisibility() != View.GONE)
                assertTrue("row " + i, ((TextView) rows.getChildAt(i)).getText().length() > 0);
    }
}
