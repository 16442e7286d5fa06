/*
 * Runs the e-banking service screens end to end against the bank server in Robolectric, one flow
 * per test. Each test logs in through ServerJobs, opens a screen, waits for its server data and
 * acts as a user would. It then checks both what the screen shows and, for changes, what the
 * server's books hold afterwards, read back through ServerJobs.enquiry. follow takes each activity
 * that a screen starts from its started-intent queue and opens it with that intent. Private
 * helpers cover spinner picks, dialog text, date picks and the card pages; the default time zone,
 * which one test changes, is restored after every test.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quanelix.application.R;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.ebanking_activities.BlockCountryActivity;
import com.quanelix.application.ebanking_activities.CardsEbankingActivity;
import com.quanelix.application.ebanking_activities.MecaniqueActivity;
import com.quanelix.application.ebanking_activities.MecaniqueDetailsActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MessageDetails;
import com.quanelix.application.ebanking_activities.MobileTopUpActivity;
import com.quanelix.application.ebanking_activities.MobileTopUpConfirmationActivity;
import com.quanelix.application.ebanking_activities.PreviewRechargePhoneActivity;
import com.quanelix.application.ebanking_activities.ProviderActivity;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.ebanking_activities.RechargeCardActivity;
import com.quanelix.application.ebanking_activities.SBACardsActivity;
import com.quanelix.application.ebanking_activities.SBA_Card_Management_StatementsActivity;
import com.quanelix.application.ebanking_activities.UnBlockCountryActivity;
import com.quanelix.application.ebanking_activities.products.EbankingProductsActivity;
import com.quanelix.application.ebanking_activities.products.ProductsDetailsActivity;
import com.quanelix.application.ebanking_activities.services.BillDomiciliationActivity;
import com.quanelix.application.ebanking_activities.services.ChequebookRequestActivity;
import com.quanelix.application.ebanking_activities.services.OgeroActivity;
import com.quanelix.application.ebanking_activities.services.OgeroInvoiceResultsActivity;
import com.quanelix.application.ebanking_activities.services.StandingOrdersActivity;
import com.quanelix.application.ebanking_activities.services.SubmitChequeBookRequestActivity;
import com.quanelix.application.ebanking_activities.services.TDARenewalAccountDetailsActivity;
import com.quanelix.application.ebanking_activities.services.TDA_RenewalTypeModificationActivity;
import com.quanelix.application.ebanking_activities.services.UpcomingPaymentsActivity;
import com.quanelix.application.ebanking_asyncs.MessageDeleteConfirmTask;
import com.quanelix.application.handlers.ReportSaxHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The e-banking services: products, payments, requests, the top-up, the car-service lookup, messages and cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServicesJobTest {

    /**
     * Captured when the class loads, before any test has changed the zone.
     */
    private static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @After
    public void zone() {
        // Restores the zone that cardStatementListsTheCardsTransactionsOfTheMonth sets, so later
        // tests in the same JVM see the host's zone again.
        java.util.TimeZone.setDefault(ZONE);
    }

    private static String screen(Activity a) {
        // All shown texts joined with " | ", used both for contains checks and as the failure
        // message.
        return String.join(" | ", ServerJobs.texts(a.getWindow().getDecorView()));
    }

    /** A spinner choice, heard by its listener after the next layout pass. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // idleFor moves the looper clock forward, which idle alone does not, so a delayed
        // selection callback also gets its turn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Waits for the started intent of that class and builds the activity from it, so the new
        // screen receives the extras the first screen put in.
        return ServerJobs.open(type, ServerJobs.nextStarted(from, type));
    }

    @Test
    public void topUpOffersThePlansForThePickedAccount() {
        ServerJobs.logIn();
        MobileTopUpActivity topUp = ServerJobs.open(MobileTopUpActivity.class);
        Spinner accounts = topUp.findViewById(R.id.providerSpinner);
        // The spinner gets its adapter only after the accounts come back from the server.
        ServerJobs.await("the accounts", 20_000, () -> accounts.getAdapter() != null);
        // the spinner's rows show the account's tail, currency and balance (columns 2, 4 and 5)
        assertTrue(screen(topUp), screen(topUp).contains("Select account"));
        // Index 3 is the account whose balance is checked again at the end of the test.
        pick(accounts, 3);
        ProviderActivity provider = follow(topUp, ProviderActivity.class);
        ServerJobs.click(provider, R.id.utilities_button);
        RechargeCardActivity offers = follow(provider, RechargeCardActivity.class);
        ListView list = offers.findViewById(R.id.list);
        // The offers are in place when the screen opens, so they are counted without waiting.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(String.join(" ", ServerJobs.texts(list.getAdapter().getView(0, null, list))).contains("$3.64 for a credit value of $ 4.50"));
        // The row view is built from the adapter and clicked directly; its own click listener
        // starts the preview.
        list.getAdapter().getView(0, null, list).performClick();
        PreviewRechargePhoneActivity preview = follow(offers, PreviewRechargePhoneActivity.class);
        assertTrue(screen(preview), screen(preview).contains("Alfa USD 4.50 credit"));

        // a number of 7 digits is refused on the screen
        ShadowToast.reset();
        // Seven digits, one short of the eight in the valid number below.
        ServerJobs.type(preview, R.id.mobile_input, "7123456");
        ServerJobs.click(preview, R.id.confirm_button);
        assertEquals(preview.getString(R.string.mobile_invalid), ShadowToast.getTextOfLatestToast());

        // a valid number is checked (BUILD, with the account's currency) and the slider sends the top-up
        ServerJobs.type(preview, R.id.mobile_input, "71234567");
        ServerJobs.click(preview, R.id.confirm_button);
        MobileTopUpConfirmationActivity confirm = follow(preview, MobileTopUpConfirmationActivity.class);
        assertTrue(screen(confirm), screen(confirm).contains("71234567"));
        SeekBar slider = confirm.findViewById(R.id.pay_slider);
        // Dragging the slider to its end sends the payment; the outcome comes back as a dialog.
        slider.setProgress(slider.getMax());
        ServerJobs.await("the top-up", 20_000, () -> String.valueOf(dialogText()).contains("Recharge successful."));
        // Accepting the success dialog closes the confirmation screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerJobs.idle();
        assertTrue(confirm.isFinishing());
        // the LBP account is debited the offer's USD 3.64 at 89,500
        MobileTopUpActivity again = ServerJobs.open(MobileTopUpActivity.class);
        Spinner reloaded = again.findViewById(R.id.providerSpinner);
        ServerJobs.await("the accounts", 20_000, () -> reloaded.getAdapter() != null);
        // Worked number: 3.64 × 89,500 = 325,780 LBP, so the balance before was 35,800,000.00 and
        // 35,800,000.00 − 325,780 = 35,474,220.00.
        assertTrue(ServerJobs.texts(reloaded.getAdapter().getView(3, null, reloaded)).toString().contains("LBP 35,474,220.00"));
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown or the latest one is gone, so await keeps polling
        // until a dialog is up.
        return d == null || !d.isShowing() ? null : String.join(" | ", ServerJobs.texts(d.getWindow().getDecorView()));
    }

    private static android.view.View find(android.view.View root, String text) {
        // Matches the whole text only and, unlike ServerJobs.find, also looks into hidden views.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
            return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void productsListThePoliciesAndTheSafeBoxes() {
        ServerJobs.logIn();
        // Each triple holds the type extra that picks the product list, a text of the first row,
        // and a text of that row's details screen.
        String[][] kinds = {{"insurance_policies", "Life Protection (POL2201457)", "50,000.00"}, {"safe_box", "Medium box (Hamra)", "SB0112"}};
        for (String[] kind : kinds) {
            EbankingProductsActivity products = ServerJobs.open(EbankingProductsActivity.class,
                    intent(EbankingProductsActivity.class).putExtra("type", kind[0]));
            ListView list = products.findViewById(R.id.list);
            // Both kinds hold exactly two products in the books.
            ServerJobs.await(kind[0], 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertTrue(ServerJobs.texts(row).toString(), ServerJobs.texts(row).contains(kind[1]));
            row.performClick();
            ProductsDetailsActivity details = follow(products, ProductsDetailsActivity.class);
            assertTrue(screen(details), screen(details).contains(kind[2]));
        }
    }

    @Test
    public void paymentScreensListTheOrdersTheirNextRunsAndTheDomiciliations() throws Exception {
        ServerJobs.logIn();
        StandingOrdersActivity orders = ServerJobs.open(StandingOrdersActivity.class);
        // The orders and the domiciliations are only checked to load; their screens are opened and
        // left.
        ServerJobs.await("the standing orders", 20_000, () -> screen(orders).contains("ACTIVE - Rent to landlord"));
        BillDomiciliationActivity bills = ServerJobs.open(BillDomiciliationActivity.class);
        ServerJobs.await("the domiciliations", 20_000, () -> screen(bills).contains("Electricite du Liban"));

        // the upcoming payments: each order's and the loan's next date, the soonest first
        UpcomingPaymentsActivity upcoming = ServerJobs.open(UpcomingPaymentsActivity.class);
        ListView list = upcoming.findViewById(R.id.recordsList);
        // Three entries: the orders' next runs and the loan's, in one list.
        ServerJobs.await("the upcoming payments", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Locale.US, so month names parse as they are shown whatever the host's locale.
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.US);
        java.util.Date previous = null;
        for (int i = 0; i < 3; i++) {
            String title = ServerJobs.texts(list.getAdapter().getView(i, null, list)).get(0);
            // The date is the text after the last " - " in the row's first text, so dashes earlier
            // in the title do not matter.
            java.util.Date date = shown.parse(title.substring(title.lastIndexOf(" - ") + 3));
            // Equal dates are allowed; each date only must not come before the one above it.
            assertTrue(title, previous == null || !date.before(previous));
            // A day's slack: a payment due today parses to midnight, which is before now but not
            // before a day ago.
            assertTrue(title, !date.before(new java.util.Date(System.currentTimeMillis() - 86_400_000L)));
            previous = date;
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void ogeroLineShowsItsInvoiceOfThePeriodPicked() {
        ServerJobs.logIn();
        OgeroActivity ogero = ServerJobs.open(OgeroActivity.class);
        Spinner periods = ogero.findViewById(R.id.periodSpinner);
        // The period picker stays hidden until a line is chosen.
        assertFalse("no periods before a line is picked", periods.isShown());
        Spinner phones = ogero.findViewById(R.id.spin_phone);
        // The lines come from the server, so the count is awaited.
        ServerJobs.await("the phone lines", 20_000, () -> phones.getAdapter() != null && phones.getAdapter().getCount() == 3);
        android.widget.TextView prompt = (android.widget.TextView) phones.getSelectedView();
        // Native graphics measure the text, so the prompt must fit on one line and end inside the
        // spinner's right padding.
        assertTrue(prompt.getText() + " whole in its picker", "Select phone number".contentEquals(prompt.getText()) && prompt.getLineCount() == 1
                && prompt.getRight() <= phones.getWidth() - phones.getPaddingRight());
        pick(phones, 1);
        // The periods load for the line just picked; three entries are awaited.
        ServerJobs.await("the periods", 20_000, () -> periods.getAdapter() != null && periods.getAdapter().getCount() == 3);
        android.view.View caption = ServerJobs.shown(ogero, "Invoice period");   // read beside its picker
        // The caption lies left of the picker and overlaps it vertically, which places both on one
        // row.
        assertTrue(caption.getRight() <= periods.getLeft() && caption.getTop() < periods.getBottom() && periods.getTop() < caption.getBottom());
        pick(periods, 1);
        // Picking a period starts the invoice screen.
        OgeroInvoiceResultsActivity invoice = follow(ogero, OgeroInvoiceResultsActivity.class);
        String shown = screen(invoice);
        assertTrue(shown, shown.contains("01 345 678") && shown.contains("OG2611-01345678") && shown.contains("1,450,000"));
        // the storage permission refused: the invoice's rows show once, not twice
        invoice.onRequestPermissionsResult(OgeroInvoiceResultsActivity.STORAGE_PERMISSION_REQUEST,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The texts after the callback are compared as a whole with those before it, so any
        // repeated row shows up as a difference.
        assertEquals(shown, screen(invoice));
    }

    @Test
    public void chequebookRequestJoinsTheRequests() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        ChequebookRequestActivity accounts = ServerJobs.open(ChequebookRequestActivity.class);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = accounts.findViewById(R.id.accountList);
        // Three accounts; rows are built with the wrapped list as their parent, because the list
        // is a sticky-headers list.
        ServerJobs.await("the accounts", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // the row's tap target holds its texts
        android.view.View row = list.getAdapter().getView(1, null, list.getWrappedList());
        // The account number's direct parent must be the row's layout, the view that takes the
        // tap.
        android.view.View target = (android.view.View) find(row, "0011001234579").getParent();
        assertEquals(R.id.row_layout, target.getId());
        target.performClick();
        SubmitChequeBookRequestActivity request = follow(accounts, SubmitChequeBookRequestActivity.class);
        Spinner types = request.findViewById(R.id.chequeType);
        ServerJobs.await("the chequebook types", 20_000, () -> types.getAdapter() != null && types.getAdapter().getCount() == 4);

        ShadowToast.reset();
        // Pressing the request before a type is picked only shows this toast.
        ServerJobs.click(request, R.id.chequeLayout);
        assertEquals(request.getString(R.string.select_chequebook_type), ShadowToast.getTextOfLatestToast());
        // Picks index 2 of the four types.
        pick(types, 2);
        ServerJobs.click(request, R.id.chequeLayout);
        String sent = request.getString(R.string.request_approval_success);
        ServerJobs.await("the request sent", 20_000, () -> sent.equals(ShadowToast.getTextOfLatestToast()));

        // Read back from the server's books, so this checks what was stored, not what the screen
        // said.
        ReportSaxHandler requests = ServerJobs.enquiry(menu, "BLF.E.FOLLOW.YOUR.REQUEST");
        assertEquals(3, requests.dataRows.size());
        // The new request is the third row; column 4 holds its description, made of the leaf count
        // and the account number.
        assertEquals("Chequebook, 50 leaves for 0011001234579", requests.dataRows.get(2)[4]);
    }

    @Test
    public void termDepositRenewalChangesTheMode() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        TDA_RenewalTypeModificationActivity renewal = ServerJobs.open(TDA_RenewalTypeModificationActivity.class);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = renewal.findViewById(R.id.trans_statements_pdf_listview);
        // Two deposits, each shown under its own header.
        ServerJobs.await("the deposits", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(0, null, list.getWrappedList());
        List<String> first = ServerJobs.texts(row);
        // The first row's texts hold its maturity date and its account number.
        assertTrue(first.toString(), first.contains("01 MAR 2027") && first.contains("0011007654321"));
        // each deposit under its own header (its description)
        assertEquals("COMPTES CREDITEURS A TERME", ServerJobs.texts(list.getAdapter().getHeaderView(0, null, list.getWrappedList())).get(0));

        row.performClick();
        TDARenewalAccountDetailsActivity details = follow(renewal, TDARenewalAccountDetailsActivity.class);
        // the tab shown first is the one checked: the captioned details, not the renewal's picker
        assertTrue(((android.widget.RadioButton) details.findViewById(R.id.tda_details)).isChecked());
        ServerJobs.shown(details, "Maturity date");
        Spinner modes = details.findViewById(R.id.spinner_renewal_mode);
        // The mode picker is on the other tab, so it is hidden while the details show.
        assertFalse(modes.isShown());
        ((android.widget.RadioButton) details.findViewById(R.id.tda_renewal)).setChecked(true);
        // Checking the renewal tab hides the details.
        assertFalse(details.findViewById(R.id.tda_maturity).isShown());
        ServerJobs.await("the renewal modes", 20_000, () -> modes.getAdapter() != null && modes.getAdapter().getCount() == 5);
        // The picker's top equals the header's bottom, so nothing is laid out between them.
        assertEquals("the picker right under the deposit's name", details.findViewById(R.id.renewal_header).getBottom(), modes.getTop());
        pick(modes, 3);   // a new principal amount: its input shows, alone
        ServerJobs.shown(details, "New principal amount");
        // The dropdown input stays hidden, so only one input shows for a mode.
        assertFalse(details.findViewById(R.id.input_renewal_dropdown).isShown());
        pick(modes, 1);
        // Mode 1 needs no text input, so that field hides again.
        assertFalse(details.findViewById(R.id.input_renewal_text).isShown());
        // the picker set back to its prompt: no mode is chosen, so the submit asks for one
        pick(modes, 0);
        ShadowToast.reset();
        // tap walks up from the caption to its clickable ancestor, as a finger on the word would.
        ServerJobs.tap(ServerJobs.shown(details, "Submit"));
        assertEquals(details.getString(R.string.choosemode), ShadowToast.getTextOfLatestToast());
        pick(modes, 1);
        ShadowToast.reset();
        ServerJobs.tap(ServerJobs.shown(details, "Submit"));
        ServerJobs.await("the change", 20_000, () -> "Your TDA conditions have been modified.".equals(ShadowToast.getTextOfLatestToast()));
        // Column 6 of the first row of this enquiry holds the deposit's renewal mode after the
        // change.
        assertEquals("RENEW PRINCIPAL AND INTEREST", ServerJobs.enquiry(menu, "BLF.AI.NOFILE.DAT.MYBLF").dataRows.get(0)[6]);
    }

    @Test
    public void carServiceLookupFindsTheVehicleOrNothing() {
        ServerJobs.logIn();
        MecaniqueActivity lookup = ServerJobs.open(MecaniqueActivity.class);
        ServerJobs.type(lookup, R.id.txtNumber, "123456");
        // Index 3 of the plate codes; the number, code and year together identify the car in the
        // books.
        pick(lookup.findViewById(R.id.spPlateCode), 3);
        ServerJobs.type(lookup, R.id.txtYearOfProduction, "2017");
        ServerJobs.tap(ServerJobs.shown(lookup, "Submit"));
        // A car that is found opens the details screen.
        MecaniqueDetailsActivity details = follow(lookup, MecaniqueDetailsActivity.class);
        assertTrue(screen(details), screen(details).contains("Hyundai") && screen(details).contains("RITA HADDAD"));

        // the same plate with another year is not on record
        ShadowToast.reset();
        // The lookup screen stays open under the details, so its number and code are kept and only
        // the year changes.
        ServerJobs.type(lookup, R.id.txtYearOfProduction, "2018");
        ServerJobs.tap(ServerJobs.shown(lookup, "Submit"));
        String none = lookup.getString(R.string.prompt_no_record_found);
        ServerJobs.await("no record", 20_000, () -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inboxMessageOpensAndIsDeleted() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // the second row of the inbox (newest first) is the older message, as its row's tap opens it
        MessageDetails details = ServerJobs.open(MessageDetails.class, intent(MessageDetails.class)
                .putExtra("ROUTINE_ARG_STATEMENT_KEY", 2).putExtra("page", 1).putExtra("isInbox", true));
        // Waits for the message body, which arrives from the server after the screen opens.
        ServerJobs.await("the message", 20_000, () -> screen(details).contains("Your new card is ready at the Hamra branch."));
        assertTrue(screen(details), screen(details).contains("26 NOV 2026 10:32 AM"));

        // its delete button: the server names the message, the app deletes it
        new MessageDeleteConfirmTask(menu, 2, 1).execute();
        // The server's answer names the message in the confirmation dialog.
        ServerJobs.await("the delete question", 20_000, () -> dialogText() != null && dialogText().contains("Card renewal"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerJobs.await("the message deleted", 20_000, () -> "Message Deleted !".equals(ShadowToast.getTextOfLatestToast()));
        ReportSaxHandler inbox = ServerJobs.enquiry(menu, "BLF.AI.MESSAGE.IN");
        // One message is left: the deleted one is gone from the server's inbox enquiry.
        assertEquals(1, inbox.dataRows.size());
        assertEquals("Statement copy", inbox.dataRows.get(0)[1]);
    }

    @Test
    public void cardStatementListsTheCardsTransactionsOfTheMonth() {
        ServerJobs.logIn();
        // Set after login, and put back by the @After method.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));   // a device west of GMT: the expiry keeps its month
        SBACardsActivity cards = ServerJobs.open(SBACardsActivity.class);
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.card_pager);
        // Two cards in the pager.
        ServerJobs.await("the cards", 20_000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertTrue(screen(cards), screen(cards).contains("09/28") && screen(cards).contains("Active"));
        // its account after "Acct #", as the card list's row gives it
        String acct = ((android.widget.TextView) pager.getChildAt(0).findViewById(R.id.holder)).getText().toString();
        // The holder line is "Acct #" followed only by digits.
        assertTrue(acct, acct.matches("Acct #\\d+"));
        // the card's page takes the screen's room and the tap
        android.view.View card = pager.getChildAt(0).findViewById(R.id.container);
        // The card page has a height, so it can take a tap.
        assertTrue(card.getHeight() + " px", card.isShown() && card.getHeight() > 0);
        ServerJobs.tap(card);
        SBA_Card_Management_StatementsActivity statement = follow(cards, SBA_Card_Management_StatementsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = statement.findViewById(R.id.transaction_list_view);
        ServerJobs.await("the transactions", 20_000, () -> list.getAdapter() != null);
        // this month's purchases on the Visa card only (the data's December 2026)
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The statement shows the current month, and the books' purchases fall in a single month:
        // two rows only when the test runs in that month and year, none otherwise.
        int expected = now.get(java.util.Calendar.YEAR) == 2026 && now.get(java.util.Calendar.MONTH) == java.util.Calendar.DECEMBER ? 2 : 0;
        assertEquals(expected, list.getAdapter().getItemCount());
        // the other card's last month holds no purchase: the page says so, beside the toast
        pager.setCurrentItem(1);   // swiped to the second card
        // Idle lets the pager lay out the page for the new position before it is tapped.
        ServerJobs.idle();
        // The second card's page is tapped, which starts a new statement screen for that card.
        ServerJobs.tap(pager.getChildAt(1).findViewById(R.id.container));
        SBA_Card_Management_StatementsActivity other = follow(cards, SBA_Card_Management_StatementsActivity.class);
        // Asks for last month, which holds no purchase for this card in the books.
        ServerJobs.tap(ServerJobs.shown(other, "Last month"));
        // shownText returns null until a shown view reads the words, so the wait ends only once
        // they are on the page, not merely in the toast.
        ServerJobs.await("the empty month's words", 20_000, () -> ServerJobs.shownText(other.getWindow().getDecorView(), "No transactions found."));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")   // a row reads whole below the card's header only if no empty view takes its room
    public void productsCardStatementsListTheMonthsTransactionsInThePagesList() {
        ServerJobs.logIn();
        // cardsPage returns only once both card pages are laid out.
        EbankingProductsActivity products = cardsPage();
        androidx.viewpager.widget.ViewPager cards = products.findViewById(R.id.view_pager);
        // The linked account's text arrives after the card's details come back.
        ServerJobs.await("the card's linked account", 20_000, () -> ServerJobs.shownText(cards.getChildAt(0), "Acct# 0011001234561"));
        // the line under the card's number: its type, not its account again
        assertEquals("VISA", ((android.widget.TextView) cards.getChildAt(0).findViewById(R.id.tvCardType_CardDetails)).getText().toString());
        // The card's statements link starts the statements screen.
        ServerJobs.tap(cards.getChildAt(0).findViewById(R.id.linearLayoutStatements));
        Activity statements = follow(products, com.quanelix.application.ebanking_activities.Card_Management_StatementsActivity.class);
        // This Month: the Visa card's December 2026 purchases, newest first, in the list that the page pulls and pages
        android.view.View pager = statements.findViewById(R.id.pagerStatementViewPager);
        // The current month's row must show whole in the statement list.
        rowReadWhole(pager, "Music streaming");
        // Previous Month: November's
        ServerJobs.tap(ServerJobs.shown(statements, "Previous Month"));
        // The previous month shows a different row, in the same list.
        rowReadWhole(pager, "Pharmacy Mazen");
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void productsCardSetDateListsTheRangePicked() {
        ServerJobs.logIn();
        EbankingProductsActivity products = cardsPage();
        androidx.viewpager.widget.ViewPager cards = products.findViewById(R.id.view_pager);
        ServerJobs.tap(cards.getChildAt(0).findViewById(R.id.linearLayoutStatements));
        Activity statements = follow(products, com.quanelix.application.ebanking_activities.Card_Management_StatementsActivity.class);
        ServerJobs.tap(ServerJobs.shown(statements, "Set Date"));
        // no range yet: no spinner turns on the empty page
        android.view.View page = com.quanelix.application.ebanking_fragments.statements_fragments.StatementDateFragment.getInstance().getView();
        // No range has been chosen, so the progress bar stays hidden.
        assertFalse(page.findViewById(R.id.progress_bar_2).isShown());
        // 1 to 30 November 2026 picked and searched: November's purchases, not December's
        android.view.View range = statements.getFragmentManager().findFragmentByTag("SetDate_Fragment").getView();
        pickDate(range.findViewById(R.id.date_from_text), 1);
        pickDate(range.findViewById(R.id.date_to_text), 30);
        ServerJobs.tap(range.findViewById(R.id.btnSearch));
        rowReadWhole(page, "Pharmacy Mazen");
        // A null from shownText: no shown view holds the other month's row.
        assertEquals(null, ServerJobs.shownText(page, "Music streaming"));
    }

    /** A day of November 2026 set on the date picker that the field opens. */
    private static void pickDate(android.view.View field, int day) {
        ServerJobs.tap(field);
        // The latest dialog is the picker that the field just opened.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The year and month are fixed; only the day varies.
        picker.updateDate(2026, java.util.Calendar.NOVEMBER, day);
        // Confirming writes the date into the field.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerJobs.idle();
    }

    /** The statement row that holds the words, read whole in the page's list, which takes the page. */
    private static void rowReadWhole(android.view.View pager, String words) {
        // Waits for a shown view holding the words, then climbs to the ListView's direct child,
        // which is the row.
        android.view.View row = ServerJobs.await("the row " + words, 20_000, () -> ServerJobs.shownText(pager, words));
        while (!(row.getParent() instanceof ListView))
            row = (android.view.View) row.getParent();
        ListView list = (ListView) row.getParent();
        // The row must belong to the statement list, not to another list on the page.
        assertEquals(R.id.statementList, list.getId());
        // The list takes more than half the pager; for example, over 400 px of an 800 px pager.
        assertTrue(list.getHeight() + " of " + pager.getHeight(), list.getHeight() * 2 > pager.getHeight());
        // The row lies within the list's bounds, so neither its top nor its bottom is cut off.
        assertTrue(row.getTop() + ".." + row.getBottom() + " of " + list.getHeight(), row.getTop() >= 0 && row.getBottom() <= list.getHeight());
    }

    @Test
    public void cardIsSuspendedThenReactivated() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // Each step gives the action's title on its screen and the state column expected after it;
        // suspend runs first, then reactivate.
        for (String[] step : new String[][]{{"Suspend My Card", "335"}, {"Reactivate My Card", "1"}}) {
            // Clears the last dialog, so the second step does not mistake the first step's result
            // for its own.
            ShadowAlertDialog.reset();
            ReactivateMyCardActivity screen = cardAction(R.id.suspendMyCardTV, ReactivateMyCardActivity.class);
            Spinner reasons = screen.findViewById(R.id.spinner);
            ServerJobs.await("the reasons", 20_000, () -> reasons.getAdapter() != null);
            assertTrue(screen(screen), screen(screen).contains(step[0]));
            // Picks the entry at index 1 of the reasons.
            pick(reasons, 1);
            ServerJobs.click(screen, R.id.submit_button_layout);
            // Any dialog means the server has answered.
            ServerJobs.await("the result", 20_000, () -> dialogText() != null);
            // the card's state as the card screens read it (column 1: 335 suspended)
            assertEquals(step[1], ServerJobs.enquiry(menu, "BLF.AI.CREDIT.CARDS").dataRows.get(0)[1]);
        }
    }

    /** My Products' cards page, once both cards are in its pager. */
    private static EbankingProductsActivity cardsPage() {
        EbankingProductsActivity products = ServerJobs.open(EbankingProductsActivity.class,
                intent(EbankingProductsActivity.class).putExtra("type", "cards"));
        androidx.viewpager.widget.ViewPager pager = products.findViewById(R.id.view_pager);
        // Counts child views rather than adapter items, because the pages must exist as views
        // before getChildAt is used on them.
        ServerJobs.await("the cards", 20_000, () -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return products;
    }

    /** The cards pager of My Products, its first card's actions dialog, and the action tapped. */
    private static <T extends Activity> T cardAction(int action, Class<T> screen) {
        EbankingProductsActivity products = cardsPage();
        androidx.viewpager.widget.ViewPager pager = products.findViewById(R.id.view_pager);
        // Tapping the first card's details area shows the card's actions dialog fragment.
        pager.getChildAt(0).findViewById(R.id.linearLayoutDetails).performClick();
        ServerJobs.idle();
        android.app.DialogFragment actions = (android.app.DialogFragment) products.getFragmentManager().findFragmentByTag("FragmentCardManagementDialog");
        // The action views live in the fragment's view; clicking one starts that action's screen.
        actions.getView().findViewById(action).performClick();
        return follow(products, screen);
    }

    @Test
    public void cardCountryIsBlockedThenUnblocked() {
        ServerJobs.logIn();
        BlockCountryActivity block = cardAction(R.id.blockCountryTV, BlockCountryActivity.class);
        Spinner reasons = block.findViewById(R.id.spinner_reason);
        ServerJobs.await("the reasons", 20_000, () -> reasons.getAdapter() != null);
        // Picks the entry at index 2 of the reasons.
        pick(reasons, 2);
        // the country picked on the picker screen
        ServerJobs.shown(block, "Back");
        ServerJobs.tap(ServerJobs.shown(block, "Select a country"));
        // The picker's intent is taken from the queue, so its result can be delivered as though
        // the user had picked.
        Intent picker = shadowOf(block).getNextStartedActivity();
        CodeName france = new CodeName();
        france.setCode("FR");
        france.setName("France");
        // The result carries a CodeName under "dataPick", the key the block screen reads it from.
        shadowOf(block).receiveResult(picker, 327, new Intent().putExtra("dataPick", france));
        // The chosen country's name now reads on the screen.
        ServerJobs.shown(block, "France");
        ServerJobs.tap(ServerJobs.shown(block, "Submit"));
        // The server's answer dialog names the country that was blocked.
        ServerJobs.await("the block", 20_000, () -> dialogText() != null && dialogText().contains("France"));

        UnBlockCountryActivity unblock = cardAction(R.id.unblockCountryTV, UnBlockCountryActivity.class);
        Spinner countries = unblock.findViewById(R.id.country_spinner);
        // Two entries in the picker of blocked countries after the block.
        ServerJobs.await("the blocked countries", 20_000, () -> countries.getAdapter() != null && countries.getAdapter().getCount() == 2);
        // The entry at index 1 is the one unblocked.
        pick(countries, 1);
        ServerJobs.click(unblock, R.id.submitLayout);
        String done = unblock.getString(R.string.unblockedSuccessText);
        ServerJobs.await("the unblock", 20_000, () -> dialogText() != null && dialogText().contains(done));

        UnBlockCountryActivity again = cardAction(R.id.unblockCountryTV, UnBlockCountryActivity.class);
        Spinner left = again.findViewById(R.id.country_spinner);
        ServerJobs.await("the countries left", 20_000, () -> left.getAdapter() != null);
        // One entry fewer than the two before the unblock.
        assertEquals(1, left.getAdapter().getCount());
    }

    @Test
    public void cardsScreenOfACustomerWithoutCardsClosesItsProgress() {
        ServerJobs.logIn("omar.khalil", "1357");   // no card in the books
        CardsEbankingActivity cards = ServerJobs.open(CardsEbankingActivity.class,
                intent(CardsEbankingActivity.class).putExtra("Cards", new java.util.ArrayList<com.quanelix.application.beans.TransactionRecord>()));
        // Delivering this result makes the screen ask for its cards again, and this customer has
        // none.
        shadowOf(cards).callOnActivityResult(555, 555, null);
        String none = cards.getString(R.string.record_not_found);
        ServerJobs.await("the no-cards answer", 20_000, () -> none.equals(ShadowToast.getTextOfLatestToast()));
        // The empty message shows alongside the toast.
        assertEquals(android.view.View.VISIBLE, cards.findViewById(R.id.lblEmptyCardsMessage).getVisibility());
        // the progress that the card list's request put up is gone
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog is the request's progress, which must be dismissed once the empty
        // answer arrives.
        assertTrue(progress instanceof cc.cloudist.acplibrary.ACProgressFlower);
        assertFalse(progress.isShowing());
    }

    @Test
    public void cardsScreenShowsItsReloadedCards() {
        ServerJobs.logIn();
        // nothing in the app starts this screen (README); it opens here with no card yet
        CardsEbankingActivity cards = ServerJobs.open(CardsEbankingActivity.class,
                intent(CardsEbankingActivity.class).putExtra("Cards", new java.util.ArrayList<com.quanelix.application.beans.TransactionRecord>()));
        // a card action's screen answers 555 when the card changed, and the screen asks for its cards again
        shadowOf(cards).callOnActivityResult(555, 555, null);
        // The reload fills the pager with the customer's two cards.
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.pagerCards);
        ServerJobs.await("the reloaded cards", 20_000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertTrue(pager.isShown());
        // The card number shows once the first page's details are in.
        ServerJobs.await("the card's number", 20_000, () -> ServerJobs.texts(pager).contains("4644-1234-1234-5678"));
        // the card's usage line: the used share of its limit (640.75 of 3,000.00)
        assertTrue(ServerJobs.texts(pager).toString(), ServerJobs.texts(pager).stream().anyMatch(t -> t.trim().equals("21.36%")));
        // swiped to the second card: the page in view, once its details came, reads its own share (1,210.30 of 5,000.00)
        pager.setCurrentItem(1, false);
        ServerJobs.idle();
        // The page in view is the child whose left edge is nearest the pager's scroll position,
        // not simply the child at index 1.
        android.view.View second = java.util.stream.IntStream.range(0, pager.getChildCount()).mapToObj(pager::getChildAt)
                .min(java.util.Comparator.comparingInt(p -> Math.abs(p.getLeft() - pager.getScrollX()))).get();
        ServerJobs.await("the second card's details", 20_000, () -> ServerJobs.texts(second).contains("MASTERCARD GOLD"));
        // 1,210.30 / 5,000.00 = 0.24206, shown to two places as 24.21%.
        assertTrue(ServerJobs.texts(second).toString(), ServerJobs.texts(second).contains("5218-9876-5432-4321")
                && ServerJobs.texts(second).stream().anyMatch(t -> t.trim().equals("24.21%")));
    }
}
