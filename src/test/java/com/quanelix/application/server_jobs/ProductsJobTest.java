/*
 * Walks the public product catalogue through its grids. The top grid opens either a category page
 * or a page of sub-sections, and some sub-sections lead to a third grid of product kinds. Each
 * test waits for a grid's adapter to fill and taps a cell by its visible text. It then opens the
 * activity that the tap started, using the started intent, so the next level is checked with the
 * extras it would really receive.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.quanelix.application.APR_Products_Details_Activity;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity2;
import com.quanelix.application.Products2Activity;
import com.quanelix.application.Products3Activity;
import com.quanelix.application.ProductsActivity;
import com.quanelix.application.R;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products: the categories of the bank's site, a category's page with its APR page, and the nested lists. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    /** Taps the grid cell that shows this title. */
    static void tapCell(GridView grid, String title) {
        // Builds each position's row view afresh and collects its texts to find the matching cell.
        // The first match wins, so two cells with the same title always resolve to the lower
        // position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (ServerJobs.texts(grid.getAdapter().getView(i, null, grid)).contains(title)) {
                // The click goes to a newly built view rather than through the grid's item-click
                // path, so it fires only the listeners that the adapter attaches to the row
                // itself.
                grid.getAdapter().getView(i, null, grid).performClick();
                // Lets the click's posted work run before the caller looks for the activity it
                // started.
                ServerJobs.idle();
                return;
            }
        // Reached only when no cell's texts contain the title, for example when the data file
        // lacks it, so the test fails naming the missing cell.
        throw new AssertionError("no cell " + title);
    }

    static GridView loaded(Activity a, int id) {
        GridView grid = a.findViewById(id);
        // An empty adapter counts as not loaded, so callers of tapCell always get a grid with at
        // least one cell and a non-null adapter.
        ServerJobs.await("the grid", 20_000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    public void aCategoryPageIsTitledByItsNameAndOpensItsAprPage() {
        ProductsActivity products = ServerJobs.open(ProductsActivity.class);
        tapCell(loaded(products, R.id.grid_view), "Loans");
        NonEbanking_ProductsDetailsActivity loans = ServerJobs.open(NonEbanking_ProductsDetailsActivity.class,
                ServerJobs.nextStarted(products, NonEbanking_ProductsDetailsActivity.class));
        assertEquals("Loans", ((TextView) loans.findViewById(R.id.titleText)).getText().toString());

        ServerJobs.click(loans, R.id.aprDetailsButtonOne);
        Intent aprIntent = ServerJobs.nextStarted(loans, APR_Products_Details_Activity.class);
        assertEquals("2", aprIntent.getStringExtra("id"));   // the category's id in the data file
        APR_Products_Details_Activity apr = ServerJobs.open(APR_Products_Details_Activity.class, aprIntent);
        WebView web = apr.findViewById(R.id.webview);
        // The lambda yields null until the WebView has received loadDataWithBaseURL, and the HTML
        // string after that, so the value returned is the page's markup.
        String page = ServerJobs.await("the APR page", 20_000, () -> shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The page itself is the failure message, so a wrong page is visible in the test output.
        assertTrue(page, page.contains("Annual percentage rate"));
    }

    @Test
    public void aCategoryWithSubNodesOpensTheNestedLists() {
        ProductsActivity products = ServerJobs.open(ProductsActivity.class);
        tapCell(loaded(products, R.id.grid_view), "Cards");
        Products2Activity cards = ServerJobs.open(Products2Activity.class, ServerJobs.nextStarted(products, Products2Activity.class));
        assertEquals("Cards", ((TextView) cards.findViewById(R.id.title)).getText().toString());
        GridView sections = loaded(cards, R.id.gridView);
        // "Cards" has three sub-sections in the data file, and each one becomes a cell of the
        // second grid.
        assertEquals(3, sections.getAdapter().getCount());

        tapCell(sections, "Credit Cards");
        Products3Activity credit = ServerJobs.open(Products3Activity.class, ServerJobs.nextStarted(cards, Products3Activity.class));
        GridView kinds = loaded(credit, R.id.gridView);
        // Only the two kinds under "Credit Cards" should appear, so the grid is scoped to the
        // tapped section.
        assertEquals(2, kinds.getAdapter().getCount());
        tapCell(kinds, "Visa Classic");
        // Only the class of the started activity matters here; its intent is not inspected
        // further.
        ServerJobs.nextStarted(credit, NonEbanking_ProductsDetailsActivity2.class);

        tapCell(sections, "Debit Cards");   // a leaf: its own page
        // The sections grid is still the one on the cards page, so the leaf's details page is
        // expected to be started from that page and not from the credit page.
        ServerJobs.nextStarted(cards, NonEbanking_ProductsDetailsActivity.class);
    }
}
