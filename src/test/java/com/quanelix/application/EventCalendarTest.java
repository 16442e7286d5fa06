/*
 * Robolectric tests of the events screens, run against the BankServer test backend. Each test
 * starts and resets that backend, and stopServer stops it after every test. The first test reaches
 * EventActivity through the home grid and waits for the swipe cards to fill. It then checks that
 * an HTML-marked description renders as plain text, clicks the top card's right button and
 * searches the started intents for a calendar ACTION_EDIT. The second test opens
 * PreviousEventsActivity, calls its refresh listener directly and waits for the spinner to stop.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.quanelix.application.adapters.SwipeFeedAdapter;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.bankserver.BankServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Events from the home grid: the card's right button adds the upcoming event to the calendar; a pull on the past events stops its spinner. */
@RunWith(RobolectricTestRunner.class)
public class EventCalendarTest {

    @After
    public void stopServer() {
        BankServer.stop();
    }

    @Test
    public void rightButtonAddsTheEventToTheCalendar() throws Exception {
        BankServer.startForApp();
        BankServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MenuPage home = PublicScreens.home();
        UserPreferences.getInstance(home).saveMenu("10"); // the customise screen's order: Events first
        // The home screen is opened again after saving because the first instance was built before
        // the menu order was stored.
        home = PublicScreens.open(MenuPage.class);
        PublicScreens.tapGrid(home, "Events");
        EventActivity events = PublicScreens.follow(home, EventActivity.class);

        SwipeFlingAdapterView cards = events.findViewById(R.id.swipe_layout);
        // Polls up to 200 times, 50 ms apart (about 10 seconds), draining the main looper each
        // time. The loop ends once the adapter is set and a top card is selected.
        for (int i = 0; i < 200 && (cards.getAdapter() == null || cards.getSelectedView() == null); i++) {
            Thread.sleep(50);
            PublicScreens.idle();
        }
        View top = cards.getSelectedView();
        assertNotNull("an upcoming event card shows", top);
        // a description marked as HTML shows its words, not its tags
        AddressBean marked = new AddressBean();
        marked.setWebsite("<HTML><b>Open</b> day</HTML>");
        marked.setFax("01/14/2027");
        // A separate adapter over one bean, whose website field carries the description, checks
        // the rendering apart from the server's events. The card on screen is left as it is.
        View card = new SwipeFeedAdapter(events, cards, new ArrayList<>(List.of(marked))).getView(0, null, cards);
        assertEquals("Open day", ((TextView) card.findViewById(R.id.feedDescription)).getText().toString().trim());
        top.findViewById(R.id.rightButton).performClick();
        // Advances the main looper by two simulated seconds so that delayed work posted by the
        // click runs before the intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent calendar = null;
        // Drains every started intent and keeps the last ACTION_EDIT one, passing over any other
        // intents the screen started.
        for (Intent next = PublicScreens.nextStarted(events); next != null; next = PublicScreens.nextStarted(events))
            if (Intent.ACTION_EDIT.equals(next.getAction()))
                calendar = next;
        assertNotNull("the calendar editor is opened", calendar);
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertNotNull(calendar.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void aPullOnThePastEventsStopsItsSpinnerWhenTheyArrive() throws Exception {
        BankServer.startForApp();
        BankServer.reset();
        PublicScreens.splashTheme();
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString(UserPreferences.birthdayKey, "25");   // as the birthday screen saves it
        PreviousEventsActivity past = PublicScreens.open(PreviousEventsActivity.class);   // the events screen's previous events button starts it
        PublicScreens.settle(Duration.ofSeconds(10));
        SwipeRefreshLayout pull = past.findViewById(R.id.refreshLayout);
        // The field is private and SwipeRefreshLayout offers no getter, so reflection with
        // setAccessible is the only way to reach the listener.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");   // what a pull down calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The same 10-second poll as above; it ends early as soon as isRefreshing turns false.
        for (int i = 0; i < 200 && pull.isRefreshing(); i++) {
            Thread.sleep(50);
            PublicScreens.idle();
        }
        assertFalse("the spinner stops once the events are back", pull.isRefreshing());
    }
}
