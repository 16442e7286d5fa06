/*
 * Checks how the home grid folds and unfolds by reading item titles through
 * CustomiseMenuOrderTest.title. In the default band the grid shows six items and More; More shows
 * the full list with Less, and Less brings back seven entries. The youth band, chosen by saving
 * birthday 20, unfolds to 11 entries, and its Careers entry starts a view intent.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.quanelix.application.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home grid: six items and "More"; More shows every item of the age band, "Less" folds them again. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridMoreTest {

    static List<String> titles(MenuPage home) throws Exception {
        GridView grid = home.findViewById(R.id.grid_view);
        List<String> out = new ArrayList<>();
        // Titles come from the adapter, so items scrolled out of the grid still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(CustomiseMenuOrderTest.title(grid.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void moreShowsTheRestOfTheMenuAndLessFoldsIt() throws Exception {
        MenuPage home = PublicScreens.home();   // the default age band, 25 and over
        assertEquals(Arrays.asList("My Accounts", "Products", "Loan Simulator", "Real Estate", "Locator", "Useful Links", "More"), titles(home));

        PublicScreens.tapGrid(home, "More");
        List<String> all = titles(home);
        // Twelve counts every adapter entry, the Less entry included, since the test taps Less
        // later.
        assertEquals(12, all.size());
        assertTrue(all.containsAll(Arrays.asList("Refer a Friend", "Contact Us", "Special Offers", "Events")));
        // Opening Refer a Friend while unfolded shows that the extra items are live, not just
        // listed.
        PublicScreens.tapGrid(home, "Refer a Friend");
        PublicScreens.follow(home, ReferAFriendActivity.class);

        PublicScreens.tapGrid(home, "Less");
        assertEquals(7, titles(home).size());
    }

    @Test
    public void theYouthBandFoldsFromItsOwnSizeAndOpensCareers() throws Exception {
        // The birthday is saved before home() builds the screen, so the grid uses the band for age
        // 20.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString(UserPreferences.birthdayKey, "20");
        MenuPage home = PublicScreens.home();
        PublicScreens.tapGrid(home, "More");
        // This band unfolds to 11 entries, one fewer than the default band, yet it folds back to
        // the same 7.
        assertEquals(11, titles(home).size());
        PublicScreens.tapGrid(home, "Careers");
        Intent careers = PublicScreens.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, careers.getAction());
        // The URL must end with the Careers path followed by an empty query.
        assertTrue(careers.getDataString().endsWith("Careers?"));

        PublicScreens.tapGrid(home, "Less");
        assertEquals(7, titles(home).size());
    }
}
