/*
 * Moves money between two of the customer's own accounts against the server and checks the account
 * list afterwards. Each test logs in through ServerJobs.logIn and opens
 * TransferOwnAccountsActivity with isPopup false. Accounts are chosen with pick, from the popup
 * that tapping a field opens. AccountsLoadTask2 is run directly to reload the accounts, and its
 * result is read from the Menu_EbankingActivity intent it starts: the extras accounts_list,
 * TDA_array and loans_array.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A transfer between two of the customer's own accounts moves the amount on both. */
@RunWith(RobolectricTestRunner.class)
public class OwnTransferJobTest {

    /**
     * Runs before every test, ahead of the login.
     */
    @Before
    public void server() {
        ServerJobs.setUp();
    }

    /** Picks the row of the account popup (opened by tapping the field) that holds the text. */
    static void pick(TransferOwnAccountsActivity screen, int field, String account) {
        // Finds the field by its id, then picks from it like the view overload does.
        pick(screen.findViewById(field), account);
    }

    static void pick(View field, String account) {
        // Tapping the field opens a PopupWindow, and the latest one the application shadow
        // recorded is taken as the account list.
        ServerJobs.tap(field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the account list opens", popup);
        ViewGroup rows = popup.getContentView().findViewById(R.id.postalPopup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row's tag holds its text, beginning with the account number, so a number
            // matches by prefix. A tag that is not a String fails here with a ClassCastException.
            if (((String) row.getTag()).startsWith(account)) {
                row.performClick();
                // idle lets the pick settle before the next field is tapped.
                ServerJobs.idle();
                return;
            }
        }
        // When nothing matches, the error lists every offered tag and the latest toast, to show
        // what the list held instead.
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++)
            offered.append(rows.getChildAt(i).getTag()).append(" | ");
        throw new AssertionError("account " + account + " not offered; offered: " + offered + " toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountListDrawsItsRowsOnAPlainBackground() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferOwnAccountsActivity screen = ServerJobs.open(TransferOwnAccountsActivity.class,
                new Intent(menu, TransferOwnAccountsActivity.class).putExtra("isPopup", false));
        // await hands back the spinner's adapter once it is set.
        ServerJobs.await("the accounts to transfer from", 20_000, () -> ((Spinner) screen.findViewById(R.id.From_id)).getAdapter());
        ServerJobs.tap(ServerJobs.shown(screen, "Select the account to debit"));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's background must be a ColorDrawable for the cast; its colour is compared with
        // white.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) list.getBackground()).getColor());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void transferBetweenOwnAccountsMovesTheAmountOnBoth() {
        Menu_EbankingActivity menu = ServerJobs.logIn();

        Intent open = new Intent(menu, TransferOwnAccountsActivity.class).putExtra("isPopup", false);
        TransferOwnAccountsActivity screen = ServerJobs.open(TransferOwnAccountsActivity.class, open);
        Spinner from = screen.findViewById(R.id.From_id);
        ServerJobs.await("the accounts to transfer from", 20_000, () -> from.getAdapter() != null);

        // The debit account is the first one (12,500.00); the credit account comes next.
        pick(ServerJobs.shown(screen, "Select the account to debit"), "0011001234561");
        pick(ServerJobs.shown(screen, "Select To Account"), "0011001234579");
        ServerJobs.shown(screen, "Amount").setText("1250");
        ServerJobs.shown(screen, "Reference").setText("Savings");
        // Continue starts the confirmation screen, carrying the two numbers as fromDebit and
        // toCredit.
        ServerJobs.tap(ServerJobs.shown(screen, "Continue"));

        Intent confirm = ServerJobs.nextStarted(screen, TransferOwnAccountsConfirmationActivity.class);
        assertEquals("0011001234561", confirm.getStringExtra("fromDebit"));
        assertEquals("0011001234579", confirm.getStringExtra("toCredit"));
        TransferOwnAccountsConfirmationActivity confirmation = ServerJobs.open(TransferOwnAccountsConfirmationActivity.class, confirm);
        SeekBar slider = confirmation.findViewById(R.id.seekBar);
        // Clearing earlier toasts means the wait below can only be met by the transfer's own
        // toast.
        ShadowToast.reset();
        // Setting progress to the maximum stands for a full slide, which sends the transfer.
        slider.setProgress(slider.getMax());   // slide to send
        ServerJobs.await("the transfer", 20_000, () -> "Your transaction has been processed".equals(ShadowToast.getTextOfLatestToast()));
        // The success dialog shows the amount grouped with two decimals: 1250 becomes "1,250.00".
        assertTrue(ServerJobs.texts(confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment").getView()).contains("1,250.00"));

        // the accounts, loaded again from the server, show the amount moved on both
        ArrayList<AccountBean> accounts = new ArrayList<>();
        // The task is given the menu and fresh lists, and hands its result back as a started menu
        // intent, which is read below.
        new AccountsLoadTask2(menu, new Intent(menu, Menu_EbankingActivity.class), true, false, null, 1, accounts,
                1, new ArrayList<AccountBean>(), 1, new ArrayList<LoansBean>()).execute();
        Intent reloaded = ServerJobs.nextStarted(menu, Menu_EbankingActivity.class);
        ArrayList<AccountBean> list = (ArrayList<AccountBean>) reloaded.getSerializableExtra("accounts_list");
        // 12,500.00 - 1,250 = 11,250.00 on the debited account, and 4,300.50 + 1,250 = 5,550.50 on
        // the credited one.
        assertEquals("11,250.00", list.get(0).getBalance());
        assertEquals("5,550.50", list.get(1).getBalance());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void secondPageOfAccountsAddsNoDepositOrLoanTwice() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        ArrayList<AccountBean> accounts = new ArrayList<>(), deposits = new ArrayList<>();
        ArrayList<LoansBean> loans = new ArrayList<>();
        new AccountsLoadTask2(menu, new Intent(menu, Menu_EbankingActivity.class), true, false, null, 1, accounts,
                1, deposits, 1, loans).execute();
        ServerJobs.nextStarted(menu, Menu_EbankingActivity.class);
        // The counts after the first page are kept, to compare against the second page.
        int depositCount = deposits.size(), loanCount = loans.size();
        assertTrue("the first page holds deposits and loans", depositCount > 0 && loanCount > 0);

        // the task that the first page starts when the accounts run over to a second page
        new AccountsLoadTask2(menu, new Intent(menu, Menu_EbankingActivity.class), true, false, null, 2, accounts,
                1, deposits, 1, loans).execute();
        // Both runs share the same deposits and loans lists and differ only in page 2. If the
        // second page added the first page's deposits or loans again, TDA_array and loans_array
        // would grow past the kept counts.
        Intent reloaded = ServerJobs.nextStarted(menu, Menu_EbankingActivity.class);
        assertEquals(depositCount, ((ArrayList<AccountBean>) reloaded.getSerializableExtra("TDA_array")).size());
        assertEquals(loanCount, ((ArrayList<LoansBean>) reloaded.getSerializableExtra("loans_array")).size());
    }
}
