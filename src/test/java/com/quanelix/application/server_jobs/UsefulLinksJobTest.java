package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quanelix.application.R;
import com.quanelix.application.UsefulLinksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Useful links: the rows are titled by the feed's titles, a link opens the browser, the other tab lists the numbers. */
@RunWith(RobolectricTestRunner.class)
public class UsefulLinksJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void aLinkRowOpensItsPageAndTheOtherTabListsTheNumbers() {
        UsefulLinksActivity links = ServerJobs.open(UsefulLinksActivity.class);
        ListView list = links.findViewById(R.id.fragment_main_list);
        ServerJobs.await("the links", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> fees = ServerJobs.texts(list.getAdapter().getView(1, null, list));
        assertEquals("Fees and charges", fees.get(0));
        list.getAdapter().getView(1, null, list).performClick();
        Intent page = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.bank.example/links/fees", page.getDataString());

        ServerJobs.click(links, R.id.useful_info_radio_button_two);
        // the chosen tab's white word reads on the group's tint drawn under it
        android.widget.RadioButton chosen = links.findViewById(R.id.useful_info_radio_button_two);
        int tint = ((android.graphics.drawable.GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor();
        ServerJobs.readsOn(chosen, tint);
        assertTrue(ServerJobs.texts(list.getAdapter().getView(1, null, list)).contains("Civil defence"));

        // had the feed come with the numbers alone (one section), the links tab shows an empty list
        Object listener = org.robolectric.util.ReflectionHelpers.getField(links.findViewById(R.id.useful_info_segmented_group), "mOnCheckedChangeListener");
        java.util.ArrayList<?> sections = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(listener, "this$0"), "infoSections");
        sections.remove(1);
        ServerJobs.click(links, R.id.useful_info_radio_button_1);
        assertEquals(0, list.getAdapter().getCount());
    }
}
