/*
 * Drives the e-banking screens against the server set up before each test: login, My Accounts,
 * statements, loans, nicknames, the portfolio, KYC and personal info. Most tests log in through
 * ServerJobs and reach a screen by clicking menu ids or by opening activities with prepared
 * intents. They then wait for the asynchronous server replies before checking the texts shown or
 * the layout. The private helpers build on each other. openMyAccounts waits for the dashboard's
 * cards, tapFirstCurrentAccount opens the first current account, and statementOfTheFirstAccount
 * picks an option in the chooser that this row opens. Some tests also check layout: that rows fit
 * their page, that controls stay on the screen, and that words read against their background.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelix.application.PersonalInfoActivity;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.Cheques_StatementsActivity;
import com.quanelix.application.ebanking_activities.LoanEbankingActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MyAccountsActivity;
import com.quanelix.application.ebanking_activities.PersonalizeAccountActivity;
import com.quanelix.application.ebanking_activities.PersonalizeAccountChooserActivity;
import com.quanelix.application.ebanking_activities.POS_SWIFT_TransactionDetails;
import com.quanelix.application.ebanking_activities.POS_StatementsActivity;
import com.quanelix.application.ebanking_activities.PortfolioActivity;
import com.quanelix.application.ebanking_activities.SWIFT_StatementsActivity;
import com.quanelix.application.ebanking_activities.SubAccountsActivity;
import com.quanelix.application.ebanking_activities.TermDepositAccounts_Activity;
import com.quanelix.application.ebanking_activities.UpdateKYCActivity;
import com.quanelix.application.ebanking_activities.loans.EbankingLoansActivity;
import com.quanelix.application.ebanking_activities.loans.LoansDetailsActivity;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.common.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Accounts, term deposits, the POS, SWIFT and cheque statements, loan details, statement ranges, nicknames, the portfolio total, KYC and personal info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountsJobTest {

    /**
     * Runs before every test, so each test's login and replies go through the server that setUp
     * prepares.
     */
    @Before
    public void server() {
        ServerJobs.setUp();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string. isShown
     * is tested first, so a hidden subtree is skipped whole, and null means no shown match.
     */
    private static View textView(View root, String text) {
        if (!root.isShown())
            return null;
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // matches by its plain content.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The part of a card that takes its taps. */
    private static View clickable(View v) {
        // Returns the view itself if it has a click listener, or else the first such descendant in
        // child order, depth first. Returns null if none has one.
        if (v.hasOnClickListeners())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<String> screen(Activity a) {
        // Collects every text under the window's decor view, so the checks see everything the
        // screen draws and not one fragment only.
        return ServerJobs.texts(a.getWindow().getDecorView());
    }

    @Test
    public void termDepositsOpenTheirScreenAndAccountsTheStatementChoice() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        openMyAccounts(menu);
        assertTrue(screen(menu).containsAll(Arrays.asList("Current accounts", "Term deposit accounts")));
        // The term deposit menu item starts My Accounts for deposits. nextStarted takes the intent
        // the menu fired, and open builds that screen from it.
        ServerJobs.click(menu, R.id.TermDeposit);
        MyAccountsActivity deposits = ServerJobs.open(MyAccountsActivity.class, ServerJobs.nextStarted(menu, MyAccountsActivity.class));
        ListView list = deposits.findViewById(R.id.list);
        // both of the data file's deposits, each opening the deposit screen
        ServerJobs.await("the two deposits", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView builds a new row for each position outside the list. Clicking it must start the
        // deposit screen, and this is checked once per row.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).performClick();
            ServerJobs.nextStarted(deposits, TermDepositAccounts_Activity.class);
        }

        MyAccountsActivity current = tapFirstCurrentAccount(menu);
        // the list takes the page: the third account's balance reads whole
        ListView accounts = current.findViewById(R.id.list);
        // shownText returns the shown view whose text is the full balance string, or null until
        // one appears.
        View balance = ServerJobs.await("the third balance", 5_000, () -> ServerJobs.shownText(accounts, "LBP 35,800,000.00"));
        // Window coordinates of the list and the balance. The balance's bottom edge must not pass
        // the list's bottom edge, so the third row is drawn inside the list and not cut off below
        // it.
        int[] top = new int[2], at = new int[2];
        accounts.getLocationInWindow(top);
        balance.getLocationInWindow(at);
        assertTrue(at[1] + balance.getHeight() + " of " + (top[1] + accounts.getHeight()), at[1] + balance.getHeight() <= top[1] + accounts.getHeight());
        // a current account offers its statements instead
        assertNotNull(current.getFragmentManager().findFragmentByTag("FragmentSwiftPOS_ChooserDialog"));
        // started gives null here, so tapping a current account started no deposit screen.
        assertNull(ServerJobs.started(current, TermDepositAccounts_Activity.class));
        // a kind that the customer has none of says so on its page
        ServerJobs.click(menu, R.id.creditCard);
        MyAccountsActivity cards = ServerJobs.open(MyAccountsActivity.class, ServerJobs.nextStarted(menu, MyAccountsActivity.class));
        // The credit card kind has no accounts in the data, so its page must show the empty list's
        // word instead of rows.
        ServerJobs.await("the empty list's word", 20_000, () -> ServerJobs.shownText(cards.getWindow().getDecorView(), "No result."));
    }

    @Test
    public void myAccountsListsTheAccountsItHoldsWithoutANetwork() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        openMyAccounts(menu);
        // the phone loses its network; My Accounts still has the list that it is handed
        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected, so whichever network type the screen
        // checks reports no network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        ServerJobs.click(menu, R.id.currentAccounts);
        MyAccountsActivity current = ServerJobs.open(MyAccountsActivity.class, ServerJobs.nextStarted(menu, MyAccountsActivity.class));
        ListView rows = current.findViewById(R.id.list);
        // Only five seconds are allowed, since these rows come from the list the screen is handed
        // and need no server round trip.
        ServerJobs.await("the accounts", 5_000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
    }

    /** The dashboard's cards, once the accounts have come: their progress dialog covers the menu until then. */
    private static androidx.recyclerview.widget.RecyclerView dashboardCards(Menu_EbankingActivity menu) {
        androidx.recyclerview.widget.RecyclerView cards = menu.findViewById(R.id.accounts_list);
        // The dashboard counts as ready only once its adapter holds more than one card.
        ServerJobs.await("the dashboard's cards", 20_000, () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 1);
        return cards;
    }

    /** The menu's My Accounts, tapped once the dashboard's accounts have come. */
    private static void openMyAccounts(Menu_EbankingActivity menu) {
        dashboardCards(menu);
        // Clicked only after the wait, since until then the progress dialog covers the menu.
        ServerJobs.click(menu, R.id.accountsMenu);
    }

    /** The accounts menu's "Current accounts" -> My Accounts, whose first row is tapped. */
    private static MyAccountsActivity tapFirstCurrentAccount(Menu_EbankingActivity menu) {
        ServerJobs.click(menu, R.id.currentAccounts);
        MyAccountsActivity current = ServerJobs.open(MyAccountsActivity.class, ServerJobs.nextStarted(menu, MyAccountsActivity.class));
        ListView rows = current.findViewById(R.id.list);
        // Only the adapter's presence is awaited. Row 0 is then built and clicked directly, and
        // idle lets the chooser dialog show.
        ServerJobs.await("the accounts", 20_000, () -> rows.getAdapter() != null);
        rows.getAdapter().getView(0, null, rows).performClick();
        ServerJobs.idle();
        return current;
    }

    /** My Accounts -> the first current account's row -> the chooser's option (0 account statement, 1 POS, 2 SWIFT, 3 cheques) -> its screen. */
    private static <T extends Activity> T statementOfTheFirstAccount(int option, Class<T> type) {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        openMyAccounts(menu);
        MyAccountsActivity current = tapFirstCurrentAccount(menu);
        android.app.DialogFragment chooser = (android.app.DialogFragment) current.getFragmentManager().findFragmentByTag("FragmentSwiftPOS_ChooserDialog");
        // The chooser is an AlertDialog list, and clickOnItem picks its option by index. The
        // statement screen is then built from the intent that the account screen started.
        shadowOf((android.app.AlertDialog) chooser.getDialog()).clickOnItem(option);
        return ServerJobs.open(type, ServerJobs.nextStarted(current, type));
    }

    /** The details screen that a statement's row opens on a tap. */
    private static POS_SWIFT_TransactionDetails details(Activity statement, String row) {
        // Waits for the row's text to show and taps it. The details screen is then built from the
        // intent the statement screen started.
        ServerJobs.tap(ServerJobs.await("the row " + row, 20_000, () -> ServerJobs.shownText(statement.getWindow().getDecorView(), row)));
        return ServerJobs.open(POS_SWIFT_TransactionDetails.class, ServerJobs.nextStarted(statement, POS_SWIFT_TransactionDetails.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")   // the statement pages below the account's header
    public void posStatementListsTheMonthsCardPaymentsAndARowShowsItsDetails() {
        // Option 1 of the chooser is the POS statement.
        POS_StatementsActivity pos = statementOfTheFirstAccount(1, POS_StatementsActivity.class);
        // December 2026's payments of the data file, the newest first
        ServerJobs.await("the month's payments", 20_000, () -> screen(pos).contains("Galeries Lafayette"));
        // A payment from another month must not be listed on this month's page.
        assertFalse(screen(pos).contains("Virgin Megastore"));
        POS_SWIFT_TransactionDetails details = details(pos, "Galeries Lafayette");
        // each value beside its caption
        assertTrue(screen(details).toString(), screen(details).containsAll(Arrays.asList("POS Details", "Card", "4921 56** **** 0417", "Reference", "POS2634300104", "Place", "PARIS FR")));
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")   // the statement pages below the account's header
    public void posDateRangeWithoutPaymentsClearsTheRowsOfTheRangeBefore() {
        POS_StatementsActivity pos = statementOfTheFirstAccount(1, POS_StatementsActivity.class);
        ((androidx.viewpager.widget.ViewPager) pos.findViewById(R.id.statementsPager)).setCurrentItem(2);
        // Page 2 of the pager is the Set Date page. Idling lets the pager create its fragment,
        // whose view is then read through the fragment's static instance.
        ServerJobs.idle();
        View page = com.quanelix.application.ebanking_fragments.statements_fragments.SetDateStatementFragment.getInstance().getView();
        // the Set Date dialog's Search hands over its range: 1 to 15 November 2026, then October 2026
        pos.onDateRangeSelected("20261115", "20261101");
        // The range is passed as yyyyMMdd strings, end date first and start date second.
        ServerJobs.await("the fortnight's payment", 20_000, () -> ServerJobs.texts(page).contains("Spinneys Achrafieh"));
        pos.onDateRangeSelected("20261031", "20261001");
        ServerJobs.await("the empty month's message", 20_000, () -> ServerJobs.texts(page).contains("No data to display."));
        // This is the same page view as before, so the empty reply must replace the earlier
        // range's rows and not sit beside them.
        assertFalse(ServerJobs.texts(page).toString(), ServerJobs.texts(page).contains("Spinneys Achrafieh"));
    }

    @Test
    public void sentTransfersDetailsScrollToEachRowAndKeepBackAndShareOnTheScreen() {
        // Option 2 of the chooser is the SWIFT statement, which opens on the transfers received.
        SWIFT_StatementsActivity swift = statementOfTheFirstAccount(2, SWIFT_StatementsActivity.class);
        ServerJobs.await("the transfer received", 20_000, () -> screen(swift).contains("From Atelier Moreau SARL"));
        // Tapping the Outwards word switches the list to the transfers sent, whose row then opens
        // its details.
        ServerJobs.tap(ServerJobs.shown(swift, "Outwards"));
        POS_SWIFT_TransactionDetails details = details(swift, "To Gulf Trading LLC");
        ServerJobs.await("the last row", 20_000, () -> screen(details).contains("Invoice 2026-118"));
        // the rows scroll; Back and Share details are drawn whole on the 640 px screen
        View last = ServerJobs.shownText(details.getWindow().getDecorView(), "Invoice 2026-118");
        assertNotNull(last);
        View row = last;
        // Climbs the parents from the last row until it reaches a ScrollView. It stops with null
        // at the root, which fails the next check.
        while (row != null && !(row instanceof android.widget.ScrollView))
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        assertNotNull("the rows sit in a scroll view", row);
        // The decor view's height is the bottom limit each control's lower edge is held to.
        int bottom = details.getWindow().getDecorView().getHeight();
        for (String word : new String[]{"Back", "Share details"}) {
            View control = ServerJobs.shown(details, word);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            // The message names the control and its top, so a failure shows which one was pushed
            // off the screen.
            assertTrue(word + " at y" + at[1], at[1] + control.getHeight() <= bottom);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")   // the statement pages below the account's header
    public void swiftStatementListsTheTransfersReceivedThenThoseSent() {
        SWIFT_StatementsActivity swift = statementOfTheFirstAccount(2, SWIFT_StatementsActivity.class);
        ServerJobs.await("the transfer received", 20_000, () -> screen(swift).contains("From Atelier Moreau SARL"));
        ServerJobs.tap(ServerJobs.shown(swift, "Outwards"));
        // Both conditions are checked in one wait, so the sent transfer must replace the received
        // one and not be added under it.
        ServerJobs.await("the transfer sent in its place", 20_000, () -> screen(swift).contains("To Gulf Trading LLC") && !screen(swift).contains("From Atelier Moreau SARL"));
        POS_SWIFT_TransactionDetails details = details(swift, "To Gulf Trading LLC");
        ServerJobs.await("the transfer's details", 20_000, () -> screen(details).containsAll(Arrays.asList("Beneficiary bank", "Emirates NBD, Dubai", "FT2633600112")));
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")   // the statement pages below the account's header
    public void chequesStatementListsTheMonthsCheques() {
        // Option 3 of the chooser is the cheque statement. It is typed as a plain Activity, since
        // only its texts are read.
        Activity cheques = statementOfTheFirstAccount(3, Cheques_StatementsActivity.class);
        ServerJobs.await("the month's cheque", 20_000, () -> screen(cheques).containsAll(Arrays.asList("Cheque paid to Dar Al Handasah", "1000232")));
    }

    @Test
    public void loanRowOfTheDashboardShowsTheLoansDetails() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        androidx.recyclerview.widget.RecyclerView cards = dashboardCards(menu);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {   // each kind's word reads on its card's white
            int at = i;
            // Scrolling first makes the RecyclerView bind the card, so its view holder can be
            // found. at is a final copy of i for the lambda.
            cards.scrollToPosition(at);
            View card = ServerJobs.await("card " + at, 20_000, () -> cards.findViewHolderForAdapterPosition(at)).itemView.findViewById(R.id.account_list_item_container);
            TextView kind = card.findViewById(R.id.name_text);
            // The card's default background colour is the colour the kind's name must read
            // against, and readsOn checks that pair.
            int white = ((androidx.cardview.widget.CardView) card).getCardBackgroundColor().getDefaultColor();
            ServerJobs.readsOn(kind, white);
        }
        cards.scrollToPosition(1);   // the cards: current accounts, loans, deposits
        // textView skips hidden views, so only the shown Loans word is found.
        View loans = ServerJobs.await("the dashboard's loans", 20_000, () -> textView(menu.getWindow().getDecorView(), "Loans"));
        // Climbs to the RecyclerView's direct child, the whole card. clickable then finds the view
        // inside it that holds the listener.
        while (loans.getParent() != cards)
            loans = (View) loans.getParent();
        clickable(loans).performClick();
        SubAccountsActivity sub = ServerJobs.open(SubAccountsActivity.class, ServerJobs.nextStarted(menu, SubAccountsActivity.class));
        ListView list = sub.findViewById(R.id.accountDetailsList);
        // Waits for a laid-out child rather than an adapter count, so there is a real row to
        // touch.
        View row = ServerJobs.await("the loan row", 20_000, () -> list.getChildCount() > 0 ? list.getChildAt(0) : null);
        // the row opens on a touch, as a finger gives it
        long t = SystemClock.uptimeMillis();
        // A down event and then an up event 80 ms later, at the same point near the row's top-left
        // corner, make a tap that goes through the row's touch handling.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        LoansDetailsActivity details = ServerJobs.open(LoansDetailsActivity.class, ServerJobs.nextStarted(sub, LoansDetailsActivity.class));
        // the data file's loan: 15,000 lent, 9,350 left, 472.10 a month at 8.50 %
        assertTrue(screen(details).toString(), screen(details).containsAll(Arrays.asList("Personal Loan", "15,000", "-9,350", "472.1", "8.5 %", "15 FEB 2028")));
    }

    @Test
    public void loansScreenListsTheRetailLoans() {
        ServerJobs.logIn();
        // The loan kinds screen is opened straight after login, and its retail loans word starts
        // the loans list screen.
        LoanEbankingActivity kinds = ServerJobs.open(LoanEbankingActivity.class);
        ServerJobs.tap(ServerJobs.shown(kinds, "Retail loans"));
        EbankingLoansActivity loans = ServerJobs.open(EbankingLoansActivity.class, ServerJobs.nextStarted(kinds, EbankingLoansActivity.class));
        // the screen's own list, the one that takes its place
        ListView list = loans.findViewById(R.id.loans_list);
        ServerJobs.await("the loans", 20_000, () -> list.getChildCount() > 0);
        // isShown makes sure the filled list is the visible one and not a list hidden behind
        // another view.
        assertTrue(list.isShown());
        assertTrue(ServerJobs.texts(list).toString(), ServerJobs.texts(list).containsAll(Arrays.asList("Personal Loan", "15,000 USD")));
    }

    @Test
    public void loanDetailsWithoutARowCloseWithAMessage() {
        ServerJobs.logIn();
        // Only a type and isHome are passed, with no loan row, so the screen must close as soon as
        // it opens and toast its no-details message.
        LoansDetailsActivity details = ServerJobs.open(LoansDetailsActivity.class,
                new Intent().putExtra("type", "retail_loans").putExtra("isHome", false));
        assertTrue(details.isFinishing());
        assertEquals(details.getString(R.string.no_details_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statementOpensOnThisMonthsLinesInAListThatTakesThePage() {
        AccountsStatements screen = statementOfTheFirstAccount(0, AccountsStatements.class);
        // The back-to-card button switches from the card view to the statement pages.
        ServerJobs.click(screen, R.id.back_to_card_button);
        // This Month, shown first with no tab touched: December 2026's lines, the rent on top
        View pager = screen.findViewById(R.id.pager);
        View line = ServerJobs.await("this month's newest line", 20_000, () -> ServerJobs.shownText(pager, "Rent December"));
        // Climbs from the line's text to its enclosing ListView. That list must be more than half
        // the pager's height, so it takes the page.
        while (!(line instanceof ListView))
            line = (View) line.getParent();
        assertTrue(line.getHeight() + " of " + pager.getHeight(), line.getHeight() * 2 > pager.getHeight());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statementBetweenTwoDatesShowsEachLineOfTheRange() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // The menu's intent carries the logged-in accounts as a serializable ArrayList. The first
        // one is the current account handed to the statement screen.
        AccountBean current = ((ArrayList<AccountBean>) menu.getIntent().getSerializableExtra("accounts_list")).get(0);
        // The account is passed twice: as a bean, and as a string array whose first element is
        // empty, followed by the number, description, currency and balance.
        Intent open = new Intent(menu, AccountsStatements.class).putExtra("accountBean2", current).putExtra("FromLoan", false)
                .putExtra("card_title", "Current Accounts Summary")
                .putExtra("accountBean", new String[]{"", current.getAccNumber(), current.getDesc(), current.getCurr(), current.getBalance()});
        AccountsStatements screen = ServerJobs.open(AccountsStatements.class, open);
        // the header's grey words read on the picture drawn under them and on each other picture the code sets there
        View header = screen.findViewById(R.id.header_background);
        // Each candidate background is sampled at its top-left pixel, and all four header words
        // must read on that colour. Every candidate must be a BitmapDrawable for the pixel read to
        // work.
        for (android.graphics.drawable.Drawable d : new android.graphics.drawable.Drawable[]{header.getBackground(), screen.getDrawable(R.drawable.age_badge_resource_id_kids),
                screen.getDrawable(R.drawable.age_badge_resource_id_adult), screen.getDrawable(R.drawable.age_icon_resource_alt_kids),
                screen.getDrawable(R.drawable.age_icon_resource_alt_adult), screen.getDrawable(R.drawable.age_flag_icon_id_kids)})
            for (int word : new int[]{R.id.header_title, R.id.account_name, R.id.account_number, R.id.account_balance}) {
                TextView w = header.findViewById(word);
                int picture = ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(0, 0);
                ServerJobs.readsOn(w, picture);
            }
        // the Statement segment: the periods' pages take the screen
        ServerJobs.click(screen, R.id.back_to_card_button);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 of the pager is the date range page. Idling creates the fragment, so its static
        // instance and view exist.
        ServerJobs.idle();
        // the range picked in the Set Date dialog: 15 November to 3 December 2026
        AccountStatementsFragment2.getInstance().loadStatements("20261115", "20261203");
        ListView list = AccountStatementsFragment2.getInstance().getView().findViewById(R.id.list);
        // Here the range is given start first and end second, the reverse of the POS dialog's
        // callback.
        ServerJobs.await("the range's two lines", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the first drawn under the sort control, the second scrolled to
        ServerJobs.await("the first line on the screen", 5_000, () -> list.getChildCount() > 0 ? true : null);
        // the page's one list is the one that the user scrolls and that the next page fills
        View page = AccountStatementsFragment2.getInstance().getView();
        // No view with the listView id may be on the page, so the list found above is the only one
        // that scrolls and pages.
        assertNull(page.findViewById(R.id.listView));
        // sorted oldest first, then a new range (1 November to 3 December), which comes newest first: the picture says so again
        android.widget.ImageView sort = page.findViewById(R.id.sort_icon);
        // One tap flips the order to oldest first. The next load must put the icon back to its
        // default picture, which is checked by constant state.
        ServerJobs.tap(sort);
        AccountStatementsFragment2.getInstance().loadStatements("20261101", "20261203");
        ServerJobs.await("the new range's three lines", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(screen.getDrawable(R.drawable.sort_icon).getConstantState(), sort.getDrawable().getConstantState());
    }

    @Test
    public void nicknameIsSavedAndListed() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        PersonalizeAccountChooserActivity chooser = ServerJobs.open(PersonalizeAccountChooserActivity.class);
        ListView list = chooser.findViewById(R.id.account_list);
        // All three accounts must be listed before a row is picked.
        ServerJobs.await("the accounts", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 1 is the second account, the one renamed here.
        list.getAdapter().getView(1, null, list).performClick();
        PersonalizeAccountActivity screen = ServerJobs.open(PersonalizeAccountActivity.class,
                ServerJobs.nextStarted(chooser, PersonalizeAccountActivity.class));
        TextView name = screen.findViewById(R.id.edt_acctName);
        // the current name to edit, editable once the server allows the change
        assertEquals("Savings Account USD", name.getText().toString());
        // The field is enabled only after a server reply, so its enabled state is what the test
        // waits for.
        ServerJobs.await("the name field enabled", 20_000, name::isEnabled);

        // Each refused name pairs the input with its toast: an empty name, and one with an
        // underscore and an exclamation mark.
        String[][] refused = {{"", screen.getString(R.string.accountNameEmpty)}, {"Holiday_Fund!", screen.getString(R.string.infoonlyalphanumeric)}};
        for (String[] r : refused) {
            // Reset first, so the toast checked is the one this attempt raised and not an earlier
            // one.
            ShadowToast.reset();
            name.setText(r[0]);
            ServerJobs.click(screen, R.id.rlK);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            // A refused name must leave the screen open, so the user can edit it again.
            assertFalse(screen.isFinishing());
        }
        name.setText("Holiday Fund");
        ServerJobs.click(screen, R.id.rlK);
        ServerJobs.await("the change confirmed", 20_000, () -> "Your Account Name has been changed".equals(ShadowToast.getTextOfLatestToast()));
        // The screen's result code must be exactly 326 once the change is confirmed.
        assertEquals(326, shadowOf(screen).getResultCode());

        // the chooser's list and the dashboard's cards carry the new name
        ReportSaxHandler names = ServerJobs.enquiry(menu, "BLF.AI.ACC.NAME");
        // Both enquiries are fetched fresh through the menu. Row 1, column 3 of the names reply
        // and row 1, column 11 of the cards reply hold the renamed account's name.
        assertEquals("Holiday Fund", names.dataRows.get(1)[3]);
        ReportSaxHandler cards = ServerJobs.enquiry(menu, "BLF.AI.INCC.MYBLF");
        assertEquals("Holiday Fund", cards.dataRows.get(1)[11]);
    }

    @Test
    public void portfolioTotalIsThePositiveValuation() {
        ServerJobs.logIn();
        Intent intent = new Intent().putStringArrayListExtra("ProtfolioBeansArray", new ArrayList<>(Arrays.asList("PF-100234")));
        PortfolioActivity portfolio = ServerJobs.open(PortfolioActivity.class, intent);
        // The texts are joined with a bar, so a match can't run across two separate views.
        ServerJobs.await("the valuation", 20_000, () -> String.join("|", screen(portfolio)).contains("32,215.67"));
        // The form with a minus sign must be absent, so the total is shown as a positive value.
        assertFalse(String.join("|", screen(portfolio)).contains("-32,215.67"));
    }

    @Test
    public void kycUpdateShowsAndSavesTheIncome() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        UpdateKYCActivity kyc = ServerJobs.open(UpdateKYCActivity.class);
        TextView salary = kyc.findViewById(R.id.editText8);
        // the customer's saved answers: basic salary 3,200, other income 450
        ServerJobs.await("the saved salary", 20_000, () -> salary.getText().toString().equals("3,200"));
        // Read once the salary has arrived, since both answers come in the same reply.
        assertEquals("450", ((TextView) kyc.findViewById(R.id.editText9)).getText().toString());

        // An empty salary and a zero salary each raise their own message, and neither may be sent.
        String[][] refused = {{"", kyc.getString(R.string.enter_basic_salary)}, {"0", kyc.getString(R.string.salary_cant_be_zero)}};
        for (String[] r : refused) {
            ShadowToast.reset();
            salary.setText(r[0]);
            ServerJobs.click(kyc, R.id.btnNext);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // Entered without grouping; on a new visit the screen reads it back with a thousands
        // separator.
        salary.setText("3500");
        ServerJobs.click(kyc, R.id.btnNext);
        // The screen finishes only after the update is confirmed, so isFinishing is what the test
        // waits for.
        ServerJobs.await("the update confirmed", 20_000, kyc::isFinishing);
        assertEquals(kyc.getString(R.string.kycInfoUpdatedText), ShadowToast.getTextOfLatestToast());

        // read back as the screen reads it
        UpdateKYCActivity again = ServerJobs.open(UpdateKYCActivity.class);
        TextView saved = again.findViewById(R.id.editText8);
        // A new screen instance must read the saved value back from the server, not from the
        // closed screen.
        ServerJobs.await("the new salary", 20_000, () -> saved.getText().toString().equals("3,500"));
    }

    @Test
    public void personalInfoShowsTheCivilStatusAndTheChildrensAges() {
        ServerJobs.logIn();
        PersonalInfoActivity info = ServerJobs.open(PersonalInfoActivity.class);
        android.widget.Spinner status = info.findViewById(R.id.securityQuestionList);
        // The saved civil status is the spinner's position 1.
        ServerJobs.await("the saved civil status", 20_000, () -> status.getSelectedItemPosition() == 1);
        androidx.recyclerview.widget.RecyclerView ages = info.findViewById(R.id.personalAccountsList);
        // two children's ages, then the add and submit rows
        ServerJobs.await("the rows", 20_000, () -> ages.getAdapter() != null && ages.getAdapter().getItemCount() == 4);
        String[] shown = {"7", "4"};
        for (int row = 0; row < 4; row++) {
            // Each row is scrolled to before its holder is looked up, since only bound rows have
            // one. r is a final copy of row for the lambda.
            ages.scrollToPosition(row);
            final int r = row;
            View item = ServerJobs.await("row " + row, 5_000, () -> ages.findViewHolderForAdapterPosition(r)).itemView;
            // Rows 0 and 1 hold the two ages in order, row 2 the add control and row 3 the submit
            // control.
            if (row < 2)
                assertEquals(shown[row], ((TextView) item.findViewById(R.id.ageEdit)).getText().toString());
            else
                assertNotNull(item.findViewById(row == 2 ? R.id.addChild : R.id.submitButton));
        }
    }
}
