/*
 * Logs in to e-banking against the server that ServerJobs.setUp prepares. The tests cover a wrong
 * PIN, the full PIN and SMS path into the menu with its accounts and dashboard, a remembered
 * login, and the demo link. typeLogin and logIn do the typing. The accounts are read from the
 * accounts_list extra of the intent that starts Menu_EbankingActivity.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Logging in to e-banking against the bank's server: PIN, SMS code, then the accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Runs before every test, ahead of any login screen being opened.
     */
    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void wrongPinIsRefused() {
        EbankingLoginChooser login = ServerJobs.typeLogin(ServerJobs.USER, "9999");
        String refused = login.getString(R.string.invalid_login);
        // The refusal arrives as a toast once the server answers, so the wait compares the latest
        // toast with the invalid_login string.
        ServerJobs.await("the refusal", 20_000, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // started returns null when the login never started OTPBySMS, which is what a refused PIN
        // must leave behind.
        assertNull("no SMS step after a wrong PIN", ServerJobs.started(login, OTPBySMS.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rightPinAndSmsCodeOpenTheEbankingMenuWithTheAccounts() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // accounts_list is the serializable extra that the login puts on the menu's intent; the
        // cast is unchecked, hence the annotation.
        ArrayList<AccountBean> accounts = (ArrayList<AccountBean>) menu.getIntent().getSerializableExtra("accounts_list");
        assertEquals(3, accounts.size());
        assertEquals("0011001234561", accounts.get(0).getAccNumber());
        assertEquals("12,500.00", accounts.get(0).getBalance());
        assertEquals("USD", accounts.get(0).getCurr());
        // In the dashboard wait below, this LBP balance counts as 35,800,000 / 89,500 = 400 USD.
        // Together with 12,500 and 4,300.50 that gives 17,200.50, shown as "USD 17,200.5".
        assertEquals("35,800,000.00", accounts.get(2).getBalance());
        // The menu must stay open after the login rather than finishing.
        assertTrue(!menu.isFinishing());
        // the dashboard, filled from the server's summary enquiry, shows the current accounts' total in
        // USD: 12,500 + 4,300.50 + 35,800,000 LBP at 89,500 LBP per USD
        ServerJobs.await("the dashboard total", 20_000,
                () -> ServerJobs.texts(menu.getWindow().getDecorView()).contains("USD 17,200.5"));
        // the customer is in personal finance (the login's user state): the menu offers the expenses pages
        assertEquals(android.view.View.VISIBLE, menu.findViewById(R.id.expensesMenu).getVisibility());
        // The started check below proves the tap on the expenses entry started MyExpensesActivity.
        ServerJobs.click(menu, R.id.expensesMenu);
        assertTrue(ServerJobs.started(menu, com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity.class) != null);
    }

    @Test
    public void rememberedPinIsFilledInButNeverShownInClearText() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Saving remember-me, the user and the PIN imitates an earlier session, which the login
        // screen reads when it opens.
        prefs.saveFlag(UserPreferences.rememberMeKey, true);
        prefs.saveString(UserPreferences.usernameNewKey, ServerJobs.USER);
        prefs.saveString(UserPreferences.pinKey, ServerJobs.PIN);
        EbankingLoginChooser login = ServerJobs.open(EbankingLoginChooser.class);
        // SavedLoginLoadTask writes the saved credentials once more when it ends
        ServerJobs.await("the saved login", 20_000, () -> ((TextView) login.findViewById(R.id.txt_pin)).length() > 0);

        // The PIN field holds the PIN itself, even though it is never drawn in clear text.
        assertEquals(ServerJobs.PIN, ((TextView) login.findViewById(R.id.pin_field)).getText().toString());
        List<String> shown = new ArrayList<>();
        drawn(login.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(ServerJobs.USER));
        // The whole list is searched as one string, so a PIN drawn inside a longer text fails too.
        // A password transformation draws dots and leaves no digit of the PIN.
        assertFalse(shown.toString(), shown.toString().contains(ServerJobs.PIN));
    }

    /** What each shown text view draws: its text through its transformation (a PIN field's dots). */
    private static void drawn(View v, List<String> out) {
        // A hidden view's whole subtree is skipped, since nothing in it is drawn.
        if (!v.isShown())
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // getTransformation gives the text as displayed, such as dots for a password field.
            // Without a transformation method, the raw text is what shows.
            out.add((t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t)).toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                drawn(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void demoLinkLogsInTheDemoCustomer() {
        EbankingLoginChooser login = ServerJobs.open(EbankingLoginChooser.class);
        android.view.View demo = login.findViewById(R.id.enroll_link);
        // The link shows only once its credentials have come, so the tap waits for VISIBLE.
        ServerJobs.await("the demo link (its credentials come from the server)", 20_000, () -> demo.getVisibility() == android.view.View.VISIBLE);
        ServerJobs.click(login, R.id.enroll_link);
        // No SMS step: the menu's intent is the next one that the login screen itself starts.
        android.content.Intent menu = ServerJobs.nextStarted(login, Menu_EbankingActivity.class);
        ArrayList<AccountBean> accounts = (ArrayList<AccountBean>) menu.getSerializableExtra("accounts_list");
        assertEquals(2, accounts.size());
        assertEquals("5,000.00", accounts.get(0).getBalance());
    }
}
