/*
 * Exercises public screens backed by the bank's web site, with no login: a personal-loan
 * simulation whose instalment is checked against the annuity formula, the news list and an
 * article's share action, and the previous-events list with its details page and date filter. Each
 * test opens an activity, waits where content loads remotely, and then follows started intents or
 * dialogs to the next screen.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelix.application.NewsActivity;
import com.quanelix.application.NewsDetailsActivity;
import com.quanelix.application.PreviousEventsActivity;
import com.quanelix.application.PreviousEventsDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.application.simulators.PersonalLoan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/** Public jobs served by the bank's web site: a loan simulation and the news feed. */
@RunWith(RobolectricTestRunner.class)
public class PublicSiteJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void personalLoanSimulationShowsTheInstalmentOfTheAmountAndPeriod() {
        // With "isFromProducts" false, the simulator is opened on its own rather than from a
        // product page.
        PersonalLoan loan = ServerJobs.open(PersonalLoan.class, new Intent().putExtra("isFromProducts", false));
        ServerJobs.type(loan, R.id.amountInput, "10000");
        ((CircularSeekBar) loan.findViewById(R.id.seekBar)).setProgress(2);   // 12 + 2 x 12 = 36 months
        ServerJobs.click(loan, R.id.calculateButton);
        Intent result = ServerJobs.nextStarted(loan, OtherSimulatorDetails.class);

        // 10,000 USD over 36 months at the personal loan's 9% a year (the data file's rate)
        double r = 0.09 / 12;
        // This is the standard annuity instalment P·r / (1 − (1+r)^−n). With P = 10000, r = 0.0075
        // and n = 36, (1.0075)^−36 ≈ 0.76415, so the payment is 75 / 0.23585 ≈ 318.0, and expected
        // is 318.
        long expected = Math.round(10000 * r / (1 - Math.pow(1 + r, -36)));
        OtherSimulatorDetails details = ServerJobs.open(OtherSimulatorDetails.class, result);
        List<String> shown = ServerJobs.texts(details.getWindow().getDecorView());
        // The "%,d" grouping follows the default locale, matching how "USD 10,000" is written
        // below. A value of 318 has no separator, so it must appear as "USD 318".
        assertTrue("instalment USD " + expected + " in " + shown, shown.contains("USD " + String.format("%,d", expected)));
        assertTrue("period in " + shown, shown.contains("36 months"));
        assertTrue("amount in " + shown, shown.contains("USD 10,000"));
    }

    @Test
    public void newsListShowsTheFeedItems() {
        NewsActivity news = ServerJobs.open(NewsActivity.class);
        ListView list = news.findViewById(R.id.listView);
        ServerJobs.await("the news", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The data file holds three news items, and each one becomes a row.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("New branch opens in Zahle"));
        // Checking the first and last rows confirms that the feed keeps its order.
        assertTrue(ServerJobs.texts(list.getAdapter().getView(2, null, list)).contains("Mobile app update"));
    }

    @Test
    public void anArticleIsSharedFromItsShareControl() {
        // Both storage permissions are granted before the activity starts, so its permission
        // checks report them as held when the share runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NewsActivity news = ServerJobs.open(NewsActivity.class);
        ListView list = news.findViewById(R.id.listView);
        ServerJobs.await("the news", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The middle item (position 1) is opened, and its details activity is then built from the
        // intent that the click started.
        list.getAdapter().getView(1, null, list).performClick();
        NewsDetailsActivity article = ServerJobs.open(NewsDetailsActivity.class, ServerJobs.nextStarted(news, NewsDetailsActivity.class));

        ServerJobs.whole(article.findViewById(R.id.share_button));   // its picture reads "Share"
        ServerJobs.click(article, R.id.share_button);
        // The loop drops every started intent whose action is not ACTION_CHOOSER. It returns null
        // once the queue is empty, so the wait keeps retrying until a chooser shows up or the
        // 10,000 limit runs out.
        Intent chooser = ServerJobs.await("the share sheet", 10_000, () -> {
            Intent next;
            while ((next = shadowOf(article).getNextStartedActivity()) != null && !Intent.ACTION_CHOOSER.equals(next.getAction())) ;
            return next;
        });
        // The chooser must wrap an ACTION_SEND intent, which makes this a share and not some other
        // kind of pick.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * Waits until the events list has rows, so callers can click position 0 right away. It returns
     * the activity, and callers look the list up again themselves.
     */
    static PreviousEventsActivity previousEvents() {
        PreviousEventsActivity events = ServerJobs.open(PreviousEventsActivity.class);
        AbsListView list = events.findViewById(R.id.eventsList);
        ServerJobs.await("the events", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return events;
    }

    @Test
    public void anEventsBackControlClosesItsDetails() {
        PreviousEventsActivity events = previousEvents();
        AbsListView list = events.findViewById(R.id.eventsList);
        list.getAdapter().getView(0, null, list).performClick();
        PreviousEventsDetailsActivity details = ServerJobs.open(PreviousEventsDetailsActivity.class, ServerJobs.nextStarted(events, PreviousEventsDetailsActivity.class));
        ServerJobs.tap(ServerJobs.whole(details.findViewById(R.id.backButton)));   // its picture reads "Back"
        // Tapping the back image must finish the details activity rather than start another
        // screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void theDateFiltersStartFieldReadsFromAndOpensThePicker() {
        PreviousEventsActivity events = previousEvents();
        ServerJobs.click(events, R.id.dateFilterButton);
        Dialog range = ShadowDialog.getLatestDialog();
        TextView from = range.findViewById(R.id.from_date_text);
        assertEquals("From", String.valueOf(from.getHint()));
        // The field is required to be shown with a non-zero width, so the tap below can land on
        // it.
        assertTrue(from.isShown() && from.getWidth() > 0);
        ServerJobs.tap(from);
        // A picker opened by the tap replaces the range dialog as the latest dialog, so this
        // checks that the tap itself opened one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
