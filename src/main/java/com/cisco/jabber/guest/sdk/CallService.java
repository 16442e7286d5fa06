package com.cisco.jabber.guest.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

/**
 * The default service to use when a call is in progress to do things such as
 * mute the video when the proximity sensor indicates the device is near
 * the user's face. The notification PendingIntent can be passed in the start
 * command intent, with key "pending-intent-for-notification".
 */
public class CallService extends Service implements SensorEventListener {

    public static final String ARG_PENDING_INTENT_FOR_NOTIFICATION = "pending-intent-for-notification";
    private PendingIntent mPendingIntent;
    private int mStartId = -1;
    private boolean mIsNotificationVisible = false;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private boolean mProximityTriggeredMute = false;
    private Handler mHandler;
    /**
     * Mutes video only if it is not already muted. The flag records that the proximity sensor
     * caused the mute, so that only this mute is undone later.
     */
    Runnable mMuteVideoRunnable = new Runnable() {
        @Override
        public void run() {
            JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

            if (jabberGuestCall == null) {
                return;
            }

            if (!jabberGuestCall.isVideoMuted()) {
                mProximityTriggeredMute = true;
                jabberGuestCall.muteVideo();
            }
        }
    };
    private long mFirstProximityChangedEvent = 0L;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("jgsdkInstanceAvailable".equals(action)) {
                processNewInstanceAvailable(intent);
            } else if ("jgsdkCallStateChanged".equals(action)) {
                processCallStateChanged(intent);
            } else if ("jgsdkCallControlEvent".equals(action)) {
                processCallControlEvent(intent);
            } else if ("jgsdkCallErrorEvent".equals(action)) {
                processCallErrorEvent(intent);
            } else if ("jgsdkRemoteDisplayNameChanged".equals(action)) {
                processRemoteDisplayNameChanged();
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();
                    if (jabberGuestCall != null) {
                        jabberGuestCall.end();
                    }
                }
            }
        }
    };

    /**
     * Forget a proximity-triggered mute once the video is unmuted.
     */
    private void processCallControlEvent(Intent intent) {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

        if (jabberGuestCall == null) {
            return;
        }

        // Once video is unmuted by any means, a later "far" reading must not unmute it again.
        if (jabberGuestCall.isVideoMuted() == false) {
            mProximityTriggeredMute = false;
        }
    }

    private void processCallErrorEvent(Intent intent) {
    }

    /**
     * Handle the new call state carried by the intent
     */
    private void processCallStateChanged(Intent intent) {
        JabberGuestCall.State state = (JabberGuestCall.State) intent.getSerializableExtra("jgsdkCallStateValue");

        updateNewJabberGuestCallState(JabberGuestCall.getInstance(), state);
    }

    /**
     * Handle the state of a newly available call instance
     */
    private void processNewInstanceAvailable(Intent intent) {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

        // This assumes an instance exists whenever the availability broadcast arrives. There is no
        // null check here.
        updateNewJabberGuestCallState(jabberGuestCall, jabberGuestCall.getState());
    }

    /**
     * Re-apply the current call state when the name of the remote party changes.
     */
    private void processRemoteDisplayNameChanged() {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

        if (jabberGuestCall != null) {
            updateNewJabberGuestCallState(jabberGuestCall, jabberGuestCall.getState());
        }
    }

    /**
     * Handle call state change transitions: show the notification while connecting,
     * clear it and stop the service while disconnecting.
     */
    private void updateNewJabberGuestCallState(JabberGuestCall jabberGuestCall, JabberGuestCall.State state) {
        // Only the connecting and disconnecting states act. Connecting puts the service in the
        // foreground with the notification; disconnecting removes it and stops the service.
        switch (state) {
            case GuestCallStateConnecting:
                setCallNotification();
                break;
            case GuestCallStateDisconnecting:
                clearCallNotification();
                stopSelf();
                break;
            default:
                break;
        }
    }

    /**
     * Remove the call notification and leave the foreground state
     */
    protected void clearCallNotification() {
        stopForeground(true);
        mIsNotificationVisible = false;
    }

    /**
     * Called by the Android system when the service gets created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        JabberGuestCall.registerReceiver(getApplicationContext(), mBroadcastReceiver);

        IntentFilter filter = new IntentFilter();

        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Called by the Android system when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mIsNotificationVisible) {
            clearCallNotification();
        }

        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mBroadcastReceiver);
        // mSensorManager is only set in onStartCommand(), so this relies on the service having
        // been started and not just created.
        mSensorManager.unregisterListener(this);
    }

    /**
     * Implement this method to handle what will happen once the service is notified
     * about a change in the proximity sensor's state.
     *
     * @param event The representation of a sensor event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

        if (jabberGuestCall == null) {
            return;
        }

        float distance = event.values[0];
        float maximumReadableProximity = event.sensor.getMaximumRange();
        String model = Build.MODEL;

        // Use a fixed maximum range on these models
        if (model.startsWith("SM-G800") || model.equals("XP7700") || model.equals("Smart-Ex 01")) {
            maximumReadableProximity = 5.f;
        }

        // This is elapsed real time since boot, so the 500 ms window
        // measures real time.
        long eventTime = SystemClock.elapsedRealtime();

        // The first event only records a timestamp. Afterwards, a zero-distance reading within 500
        // ms of that first event is ignored.
        if (mFirstProximityChangedEvent == 0L) {
            mFirstProximityChangedEvent = eventTime;
        } else if (distance == 0.0f && eventTime - mFirstProximityChangedEvent < 500L) {
            return;
        }

        if (distance < maximumReadableProximity) {
            // A "near" reading restarts the 1-second timer, so video mutes only if nothing cancels
            // it within that time. A "far" reading cancels the timer and undoes only a mute the
            // sensor caused.
            mHandler.removeCallbacks(mMuteVideoRunnable);
            mHandler.postDelayed(mMuteVideoRunnable, 1000L); //Add a 1 second delay.
        } else {
            mHandler.removeCallbacks(mMuteVideoRunnable);

            if (jabberGuestCall.isVideoMuted() && mProximityTriggeredMute) {
                jabberGuestCall.unmuteVideo();
            }
        }
    }

    /**
     * No need to handle this
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * Called by the Android system when the service is started: stores the
     * notification intent and registers for the proximity sensor.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mStartId = startId;
        if (intent != null) {
            mPendingIntent = intent.getParcelableExtra(ARG_PENDING_INTENT_FOR_NOTIFICATION);
        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        //Add Proximity sensor indicator
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A new listener is registered on every start command. If the device has no proximity
        // sensor, mSensor may be null.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mHandler = new Handler();

        // START_STICKY asks the system to restart the service after it is killed, which calls
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Method to launch a notification.
     */
    protected void setCallNotification() {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();
        String contentTitle = getResources().getString(getApplicationInfo().labelRes);
        String contentText = "";
        CharSequence name = getResources().getString(getApplicationInfo().labelRes);
        NotificationCompat.Builder builder;

        if (jabberGuestCall != null) {
            contentText = jabberGuestCall.getToDisplayName();
        }

        String NOTIFICATION_CHANNEL_ID = "Jabber Guest";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification channel is required before posting. Creating a
            // channel again with the same id does not duplicate it.
            NotificationChannel notificationChannel = NotificationChannelFactory.createNotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        builder.setContentTitle(contentTitle);
        // The remote party's display name fills the format string, or an empty string when there
        // is no call instance.
        builder.setContentText(String.format(getString(Resources2.string.jgsdk_call_with), contentText));
        builder.setSmallIcon(Resources2.drawable.jgsdk_ic_stat_notify_jabber_guest);
        builder.setContentIntent(mPendingIntent);
        builder.setOngoing(true);

        // The start id is reused as the notification id. It must be non-zero for startForeground
        // to accept it.
        startForeground(mStartId, builder.build());
        mIsNotificationVisible = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a non binding service, return null
        return null;
    }
}
