/*
 * Robolectric tests of the e-banking menu activity and the pages it hosts. Before each test,
 * preferences are seeded through TaskReplies.ebankingPrefs. openMenu builds Menu_EbankingActivity
 * with a user name, an empty cookie and empty account, deposit and loan lists. The tests show
 * pages through showFragment and idle the main looper before checking the current fragment. They
 * also drive the navigation bar's tabs, follow the term-deposit button to the activity it starts,
 * and show an account summary dialog on a plain host activity.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyExpensesFragment;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.ebanking_fragments.AccountsFragment2;
import com.quanelix.application.ebanking_fragments.BeneficiariesFragment;
import com.quanelix.application.ebanking_fragments.CardsFragment;
import com.quanelix.application.ebanking_fragments.LoansMenuFragment;
import com.quanelix.application.ebanking_fragments.MessagesFragment;
import com.quanelix.application.ebanking_fragments.NavigationFragment;
import com.quanelix.application.ebanking_fragments.ServiceStatusFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment2;
import com.quanelix.application.ebanking_fragments.SettingsFragment;
import com.quanelix.application.ebanking_fragments.TransferMenuFragment;
import com.quanelix.application.fragments.AccountSummaryDialogFragment;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.common.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The e-banking menu's pages open in its container and show their views. */
@RunWith(RobolectricTestRunner.class)
public class EbankingFragmentsTest {

    @Before
    public void prefs() {
        // Runs before every test, so each one starts from the same stored preferences.
        TaskReplies.ebankingPrefs();
    }

    @Test
    public void menuPagesOpen() {
        Menu_EbankingActivity menu = openMenu();

        // Each page comes from getInstance or newInstance, except ServiceStatusFragment, the only
        // one built with new.
        Fragment[] pages = {TransferMenuFragment.getInstance(), ServicesFragment.getInstance(), ServicesFragment2.getInstance(),
                new ServiceStatusFragment(), MessagesFragment.getInstance(), SettingsFragment.newInstance(),
                BeneficiariesFragment.getInstance(), LoansMenuFragment.getInstance(), CardsFragment.getInstance(),
                AccountsFragment2.newInstance(new ArrayList<AccountBean>(), new ArrayList<AccountBean>()), AccountsFragment.getInstance()};
        for (Fragment page : pages) {
            // Idling after showFragment commits the transaction. The identity check then shows
            // that this exact instance became the current fragment.
            menu.showFragment(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.getClass().getSimpleName() + " is shown", menu.getCurrentFragment() == page);
            assertNotNull(page.getClass().getSimpleName() + " has its view", page.getView());
        }
    }

    /** The tab bar's home tab, tapped after Categories, shows the monthly expenses again. */
    @Test
    public void navigationHomeTabShowsTheExpensesAgain() {
        Menu_EbankingActivity menu = openMenu();
        // the frame the bar's tabs fill, which no screen's layout holds
        FrameLayout frame = new FrameLayout(menu);
        // The bar's tabs replace their pages into main_frameLayout. Adding the frame under the
        // content view lets findFragmentById locate it.
        frame.setId(com.quanelix.application.R.id.main_frameLayout);
        ((ViewGroup) menu.findViewById(android.R.id.content)).addView(frame);
        NavigationFragment bar = NavigationFragment.getInstance();
        menu.showFragment(bar);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping beneficiaryTab first puts another page in the frame, so the check below proves
        // that the home tab itself brings the expenses back.
        bar.getView().findViewById(com.quanelix.application.R.id.beneficiaryTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bar.getView().findViewById(com.quanelix.application.R.id.homeTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The frame is looked up directly, since the tabs' pages go into main_frameLayout rather
        // than becoming the menu's current fragment.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(com.quanelix.application.R.id.main_frameLayout) instanceof MonthlyExpensesFragment);
    }

    private static Menu_EbankingActivity openMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menu_EbankingActivity.class);
        intent.putExtra("USERNAME_KEY", "JDOE");
        // An empty cookie and empty lists are enough for the menu to open with no accounts.
        intent.putExtra("COOKIE", "");
        intent.putExtra("accounts_list", new ArrayList<AccountBean>());
        intent.putExtra("TDA_array", new ArrayList<AccountBean>());
        intent.putExtra("loans_array", new ArrayList<>());
        return TaskReplies.open(Menu_EbankingActivity.class, intent);
    }

    /**
     * Only the number and balance are set, and the balance stays a string with its thousands
     * separator.
     */
    private static AccountBean account(String number, String balance) {
        AccountBean account = new AccountBean();
        account.setAccNumber(number);
        account.setBalance(balance);
        return account;
    }

    /** My Accounts, where the term deposits come in another order than in the accounts list: both are its deposits. */
    @Test
    public void myAccountsTakesTermDepositsListedInAnotherOrder() {
        ArrayList<AccountBean> accounts = new ArrayList<>();
        accounts.add(account("0011001234561", "12,500.00"));
        accounts.add(account("0011007654339", "5,000.00"));
        accounts.add(account("0011007654321", "20,000.00"));
        ArrayList<AccountBean> deposits = new ArrayList<>();
        // These are the same two accounts as the last two in the accounts list, but in reverse
        // order. A match by position would fail, while a match by account number holds.
        deposits.add(account("0011007654321", "20,000.00"));
        deposits.add(account("0011007654339", "5,000.00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menu_EbankingActivity.class);
        intent.putExtra("USERNAME_KEY", "JDOE");
        intent.putExtra("COOKIE", "");
        intent.putExtra("accounts_list", accounts);
        intent.putExtra("TDA_array", deposits);
        intent.putExtra("loans_array", new ArrayList<>());
        Menu_EbankingActivity menu = TaskReplies.open(Menu_EbankingActivity.class, intent);

        menu.findViewById(com.quanelix.application.R.id.accountsMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getCurrentFragment() instanceof AccountsFragment2);
        menu.findViewById(com.quanelix.application.R.id.TermDeposit).performClick();
        // No idle comes between the click and this read, so the button must start its activity
        // right away; its accounts_list extra holds the deposits passed on.
        Intent started = shadowOf(menu).getNextStartedActivity();
        ArrayList<AccountBean> shown = (ArrayList<AccountBean>) started.getSerializableExtra("accounts_list");
        assertEquals(2, shown.size());
        // The deposits keep their own order, ...321 before ...339, not the order of the accounts
        // list.
        assertEquals("0011007654321", shown.get(0).getAccNumber());
        assertEquals("0011007654339", shown.get(1).getAccNumber());
    }

    /** An account's summary shows its branch and its currency, each in its own row. */
    @Test
    public void accountSummaryShowsTheAccountsCurrency() {
        AccountDetail account = new AccountDetail();
        account.setBranch("Hamra");
        account.setCurrency("USD");
        android.app.Activity host = TaskReplies.host();
        AccountSummaryDialogFragment summary = AccountSummaryDialogFragment.newInstance("Account", account);
        // This is the framework DialogFragment, so it goes on the host's android.app
        // FragmentManager. executePendingTransactions runs the show at once so that getView is
        // ready below.
        summary.show(host.getFragmentManager(), "summary");
        host.getFragmentManager().executePendingTransactions();
        // The branch name is expected in product_text and the currency in account_currency_text.
        assertEquals("Hamra", ((TextView) summary.getView().findViewById(com.quanelix.application.R.id.product_text)).getText().toString());
        assertEquals("USD", ((TextView) summary.getView().findViewById(com.quanelix.application.R.id.account_currency_text)).getText().toString());
    }
}
