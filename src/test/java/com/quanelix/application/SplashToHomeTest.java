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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));

        Intent next = PublicScreens.nextStarted(splash);
        assertNotNull("the splash starts the home screen", next);
        assertEquals(MenuPage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("BACKGROUND"));

        MenuPage home = PublicScreens.open(MenuPage.class, next);
        assertTrue(home.currentFragment() instanceof HomeMenuFragment);
        GridView grid = home.findViewById(R.id.grid_view);
        assertTrue("the home grid has items", grid.getAdapter().getCount() > 0);
    }
}
