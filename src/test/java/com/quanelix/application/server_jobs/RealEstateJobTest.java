/*
 * Drives the real-estate screen against the bank server in Robolectric. Each test opens the
 * activity and waits on the main looper until its list holds the expected number of rows. It then
 * acts on a tab, the filter dialog or a row, and checks the texts shown. The rows come from
 * background requests, so the waiting is done by listed and by ServerJobs.await. The server's
 * books are reset before every test, so the counts are the same in every run.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanelix.application.EstateDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.RealEstateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Real estate: the filter lists load, then the listings of the first kind (residential) are shown. */
@RunWith(RobolectricTestRunner.class)
public class RealEstateJobTest {

    @Before
    public void server() {
        // Reloads the server's books before each test, so every test starts from the same three
        // residential listings.
        ServerJobs.setUp();
    }

    /**
     * Waits for exactly rows entries, not just any. After a tab or filter change it holds off
     * until the old list is replaced, for example 3 rows becoming 2, and it fails after 20
     * seconds.
     */
    static ListView listed(RealEstateActivity estate, int rows) {
        ListView list = estate.findViewById(R.id.list);
        ServerJobs.await(rows + " listings", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void residentialListingsAreShown() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        ListView list = estate.findViewById(R.id.list);
        // Waits for any rows at all, so that a wrong count fails on the assertion below with its
        // number rather than as a timeout.
        ServerJobs.await("the listings", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the data file's residential listings: apartments in Hamra and Achrafieh, a villa in Broummana
        assertEquals(3, list.getAdapter().getCount());
        // The first row's view is built from the adapter directly, so it can be read even when the
        // list has not laid it out.
        assertEquals(true, ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("185,000"));
    }

    @Test
    public void theCommercialTabListsTheCommercialListings() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        listed(estate, 3);
        ServerJobs.click(estate, R.id.button_two);
        // the chosen tab's white word reads on the group's tint drawn under it
        android.widget.RadioButton chosen = estate.findViewById(R.id.button_two);
        // The tab's background is a state list; getCurrent gives the drawable for the checked
        // state, and its default colour is the plate that the word must read on.
        int tint = ((android.graphics.drawable.GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor();
        ServerJobs.readsOn(chosen, tint);
        ListView list = listed(estate, 2);   // the office in Jdeideh, the shop in Jounieh
        assertTrue(ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("Jdeideh"));
    }

    @Test
    public void theFilterNarrowsTheListingsAndAsksForOneChoice() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        listed(estate, 3);
        ServerJobs.click(estate, R.id.filter);
        // The dialog is looked up by the tag it is shown under; the idle that follows lets its
        // views and spinners settle before search is pressed.
        View dialog = ((DialogFragment) estate.getFragmentManager().findFragmentByTag("RealEstateFilter_Dialog_Fragment")).getDialog().getWindow().getDecorView();
        ServerJobs.idle();
        dialog.findViewById(R.id.btnSearch).performClick();   // every spinner on its "Any" item
        // A search with no choice made is refused with this toast.
        assertEquals(estate.getString(R.string.select_one_filter_error), ShadowToast.getTextOfLatestToast());

        // a pick as the spinner's own list makes it (the one-argument setSelection of the host also calls the listener itself)
        ((Spinner) dialog.findViewById(R.id.spin_caza)).setSelection(1, false);   // Beirut
        // The pick's listener work runs before the next pick, so the region is set only after the
        // caza change has been handled.
        ServerJobs.idle();
        ((Spinner) dialog.findViewById(R.id.spin_region)).setSelection(0, false); // Hamra
        ServerJobs.idle();
        dialog.findViewById(R.id.btnSearch).performClick();
        // One row is left: the listings narrowed by caza and region together.
        ListView list = listed(estate, 1);
        assertTrue(ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("Hamra"));
    }

    @Test
    public void aTapOnAListingOpensItsDetails() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        ListView list = listed(estate, 3);
        // getChildAt returns null until the list has laid out a row, so await keeps polling until
        // one exists.
        View row = ServerJobs.await("a laid-out row", 5_000, () -> list.getChildAt(0));
        long t = SystemClock.uptimeMillis();
        // A real down and up at (10, 10), 50 ms apart, go through the list's own touch handling,
        // so the item click listener fires as it would for a finger.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The details screen is built from the intent the listing screen started, so it receives
        // that listing's extras.
        EstateDetailsActivity details = ServerJobs.open(EstateDetailsActivity.class, ServerJobs.nextStarted(estate, EstateDetailsActivity.class));
        assertTrue(ServerJobs.texts(details.getWindow().getDecorView()).contains("Two-bedroom apartment in Hamra"));
    }

    /** The control shows that picture, not scaled down. */
    static void showsWhole(ImageView control, int picture) {
        // whole first asserts that the control is shown and at least as large as the picture's
        // intrinsic size.
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ServerJobs.whole(control).getDrawable()).getBitmap();
        // sameAs compares size, configuration and every pixel, so a different or rescaled bitmap
        // fails.
        assertTrue(shown.sameAs(((android.graphics.drawable.BitmapDrawable) control.getContext().getDrawable(picture)).getBitmap()));
    }

    @Test
    public void theFilterAndItsCloseShowTheirWords() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        listed(estate, 3);
        ImageView filter = estate.findViewById(R.id.filter);   // "Filter", at full size
        showsWhole(filter, R.drawable.placeholder_filter);
        ServerJobs.tap(filter);
        DialogFragment dialog = (DialogFragment) estate.getFragmentManager().findFragmentByTag("RealEstateFilter_Dialog_Fragment");
        ServerJobs.idle();
        ImageView close = dialog.getDialog().findViewById(R.id.dialog_x);   // "Close"
        showsWhole(close, R.drawable.placeholder_close);
        ServerJobs.tap(close);
        // Dismissal may drop the dialog altogether, so either no dialog or a hidden one counts as
        // closed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
