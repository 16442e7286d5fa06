/*
 * Checks the app's start and the legibility of its theme pictures. The first test opens the
 * splash, advances the main looper's clock so its delayed start of MenuPage fires, and opens that
 * intent to find the home fragment and a filled grid. The second builds SplashActivity and
 * BirthdayActivity without their lifecycle to read their picture id arrays. It then measures the
 * home title's and the Back label's text colours against the top-left pixel of every picture.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.quanelix.application.fragments.HomeMenuFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the splash picks a theme, and after its delay the home screen shows the grid. */
@RunWith(RobolectricTestRunner.class)
public class SplashToHomeTest {

    @Test
    public void splashOpensTheHomeGrid() {
        SplashActivity splash = PublicScreens.open(SplashActivity.class);
        // idleFor advances the paused main looper's clock by 2600 ms and runs everything posted
        // with a delay up to then; the home screen's start must fire within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        Intent next = PublicScreens.nextStarted(splash);
        assertNotNull("the splash starts the home screen", next);
        assertEquals(MenuPage.class.getName(), next.getComponent().getClassName());
        // The started intent carries a BACKGROUND extra, which the home screen receives when it is
        // opened from this same intent.
        assertTrue(next.hasExtra("BACKGROUND"));

        MenuPage home = PublicScreens.open(MenuPage.class, next);
        assertTrue(home.currentFragment() instanceof HomeMenuFragment);
        GridView grid = home.findViewById(R.id.grid_view);
        assertTrue("the home grid has items", grid.getAdapter().getCount() > 0);
    }

    @Test
    public void theHomeTitleAndTheGreyBackReadOnEveryThemePicture() {
        // get() without setup only constructs these activities; the test reads their array fields
        // and never shows them.
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).get();
        BirthdayActivity ages = org.robolectric.Robolectric.buildActivity(BirthdayActivity.class).get();
        MenuPage home = PublicScreens.home();
        int white = ((android.widget.TextView) home.findViewById(R.id.title_Text)).getCurrentTextColor();
        android.view.View loan = android.view.LayoutInflater.from(home).inflate(R.layout.activity_loans_details, null);
        // The Back label is the first child of the back_button group in the loan-details layout,
        // inflated here without a parent.
        int grey = ((android.widget.TextView) ((android.view.ViewGroup) loan.findViewById(R.id.back_button)).getChildAt(0)).getCurrentTextColor();
        // the title lies on the background and blurred pictures (News, Events), the Back label on the header pictures
        int[][] lists = {splash.backgroundIds, splash.holidayBackgrounds, ages.occasionBackgroundIds, ages.childBgIds, ages.teenBgIds, ages.adultBgIds,
                splash.thumbnailIds, splash.holidayBlurredBackgrounds, ages.occasionTextIds, ages.childTextIds, ages.teenTextIds, ages.adultTextIds,
                splash.logoIds, splash.holidayHeaders, ages.occasionIconIds, ages.childIconIds, ages.teenIconIds, ages.adultIconIds};
        for (int l = 0; l < lists.length; l++)
            for (int id : lists[l]) {
                // The first 12 lists (the first two rows) are checked against the white title
                // colour and the last 6 against the grey label; for example l = 11, adultTextIds,
                // uses white and l = 12, logoIds, uses grey.
                int word = l < 12 ? white : grey;
                // Only the pixel at (0, 0) is sampled, and the cast requires every id to load as a
                // BitmapDrawable.
                int picture = ((android.graphics.drawable.BitmapDrawable) home.getDrawable(id)).getBitmap().getPixel(0, 0);
                double contrast = androidx.core.graphics.ColorUtils.calculateContrast(word, picture);
                // The failure message names the resource, both colours in hex and the ratio, so a
                // failing picture can be found at once.
                assertTrue(String.format("%s: #%08x on #%08x: %.2f:1", home.getResources().getResourceEntryName(id), word, picture, contrast), contrast >= 4.5);
            }
    }
}
