/*
 * Adapts RenderSink listener events to RenderCallbacks by forwarding each of the four events with
 * its arguments unchanged.
 */
package com.cisco.jabber.guest.sdk.jcf;

import com.cisco.jabber.guest.api.RenderSink;
import com.cisco.jabber.guest.sdk.RenderCallbacks;

class RenderCallbackMapper implements RenderSink.RenderSinkListener {
    /**
     * May be null, and in that case every forwarded event silently does nothing.
     */
    private RenderCallbacks mRenderCallbacks;

    RenderCallbackMapper(RenderCallbacks renderCallbacks) {
        mRenderCallbacks = renderCallbacks;
    }

    @Override
    public void onFirstFrame() {
        if (mRenderCallbacks != null) {
            mRenderCallbacks.onFirstFrame();
        }
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        if (mRenderCallbacks != null) {
            mRenderCallbacks.onFrameSizeChanged(width, height);
        }
    }

    @Override
    public void onFramesDropped() {
        if (mRenderCallbacks != null) {
            mRenderCallbacks.onFramesDropped();
        }
    }

    @Override
    public void onFramesResumed() {
        if (mRenderCallbacks != null) {
            mRenderCallbacks.onFramesResumed();
        }
    }
}
