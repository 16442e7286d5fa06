/*
 * Tracks and switches audio output among speaker, wired earphone and Bluetooth headset. Changes
 * arrive from updateAudioRoute, from headset-plug and SCO-state broadcasts handled in onReceive,
 * and from the constructor's default; all pass through setAudioRoute, which resolves fallbacks,
 * drives AudioManager, records mActiveRouteType and notifies the current JabberGuestCall. The
 * Bluetooth headset proxy arrives asynchronously through mProfileListener, so Bluetooth counts as
 * unavailable until onServiceConnected has run. getAvailableAudioRoutes builds the picker's list
 * and flags the entry matching the active type.
 */
package com.cisco.jabber.guest.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import com.cisco.jabber.guest.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AudioRouteManager extends BroadcastReceiver {

    /**
     * One picker entry; only the manager can construct it, and mIsActiveRoute is set only by
     * getAvailableAudioRoutes.
     */
    class AudioRoute {
        private JabberGuestCall.AudioRouteType mType;
        private String mName;
        private boolean mIsActiveRoute = false;

        public JabberGuestCall.AudioRouteType getAudioRouteType() {
            return mType;
        }

        public String getName() {
            return mName;
        }

        public boolean isActiveRoute() {
            return mIsActiveRoute;
        }

        private AudioRoute(JabberGuestCall.AudioRouteType type, String name) {
            mType = type;
            mName = name;
        }
    }

    /**
     * The headset profile is what init requests and what both listener callbacks match against.
     */
    private final int BLUETOOTH_PROFILE = BluetoothProfile.HEADSET;
    private Context mContext = null;
    private AudioManager mAudioManager = null;
    /**
     * The constructor applies this default through setAudioRoute, which turns the speakerphone on.
     */
    private JabberGuestCall.AudioRouteType mActiveRouteType = JabberGuestCall.AudioRouteType.speaker; //Default Route
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothHeadset mBluetoothHeadset = null;

    /**
     * Creates the manager, applies the default route and starts listening for route changes.
     * @param context The application context.
     */
    protected AudioRouteManager(Context context){
        // The default route is applied before init runs, so at that point Bluetooth is not yet
        // known and no broadcasts are being received.
        mContext = context;
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        setAudioRoute(mActiveRouteType);
        init();
    }

    /**
     * Null is rejected; any other type may still be replaced by setAudioRoute, e.g. bluetooth with
     * no connected headset becomes earphone or speaker.
     */
    public void updateAudioRoute(JabberGuestCall.AudioRouteType routeType) throws IllegalArgumentException {
        if(routeType==null ){
            throw new IllegalArgumentException("AudioRouteType parameter may not be NULL.");
        }
        setAudioRoute(routeType);
    }

    public JabberGuestCall.AudioRouteType getActiveAudioRouteType() {
        return mActiveRouteType;
    }

    /**
     * Types come from AudioRouteType.values() in declaration order, filtered by
     * isAudioRouteAvailable; a type the switch does not handle leaves route null and is skipped.
     */
    public List<AudioRoute> getAvailableAudioRoutes() {

        List<AudioRoute> availableRoutes = new ArrayList<AudioRoute>();

        for (JabberGuestCall.AudioRouteType routeType : JabberGuestCall.AudioRouteType.values()) {

            if(!isAudioRouteAvailable(routeType)) {
                continue;
            }

            AudioRoute route = null;

            switch (routeType) {
                case bluetooth:
                    // isAudioRouteAvailable has already confirmed mBluetoothHeadset is non-null;
                    // each connected device overwrites route, so only the last device yields an
                    // entry, named after the device or with the generic label when its name is
                    // empty.
                    for (BluetoothDevice device : mBluetoothHeadset.getConnectedDevices()) {

                        String name = (TextUtils.isEmpty(device.getName())) ? mContext.getString(JabberGuestCall.AudioRouteType.bluetooth.label) : String.format(mContext.getString(Resources2.string.jgsdk_bluetooth_s), device.getName());
                        route = new AudioRoute(JabberGuestCall.AudioRouteType.bluetooth, name);
                    }
                    break;
                case earphone:
                    route = new AudioRoute(JabberGuestCall.AudioRouteType.earphone, mContext.getString(JabberGuestCall.AudioRouteType.earphone.label));
                    break;
                case speaker:
                    route = new AudioRoute(JabberGuestCall.AudioRouteType.speaker, mContext.getString(JabberGuestCall.AudioRouteType.speaker.label));
                    break;
                default:
                    break;
            }

            if (route != null) {
                // Matching is by type, so whichever single entry has the active type is shown as
                // checked.
                if (route.getAudioRouteType() == mActiveRouteType) {
                    route.mIsActiveRoute = true;
                }
                availableRoutes.add(route);
            }
        }

        return availableRoutes;
    }

    /**
     * Only Bluetooth can be unavailable; earphone is reported available even with nothing plugged
     * in.
     */
    public boolean isAudioRouteAvailable(JabberGuestCall.AudioRouteType routeType) {

        switch (routeType) {
            case bluetooth:
                return isBluetoothRouteAvailable();
            case earphone:
            case speaker:
            default:
                return true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For headset plug, state 0 is unplugged and 1 is plugged. Unplugging while on earphone
        // passes null, so setAudioRoute tries Bluetooth and otherwise falls back; plugging in
        // selects earphone unless Bluetooth is active. Other states are ignored.
        if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    if (mActiveRouteType == JabberGuestCall.AudioRouteType.earphone) {
                        setAudioRoute(null);
                    }
                    break;
                case 1:
                    if (mActiveRouteType != JabberGuestCall.AudioRouteType.bluetooth){
                        setAudioRoute(JabberGuestCall.AudioRouteType.earphone);
                    }
                    break;
                default:
                    break;
            }
        }
        else if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)){
            // SCO connected records Bluetooth as active; since SCO is already on, setAudioRoute
            // does not start it again. On disconnect while Bluetooth is active, SCO is torn down
            // and the route falls to earphone if a wired headset is on, else speaker; otherwise
            // the current route is reapplied and reported again.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            switch(state) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    Log.d("JabberGuestSDK", "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                    // mAudioManager values and mActiveRoute should already be properly set at this point.
                    setAudioRoute(JabberGuestCall.AudioRouteType.bluetooth);
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    Log.d("JabberGuestSDK", "AudioManager.SCO_AUDIO_STATE_DISCONNECTED received.");
                    if ( mActiveRouteType == JabberGuestCall.AudioRouteType.bluetooth ) {
                        endBluetoothSco();
                        if (mAudioManager.isWiredHeadsetOn()) {
                            setAudioRoute(JabberGuestCall.AudioRouteType.earphone);
                        } else {
                            setAudioRoute(JabberGuestCall.AudioRouteType.speaker);
                        }
                    } else {
                        setAudioRoute(mActiveRouteType); // TODO - is this needed? Revisit this.
                        Log.d("JabberGuestSDK", "Bluetooth not active audio route. No change in route being made.");
                    }
                    // TODO - Not sure, may need to stopBluetoothSco() again here to make sure that it's properly disabled.
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    Log.d("JabberGuestSDK", "AudioManager.SCO_AUDIO_STATE_CONNECTING");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skipped when there is no AudioManager; both stops the SCO link and clears the SCO flag.
     */
    private void endBluetoothSco() {
        if (mAudioManager != null) {
            Log.d("JabberGuestSDK", "BluetoothSCO turning OFF.");
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
    }

    /**
     * Registers this receiver for plug and SCO broadcasts, then requests the headset proxy, which
     * is delivered later to mProfileListener. Without a Bluetooth adapter no proxy is requested
     * and Bluetooth stays unavailable.
     */
    private void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(this, intentFilter);

        // Init bluetooth
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Needs an adapter that is enabled, a connected headset proxy, and at least one connected
     * headset device.
     */
    private boolean isBluetoothRouteAvailable() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || mBluetoothHeadset == null) {
            return false;
        }
        List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
        Log.d("JabberGuestSDK","Headsets found: " + devices.size());
        return devices.size() > 0;
    }

    /**
     * Connection stores the proxy; disconnection ends SCO, closes the proxy and nulls the field,
     * so Bluetooth then reports unavailable.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BLUETOOTH_PROFILE && proxy != null) {
                Log.d("JabberGuestSDK","onServiceConnected called.");
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BLUETOOTH_PROFILE) {
                Log.d("JabberGuestSDK"," onServiceDisconnected called.");
                endBluetoothSco();
                mBluetoothAdapter.closeProfileProxy(BLUETOOTH_PROFILE, mBluetoothHeadset);
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Null and bluetooth both mean prefer Bluetooth; if it is unavailable, a wired headset gives
     * earphone, otherwise speaker. E.g. null with no headset of either kind resolves to speaker.
     */
    private void setAudioRoute(JabberGuestCall.AudioRouteType type){
        if (type == null || type == JabberGuestCall.AudioRouteType.bluetooth) {
            type = JabberGuestCall.AudioRouteType.bluetooth;
            if (!isAudioRouteAvailable(type)) {
                if (mAudioManager.isWiredHeadsetOn()) {
                    type = JabberGuestCall.AudioRouteType.earphone;
                } else {
                    type = JabberGuestCall.AudioRouteType.speaker;
                }
            }
        }

        // Leaving an active Bluetooth route whose SCO is on only ends SCO and skips the
        // speakerphone call; otherwise speakerphone is on for speaker and off for earphone.
        switch (type) {
            case bluetooth:
                if (!mAudioManager.isBluetoothScoOn()) {
                    startBluetoothSco();
                }
                break;
            case earphone:
            case speaker:
                if (mActiveRouteType == JabberGuestCall.AudioRouteType.bluetooth &&
                        mAudioManager.isBluetoothScoOn()) {
                    endBluetoothSco();
                    break;
                }
                //TODO: Should handle audiomanager.MODE_IN_CALL here once it's been implemented.
                mAudioManager.setSpeakerphoneOn(type == JabberGuestCall.AudioRouteType.speaker);
                break;
            default:
                break;
        }

        // The resolved type, not the requested one, is recorded and passed to the current call
        // when one exists.
        mActiveRouteType = type;
        Log.d("JabberGuestSDK","Audio now routing through: " + mActiveRouteType);

        JabberGuestCall activeCall = JabberGuestCall.getInstance();
        if(activeCall != null) {
            activeCall.audioRouteUpdated(mActiveRouteType);
        }
    }

    /**
     * Availability is checked again, so nothing starts without a connected headset; the SCO flag
     * is set before the SCO link is started.
     */
    private void startBluetoothSco() {
        if (mAudioManager != null && isAudioRouteAvailable(JabberGuestCall.AudioRouteType.bluetooth)) {
            Log.d("JabberGuestSDK", "BluetoothSCO turning ON.");
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
        }
    }
}
