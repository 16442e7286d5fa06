/*
 * Drives the app's transfer, donation, tax-settlement and beneficiary screens end to end under
 * Robolectric, talking to ServerJobs. Each test logs in, opens a screen with an intent, fills its
 * fields the way a user would, follows the activity the screen starts next, and sends from the
 * confirmation screen. It then checks the toast, receipt or dialog shown, and reads balances and
 * limits back through ServerJobs.enquiry. ServerJobs.setUp runs before every test, and ShadowToast
 * is reset before each wait that is keyed on a new toast. The static helpers hold steps that
 * several tests share: sliding a send bar, picking from pop-ups and picker lists, and reaching the
 * wedding-gift confirmation.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.AddBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.services.BenefActivity;
import com.quanelix.application.ebanking_activities.transfers.TransfeNewType151AccountsConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferNewType151AccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferWeddingGiftActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferWeddingGiftConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationAmountFragment;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationDonorFragment;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationPageFragment;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationPagerActivity;
import com.quanelix.application.ebanking_activities.transfers.donations.NGOActivity;
import com.quanelix.application.ebanking_activities.transfers.donations.TransferDonationActivity;
import com.quanelix.application.ebanking_activities.transfers.donations.TransferDonationConfirmationActivity;
import com.quanelix.application.ebanking_activities.transfers.settletaxes.SettleTaxesOnBoardingActivity;
import com.quanelix.application.ebanking_activities.transfers.settletaxes.TransferSettleTaxesActivity;
import com.quanelix.application.ebanking_activities.transfers.settletaxes.TransferSettleTaxesConfirmationActvity;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Transfers and beneficiaries, through their screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransfersJobTest {

    /**
     * Runs before every test, so each one logs in and reads balances against what ServerJobs.setUp
     * leaves in place.
     */
    @Before
    public void server() {
        ServerJobs.setUp();
    }

    /**
     * Sends from a confirmation screen by pushing its seek bar to the end, then blocks until a
     * toast answers.
     */
    static void slide(SeekBar bar) {
        // Clears the toasts first, so the wait below can end only on a toast shown after this
        // slide; a toast left from the form screen would otherwise end it at once.
        ShadowToast.reset();
        // The full range is what the confirmation screens treat as the slide being completed; none
        // of the tests here uses a partial value.
        bar.setProgress(bar.getMax());
        // The supplier stays null until a toast appears, and callers then read that same toast
        // text and assert on it.
        ServerJobs.await("the server's answer", 20_000, ShadowToast::getTextOfLatestToast);
    }

    /**
     * Asks for 9000 from an account that holds 4,300.50, so the bank's refusal must come back on
     * the confirmation screen rather than a success.
     */
    @Test
    public void ownTransferPastTheBalanceShowsTheRefusalWhenSent() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferOwnAccountsActivity screen = ServerJobs.open(TransferOwnAccountsActivity.class,
                new Intent(menu, TransferOwnAccountsActivity.class).putExtra("isPopup", false));
        // The From spinner gets its adapter only once the accounts answer is in; picking earlier
        // would find no rows.
        ServerJobs.await("the accounts", 20_000, () -> ((android.widget.Spinner) screen.findViewById(R.id.From_id)).getAdapter());
        // The OwnTransferJobTest helper picks by the label's id and the account number, first the
        // debit side, then the credit side.
        OwnTransferJobTest.pick(screen, R.id.text_from, "0011001234579");
        OwnTransferJobTest.pick(screen, R.id.to_textView, "0011001234561");
        ServerJobs.type(screen, R.id.transferamount, "9000");
        ServerJobs.click(screen, R.id.submitLayout);

        // nextStarted yields the intent the form started for the confirmation class, and open
        // launches that activity from it.
        TransferOwnAccountsConfirmationActivity confirmation = ServerJobs.open(TransferOwnAccountsConfirmationActivity.class,
                ServerJobs.nextStarted(screen, TransferOwnAccountsConfirmationActivity.class));
        slide(confirmation.findViewById(R.id.seekBar));
        // The refusal text names the debit account, which shows which side the bank checked.
        assertEquals("Insufficient balance in account 0011001234579", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmation.isFinishing());
        assertEquals(10, shadowOf(confirmation).getResultCode());
        // Row 1, column 6 of the balance enquiry is the debited account, and it still reads
        // 4,300.50, so nothing was taken.
        assertEquals("4,300.50", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(1)[6]);
    }

    /** Picks the row of NewTransferTask's account popup (opened by tapping the label) that starts with the account. */
    static void pickAccount(View label, String account) {
        // The label's tap opens the popup, so it must be read from the application shadow
        // afterwards.
        ServerJobs.tap(label);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = popup.getContentView().findViewById(R.id.menu_items_layout);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((String) rows.getChildAt(i).getTag()).startsWith(account)) {
                rows.getChildAt(i).performClick();
                // Runs the looper's posted work, so the pick's effects are in place before the
                // caller's next step.
                ServerJobs.idle();
                return;
            }
        // Fails naming the account when no row's tag starts with it.
        throw new AssertionError(account + " not offered");
    }

    @Test
    public void circularTransferGoesThroughAndCountsAgainstTheMonthlyLimit() throws Exception {
        // Logs in as the second customer, whose sign-in answer carries the circular-transfer and
        // limits features.
        Menu_EbankingActivity menu = ServerJobs.logIn("omar.khalil", "1357");
        // the sign-in answer turns the customer's features on; the dashboard's limit pop-up shows the month's limits
        assertTrue(AppConfig.showCircularTransfer && AppConfig.showLimitsPopup && AppConfig.showMecaniqueFeature);
        // The dashboard shows the pop-up as a support DialogFragment under the tag
        // withDrawInfoDialog, and await hands back the fragment once it is found.
        androidx.fragment.app.DialogFragment popup = ServerJobs.await("the limit pop-up", 20_000, () ->
                (androidx.fragment.app.DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("withDrawInfoDialog"));
        // The limits arrive after the pop-up itself, so its texts are awaited before any value is
        // checked.
        ServerJobs.await("its limits", 20_000, () -> ServerJobs.texts(popup.getView()).toString().contains("Available limit"));
        assertTrue(ServerJobs.texts(popup.getView()).toString(), ServerJobs.texts(popup.getView()).toString().contains("3,000"));
        // its texts on a light page over the pop-up's blue, closed by its Close
        View page = ((ViewGroup) popup.getView()).getChildAt(0);
        // The cast needs the page's background to be a plain ColorDrawable, and the test requires
        // it to be white.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor());
        ServerJobs.tap(popup.getView().findViewById(R.id.cross_imageview));
        // Either state passes, because a dismissed fragment may still be on its way out or already
        // detached.
        assertTrue(popup.isRemoving() || !popup.isAdded());

        TransferNewType151AccountsActivity screen = ServerJobs.open(TransferNewType151AccountsActivity.class,
                new Intent(menu, TransferNewType151AccountsActivity.class).putExtra("isPopup", false));
        // The notice must be in place on open, before the accounts load.
        assertTrue(((TextView) screen.findViewById(R.id.tv_notice_151)).getText().toString().contains("under circular 151 at"));
        ServerJobs.await("the accounts", 20_000, () -> ((android.widget.Spinner) screen.findViewById(R.id.from_spinner)).getAdapter());
        // Each account label is found by its shown caption and handed to pickAccount, debit first,
        // then credit.
        pickAccount(ServerJobs.shown(screen, "Select the account to debit"), "0022003456781");
        pickAccount(ServerJobs.shown(screen, "Select To Account"), "0022003456799");
        ServerJobs.shown(screen, "Amount").setText("50");
        ServerJobs.shown(screen, "Reference").setText("Rent");
        ServerJobs.tap(ServerJobs.shown(screen, "Continue"));

        Intent confirm = ServerJobs.nextStarted(screen, TransfeNewType151AccountsConfirmationActivity.class);
        // The counter value is the amount times the rate: 50 × 89500.00 = 4475000.00, the same
        // rate the enquiry's third caption gives below.
        assertEquals("4475000.00", confirm.getStringExtra("counter_value"));
        TransfeNewType151AccountsConfirmationActivity confirmation = ServerJobs.open(TransfeNewType151AccountsConfirmationActivity.class, confirm);
        slide(confirmation.findViewById(R.id.sendSeekBar));
        assertEquals("Your transaction has been processed", ShadowToast.getTextOfLatestToast());
        // The success dialog shows the amount as 50.00, with two decimals.
        assertTrue(ServerJobs.texts(confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment").getView()).contains("50.00"));

        // the limit pop-up's enquiry: monthly limit, what is left of it, and the rate
        ReportSaxHandler limits = ServerJobs.enquiry(menu, "BLF.E.AI.151");
        assertEquals("3,000.00", limits.dataRows.get(0)[2]);
        // The amount left is 3,000.00 − 50 = 2,950.00.
        assertEquals("2,950.00", limits.dataRows.get(0)[5]);
        assertEquals("89500.00", limits.captions.get(2));
    }

    @Test
    public void transferToAPickedBeneficiaryGoesThrough() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferBeneficiaryActivity screen = ServerJobs.open(TransferBeneficiaryActivity.class,
                new Intent(menu, TransferBeneficiaryActivity.class).putExtra("isPopup", false));
        // The beneficiary spinner fills once the list answer arrives.
        Spinner beneficiaries = screen.findViewById(R.id.beneficiarySpinner);
        ServerJobs.await("the beneficiaries", 20_000, beneficiaries::getAdapter);
        // Settled means no dialog that was ever shown is still showing, which holds once every
        // progress dialog has closed.
        java.util.function.Supplier<Boolean> settled = () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing);
        ServerJobs.await("the beneficiaries' pages", 20_000, settled);
        // The count is taken before the pick, so the wait below needs a new dialog that then
        // closes, not merely the older ones closed.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        beneficiaries.setSelection(1);   // Omar, picked first, through the adapter's rows
        ServerJobs.await("the beneficiary's transfer record", 20_000, () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().size() > shown && settled.get());
        ServerJobs.shown(screen, "Amount").setText("215.40");
        ServerJobs.shown(screen, "Purpose").setText("Books");
        // Continue without a currency is refused with the choose_a_currency toast, and no screen
        // is started.
        ServerJobs.tap(ServerJobs.shown(screen, "Continue"));   // no currency picked yet
        assertEquals(screen.getString(R.string.choose_a_currency), ShadowToast.getTextOfLatestToast());
        ((Spinner) screen.findViewById(R.id.fromAccountSpinner)).setSelection(1);
        Spinner currencies = screen.findViewById(R.id.currencySpinner);
        // Tries positions from 0 until the spinner's shown text holds USD, stopping after the last
        // position even if USD never shows.
        for (int k = 0; k < currencies.getCount() && !ServerJobs.texts(currencies).toString().contains("USD"); k++) {
            currencies.setSelection(k);
            ServerJobs.idle();
        }
        ServerJobs.tap(ServerJobs.shown(screen, "Continue"));

        // The confirmation intent must carry USD as the selected currency.
        Intent confirm = ServerJobs.nextStarted(screen, TransferBeneficiaryConfirmationActivity.class);
        assertEquals("USD", confirm.getStringExtra("selectedCurr"));
        // the debit and credit currencies come from the record that the transfer's BUILD answers
        assertEquals("USD", confirm.getStringExtra("tabv9"));
        assertEquals("USD", confirm.getStringExtra("tabv11"));
        TransferBeneficiaryConfirmationActivity confirmation = ServerJobs.open(TransferBeneficiaryConfirmationActivity.class, confirm);
        SeekBar bar = confirmation.findViewById(R.id.sendSeekBar);
        // The bar is pushed directly instead of through slide, because this screen answers with a
        // success dialog, not a toast.
        bar.setProgress(bar.getMax());
        ServerJobs.await("the transfer's result", 20_000, () -> confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment"));
        // sent once though the task posts its request twice: the second is refused
        assertEquals("12,284.60", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    @Test
    public void creditCardIsPaidFromItsAccount() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferCreditCardActivity screen = ServerJobs.open(TransferCreditCardActivity.class,
                new Intent(menu, TransferCreditCardActivity.class).putExtra("AccountNumber", ""));   // as the transfer menu starts it
        Spinner cards = screen.findViewById(R.id.settlement_list);
        ServerJobs.await("the cards", 20_000, cards::getAdapter);
        cards.setSelection(2, false);   // the Mastercard, paid from 0011001234579; heard once, at the next layout, as a user's pick is
        // The first payment label fills only when the card's payment record is in, so typing an
        // amount before that would race it.
        ServerJobs.await("the card's payment record", 20_000, () -> ((TextView) screen.findViewById(R.id.card_payment_label_1)).length() > 0);
        TextView amount = ServerJobs.shown(screen, "Amount");
        amount.setText("2210.30");
        // the first digit is wrong: the user deletes it and types the right one in its place
        ((android.widget.EditText) amount).setSelection(1);
        amount.getEditableText().delete(0, 1);
        amount.getEditableText().insert(amount.getSelectionStart(), "1");
        assertEquals("1,210.30", amount.getText().toString());   // sent as shown
        ServerJobs.tap(ServerJobs.shown(screen, "Continue"));

        TransferCreditCardConfirmationActivity confirmation = ServerJobs.open(TransferCreditCardConfirmationActivity.class,
                ServerJobs.nextStarted(screen, TransferCreditCardConfirmationActivity.class));
        slide(confirmation.findViewById(R.id.sendSeekBar));
        assertEquals("Credit Card Payment Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(confirmation).getResultCode());
        // The debit account goes from 4,300.50, as the refused transfer leaves it, to 4,300.50 −
        // 1,210.30 = 3,090.20.
        assertEquals("3,090.20", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(1)[6]);
        // The card's row in the unpaid-settlement enquiry reads 0.00 after the payment.
        assertEquals("0.00", ServerJobs.enquiry(menu, "BLF.E.AI.SETTLE.UNPAID").dataRows.get(1)[2]);
    }

    @Test
    public void tuitionIsPaidForAStudentOfTheSchoolPicked() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferTuitionFeesActivity screen = ServerJobs.open(TransferTuitionFeesActivity.class, new Intent(menu, TransferTuitionFeesActivity.class));
        // In this screen the spinner with id schoolsSpinner holds the debit accounts and
        // typeSpinner holds the schools, as the waits' labels show.
        Spinner accounts = screen.findViewById(R.id.schoolsSpinner);
        ServerJobs.await("the debit accounts", 20_000, accounts::getAdapter);
        accounts.setSelection(1, false);   // heard once, at the next layout, as a user's pick is
        Spinner schools = screen.findViewById(R.id.typeSpinner);
        ServerJobs.await("the schools", 20_000, schools::getAdapter);
        schools.setSelection(1, false);   // American University of Beirut
        TextView student = screen.findViewById(R.id.studentIdField);
        // The Student ID field is shown only after a school is picked.
        ServerJobs.await("the Student ID field", 20_000, student::isShown);
        java.util.List<String> shown = ServerJobs.texts(screen.getWindow().getDecorView());
        // The school's name is the text right after its caption in the decor view's text list.
        assertEquals("American University of Beirut", shown.get(shown.indexOf("School Name *") + 1));
        assertEquals("Student ID", student.getHint().toString());
        TextView amount = screen.findViewById(R.id.amountField);
        // The list may be written from another thread, so it is copy-on-write.
        java.util.List<String> offMain = new java.util.concurrent.CopyOnWriteArrayList<>();   // threads that set the fees field
        Thread main = Thread.currentThread();
        // The filter sees every change to the fees field and records the name of any thread other
        // than the test's own.
        amount.setFilters(new android.text.InputFilter[] {(t, st, en, d, ds, de) -> {
            if (Thread.currentThread() != main)
                offMain.add(Thread.currentThread().getName());
            // Null keeps the change as given, so the filter only watches and never edits.
            return null;
        }});
        student.setText("20261234");
        // The Done action is what starts the fees lookup for the typed ID.
        student.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Waits both for the field to be shown and for the fees to be filled in.
        ServerJobs.await("the student's fees", 20_000, () -> amount.isShown() && amount.getText().toString().equals("2500.00"));
        assertEquals(0xFF212121, amount.getCurrentTextColor());   // the full amount, not to be changed, still reads
        assertEquals("Amount", amount.getHint().toString());
        // An empty list prints as "[]", so this passes only if every change to the fees field ran
        // on the test's thread.
        assertEquals("[]", offMain.toString());
        assertTrue(screen.findViewById(R.id.nextBtn).isShown());
        ServerJobs.click(screen, R.id.nextBtn);

        TransferTuitionFeesConfirmationActivity confirmation = ServerJobs.open(TransferTuitionFeesConfirmationActivity.class,
                ServerJobs.nextStarted(screen, TransferTuitionFeesConfirmationActivity.class));
        slide(confirmation.findViewById(R.id.seekBar));
        assertEquals("Tuition payment successful", ShadowToast.getTextOfLatestToast());
        // 12,500.00 − 2,500.00 in tuition fees leaves 10,000.00 on row 0.
        assertEquals("10,000.00", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    /** A 150 USD gift from 0011001234561 to the couple's list, on its confirmation screen. */
    static TransferWeddingGiftConfirmationActivity weddingGift(Menu_EbankingActivity menu) {
        // Shared by both wedding tests; the caller goes on to send from the confirmation screen it
        // returns.
        TransferWeddingGiftActivity screen = ServerJobs.open(TransferWeddingGiftActivity.class, new Intent(menu, TransferWeddingGiftActivity.class));
        Spinner accounts = screen.findViewById(R.id.accountNumberSpinner);
        ServerJobs.await("the debit accounts", 20_000, accounts::getAdapter);
        accounts.setSelection(1);   // 0011001234561, USD
        Spinner currencies = screen.findViewById(R.id.currencySpinner);
        // Three entries are awaited, the number of currencies the picked account offers here.
        ServerJobs.await("the currencies held", 20_000, () -> currencies.getCount() == 3);
        TextView list = screen.findViewById(R.id.weddingAccountInput);
        list.setText("0066000000023");   // the couple's LBP list; the USD currency picks their USD account
        // Done starts the lookup of the list number typed.
        list.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Spinner sides = screen.findViewById(R.id.weddingSideSpinner);
        // The first adapter is kept, so the wait below can tell when the sides list is replaced
        // after the currency changes.
        android.widget.SpinnerAdapter first = ServerJobs.await("the wedding sides", 20_000, sides::getAdapter);
        currencies.setSelection(2);   // US Dollar (USD)
        // each of the screen's tasks shows its progress dialog until its answer is in
        java.util.function.Supplier<Boolean> settled = () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing);
        // Waits for three things together: the app has swapped the list number for the USD
        // account, the sides spinner has a new adapter, and every progress dialog has closed.
        ServerJobs.await("the list's USD account", 20_000, () -> list.getText().toString().equals("0066000000015") && sides.getAdapter() != first && settled.get());
        sides.setSelection(2);   // Bride's side
        // Picking a side starts another task, so the form waits for its dialog to close before
        // typing.
        ServerJobs.await("the side", 20_000, settled);
        ServerJobs.type(screen, R.id.giftFromInput, "Rita Haddad");
        ServerJobs.type(screen, R.id.amountInput, "150");
        ServerJobs.click(screen, R.id.submitButton);

        // The confirmation is opened from the intent the form started on submit.
        return ServerJobs.open(TransferWeddingGiftConfirmationActivity.class,
                ServerJobs.nextStarted(screen, TransferWeddingGiftConfirmationActivity.class));
    }

    @Test
    public void weddingGiftIsPaidIntoTheCouplesList() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferWeddingGiftConfirmationActivity confirmation = weddingGift(menu);
        SeekBar bar = confirmation.findViewById(R.id.sendSeekBar);
        // The bar is pushed directly, because success comes back as a dialog fragment, not a
        // toast.
        bar.setProgress(bar.getMax());
        android.app.Fragment receipt = ServerJobs.await("the gift's result", 20_000, () -> confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment"));
        // The receipt goes through the same plate check that is applied to the other receipts and
        // pop-ups here.
        ServerJobs.wordsReadOnTheirPlate(receipt.getView());
        // 12,500.00 − 150 = 12,350.00, one gift taken from row 0.
        assertEquals("12,350.00", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    @Test
    public void weddingGiftWithItsOverrideAcceptedIsPaid() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TransferWeddingGiftConfirmationActivity confirmation = weddingGift(menu);
        // what the override dialog's Ok starts, on the screen's own extras
        android.os.Bundle extras = confirmation.getIntent().getExtras();
        // Resets the toasts, so the wait ends on this task's answer.
        ShadowToast.reset();
        // The bean is read from the extras under weddingBean; the cast needs a WeddingBean stored
        // there.
        new com.quanelix.application.ebanking_asyncs.transfers.WeddingPaymentTask(confirmation, extras, "ACCEPT",
                (com.quanelix.application.beans.WeddingBean) extras.getSerializable("weddingBean")).execute();
        ServerJobs.await("the gift's result", 20_000, ShadowToast::getTextOfLatestToast);
        assertEquals("Wedding payment successful", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(confirmation).getResultCode());
        // The same 12,350.00 as the plain gift shows that the accepted override took the 150 once.
        assertEquals("12,350.00", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    /**
     * Finds the view of the first fragment of the given type among those the pager's support
     * manager holds.
     */
    static <T extends androidx.fragment.app.Fragment> View page(DonationPagerActivity pager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : pager.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        // Fails with the fragment type's name when no fragment of that type is attached.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void donationRunsFromTheAssociationToItsReceipt() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn("omar.khalil", "1357");
        ServerJobs.tap(menu.findViewById(R.id.paymentsMenu));   // shown for his profile
        ServerJobs.tap(menu.findViewById(R.id.btn_ngoTransfers));
        NGOActivity ngo = ServerJobs.open(NGOActivity.class, ServerJobs.nextStarted(menu, NGOActivity.class));
        // shownText gives null until the row is on screen, so await keeps trying and then hands
        // the row to tap.
        ServerJobs.tap(ServerJobs.await("the associations", 20_000, () -> ServerJobs.shownText(ngo.getWindow().getDecorView(), "Mountain Aid")));
        // Tapping an association opens a dialog of its events, which becomes the latest dialog.
        android.app.Dialog events = ServerJobs.await("the association's events", 5_000, org.robolectric.shadows.ShadowDialog::getLatestDialog);
        ServerJobs.tap(ServerJobs.await("the event", 5_000, () -> ServerJobs.shownText(events.getWindow().getDecorView(), "Winter Relief")));
        DonationPagerActivity pager = ServerJobs.open(DonationPagerActivity.class, ServerJobs.nextStarted(ngo, DonationPagerActivity.class));
        androidx.viewpager.widget.ViewPager pages = pager.findViewById(R.id.donationPager);
        // The pager's adapter appears once the event's accounts are in, and the idle lets its
        // first pages attach.
        ServerJobs.await("the event's accounts", 20_000, pages::getAdapter);
        ServerJobs.idle();
        View amount = page(pager, DonationAmountFragment.class);
        // The amount page opens on USD before any pick.
        assertEquals("[USD]", ServerJobs.texts(amount.findViewById(R.id.selected_currency_container)).toString());   // the first of his accounts' currencies
        // Ending on USD keeps the amount in the currency of the USD account picked on the next
        // page.
        for (String currency : new String[]{"EUR", "USD"}) {   // each picked in the pop-up, then shown on the page
            ServerJobs.tap(amount.findViewById(R.id.selected_currency_container));
            // Each tap opens a new popup window, so it is read again on every pass.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ServerJobs.tap(ServerJobs.await(currency + " in the pop-up", 5_000, () -> ServerJobs.shownText(popup, currency)));
            assertEquals("[" + currency + "]", ServerJobs.texts(amount.findViewById(R.id.selected_currency_container)).toString());
        }
        ((TextView) amount.findViewById(R.id.amount_input)).setText(".");   // a lone point: asked for a valid amount
        // Next on the amount page must refuse the lone point and stay on it.
        ServerJobs.tap(amount.findViewById(R.id.view_pager_next));
        assertEquals(pager.getString(R.string.alert_select_valid_amount), ShadowToast.getTextOfLatestToast());
        ((TextView) amount.findViewById(R.id.amount_input)).setText("25");
        ServerJobs.tap(amount.findViewById(R.id.view_pager_next));

        View accounts = page(pager, DonationPageFragment.class);
        ((Spinner) accounts.findViewById(R.id.from_account_spinner)).setSelection(1);   // 0022003456781, USD
        Spinner to = accounts.findViewById(R.id.to_account_spinner);
        // The destination spinner fills only after the debit account is picked.
        ServerJobs.await("the accounts to donate to", 20_000, to::getAdapter);
        to.setSelection(1);   // Winter Relief's account
        // The idle lets the pick's posted work finish before Next is tapped.
        ServerJobs.idle();
        ServerJobs.tap(accounts.findViewById(R.id.view_pager_next));

        View donor = page(pager, DonationDonorFragment.class);
        ((TextView) donor.findViewById(R.id.donor_name_input)).setText("Omar Khalil");
        ((TextView) donor.findViewById(R.id.donor_phone_input)).setText("70555123");
        ServerJobs.tap(donor.findViewById(R.id.view_pager_next));
        // The last page's Next starts the confirmation from the pager, not from the association
        // screen.
        TransferDonationConfirmationActivity confirmation = ServerJobs.open(TransferDonationConfirmationActivity.class,
                ServerJobs.nextStarted(pager, TransferDonationConfirmationActivity.class));
        java.util.List<String> shown = ServerJobs.texts(confirmation.getWindow().getDecorView());
        // The association's name is the text right after its Association caption.
        assertEquals("Mountain Aid", shown.get(shown.indexOf("Association") + 1));
        // This confirmation sends on a Confirm button rather than a seek bar.
        ServerJobs.tap(ServerJobs.shown(confirmation, "Confirm"));
        android.app.Fragment receipt = ServerJobs.await("the receipt", 20_000, () -> confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment"));
        java.util.List<String> receipted = ServerJobs.texts(receipt.getView());
        assertTrue(receipted.toString(), receipted.contains("Thank you for donating to Mountain Aid"));
        // The receipt's Reference is the event code, the same code later passed as NGO_ID.
        assertEquals("WINTER26", receipted.get(receipted.indexOf("Reference") + 1));
        // Row 0 of the second customer's balances must show the 25 donated already taken off.
        assertEquals("2,725.00", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    @Test
    public void donationsBuildReadsTheServersReply() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn("omar.khalil", "1357");
        // A one-cell array lets the anonymous callback store its answer, since captured locals
        // must be effectively final.
        Object[] answer = new Object[1];
        // Uses the same debit account, currency and amount as the donation flow, but runs the task
        // directly with the menu as its context.
        new com.quanelix.application.ebanking_asyncs.transfers.donation.GetDonationsTask(menu, "0088000000017", "0022003456781", "USD", "25",
                new com.quanelix.application.ebanking_asyncs.transfers.donation.GetDonationsTask.GetDonationsCallback() {
                    public void onSuccess(Object response, Object names, Object values) { answer[0] = response; }
                    public void onFailure(Object message) { answer[0] = message; }
                }).execute();
        // Both callbacks fill the same cell, so the type check tells a parsed AccountDetail apart
        // from a failure message.
        assertTrue(ServerJobs.await("the donation's record", 20_000, () -> answer[0]) instanceof com.quanelix.application.beans.AccountDetail);
    }

    @Test
    public void donationFormTellsARefusalAndSendsTheAccountPicked() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn("omar.khalil", "1357");
        TransferDonationActivity screen = ServerJobs.open(TransferDonationActivity.class,
                new Intent(menu, TransferDonationActivity.class).putExtra("NGO_ID", "WINTER26").putExtra("isPopup", false));
        Spinner from = screen.findViewById(R.id.transferSourceAccountSpinner);
        ServerJobs.await("the accounts", 20_000, from::getAdapter);
        from.setSelection(1, false);   // 0022003456781, USD; heard once, at the next layout, as a user's pick is
        Spinner to = screen.findViewById(R.id.transferDestAccountSpinner);
        ServerJobs.await("the accounts to donate to", 20_000, to::getAdapter);
        to.setSelection(1);   // Winter Relief's account
        ServerJobs.idle();
        // With no amount yet the form still sends, and the bank's refusal is what the user sees.
        ServerJobs.tap(ServerJobs.shown(screen, "Donate"));   // no amount yet: the bank refuses it, and the user is told
        android.app.AlertDialog refusal = ServerJobs.await("the refusal", 20_000, org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog);
        // The dialog shows the app's generic err_occ text, not the bank's words.
        assertEquals(screen.getString(R.string.err_occ), shadowOf(refusal).getMessage().toString());
        refusal.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the refusal must leave the form open for a retry.
        assertTrue(!screen.isFinishing());
        ServerJobs.shown(screen, "Amount").setText("25");
        ServerJobs.tap(ServerJobs.shown(screen, "Donate"));
        // The confirmation intent's fromDebit must be the account picked on the spinner, not some
        // default.
        assertEquals("0022003456781", ServerJobs.nextStarted(screen, TransferDonationConfirmationActivity.class).getStringExtra("fromDebit"));
    }

    @Test
    public void taxesAreSettledFromTheOnboardingOn() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // the menu's entry stays hidden, as the first commit has it: the screens are started directly
        SettleTaxesOnBoardingActivity onboarding = ServerJobs.open(SettleTaxesOnBoardingActivity.class, new Intent(menu, SettleTaxesOnBoardingActivity.class));
        // The onboarding's two steps are passed with Next before Finish shows, so Finish is
        // awaited.
        ServerJobs.tap(ServerJobs.shown(onboarding, "Next"));
        ServerJobs.tap(ServerJobs.shown(onboarding, "Next"));
        ServerJobs.tap(ServerJobs.await("Finish", 5_000, () -> ServerJobs.shownText(onboarding.getWindow().getDecorView(), "Finish")));
        // Finish starts the settle-taxes form from the onboarding activity.
        TransferSettleTaxesActivity screen = ServerJobs.open(TransferSettleTaxesActivity.class, ServerJobs.nextStarted(onboarding, TransferSettleTaxesActivity.class));
        Spinner accounts = screen.findViewById(R.id.svcn);
        ServerJobs.await("the accounts", 20_000, accounts::getAdapter);
        // the form's information: the onboarding's three steps on a white plate, closed by OK
        ServerJobs.click(screen, R.id.settle_taxes_info_icon);
        android.app.Fragment info = ServerJobs.await("the information", 5_000, () -> screen.getFragmentManager().findFragmentByTag("PopupCustomize_Fragment"));
        assertTrue(ServerJobs.texts(info.getView()).containsAll(java.util.Arrays.asList(screen.getString(R.string.onboarding_text_one),
                screen.getString(R.string.onboarding_text_two), screen.getString(R.string.onboarding_text_three), "OK")));
        ServerJobs.wordsReadOnTheirPlate(info.getView());
        ServerJobs.tap(ServerJobs.shownText(info.getView(), "OK"));
        // The fragment is gone only after its close has run, so its absence is awaited rather than
        // asserted at once.
        ServerJobs.await("the information closed", 5_000, () -> screen.getFragmentManager().findFragmentByTag("PopupCustomize_Fragment") == null);
        // The adapter's row view 1 is built on its own to check the masked label before it is
        // picked.
        assertEquals("*****1234561 (Current USD)", ((TextView) accounts.getAdapter().getView(1, null, accounts)).getText().toString());
        accounts.setSelection(1, false);   // heard once, at the next layout, as a user's pick is
        Spinner types = screen.findViewById(R.id.tax_type_spinner);
        // The tax types are shown only after an account is picked.
        ServerJobs.await("the tax types", 20_000, () -> types.isShown() && types.getAdapter() != null);
        types.setSelection(2, false);   // Value added tax
        // The idle lets the type pick's posted work run before the amount is typed.
        ServerJobs.idle();
        TextView amount = ServerJobs.shown(screen, "Amount");
        amount.setText("250");
        // the first digit is wrong: the user deletes it and types the right one in its place
        ((android.widget.EditText) amount).setSelection(1);
        amount.getEditableText().delete(0, 1);
        amount.getEditableText().insert(amount.getSelectionStart(), "1");
        assertEquals("150", amount.getText().toString());
        ServerJobs.shown(screen, "Currency").setText("USD");
        ServerJobs.shown(screen, "Mobile number").setText("70123456");
        ServerJobs.shown(screen, "Taxpayer number (optional)").setText("5512345");
        ServerJobs.tap(ServerJobs.shown(screen, "Submit"));

        TransferSettleTaxesConfirmationActvity confirmation = ServerJobs.open(TransferSettleTaxesConfirmationActvity.class,
                ServerJobs.nextStarted(screen, TransferSettleTaxesConfirmationActvity.class));
        java.util.List<String> shown = ServerJobs.texts(confirmation.getWindow().getDecorView());
        // The confirmation shows the currency before the two-decimal amount, and the tax type by
        // its short form, each right after its caption.
        assertEquals("USD 150.00", shown.get(shown.indexOf("Amount") + 1));
        assertEquals("VAT", shown.get(shown.indexOf("Tax type") + 1));
        SeekBar bar = confirmation.findViewById(R.id.seekbar);
        // The bar is pushed directly, because the result is a success fragment, not a toast.
        bar.setProgress(bar.getMax());
        android.app.Fragment receipt = ServerJobs.await("the payment's result", 20_000, () -> confirmation.getFragmentManager().findFragmentByTag("SucessDialog_Fragment"));
        ServerJobs.wordsReadOnTheirPlate(receipt.getView());
        // 12,500.00 − 150 = 12,350.00 on row 0.
        assertEquals("12,350.00", ServerJobs.enquiry(menu, "BLF.AI.ACCTBAL.MYBLF").dataRows.get(0)[6]);
    }

    @Test
    public void beneficiariesScreenListsTheFirstBeneficiaryAdded() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn("omar.khalil", "1357");   // no beneficiary yet
        BenefActivity screen = ServerJobs.open(BenefActivity.class, new Intent(menu, BenefActivity.class));
        View root = screen.getWindow().getDecorView();
        // Waits for the text shown when the list is empty.
        ServerJobs.await("the empty list's word", 20_000, () -> ServerJobs.shownText(root, "You don't have any saved beneficiaries"));
        // The list's progress view must be gone once the empty answer is in.
        assertTrue("no spinner left under + Add", !screen.findViewById(R.id.progress_view_beneficiaries_activity).isShown());
        ServerJobs.tap(screen.findViewById(R.id.add_button_beneficiaries_activity));
        AddBeneficiaryActivity add = ServerJobs.open(AddBeneficiaryActivity.class, ServerJobs.nextStarted(screen, AddBeneficiaryActivity.class));
        // The add form's scroll view becomes visible once the new record's data has loaded.
        ServerJobs.await("the new record", 20_000, () -> add.findViewById(R.id.scrollView6).getVisibility() == View.VISIBLE);
        ServerJobs.shown(add, "Name").setText("Rita");
        ServerJobs.shown(add, "IBAN or account number").setText("0011001234561");
        ServerJobs.shown(add, "First name").setText("Rita");
        ServerJobs.shown(add, "Last name").setText("Haddad");
        ServerJobs.shown(add, "Relation").setText("Friend");
        ServerJobs.shown(add, "Description").setText("Rent");
        ServerJobs.shown(add, "Contact number").setText("+96170999888");
        ServerJobs.tap(ServerJobs.shown(add, "Submit"));
        // Submitting shows the details as a fragment tagged EditBenefDialog_Fragment.
        android.app.Fragment details = ServerJobs.await("the confirmation", 20_000, () -> add.getFragmentManager().findFragmentByTag("EditBenefDialog_Fragment"));
        // the beneficiary's details dialog shows the name, account and contact number sent
        java.util.List<String> sent = ServerJobs.texts(details.getView());
        assertTrue(sent.toString(), sent.contains("Rita") && sent.contains("0011001234561") && sent.contains("+96170999888"));
        // Finishing the form returns the flow to the beneficiaries screen opened above.
        add.finish();

        ServerJobs.tap(ServerJobs.shown(screen, "Pending"));
        // An empty Pending tab is shown as a toast, not as on-screen text.
        ServerJobs.await("the empty Pending tab's toast", 20_000, () -> "No beneficiaries found.".equals(ShadowToast.getTextOfLatestToast()));
        ServerJobs.tap(ServerJobs.shown(screen, "Beneficiaries"));
        // Going back to the Beneficiaries tab reloads it, and the new entry must appear with its
        // account number.
        ServerJobs.await("the beneficiary listed", 20_000, () -> ServerJobs.shownText(root, "Rita"));
        assertNotNull(ServerJobs.shownText(root, "Acct# 0011001234561"));
        assertNull(ServerJobs.shownText(root, "You don't have any saved beneficiaries"));
    }

    @Test
    public void pendingBeneficiaryIsOpenedEditedAndDeleted() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        BenefActivity screen = ServerJobs.open(BenefActivity.class, new Intent(menu, BenefActivity.class));
        View root = screen.getWindow().getDecorView();
        ServerJobs.tap(ServerJobs.shown(screen, "Pending"));
        // Waits for a pending row, keeping the view that shows its name for the tap below.
        View row = ServerJobs.await("the pending beneficiaries", 20_000, () -> ServerJobs.shownText(root, "Omar LBP"));
        assertNotNull(ServerJobs.shownText(root, "Demo savings"));

        // the row tapped: its details, each value under its caption
        View swipe = (View) row.getParent().getParent();
        // A down and an up at the same point, with no move between them, reads as a tap, not a
        // swipe.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
        android.app.Activity details = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2.class,
                ServerJobs.nextStarted(screen, com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2.class));
        ServerJobs.await("the details", 20_000, () -> ServerJobs.texts(details.findViewById(R.id.title_text_view)).contains("Omar LBP"));
        // The contacts row must hold exactly the caption and the number, in that order.
        assertEquals(java.util.Arrays.asList("Contact number", "+9613555010"), ServerJobs.texts(details.findViewById(R.id.contacts_row)));
        // Finishing returns to the list, where the same swipe layout is reused.
        details.finish();

        // swiped, its Edit: the form holds its values; a changed description is sent and confirmed
        ((com.daimajia.swipe.SwipeLayout) swipe).open(false);
        ServerJobs.tap(ServerJobs.shownText(swipe, "Edit"));
        android.app.Activity edit = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity.class,
                ServerJobs.nextStarted(screen, com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity.class));
        ServerJobs.await("the form", 20_000, () -> ServerJobs.shownText(edit.getWindow().getDecorView(), "Shared rent"));
        View nickname = edit.findViewById(R.id.beneNameEdit), label = ServerJobs.shownText(edit.getWindow().getDecorView(), "Nickname");
        // The label's bottom at or above the field's top means the caption sits above the field.
        assertTrue("the nickname's label above it", label != null && label.getBottom() <= nickname.getTop());
        ServerJobs.shown(edit, "Shared rent").setText("Rent and bills");
        ServerJobs.tap(ServerJobs.shown(edit, "Save"));
        // Save answers with a fragment tagged EditDialog_Fragment that shows the new description.
        android.app.Fragment edited = ServerJobs.await("the edit's confirmation", 20_000, () -> edit.getFragmentManager().findFragmentByTag("EditDialog_Fragment"));
        assertTrue(ServerJobs.texts(edited.getView()).contains("Rent and bills"));
        ServerJobs.wordsReadOnTheirPlate(edited.getView());
        edit.finish();

        // its Delete: the Delete screen names it; Delete removes it from the Pending list
        ServerJobs.tap(ServerJobs.shownText(swipe, "Delete"));
        // The intent is kept, so the Delete screen's result can be handed back to the list below.
        Intent started = ServerJobs.nextStarted(screen, com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity.class);
        android.app.Activity delete = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity.class, started);
        // The view with id simpsons shows the beneficiary's name.
        ServerJobs.await("the Delete screen", 20_000, () -> ServerJobs.texts(delete.findViewById(R.id.simpsons)).contains("Omar Khalil"));
        // Resets the toasts, so the wait ends on the deletion's own toast.
        ShadowToast.reset();
        ServerJobs.tap(ServerJobs.shown(delete, "Delete"));
        ServerJobs.await("the deletion", 20_000, () -> "Transaction deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The Delete screen's result code goes back to the list by hand, since the two activities
        // here are opened separately.
        shadowOf(screen).receiveResult(started, shadowOf(delete).getResultCode(), null);
        // Only the deleted row must go; the other pending row stays listed.
        ServerJobs.await("the list without it", 20_000, () -> ServerJobs.shownText(root, "Omar LBP") == null && ServerJobs.shownText(root, "Demo savings") != null);
    }

    /** The shown row of the picker's list that holds the text, tapped; the picker's answer handed back to the form. */
    static void pickShownRow(com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity form, Intent started,
                     android.app.Activity picker, android.widget.ListView list, String text) {
        // A one-cell counter the lambda can change between tries.
        int[] row = {0};
        ServerJobs.await(text + " in the list", 20_000, () -> {
            // Each try selects the next position, wrapping at the list's length; the max of 1
            // keeps the modulo off zero while the list is empty.
            list.setSelection(row[0]++ % Math.max(1, list.getCount()));   // scrolled on, a row at a time
            return ServerJobs.texts(list).contains(text);
        });
        // Clicks every attached row whose texts hold the text, which sets the picker's result.
        for (int i = 0; i < list.getChildCount(); i++)
            if (ServerJobs.texts(list.getChildAt(i)).contains(text))
                list.getChildAt(i).performClick();
        // The picker's result code and intent are delivered to the form by hand, which is how the
        // picked value reaches its field.
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The foreign beneficiary form, opened by a customer logged in. */
    static com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity foreignForm() {
        // Logs in with the default customer, then opens the form on a new intent from the menu.
        Menu_EbankingActivity menu = ServerJobs.logIn();
        return ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity.class,
                new Intent(menu, com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity.class));
    }

    @Test
    public void foreignBeneficiarysCountryAndBicArePickedFromTheListsTheUserSearches() throws Exception {
        com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity add = foreignForm();
        // The list is reused for both captions and filled by findViewsWithText, with the first
        // match clicked.
        java.util.ArrayList<View> caption = new java.util.ArrayList<>();

        // the country: its list filtered by the letters typed into the search box shown above it
        add.getWindow().getDecorView().findViewsWithText(caption, "Bank Country/Region", View.FIND_VIEWS_WITH_TEXT);
        caption.get(0).performClick();
        Intent started = ServerJobs.nextStarted(add, com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class);
        android.app.Activity picker = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class, started);
        android.widget.ListView list = picker.findViewById(R.id.resultList);
        ServerJobs.await("the countries", 20_000, () -> list.getAdapter() != null);
        // The letters typed narrow the countries, and the row holding the country's name is then
        // picked.
        ServerJobs.type(picker, R.id.searchBox, "fra");
        pickShownRow(add, started, picker, list, "France");
        assertEquals("France", ((TextView) add.findViewById(R.id.bankCounValue)).getText().toString());

        // the BIC: the shown list loads its next page when scrolled to its end; the search box finds a BIC by its first letters
        caption.clear();
        add.getWindow().getDecorView().findViewsWithText(caption, "BIC / Swift Code", View.FIND_VIEWS_WITH_TEXT);
        caption.get(0).performClick();
        started = ServerJobs.nextStarted(add, com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class);
        android.app.Activity bics = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class, started);
        android.widget.ListView directory = bics.findViewById(R.id.resultList);
        ServerJobs.await("the first page", 20_000, directory::getAdapter);
        // scrolled to its end until the last bank (of the second page) shows
        ServerJobs.await("the next page", 20_000, () -> {
            // Selecting the last row is the scroll to the end that loads the next page; the wait
            // ends once the list holds 7 rows and the second page's last bank.
            directory.setSelection(directory.getCount() - 1);
            return directory.getCount() == 7 && ServerJobs.texts(directory).contains("SUMTUS33");
        });

        ServerJobs.type(bics, R.id.searchBox, "hrb");
        ((TextView) bics.findViewById(R.id.searchBox)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ServerJobs.await("the matches in place of the directory", 20_000, () -> directory.getCount() == 3);
        // Clearing the box brings back all 7 rows at once, with no wait needed.
        ServerJobs.type(bics, R.id.searchBox, "");   // the box cleared: the directory back in its place
        assertEquals(7, directory.getCount());
        ServerJobs.type(bics, R.id.searchBox, "hrb");
        ((TextView) bics.findViewById(R.id.searchBox)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ServerJobs.await("the matches again", 20_000, () -> directory.getCount() == 3);
        // The London row's BIC must land in the form's BIC field.
        pickShownRow(add, started, bics, directory, "London");
        assertEquals("HRBRGB2L", ((TextView) add.findViewById(R.id.textBIC)).getText().toString());

        // sent without its name: the bank's refusal is shown in the dialog
        ServerJobs.shown(add, "IBAN or account number").setText("GB29HRBR60161331926819");
        ServerJobs.shown(add, "First name").setText("Demo");
        ServerJobs.shown(add, "Last name").setText("Foreign");
        ServerJobs.shown(add, "Full address 1").setText("1 King Street London");
        ServerJobs.shown(add, "Relation").setText("Friend");
        ServerJobs.shown(add, "Description").setText("Tuition");
        ServerJobs.tap(ServerJobs.shown(add, "Submit"));
        // The bank's refusal is shown in a fragment tagged Error_Message_dialog.
        android.app.Fragment refusal = ServerJobs.await("the refusal", 20_000, () -> add.getFragmentManager().findFragmentByTag("Error_Message_dialog"));
        // The refusal carries the bank's own text for the missing nickname.
        assertTrue(ServerJobs.texts(refusal.getView()).toString(), ServerJobs.texts(refusal.getView()).contains("NICKNAME: INPUT MISSING"));

        // with its name: the bank's answer shows the address typed, and no fixed word among the values
        ServerJobs.shown(add, "Name").setText("DemoLondon");
        // The same form is sent again with only the name added.
        ServerJobs.tap(ServerJobs.shown(add, "Submit"));
        android.app.Fragment added = ServerJobs.await("the added one's details", 20_000, () -> add.getFragmentManager().findFragmentByTag("EditDialog_Fragment"));
        java.util.List<String> values = ServerJobs.texts(added.getView());
        // The answer must show the typed address and must not show the Occupation caption among
        // its values.
        assertTrue(values.toString(), values.contains("1 King Street London") && !values.contains("Occupation"));
        ServerJobs.wordsReadOnTheirPlate(added.getView());
    }

    @Test
    public void foreignBankInTheUnitedStatesLooksUpOrClearsItsBicFromTheOptions() throws Exception {
        com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity add = foreignForm();
        // The country is picked through the picker list first, because the BIC options that follow
        // belong to the chosen country.
        ServerJobs.tap(ServerJobs.shownText(add.getWindow().getDecorView(), "Bank Country/Region"));
        Intent started = ServerJobs.nextStarted(add, com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class);
        android.app.Activity picker = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class, started);
        pickShownRow(add, started, picker, picker.findViewById(R.id.resultList), "United States");

        // the options: the code looked up in the Swift list, then the field cleared
        ServerJobs.tap(ServerJobs.shownText(add.getWindow().getDecorView(), "BIC / Swift Code"));
        // With that country the BIC caption opens an options fragment instead of the Swift list.
        android.app.Fragment options = ServerJobs.await("the options", 5_000, () -> add.getFragmentManager().findFragmentByTag("FragmentBICSortOptions"));
        ServerJobs.tap(ServerJobs.shownText(options.getView(), "Look up the code"));
        started = ServerJobs.nextStarted(add, com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class);
        android.app.Activity bics = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity.class, started);
        // Looking up the code opens the Swift list, and the BIC row is picked by its code.
        pickShownRow(add, started, bics, bics.findViewById(R.id.resultList), "SUMTUS33");
        assertEquals("SUMTUS33", ((TextView) add.findViewById(R.id.textBIC)).getText().toString());
        ServerJobs.tap(ServerJobs.shownText(add.getWindow().getDecorView(), "BIC / Swift Code"));
        android.app.Fragment again = ServerJobs.await("the options again", 5_000, () -> add.getFragmentManager().findFragmentByTag("FragmentBICSortOptions"));
        // Clearing the field must empty the BIC set by the lookup.
        ServerJobs.tap(ServerJobs.shownText(again.getView(), "Clear the field"));
        assertEquals("", ((TextView) add.findViewById(R.id.textBIC)).getText().toString());
    }
}
