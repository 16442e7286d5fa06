/*
 * Opens the customise screen the way a user does (the customise layout, then the options dialog's
 * button) and swaps the first two entries of its adapter list as a drag would. It then saves and
 * checks both the stored order string and that a freshly opened home grid shows those two titles
 * in the new order. title reads the private title field by reflection and is reused by
 * HomeGridMoreTest.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.widget.GridView;
import android.widget.ListView;

import com.quanelix.application.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/** The order saved by the customise screen is the order of the home grid. */
@RunWith(RobolectricTestRunner.class)
public class CustomiseMenuOrderTest {

    /**
     * getDeclaredField looks only at the item's own class, so the title field must be declared
     * there, not inherited.
     */
    static String title(Object navigationItem) throws Exception {
        Field field = navigationItem.getClass().getDeclaredField("title");
        field.setAccessible(true);
        return (String) field.get(navigationItem);
    }

    @Test
    public void savedOrderReachesTheHomeGrid() throws Exception {
        MenuPage home = PublicScreens.home();
        PublicScreens.click(home, R.id.customise_layout);
        DialogFragment options = (DialogFragment) home.getFragmentManager().findFragmentByTag("PopupCustomize_Fragment");
        options.getDialog().findViewById(R.id.customize_button).performClick();
        PublicScreens.idle();
        CustomiseMenuActivity customise = PublicScreens.follow(home, CustomiseMenuActivity.class);

        ListView list = customise.findViewById(R.id.menu_list);
        // The swap acts on the list that getItems returns; the test relies on the save reading
        // that same list.
        ArrayList<?> items = ((CustomiseMenuActivity.MenuAdapter) list.getAdapter()).getItems();
        // what dragging the second entry onto the first does to the list
        Collections.swap(items, 0, 1);
        String first = title(items.get(0));
        String second = title(items.get(1));
        PublicScreens.click(customise, R.id.save_menu_button);
        // The saved menu is a comma-separated list of indices, and after the swap it begins with
        // 1,0,. Only these first four characters are compared, so the rest of the order is not
        // checked.
        assertEquals("1,0,", UserPreferences.getInstance(customise).getMenu().substring(0, 4));

        // A new MenuPage is opened so its grid is built from the saved order, not from the one
        // already on screen.
        MenuPage next = PublicScreens.open(MenuPage.class);
        GridView grid = next.findViewById(R.id.grid_view);
        assertEquals(first, title(grid.getAdapter().getItem(0)));
        assertEquals(second, title(grid.getAdapter().getItem(1)));
    }
}
