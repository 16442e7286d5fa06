package com.cisco.jabber.guest.sdk;

/**
 * Rendering callbacks for feedback to clients. Addresses issues like,
 *  - showing no video available information and
 *  - getting remote video frames dimensions
 */

public interface RenderCallbacks {
    /**
     * Called when the first frame is set to the renderer.
     */
    void onFirstFrame();
    /**
     * Called when the frame size changed.
     * @param frameWidth the new frame width
     * @param frameHeight the new frame height
     */
    void onFrameSizeChanged(int frameWidth, int frameHeight);
    /**
     * Called when it is determined that the frames have been dropping for some reason.
     */
    void onFramesDropped();
    /**
     * Called when the frames have come back.
     */
    void onFramesResumed();
}
