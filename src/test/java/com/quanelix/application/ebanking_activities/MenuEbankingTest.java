package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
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
 * profile loses payments, services and request tracking, and a full profile's "Payments" entry
 * shows the transfers menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuEbankingTest {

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
        prefs.saveString(UserPreferences.accessKey, "RETAIL_FULL");
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, menuIntent());

        assertEquals(View.VISIBLE, menu.findViewById(R.id.paymentsMenu).getVisibility());
        menu.findViewById(R.id.paymentsMenu).performClick();
        EbankScreens.idle();
        assertTrue(menu.getCurrentFragment() instanceof TransferMenuFragment);
        assertEquals("Payments", ((TextView) menu.findViewById(R.id.titleText)).getText().toString());
    }
}
