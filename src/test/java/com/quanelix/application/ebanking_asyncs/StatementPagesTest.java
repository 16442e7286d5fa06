/*
 * Robolectric tests that open the statement screens with intents built from fixture account data,
 * change page by pager or tab, and idle the main looper so posted work runs before each check.
 * Pages are found through static fragment slots (CardStatementsFragment.instance, the fragments'
 * getInstance), which persist between tests, and a chosen range is read back from UserPreferences,
 * so the setup resets the session and preferences before every test. The task tests call
 * onPreExecute and then onPostExecute, in that order, seeding fields between the two calls. Their
 * callbacks then show what each enquiry's failure or empty reply hands to the screen.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.CardsListTask;
import com.quanelix.application.asyncs.StatementEnquiryTask;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.Card_Management_StatementsActivity;
import com.quanelix.application.ebanking_activities.POS_StatementsActivity;
import com.quanelix.application.ebanking_fragments.statements_fragments.CardStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.SetDateStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.StatementDateFragment;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The statement screens show their month and date-range pages (CardStatementsFragment, SetDateStatementFragment); the monthly statements' enquiries reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class StatementPagesTest {

    /**
     * Runs before every test, resetting the session and then the preferences, so each test's
     * screens begin from the same state.
     */
    @Before
    public void prefs() {
        // the statement pages' shared fragments of an earlier test's app are not this one's
        com.quanelix.application.ebanking_activities.EbankScreens.newSession();
        TaskReplies.ebankingPrefs();
    }

    /**
     * The page change does not finish on its own. Idling the main looper runs what it posted, so
     * the target page's fragment and view exist when the caller looks them up; page 2 is the third
     * page.
     */
    private static void turnTo(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the credit interest field is filled. The other fields keep their defaults.
     */
    private static AccountBean account() {
        AccountBean account = new AccountBean();
        account.setCR_INT("3.00");
        return account;
    }

    @Test
    public void accountStatementShowsTheCurrentMonthPage() {
        // The screen takes the account twice: as a five-item string array and as the AccountBean.
        // The stat_type value picks the account statement.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountsStatements.class);
        intent.putExtra("accountBean", new String[]{"0011223344", "1", "Current account", "USD", "1,250.00"});
        intent.putExtra("accountBean2", account());
        intent.putExtra("stat_type", "acc_stat");
        AccountsStatements screen = TaskReplies.open(AccountsStatements.class, intent);

        // The static slot is filled once the page is created, so a non-null value shows the month
        // page was built during setup.
        assertNotNull("the current-month page was made", CardStatementsFragment.instance);
        assertTrue("and shows its list", CardStatementsFragment.instance.getView() != null
                && CardStatementsFragment.instance.getView().findViewById(R.id.list) != null);
        // Details of an account without a person name: its details are shared
        screen.findViewById(R.id.details_button_layout).performClick();
        // The click starts no screen of its own but a chooser intent, which the shadow records as
        // the next started activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // a range picked in Set Date is kept as the account statement's range
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The range arrives as 31 Jan then 1 Jan. The stored from-date is 1 Jan, which pins which
        // value lands under currentAccFromKey.
        screen.onDateRangeSelected("20240131", "20240101");
        assertEquals("20240101", UserPreferences.getInstance(screen).getStringValue(UserPreferences.currentAccFromKey));
    }

    @Test
    public void posStatementTakesADateRange() {
        // The POS screen reads the account from acc_data, and routine_arg_statement is given as 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), POS_StatementsActivity.class);
        intent.putExtra("acc_data", account());
        intent.putExtra("routine_arg_statement", 1);
        POS_StatementsActivity pos = TaskReplies.open(POS_StatementsActivity.class, intent);

        turnTo(pos.findViewById(R.id.statementsPager), 2);
        SetDateStatementFragment page = SetDateStatementFragment.getInstance();
        assertNotNull("the set-date page was made", page);
        assertNotNull("and shows its list", page.getView().findViewById(R.id.statementList));
        // Dates here use the yyyyMMdd form. With no check after it, the test asks only that
        // loading a range and running the looper raises nothing.
        page.loadStatements("20240101", "20240131", false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardStatementTakesADateRange() {
        // The card record carries the card's details in the note, category, description and
        // currency fields the screen reads.
        TransactionRecord card = new TransactionRecord();
        card.setNote("40845810");
        card.setCategory("Visa Debit");
        card.setDescription("4084 58** **** 1234");
        card.setCurrencyCode("USD");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Card_Management_StatementsActivity.class);
        intent.putExtra("page", 1);
        intent.putExtra("position", 0);
        intent.putExtra("cardInfoBean", card);
        Card_Management_StatementsActivity cards = TaskReplies.open(Card_Management_StatementsActivity.class, intent);
        turnTo(cards.findViewById(R.id.pagerStatementViewPager), 2);

        StatementDateFragment page = StatementDateFragment.getInstance();
        assertNotNull("the date-range page was made", page);
        assertNotNull("and shows its list", page.getView().findViewById(R.id.statementList));
        // This page takes dd-MM-yyyy dates, unlike the POS page's yyyyMMdd form.
        page.setDateRange("01-01-2024", "31-01-2024");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cheques page (StatementTask2, as TypedStatementsFragment runs it on a pull) whose enquiry failed: no rows, the spinner stops. */
    @Test
    public void failedChequesEnquiryStopsTheRefreshSpinner() throws Exception {
        Activity activity = TaskReplies.host();
        // Inflated with no parent, so the task gets the list view on its own.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_statements_list, null);
        SwipeRefreshLayout refresh = page.findViewById(R.id.pullToRefreshLayout);
        // The spinner is started first, so finding it off afterwards proves that onPostExecute
        // stopped it.
        refresh.setRefreshing(true);
        // The constructor arguments are passed as the cheques page passes them.
        StatementTask2 task = new StatementTask2(activity, page, 1, true, false, "previous month", account(), 1, false, false);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");
        assertFalse("the spinner stopped", refresh.isRefreshing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
    }

    /** The monthly statements' cards and statements enquiries (BLF.E.CARDS.LIST, BLF.AI.LIST.STMT.AC) answering "No Records Found" under two headers: the screen gets its single blank row. */
    @Test
    public void noRecordsReplyReachesTheMonthlyStatementsAsOneBlankRow() throws Exception {
        // One row whose single cell holds the no-records caption, under two headers, is what both
        // tasks get.
        Activity activity = TaskReplies.host();
        ReportSaxHandler handler = new ReportSaxHandler();
        TaskReplies.parse("<enquiry><columnheaders><columnheader>A</columnheader><columnheader>B</columnheader></columnheaders>"
                + "<row><cap>No Records Found</cap></row></enquiry>", handler);
        // Tasks run in array order, so the collected text lists cards before statements.
        List<String> reached = new ArrayList<>();
        BaseAsyncTask[] tasks = {new CardsListTask(activity, (rows, a, b) -> reached.add("cards: " + ((List<?>) rows).size())),
                new StatementEnquiryTask(activity, (rows, a, b) -> reached.add("statements: " + ((List<?>) rows).size()))};
        for (BaseAsyncTask task : tasks) {
            TaskReplies.call(task, "onPreExecute");
            // The headers and rows are set between the two steps, standing for what the background
            // step would have parsed.
            TaskReplies.set(task, "headers", handler.columnHeaders);
            // Each task gets a fresh copy of the rows, so one task's changes to its list cannot
            // reach the next.
            TaskReplies.set(task, "rows", new ArrayList<>(handler.dataRows));
            TaskReplies.call(task, "onPostExecute", "");
        }
        // Each callback got a one-item list: the blank row.
        assertEquals("[cards: 1, statements: 1]", reached.toString());
    }

    /** The same enquiries when the request failed or the reply was not XML (no rows parsed): the screen is still told. */
    @Test
    public void failedEnquiryReachesTheMonthlyStatements() throws Exception {
        // Nothing is seeded, as after a failed request or a reply that was not XML.
        Activity activity = TaskReplies.host();
        List<String> reached = new ArrayList<>();
        BaseAsyncTask[] tasks = {new CardsListTask(activity, (rows, a, b) -> reached.add("cards: " + rows)),
                new StatementEnquiryTask(activity, (rows, a, b) -> reached.add("statements: " + rows))};
        for (BaseAsyncTask task : tasks) {
            TaskReplies.call(task, "onPreExecute");
            TaskReplies.call(task, "onPostExecute", "");
        }
        // Both callbacks still run. The cards task passes an empty list, while the statements task
        // passes null.
        assertEquals("[cards: [], statements: null]", reached.toString());
    }
}
