// Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API, a jar
// never served from Maven Central). It plays nothing: initialize() calls the listener back with a player
// that keeps the video it is asked to play and shows its id.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any Context is accepted here; the API's view throws unless its context is a
     * YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Calls the listener back on the main thread with a new player. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and success is always reported, with wasRestored false; the
        // API's view can report onInitializationFailure instead.
        final Player player = new Player();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean fullscreen;
        private boolean released;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            checkLive();
            this.videoId = videoId;
            label.setText("Video " + videoId);
        }

        @Override
        public void cueVideo(String videoId) {
            // Same as loadVideo here; in the API cueVideo only prepares the video and does not
            // start playing it.
            loadVideo(videoId);
        }

        @Override
        public String getVideoId() {
            return videoId;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkLive();
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public boolean isFullscreen() {
            return fullscreen;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void release() {
            released = true;
            label.setText("");
        }

        @Override
        public boolean isReleased() {
            return released;
        }

        private void checkLive() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
