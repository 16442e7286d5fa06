// Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (YouTube Android Player API, a jar never served from Maven Central): the activity
// that holds a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty body here, unlike the API's class, which manages its players' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
