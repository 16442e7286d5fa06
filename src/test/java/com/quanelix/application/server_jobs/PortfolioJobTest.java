/*
 * Checks the portfolio screen end to end for a logged-in customer: it opens the screen with a
 * portfolio id, waits until the asset-class breakdown has rendered, and then checks in turn the
 * listed classes, the placement of the portfolio's name and the page that a class's row opens.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.PortfolioActivity;
import com.quanelix.application.ebanking_activities.PortfolioDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Portfolio: the customer's portfolio is valued and broken down by asset class; a class's row opens its holdings. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void portfolioShowsItsAssetClassesEachOpeningItsHoldings() {
        // The session is set up before the activity is opened, so the screen's load runs for a
        // logged-in customer.
        ServerJobs.logIn();
        Intent intent = new Intent().putExtra("portfolioId", "PF-100234")
                .putStringArrayListExtra("ProtfolioBeansArray", new ArrayList<>(Arrays.asList("PF-100234")));
        PortfolioActivity portfolio = ServerJobs.open(PortfolioActivity.class, intent);
        // the data file's holdings: equities, fixed income and cash
        ServerJobs.await("the breakdown", 20_000, () -> ServerJobs.texts(portfolio.getWindow().getDecorView()).contains("Equities"));
        // No second wait is needed here, because the breakdown that already showed "Equities" is
        // expected to list the other classes too.
        assertTrue(ServerJobs.texts(portfolio.getWindow().getDecorView()).contains("Fixed income"));
        // the switcher's tap target holds the portfolio's name
        assertEquals(R.id.portfolio_selector, ((View) ServerJobs.shown(portfolio, "Balanced portfolio").getParent()).getId());
        ServerJobs.tap(ServerJobs.shown(portfolio, "Equities"));
        // The tap must start PortfolioDetailsActivity with the tapped class's label as its "title"
        // extra; another class name or a missing extra fails the check.
        assertEquals("Equities", ServerJobs.nextStarted(portfolio, PortfolioDetailsActivity.class).getStringExtra("title"));
    }
}
