package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.common.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Logging in to e-banking against the bank's server: PIN, SMS code, then the accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void wrongPinIsRefused() {
        EbankingLoginChooser login = ServerJobs.typeLogin(ServerJobs.USER, "9999");
        String refused = login.getString(R.string.invalid_login);
        ServerJobs.await("the refusal", 20_000, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull("no SMS step after a wrong PIN", ServerJobs.started(login, OTPBySMS.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rightPinAndSmsCodeOpenTheEbankingMenuWithTheAccounts() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        ArrayList<AccountBean> accounts = (ArrayList<AccountBean>) menu.getIntent().getSerializableExtra("accounts_list");
        assertEquals(3, accounts.size());
        assertEquals("0011001234561", accounts.get(0).getAccNumber());
        assertEquals("12,500.00", accounts.get(0).getBalance());
        assertEquals("USD", accounts.get(0).getCurr());
        assertEquals("35,800,000.00", accounts.get(2).getBalance());
        assertTrue(!menu.isFinishing());
    }
}
