/*
 * Declares the native entry points that read and write fields of the native objects behind the
 * REST call, REST wait error and event, codec, media, audio and video statistics, video size and
 * call types, and that drive call actions such as start, hold, mute, DTMF and end. The static
 * initializer binds a shared library when the class is first initialized, before any method here
 * can be reached. Every method takes a long handle followed by the Java object of the matching
 * type, and each setter adds the new value as its last argument. Values that are neither
 * primitives nor strings, such as nested statistics, sizes and states, cross as long.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGAudioStatistics;
import com.cisco.jabber.jcf.JGAutoCallCallback;
import com.cisco.jabber.jcf.JGCall;
import com.cisco.jabber.jcf.JGCodecStatistics;
import com.cisco.jabber.jcf.JGMediaStatistics;
import com.cisco.jabber.jcf.JGRenderSink;
import com.cisco.jabber.jcf.JGVideoSize;
import com.cisco.jabber.jcf.JGVideoStatistics;
import com.cisco.jabber.jcf.JabberCRestCall;
import com.cisco.jabber.jcf.JabberCRestWaitError;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;

/**
 * Every member is static and native and the class has no fields, so it keeps no Java state; what a
 * call reads or changes is reached through the handle passed in.
 */
public class JabberCServiceModuleJNI {
    // Prefer the combined JCF library, fall back to the standalone service library.
    static {
        // Only UnsatisfiedLinkError is caught, so a SecurityException from the first attempt
        // escapes without the fallback being tried.
        try {
            System.loadLibrary("JCF");
        } catch (UnsatisfiedLinkError e) {
            // If this load also fails, its UnsatisfiedLinkError is an Error, so it leaves the
            // static initializer as it is, class initialization fails, and every later use of the
            // class throws NoClassDefFoundError.
            System.loadLibrary("JabberCService-java");
        }
    }

    /**
     * The Java object after the handle is a parameter of the native call, so it stays reachable
     * for as long as native code runs; a getter returns its field as a Java primitive, a String or
     * a long.
     */
    public final static native int JabberCRestCall_getRequestID(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setRequestID(long jarg1, JabberCRestCall jarg1_, int jarg2);
    public final static native String JabberCRestCall_getCallID(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setCallID(long jarg1, JabberCRestCall jarg1_, String jarg2);
    public final static native String JabberCRestCall_getResourceUri(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setResourceUri(long jarg1, JabberCRestCall jarg1_, String jarg2);
    public final static native String JabberCRestCall_getLongpollUri(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setLongpollUri(long jarg1, JabberCRestCall jarg1_, String jarg2);
    public final static native String JabberCRestCall_getType(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setType(long jarg1, JabberCRestCall jarg1_, String jarg2);
    public final static native String JabberCRestCall_getCreds(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setCreds(long jarg1, JabberCRestCall jarg1_, String jarg2);
    public final static native String JabberCRestCall_getIv(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setIv(long jarg1, JabberCRestCall jarg1_, String jarg2);
    /**
     * The SRTP flag crosses as a plain boolean, unlike the string fields around it.
     */
    public final static native boolean JabberCRestCall_getUseSRTP(long jarg1, JabberCRestCall jarg1_);
    public final static native void JabberCRestCall_setUseSRTP(long jarg1, JabberCRestCall jarg1_, boolean jarg2);
    /**
     * The destructors share one shape: the handle, the object, then one more long, where getters
     * and setters take only a field value after the object.
     */
    public final static native void JabberCRestCall_destructor(long jarg1, JabberCRestCall jarg1_, long jarg2);
    public final static native int JabberCRestWaitError_getRequestID(long jarg1, JabberCRestWaitError jarg1_);
    public final static native void JabberCRestWaitError_setRequestID(long jarg1, JabberCRestWaitError jarg1_, int jarg2);
    /**
     * Category crosses as a long in both directions rather than as a Java type, so any conversion
     * to a richer type happens in the caller.
     */
    public final static native long JabberCRestWaitError_getCategory(long jarg1, JabberCRestWaitError jarg1_);
    public final static native void JabberCRestWaitError_setCategory(long jarg1, JabberCRestWaitError jarg1_, long jarg2);
    public final static native int JabberCRestWaitError_getCode(long jarg1, JabberCRestWaitError jarg1_);
    public final static native void JabberCRestWaitError_setCode(long jarg1, JabberCRestWaitError jarg1_, int jarg2);
    public final static native String JabberCRestWaitError_getMessage(long jarg1, JabberCRestWaitError jarg1_);
    public final static native void JabberCRestWaitError_setMessage(long jarg1, JabberCRestWaitError jarg1_, String jarg2);
    public final static native void JabberCRestWaitError_destructor(long jarg1, JabberCRestWaitError jarg1_, long jarg2);
    public final static native String JabberCRestWaitEvent_getEvent(long jarg1, JabberCRestWaitEvent jarg1_);
    public final static native void JabberCRestWaitEvent_setEvent(long jarg1, JabberCRestWaitEvent jarg1_, String jarg2);
    public final static native String JabberCRestWaitEvent_getSdp(long jarg1, JabberCRestWaitEvent jarg1_);
    public final static native void JabberCRestWaitEvent_setSdp(long jarg1, JabberCRestWaitEvent jarg1_, String jarg2);
    /**
     * The error comes back as a long, not as a JabberCRestWaitError object, and the setter takes
     * the same form.
     */
    public final static native long JabberCRestWaitEvent_getError(long jarg1, JabberCRestWaitEvent jarg1_);
    public final static native void JabberCRestWaitEvent_setError(long jarg1, JabberCRestWaitEvent jarg1_, long jarg2);
    public final static native void JabberCRestWaitEvent_destructor(long jarg1, JabberCRestWaitEvent jarg1_, long jarg2);
    /**
     * Type, payload type and clock rate are ints; only the codec name is a String.
     */
    public final static native int JGCodecStatistics_getType(long jarg1, JGCodecStatistics jarg1_);
    public final static native void JGCodecStatistics_setType(long jarg1, JGCodecStatistics jarg1_, int jarg2);
    public final static native String JGCodecStatistics_getName(long jarg1, JGCodecStatistics jarg1_);
    public final static native void JGCodecStatistics_setName(long jarg1, JGCodecStatistics jarg1_, String jarg2);
    public final static native int JGCodecStatistics_getPayloadType(long jarg1, JGCodecStatistics jarg1_);
    public final static native void JGCodecStatistics_setPayloadType(long jarg1, JGCodecStatistics jarg1_, int jarg2);
    public final static native int JGCodecStatistics_getClockRate(long jarg1, JGCodecStatistics jarg1_);
    public final static native void JGCodecStatistics_setClockRate(long jarg1, JGCodecStatistics jarg1_, int jarg2);
    public final static native void JGCodecStatistics_destructor(long jarg1, JGCodecStatistics jarg1_, long jarg2);
    /**
     * Width and height are long, wider than the int frame sizes in JGVideoStatistics, so moving a
     * value between the two needs an explicit narrowing cast.
     */
    public final static native long JGVideoSize_getWidth(long jarg1, JGVideoSize jarg1_);
    public final static native void JGVideoSize_setWidth(long jarg1, JGVideoSize jarg1_, long jarg2);
    public final static native long JGVideoSize_getHeight(long jarg1, JGVideoSize jarg1_);
    public final static native void JGVideoSize_setHeight(long jarg1, JGVideoSize jarg1_, long jarg2);
    public final static native void JGVideoSize_destructor(long jarg1, JGVideoSize jarg1_, long jarg2);
    /**
     * Packet counts, jitter and bitrates are ints, while each direction has two separate float
     * loss values: a percent lost and a cumulative percent lost.
     */
    public final static native int JGMediaStatistics_getSentPackets(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setSentPackets(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getReceivedPackets(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceivedPackets(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getReceiveJitter(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceiveJitter(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getReceivePacketsLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceivePacketsLost(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native float JGMediaStatistics_getReceivePercentLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceivePercentLost(long jarg1, JGMediaStatistics jarg1_, float jarg2);
    public final static native float JGMediaStatistics_getReceiveCumPercentLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceiveCumPercentLost(long jarg1, JGMediaStatistics jarg1_, float jarg2);
    /**
     * The receive codec is returned as a long even though JGCodecStatistics has its own accessors
     * here, so the caller must pair the value with a JGCodecStatistics object before using them.
     */
    public final static native long JGMediaStatistics_getReceiveCodec(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceiveCodec(long jarg1, JGMediaStatistics jarg1_, long jarg2);
    public final static native int JGMediaStatistics_getReceiveBitrate(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setReceiveBitrate(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getTransmitJitter(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitJitter(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getTransmitPacketsLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitPacketsLost(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native float JGMediaStatistics_getTransmitPercentLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitPercentLost(long jarg1, JGMediaStatistics jarg1_, float jarg2);
    public final static native float JGMediaStatistics_getTransmitCumPercentLost(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitCumPercentLost(long jarg1, JGMediaStatistics jarg1_, float jarg2);
    public final static native long JGMediaStatistics_getTransmitCodec(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitCodec(long jarg1, JGMediaStatistics jarg1_, long jarg2);
    public final static native int JGMediaStatistics_getTransmitBitrate(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitBitrate(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    /**
     * Round trip and packets received exist only on the transmit side; the receive side counts
     * packets through ReceivedPackets instead.
     */
    public final static native int JGMediaStatistics_getTransmitRoundTrip(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitRoundTrip(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native int JGMediaStatistics_getTransmitPacketsReceived(long jarg1, JGMediaStatistics jarg1_);
    public final static native void JGMediaStatistics_setTransmitPacketsReceived(long jarg1, JGMediaStatistics jarg1_, int jarg2);
    public final static native void JGMediaStatistics_destructor(long jarg1, JGMediaStatistics jarg1_, long jarg2);
    /**
     * JGAudioStatistics has only a destructor in this class, so no audio-only field can be read or
     * written through it.
     */
    public final static native void JGAudioStatistics_destructor(long jarg1, JGAudioStatistics jarg1_, long jarg2);
    /**
     * Frame width and height are ints and frames per second is a float, with one set for receive
     * and one for transmit.
     */
    public final static native int JGVideoStatistics_getReceiveFrameWidth(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setReceiveFrameWidth(long jarg1, JGVideoStatistics jarg1_, int jarg2);
    public final static native int JGVideoStatistics_getReceiveFrameHeight(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setReceiveFrameHeight(long jarg1, JGVideoStatistics jarg1_, int jarg2);
    public final static native float JGVideoStatistics_getReceivedFramesPerSecond(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setReceivedFramesPerSecond(long jarg1, JGVideoStatistics jarg1_, float jarg2);
    public final static native int JGVideoStatistics_getTransmitFrameWidth(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setTransmitFrameWidth(long jarg1, JGVideoStatistics jarg1_, int jarg2);
    public final static native int JGVideoStatistics_getTransmitFrameHeight(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setTransmitFrameHeight(long jarg1, JGVideoStatistics jarg1_, int jarg2);
    public final static native float JGVideoStatistics_getTransmittedFramesPerSecond(long jarg1, JGVideoStatistics jarg1_);
    public final static native void JGVideoStatistics_setTransmittedFramesPerSecond(long jarg1, JGVideoStatistics jarg1_, float jarg2);
    public final static native void JGVideoStatistics_destructor(long jarg1, JGVideoStatistics jarg1_, long jarg2);
    /**
     * The auto-call callback crosses as a Java object rather than as a long, in both register and
     * unregister.
     */
    public final static native void JGCall_registerAutoCallCallback(long jarg1, JGCall jarg1_, JGAutoCallCallback jarg2);
    public final static native void JGCall_unregisterAutoCallCallback(long jarg1, JGCall jarg1_, JGAutoCallCallback jarg2);
    /**
     * The delay is a whole number of seconds as an int; cancel takes no value beyond the handle
     * and object.
     */
    public final static native void JGCall_setAutoCallAfterSecs(long jarg1, JGCall jarg1_, int jarg2);
    public final static native int JGCall_getAutoCallAfterSecs(long jarg1, JGCall jarg1_);
    public final static native void JGCall_cancelAutoCallAfterSecs(long jarg1, JGCall jarg1_);
    /**
     * Call state is carried as a long, not as an enum type on the Java side.
     */
    public final static native long JGCall_getCallState(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setCallState(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * The sent DTMF string is a readable and writable field, kept apart from the sendDTMF action
     * further down.
     */
    public final static native String JGCall_getSentDTMF(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setSentDTMF(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getRemoteDisplayName(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemoteDisplayName(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getToAddress(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setToAddress(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getCustomizedCallerName(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setCustomizedCallerName(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getClientId(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setClientId(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getServerName(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setServerName(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getServerVersion(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setServerVersion(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getClientType(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setClientType(long jarg1, JGCall jarg1_, String jarg2);
    public final static native String JGCall_getFullServerUrl(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setFullServerUrl(long jarg1, JGCall jarg1_, String jarg2);
    /**
     * These call flags cross as plain booleans, each with its own getter and setter.
     */
    public final static native boolean JGCall_getVideoLicenseActivated(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoLicenseActivated(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getSelfAudioActive(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setSelfAudioActive(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getSelfVideoActive(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setSelfVideoActive(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getCanSwitchCamera(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setCanSwitchCamera(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getCameraSwitched(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setCameraSwitched(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getIsFrontCamera(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setIsFrontCamera(long jarg1, JGCall jarg1_, boolean jarg2);
    /**
     * Video sizes come back as long and are set from long, not as JGVideoSize objects.
     */
    public final static native long JGCall_getSelfVideoSize(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setSelfVideoSize(long jarg1, JGCall jarg1_, long jarg2);
    public final static native boolean JGCall_getRemoteVideoActive(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemoteVideoActive(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native long JGCall_getRemoteVideoSize(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemoteVideoSize(long jarg1, JGCall jarg1_, long jarg2);
    public final static native boolean JGCall_getRemoteAudioActive(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemoteAudioActive(long jarg1, JGCall jarg1_, boolean jarg2);
    /**
     * Audio and video, in and out, each have an Unmuted boolean, a Muted boolean and, further
     * down, a MuteState long, all with separate accessors.
     */
    public final static native boolean JGCall_getAudioInUnmuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioInUnmuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getVideoInUnmuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoInUnmuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getAudioOutUnmuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioOutUnmuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getVideoOutUnmuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoOutUnmuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getAudioInMuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioInMuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getVideoInMuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoInMuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getAudioOutMuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioOutMuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getVideoOutMuted(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoOutMuted(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native boolean JGCall_getVideoControlEnabled(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoControlEnabled(long jarg1, JGCall jarg1_, boolean jarg2);
    /**
     * Orientation is carried as a long in both directions.
     */
    public final static native long JGCall_getOrientation(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setOrientation(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * The nested call is exchanged as a long, which JGCall_getCall returns and JGCall_setCall
     * takes.
     */
    public final static native long JGCall_getCall(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setCall(long jarg1, JGCall jarg1_, long jarg2);
    public final static native boolean JGCall_getRemotePresoVideoActive(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemotePresoVideoActive(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native long JGCall_getRemotePresoVideoSize(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setRemotePresoVideoSize(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * The four mute states are longs, separate from the Muted and Unmuted booleans above.
     */
    public final static native long JGCall_getVideoInMuteState(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoInMuteState(long jarg1, JGCall jarg1_, long jarg2);
    public final static native long JGCall_getAudioInMuteState(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioInMuteState(long jarg1, JGCall jarg1_, long jarg2);
    public final static native long JGCall_getVideoOutMuteState(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoOutMuteState(long jarg1, JGCall jarg1_, long jarg2);
    public final static native long JGCall_getAudioOutMuteState(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioOutMuteState(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * Events cross as a Java long array, one long per event, in both the getter and the setter.
     */
    public final static native long[] JGCall_getEvent(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setEvent(long jarg1, JGCall jarg1_, long[] jarg2);
    /**
     * Screen resolution takes an int followed by two longs and has no matching getter.
     */
    public final static native void JGCall_setScreenResolution(long jarg1, JGCall jarg1_, int jarg2, long jarg3, long jarg4);
    /**
     * The three render-sink setters take the sink object and then a long, after the usual handle
     * and object of the call.
     */
    public final static native void JGCall_setSelfRenderSink(long jarg1, JGCall jarg1_, JGRenderSink jarg2, long jarg3);
    public final static native void JGCall_setRemoteRenderSink(long jarg1, JGCall jarg1_, JGRenderSink jarg2, long jarg3);
    public final static native void JGCall_setRemotePresoRenderSink(long jarg1, JGCall jarg1_, JGRenderSink jarg2, long jarg3);
    /**
     * License activation and self-view start and stop take nothing beyond the handle and object.
     */
    public final static native void JGCall_activateVideoLicense(long jarg1, JGCall jarg1_);
    public final static native void JGCall_startSelfView(long jarg1, JGCall jarg1_);
    public final static native void JGCall_stopSelfView(long jarg1, JGCall jarg1_);
    /**
     * The 30 fps flag can only be set; this class has no getter for it.
     */
    public final static native void JGCall_setMobile30FpsEnabled(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native void JGCall_switchCamera(long jarg1, JGCall jarg1_);
    /**
     * Network status is passed as a long.
     */
    public final static native void JGCall_updateNetworkStatus(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * Audio, video and share statistics each come back as a long, and each setter takes a long.
     */
    public final static native long JGCall_getAudioStatistics(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setAudioStatistics(long jarg1, JGCall jarg1_, long jarg2);
    public final static native long JGCall_getVideoStatistics(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setVideoStatistics(long jarg1, JGCall jarg1_, long jarg2);
    public final static native long JGCall_getShareStatistics(long jarg1, JGCall jarg1_);
    public final static native void JGCall_setShareStatistics(long jarg1, JGCall jarg1_, long jarg2);
    public final static native void JGCall_destructor(long jarg1, JGCall jarg1_, long jarg2);
    /**
     * These call actions are separate from the field setters above: start, resume, hold and end
     * take no value beyond the handle and object.
     */
    public final static native void JGCall_startCall(long jarg1, JGCall jarg1_);
    public final static native void JGCall_resumeAudio(long jarg1, JGCall jarg1_);
    public final static native void JGCall_holdAudio(long jarg1, JGCall jarg1_);
    /**
     * Each mute action takes a boolean, with one method for each of audio or video, in or out.
     */
    public final static native void JGCall_muteAudioIn(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native void JGCall_muteAudioOut(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native void JGCall_muteVideoIn(long jarg1, JGCall jarg1_, boolean jarg2);
    public final static native void JGCall_muteVideoOut(long jarg1, JGCall jarg1_, boolean jarg2);
    /**
     * DTMF digits are passed as one String per call.
     */
    public final static native void JGCall_sendDTMF(long jarg1, JGCall jarg1_, String jarg2);
    public final static native void JGCall_endCall(long jarg1, JGCall jarg1_);
}
