/*
 * Drives the app's public screens end to end under Robolectric, against the server state that
 * ServerJobs.setUp prepares before every test. These screens are the branch and ATM locator map
 * with its tip, info windows and filter, the branches list, special offers with and without a
 * video, and a push that opens an article. Each test opens a screen through ServerJobs and waits
 * for the server's data to arrive. It then acts on the views as a user would and checks the texts,
 * pins and started intents that result. The static helpers owner, titles and shown read state out
 * of dialogs, the map and view trees so the assertions can compare it.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.quanelix.application.BranchesActivity;
import com.quanelix.application.LocatorsActivity;
import com.quanelix.application.MenuPage;
import com.quanelix.application.NewsDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.SpecialDealsActivity;
import com.quanelix.application.SpecialDealsDetailsActivity;
import com.quanelix.application.StolenChequeCard2;
import com.quanelix.application.YoutubeVideoActivity;
import com.quanelix.application.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Public jobs on the bank's site: the branch map and list, an offer's video, an article from a push. */
@RunWith(RobolectricTestRunner.class)
public class LocatorsOffersPushJobTest {

    @Before
    public void server() {
        // Runs before each test, so every test starts from the same server state.
        ServerJobs.setUp();
    }

    /**
     * Follows base contexts until it reaches an Activity or a context that is not a wrapper, so a
     * dialog built on a themed wrapper can be traced to its activity. An Activity is itself a
     * ContextWrapper, which is why the loop has to stop on it rather than unwrap past it.
     */
    static Context owner(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof android.app.Activity))
            c = ((android.content.ContextWrapper) c).getBaseContext();
        return c;
    }

    /**
     * Collects marker titles in the order getMarkers returns them. The tests compare these lists
     * as strings, so order matters, e.g. "[Hamra, Verdun, Jounieh]".
     */
    static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers())
            out.add(m.getTitle());
        return out;
    }

    @Test
    public void locatorMapPinsEveryBranchAndAtmAndItsFilterAndSearchNarrowThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and a saved last position are set before the activity opens, so the
        // locator has a position to work from when it places the pins.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserPreferences.getInstance(app).saveLat("33.89");   // the last location fix saved: Beirut
        UserPreferences.getInstance(app).saveLong("35.50");
        LocatorsActivity locators = ServerJobs.open(LocatorsActivity.class);
        // The map arrives in a callback, so it is kept in a one-element array that the lambda can
        // write to. await then polls until the map exists and holds at least one marker.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) locators.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ServerJobs.await("the pins", 20_000, () -> map[0] != null && map[0].getMarkers().size() > 0);

        // three branches, two of them with an ATM: the map shows every type
        List<String> titles = titles(map[0]);
        // Five pins: three branches plus the ATMs of two of them.
        assertEquals(titles.toString(), 5, titles.size());
        assertTrue(titles.toString(), titles.contains("Hamra ATM") && titles.contains("Jounieh"));

        // the first-run tip points at a pin's spot inside the map that the screen shows
        ViewGroup decor = (ViewGroup) locators.getWindow().getDecorView();
        // The tip is expected as the decor view's last child. The supplier yields null until it
        // is, which keeps await waiting for up to 5 000 ms.
        MaterialShowcaseView tip = ServerJobs.await("the tip", 5_000, () -> decor.getChildAt(decor.getChildCount() - 1) instanceof MaterialShowcaseView
                ? (MaterialShowcaseView) decor.getChildAt(decor.getChildCount() - 1) : null);
        assertEquals("Click on the Pin to display the Branch or ATM name", tip.getContentText());
        View pin = tip.getTarget(), mapView = locators.getFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue("the tip's target is shown", pin != null && pin.isShown() && pin.getWidth() > 0);
        // The pin's global visible rectangle must lie wholly inside the map's, so a tip aimed at a
        // spot outside the shown map fails here.
        android.graphics.Rect onMap = new android.graphics.Rect(), at = new android.graphics.Rect();
        mapView.getGlobalVisibleRect(onMap);
        pin.getGlobalVisibleRect(at);
        assertTrue(at + " inside the map " + onMap, onMap.contains(at));

        // a pin's info window: its dialog's "Call" asks to call the branch's extension, its "Get directions" opens the navigation
        Marker hamra = map[0].getMarkers().stream().filter(m -> "Hamra".equals(m.getTitle())).findFirst().get();
        // A marker click followed by an info-window click opens the dialog whose Call and Get
        // directions buttons are tapped below. idle lets the dialog show before its views are
        // searched.
        map[0].performMarkerClick(hamra);
        map[0].performInfoWindowClick(hamra);
        ServerJobs.idle();
        ServerJobs.tap(ServerJobs.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Call"));
        assertEquals("01791332 Ext. 1239", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The info window is opened again because the Call tap left the call question as the
        // latest dialog.
        map[0].performInfoWindowClick(hamra);
        ServerJobs.idle();
        ServerJobs.tap(ServerJobs.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Get directions"));
        // The navigation URI carries the branch's own coordinates, not the saved position of
        // 33.89, 35.50.
        assertEquals("google.navigation:q=33.8966,35.4823&avoid=tf", shadowOf(locators).getNextStartedActivity().getDataString());

        // the filter dialog: branches within its 100 km
        ServerJobs.click(locators, R.id.button_filter);
        // Choosing the branches row drops the two ATM pins and keeps the three branch pins in
        // their order.
        ShadowDialog.getLatestDialog().findViewById(R.id.branches_filter_row).performClick();
        ServerJobs.idle();
        assertEquals("[Hamra, Verdun, Jounieh]", titles(map[0]).toString());

        // Typed text then narrows the branch pins by name, so "jou" leaves only Jounieh.
        ServerJobs.type(locators, R.id.branches_filter, "jou");
        assertEquals("[Jounieh]", titles(map[0]).toString());
    }

    @Test
    public void branchesScreenListsTheBranchesButNotTheAtms() {
        // The branches screen is reached the way a user reaches it: from the stolen cheque screen
        // (isCard false), then its second button, then the dialog's branches button.
        StolenChequeCard2 cheque = ServerJobs.open(StolenChequeCard2.class,
                new Intent(RuntimeEnvironment.getApplication(), StolenChequeCard2.class).putExtra("isCard", false));
        ServerJobs.click(cheque, R.id.button_2);
        ShadowDialog.getLatestDialog().findViewById(R.id.branches_button).performClick();
        BranchesActivity branches = ServerJobs.open(BranchesActivity.class, ServerJobs.nextStarted(cheque, BranchesActivity.class));
        StickyListHeadersListView list = branches.findViewById(R.id.listview_branches);
        AbsListView rows = list.getWrappedList();
        // Rows are read from the list wrapped inside the sticky-header view, whose adapter fills
        // once the server's branches arrive.
        ServerJobs.await("the branches", 20_000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        assertEquals("Contact Us", ((TextView) branches.findViewById(R.id.title)).getText().toString());
        List<String> names = new ArrayList<>();
        ListAdapter adapter = rows.getAdapter();
        // Each row is built with getView and a null convertView, so every position is read, not
        // only those laid out on screen. No ATM may appear among the names.
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.name)).getText().toString());
        assertEquals("[Hamra, Verdun, Jounieh]", names.toString());
    }

    /** Special Offers once its offers have come, and the offer at that place tapped open. */
    private static SpecialDealsDetailsActivity offer(SpecialDealsActivity deals, int at) {
        // At least two offers are awaited because callers open positions 0 and 1.
        AbsListView grid = deals.findViewById(R.id.deals_grid_view);
        ServerJobs.await("the offers", 20_000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // Clicking the cell's view starts the details activity. nextStarted hands over that intent
        // so the activity can be opened from it.
        grid.getAdapter().getView(at, null, grid).performClick();
        return ServerJobs.open(SpecialDealsDetailsActivity.class, ServerJobs.nextStarted(deals, SpecialDealsDetailsActivity.class));
    }

    @Test
    public void anOfferWithAVideoOpensThePlayerAndOneWithoutHidesIt() {
        // The first offer carries a video: its layout is visible, and a click starts the player
        // with the offer's id in the youtube_id_bundle extra.
        SpecialDealsActivity deals = ServerJobs.open(SpecialDealsActivity.class);
        SpecialDealsDetailsActivity withVideo = offer(deals, 0);
        View video = withVideo.findViewById(R.id.layout_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals("bK3nV8rTq2M", ServerJobs.nextStarted(withVideo, YoutubeVideoActivity.class).getStringExtra("youtube_id_bundle"));

        // The same deals screen is reused for the second offer, which has no video, so its layout
        // must be GONE rather than merely INVISIBLE.
        SpecialDealsDetailsActivity without = offer(deals, 1);
        assertEquals(View.GONE, without.findViewById(R.id.layout_video).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // words measured as drawn
    public void anOffersBranchRowGivesDirectionsByItsWordAndItsNumbersShowOnALineEach() {
        SpecialDealsDetailsActivity offer = offer(ServerJobs.open(SpecialDealsActivity.class), 0);
        android.widget.ExpandableListView branches = offer.findViewById(R.id.expandable_list_sub_offers);
        // The branch row is found by its text, its list position comes from getPositionForView,
        // and 0 is passed as the item id.
        View hamra = ServerJobs.shown(offer, "Cedar Books Hamra");
        branches.performItemClick(hamra, branches.getPositionForView(hamra), 0);   // a tap on the branch's row opens it
        ServerJobs.idle();

        // Directions, tapped inside the opened row, starts navigation to this shop branch's
        // coordinates.
        ServerJobs.tap(ServerJobs.shown(offer, "Directions"));
        assertEquals("google.navigation:q=33.8961,35.4790&avoid=tf", shadowOf(offer).getNextStartedActivity().getDataString());

        // a branch phone of two numbers joined by "-": the row's "Call" offers them, each on one line
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((com.quanelix.application.beans.GroupItem) branches.getExpandableListAdapter().getChild(0, 0)).setPhone("01 350 350-03 111 222");
        // The first child of the first group gets a new phone value in the adapter's bean before
        // Call is tapped, so the dialog is built from the two numbers split at "-". Because NATIVE
        // graphics measure real text, a line count of 1 means each number fits on one line.
        ServerJobs.tap(ServerJobs.shown(offer, "Call"));
        View numbers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String n : new String[]{"01 350 350", "03 111 222"})
            assertEquals(n, 1, ((TextView) ServerJobs.shownText(numbers, n)).getLineCount());
    }

    @Test
    public void pushWithAnArticleOpensTheArticleUnderThePushTitle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The broadcast is limited to the app's own package and carries the push's title, alert
        // and a custom JSON whose article_id names the article.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Winter savings").putExtra("alert", "Earn a bonus rate until 31 January")
                .putExtra("custom", "{\"i\":\"n-7102\",\"a\":{\"article_id\":\"7102\"}}"));
        // Idling lets the receiver post its notification before the manager is read.
        ServerJobs.idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent is replayed into MenuPage, which must itself start the
        // article screen.
        MenuPage menu = ServerJobs.open(MenuPage.class, shadowOf(shown.contentIntent).getSavedIntent());
        NewsDetailsActivity article = ServerJobs.open(NewsDetailsActivity.class, ServerJobs.nextStarted(menu, NewsDetailsActivity.class));

        WebView web = article.findViewById(R.id.webview);
        // The supplier returns the last loadDataWithBaseURL call, which stays null until the
        // article's HTML has been loaded.
        ServerJobs.await("the article", 20_000, () -> shadowOf(web).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("The bonus rate of 0.5% applies"));
        assertEquals("Winter savings", ((TextView) article.findViewById(R.id.blog_title_textView)).getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, null);   // the page shows, as a device's WebView reports
        ServerJobs.idle();
        // After the page reports that it has finished, no dialog that owner traces back to the
        // article may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("a dialog is still up over the article", d.isShowing() && owner(d.getContext()) == article);
    }

    @Test
    public void aPushedArticleThatTheSiteNoLongerHasLeavesNoSpinnerAndItsShareDoesNotCrash() {
        // Opened as a push would open it, with an id the server does not have (9999). await polls
        // for the toast that the answer produces.
        NewsDetailsActivity article = ServerJobs.open(NewsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                .putExtra("newsid", "9999").putExtra("news_title", "Winter savings").putExtra("push", "1"));
        ServerJobs.await("the site's answer", 20_000, () -> "Page not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("a dialog is still up over the article", d.isShowing() && owner(d.getContext()) == article);

        // Share, while the image's box is as wide as the screen but has no height
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The image's height is forced to 0 and a layout is requested. The assertion confirms the
        // box measured to zero height before Share is clicked, and the test passes as long as that
        // click throws nothing.
        article.findViewById(R.id.blog_image).getLayoutParams().height = 0;
        article.findViewById(R.id.image_layout).requestLayout();
        ServerJobs.idle();
        assertEquals(0, article.findViewById(R.id.image_layout).getHeight());
        ServerJobs.click(article, R.id.share_button);
    }

    /**
     * Collects the views under root whose text contains the words, ignoring case as
     * View.findViewsWithText does. It then drops views that are not shown or have zero width, so
     * the counts reflect what a user can see.
     */
    static List<View> shown(View root, String words) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown() || v.getWidth() == 0);
        return found;
    }

    @Test
    public void theLocatorFilterShowsEachKindOnceAndTheWordTappedFiltersThePins() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserPreferences.getInstance(app).saveLat("33.89");
        UserPreferences.getInstance(app).saveLong("35.50");
        LocatorsActivity locators = ServerJobs.open(LocatorsActivity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) locators.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ServerJobs.await("the pins", 20_000, () -> map[0] != null && map[0].getMarkers().size() > 0);

        ServerJobs.click(locators, R.id.button_filter);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(null, ((android.widget.ImageView) dialog.findViewById(R.id.close_dialog_button)).getColorFilter());   // its "Close" not painted over
        // Counts only visible matches, so each kind must appear exactly once where the user sees
        // it; a hidden copy does not count.
        assertEquals(1, shown(dialog, "Branches").size());
        assertEquals(0, shown(dialog, "Universities").size());   // the map pins no university office at 25
        List<View> atms = shown(dialog, "ATMs");
        assertEquals(1, atms.size());
        // Tapping the ATMs entry leaves only the two ATM pins, in marker order.
        ServerJobs.tap(atms.get(0));
        assertEquals("[Hamra ATM, Verdun ATM]", titles(map[0]).toString());
    }
}
