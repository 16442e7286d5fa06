// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API, a jar never served from Maven Central). Only the members the
// app uses, plus getVideoId/isFullscreen/isReleased to read what it was asked.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void loadVideo(String videoId);

    void cueVideo(String videoId);

    String getVideoId();

    void setFullscreen(boolean fullscreen);

    boolean isFullscreen();

    void setOnFullscreenListener(OnFullscreenListener listener);

    void release();

    boolean isReleased();
}
