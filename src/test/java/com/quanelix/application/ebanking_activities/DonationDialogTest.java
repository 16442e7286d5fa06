/*
 * Shows a DonationDialog for one association with a single event on top of the e-banking menu,
 * checks the name and the event list, then clicks the event's row and checks the extras of the
 * started DonationPagerActivity intent. The dialog is shown through the host's support fragment
 * manager, and the pending transaction is executed so its view exists before any lookup.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Event;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationDialog;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Donations (JOBS §3.C, C12): an association's dialog shows its name, its description and its
 * events, and picking an event opens the donation pages for that event.
 */
@RunWith(RobolectricTestRunner.class)
public class DonationDialogTest {

    @Test
    public void pickingAnEventOpensTheDonationPages() {
        EbankScreens.prefs();
        Menu_EbankingActivity host = EbankScreens.open(Menu_EbankingActivity.class, MenuEbankingTest.menuIntent());
        Event event = new Event();
        event.setName("Winter appeal");
        event.setEventCode("EV-7");
        event.setDescription("Blankets and heating");
        event.setLogo("logos/ev7.png");
        ArrayList<Event> events = new ArrayList<>();
        events.add(event);

        DonationDialog dialog = DonationDialog.newInstance("Red Cross", "Relief and first aid", events);
        dialog.show(((AppCompatActivity) host).getSupportFragmentManager(), "dialog");
        host.getSupportFragmentManager().executePendingTransactions();
        EbankScreens.idle();

        assertEquals("Red Cross", ((TextView) dialog.getView().findViewById(R.id.ngo_name_text)).getText().toString());
        RecyclerView list = dialog.getView().findViewById(R.id.events_list);
        // The list is measured and laid out by hand to a 600 by 600 box; a RecyclerView that has
        // not been laid out binds no rows, and findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutContainer).performClick();
        EbankScreens.idle();

        // nextActivity skips intents without a component, so the first activity of the app that
        // the host started is expected to be the pager.
        Intent pages = EbankScreens.nextActivity(host);
        assertNotNull(pages);
        assertEquals(DonationPagerActivity.class.getName(), pages.getComponent().getClassName());
        // The event's code travels as NGO_ID, the association's name as NGO_NAME and the event's
        // name as EVENT_NGO_NAME.
        assertEquals("EV-7", pages.getStringExtra("NGO_ID"));
        assertEquals("Red Cross", pages.getStringExtra("NGO_NAME"));
        assertEquals("Winter appeal", pages.getStringExtra("EVENT_NGO_NAME"));
    }
}
