package com.cisco.jabber.guest.api;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.SystemClock;
import android.view.TextureView;

import com.cisco.jabber.jcf.JGRenderSink;
import com.cisco.jabber.jcf.JGRenderType;
import com.cisco.jabber.jcf.JGVideoLayout;

/**
 * RenderSink implements the JGRenderSink callback interface and directly
 * render frames into the TextureView's SurfaceTexture of a TextureView.
 */
public class RenderSink implements JGRenderSink, TextureView.SurfaceTextureListener {

    public static native void setenv(String name);

    public RenderSink() {
    }

    public static native void libyuvI420ToARGB(long yPlane, int yStride, long uPlane, int uStride,
                                               long vPlane, int vStride, int[] argbBuffer, int argbStride,
                                               int width, int height);

    /**
     * Handles rendering an I420 frame to the specified 32-bit ARGB framebuffer.
     */
    private static void I420ToARGB(long frameBaseAddress, int[] frameBuffer,
                                   int streamWidth, int streamHeight,
                                   int top, int left, int bottom, int right) {

        // Bounds are inclusive, so a region from 0 to 639 is 640 pixels wide; the output buffer is
        // packed with no row padding.
        int roiWidth = right - left + 1;
        int roiHeight = bottom - top + 1;
        // In packed I420 the U plane follows the luma plane, and V follows U after a quarter of
        // the luma size, e.g. 640x480 puts U at 307200 and V at 384000.
        int uPlaneOffset = streamWidth * streamHeight;
        int uvPlaneOffset = uPlaneOffset / 4;
        int uvStride = streamWidth / 2;

        // The region of interest is addressed directly in each plane; chroma is subsampled 2x2, so
        // top and left are halved there.
        long yPlane = frameBaseAddress + top * streamWidth + left;
        long uPlane = frameBaseAddress + uPlaneOffset + uvStride * (top / 2) + (left / 2);
        long vPlane = uPlane + uvPlaneOffset;

        libyuvI420ToARGB(yPlane, streamWidth,
                uPlane, uvStride,
                vPlane, uvStride,
                frameBuffer, roiWidth * 4,
                roiWidth, roiHeight);
    }

    /**
     * Handles rendering a Langley frame to the specified 32-bit ARGB framebuffer.
     */
    private static void LangleyToARGB(long frameBaseAddress, int[] frameBuffer,
                                      int streamWidth, int streamHeight,
                                      int top, int left, int bottom, int right) {

        int roiWidth = right - left + 1;
        int roiHeight = bottom - top + 1;
        int padding = 128;
        // Row stride is the width plus 128 bytes of padding, rounded down to a multiple of 128,
        // e.g. width 640 gives (640+128+63) & ~127 = 768.
        int stride = (streamWidth + padding + 63) &~ (padding - 1);
        // Plane height is rounded to a multiple of 16 after adding 63, e.g. height 480 gives 543 &
        // ~15 = 528; chroma starts after paddedHeight rows of stride bytes.
        int paddedHeight = (streamHeight + 63) &~ 0xF;
        int uvOffset = paddedHeight * stride;

        long yPlane = frameBaseAddress + top * stride + left;
        // The chroma rows interleave U and V halves within one stride, so V sits half a stride
        // after U and both use the full stride.
        long uPlane = frameBaseAddress - 16 + uvOffset + (top / 2) * stride + (left >> 1);
        long vPlane = uPlane +  + stride / 2;

        libyuvI420ToARGB(yPlane, stride,
                uPlane, stride,
                vPlane, stride,
                frameBuffer, roiWidth * 4,  // ARGB is 4 bytes per pixel
                roiWidth, roiHeight);
    }

    /**
     * Invalidates the TextureView, if one is set.
     */
    public void invalidate() {
        if (mTextureView != null) {
            mTextureView.invalidate();
        }
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurfaceTextureAvailable = true;
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only a teardown of the texture currently in use marks the surface unavailable; a stale
        // texture leaves the flag alone.
        if (mTextureView.getSurfaceTexture() == surfaceTexture) {
            mSurfaceTextureAvailable = false;
        }

        // Let the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public synchronized void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Callback for renderer (JCF) to output its video frame buffers
     */
    @Override
    public synchronized void render(JGRenderType renderType, JGVideoLayout videoLayout,
                                    int streamWidth, int streamHeight,
                                    int top, int left, int bottom, int right,
                                    long frameBaseAddress, int length) {

        // Bounds are inclusive; these sizes drive both the size-change callback and the frame
        // buffer length.
        final int roiWidth = right - left + 1;
        final int roiHeight = bottom - top + 1;

        // Read by mCheckFrameState on the handler thread to decide whether frames have stopped
        // arriving.
        mLastFrameTime = SystemClock.uptimeMillis();

        if (mHandler != null && mRenderSinkListener != null) {

            // Only the first frame or the first frame after a gap needs an immediate check; while
            // receiving, the check reschedules itself.
            if (mFrameState == FrameState.beforeFirst
                    || mFrameState == FrameState.dropping) {

                // Removing first keeps at most one pending check, so a burst of frames posts no
                // duplicate callbacks.
                mHandler.removeCallbacks(mCheckFrameState);
                mHandler.post(mCheckFrameState);
            }

            if (roiWidth != mRoiWidth || roiHeight != mRoiHeight) {
                mRoiWidth = roiWidth;
                mRoiHeight = roiHeight;
                mHandler.post(new PostOnFrameSizeChanged(mRoiWidth, mRoiHeight));
            }
        }

        if (mTextureView != null && mSurfaceTextureAvailable) {

            final int frameBufferSize = roiWidth * roiHeight;

            // The buffer is reused across frames and reallocated only when the region size
            // changes.
            if (mFrameBuffer == null || mFrameBuffer.length != frameBufferSize) {
                mFrameBuffer = new int[frameBufferSize];
            }

            // A tightly packed I420 frame is exactly width*height luma bytes plus two quarter-size
            // chroma planes, e.g. 640x480 gives 307200 + 153600 = 460800; any other length is
            // treated as the padded layout.
            if (length == streamWidth * streamHeight * 1.5f) {
                // i420 buffer
                I420ToARGB(frameBaseAddress, mFrameBuffer, streamWidth, streamHeight, top, left, bottom, right);
            } else {
                // langley buffer
                LangleyToARGB(frameBaseAddress, mFrameBuffer, streamWidth, streamHeight, top, left, bottom, right);
            }

            Canvas canvas = mTextureView.lockCanvas();

            // lockCanvas can return null when the surface is not ready; the frame is skipped but
            // the frame buffer was already converted.
            if (canvas == null) {
                return;
            }

            // Clears to opaque black so letterbox bars do not keep stale pixels from earlier
            // frames.
            canvas.drawARGB(255, 0, 0, 0);

            // Adjust size for the current display orientation.
            final int canvasWidth = mTextureView.getWidth();
            final int canvasHeight = mTextureView.getHeight();

            final float widthScale = canvasWidth / (float) roiWidth;
            final float heightScale = canvasHeight / (float) roiHeight;
            // The smaller factor fits the whole frame inside the view without cropping.
            final float scale = Math.min(widthScale, heightScale);

            final int restoreToCount = canvas.save();

            // The self view is stretched to fill and optionally mirrored; other views keep their aspect ratio, centered.
            if (renderType == JGRenderType.Self) {
                final float mirrorScale = mMirrorImage ? -1.0f : 1.0f;
                // Mirroring is about the canvas centre so the flipped image stays in place.
                canvas.scale(mirrorScale, 1.0f, canvasWidth / 2, canvasHeight / 2);
                canvas.scale(widthScale, heightScale);
            } else {
                canvas.translate(canvasWidth / 2 - (roiWidth * scale) / 2,
                                 canvasHeight / 2 -(roiHeight * scale) / 2);
                canvas.scale(scale, scale);
            }

            canvas.drawBitmap(mFrameBuffer,
                              0,
                              roiWidth,
                              0.0f,
                              0.0f,
                              roiWidth,
                              roiHeight,
                              false,
                              null);

            // Undoes the per-frame transforms so they do not accumulate on the next locked canvas.
            canvas.restoreToCount(restoreToCount);

            mTextureView.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Enables or disables mirroring of the self-view image.
     * @param mirrorImage Set to true to mirror the image.
     */
    public void setMirrorImage(boolean mirrorImage) {
        mMirrorImage = mirrorImage;
    }

    /**
     * Sets the callback listener for activity. Note: should be called with null before releasing a
     * strong reference to the RenderSinkListener.
     * @param handler The handler of the thread on which to deliver callbacks.
     * @param renderSinkListener A listener instance or null.
     */
    public synchronized void setRenderSinkListener(Handler handler, RenderSinkListener renderSinkListener) {
        // The handler must not be null; pending callbacks for the previous listener are dropped
        // and frame tracking restarts, so the next frame reports as a first frame.
        mHandler = handler;
        mHandler.removeCallbacksAndMessages(null);
        mRenderSinkListener = renderSinkListener;
        mFrameState = FrameState.beforeFirst;
        mRoiHeight = 0;
        mRoiWidth = 0;
    }

    /**
     * Sets the TextureView associated with either the local or remote video stream.
     * @param textureView  The Android TextureView to be associated with the renderer
     */
    public synchronized void setTextureView(TextureView textureView) {
        mTextureView = textureView;

        // Listen for SurfaceTexture changes.
        mTextureView.setSurfaceTextureListener(this);
        // The surface may already exist, in which case onSurfaceTextureAvailable will not be
        // called again.
        mSurfaceTextureAvailable = mTextureView.isAvailable();
    }

    /**
     * Listener for an activity that use this class and its derivatives.
     */
    public interface RenderSinkListener {

        /**
         * Callback of the first frame.
         */
        void onFirstFrame();

        /**
         * Callback of frame rate of no frames for specified interval and then more frames again.
         */
        void onFramesResumed();

        /**
         * Callback of frame rate of no frames for specified interval.
         */
        void onFramesDropped();

        /**
         * Renderer callback of frame size change.
         * @param width Frame width.
         * @param height Frame height.
         */
        void onFrameSizeChanged(int width, int height);
    }

    // -------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------

    /**
     * A handler Runnable for onFrameSizeChanged invocation.
     */
    class PostOnFrameSizeChanged implements Runnable {
        int mWidth, mHeight;

        public PostOnFrameSizeChanged(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void run() {
            mRenderSinkListener.onFrameSizeChanged(mWidth, mHeight);
        }
    }

    private enum FrameState { beforeFirst, receiving, dropping }
    private static final String TAG = "RenderSink";
    private final long DROPPED_FRAMES_THRESHOLD = 2000; // 2000 milliseconds (2 seconds).
    private Handler mHandler = null;
    private RenderSinkListener mRenderSinkListener = null;
    private boolean mSurfaceTextureAvailable;
    private TextureView mTextureView;
    private int[] mFrameBuffer = null;
    private long mLastFrameTime = 0;

    private FrameState mFrameState = FrameState.beforeFirst;
    private Runnable mCheckFrameState = new Runnable() {
        @Override
        public void run() {
            // Runs on the listener's handler; a frame arriving while receiving pushes the next
            // check later by the elapsed time.
            long sinceLastFrame = SystemClock.uptimeMillis() - mLastFrameTime;
            boolean droppedFrames = sinceLastFrame >= DROPPED_FRAMES_THRESHOLD;

            if (mFrameState == FrameState.beforeFirst) {
                mFrameState = FrameState.receiving;
                mRenderSinkListener.onFirstFrame();
            }

            else if (mFrameState == FrameState.dropping) {
                mFrameState = FrameState.receiving;
                mRenderSinkListener.onFramesResumed();
            }

            else if (mFrameState == FrameState.receiving && droppedFrames) {
                mFrameState = FrameState.dropping;
                mRenderSinkListener.onFramesDropped();
            }

            if (mFrameState == FrameState.receiving) {
                // Reschedules for the moment the threshold would be reached, e.g. 500 ms since the
                // last frame waits another 1500 ms.
                mHandler.postDelayed(mCheckFrameState, DROPPED_FRAMES_THRESHOLD - sinceLastFrame);
            }
        }
    };

    private int mRoiHeight = 0, mRoiWidth = 0;
    private boolean mMirrorImage = false;
}
