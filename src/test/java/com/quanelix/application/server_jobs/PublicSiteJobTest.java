package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quanelix.application.NewsActivity;
import com.quanelix.application.R;
import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.application.simulators.PersonalLoan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        PersonalLoan loan = ServerJobs.open(PersonalLoan.class, new Intent().putExtra("isFromProducts", false));
        ServerJobs.type(loan, R.id.amountInput, "10000");
        ((CircularSeekBar) loan.findViewById(R.id.seekBar)).setProgress(2);   // 12 + 2 x 12 = 36 months
        ServerJobs.click(loan, R.id.calculateButton);
        Intent result = ServerJobs.nextStarted(loan, OtherSimulatorDetails.class);

        // 10,000 USD over 36 months at the personal loan's 9% a year (the data file's rate)
        double r = 0.09 / 12;
        long expected = Math.round(10000 * r / (1 - Math.pow(1 + r, -36)));
        OtherSimulatorDetails details = ServerJobs.open(OtherSimulatorDetails.class, result);
        List<String> shown = ServerJobs.texts(details.getWindow().getDecorView());
        assertTrue("instalment USD " + expected + " in " + shown, shown.contains("USD " + String.format("%,d", expected)));
        assertTrue("period in " + shown, shown.contains("36 months"));
        assertTrue("amount in " + shown, shown.contains("USD 10,000"));
    }

    @Test
    public void newsListShowsTheFeedItems() {
        NewsActivity news = ServerJobs.open(NewsActivity.class);
        ListView list = news.findViewById(R.id.listView);
        ServerJobs.await("the news", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("New branch opens in Zahle"));
        assertTrue(ServerJobs.texts(list.getAdapter().getView(2, null, list)).contains("Mobile app update"));
    }
}
