/*
 * A background agent built on the accessory SDK. It accepts connections from a paired peer and
 * answers that peer's messages with the user's account data as JSON. onCreate initializes the SDK,
 * onServiceConnectionRequested accepts a non-null peer, and onServiceConnectionResponse stores the
 * socket in serviceSocket. Any data then received on that socket triggers sendSyncData, which
 * serializes AccountsLoadTask3.innerCardGroups with Gson and writes it from a worker thread.
 * Losing the connection clears serviceSocket and posts a toast, and bound clients reach the
 * instance through LocalBinder.
 */
package com.quanelix.application.utils;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;

import java.io.IOException;

public class ProviderService extends SAAgent {
    private static final String TAG = "MyBLFWear";
    /**
     * Passed to the base agent with TAG. Connections for this agent use this socket class, which
     * the cast in onServiceConnectionResponse relies on.
     */
    private static final Class<AccessorySocket> SOCKET_CLASS = AccessorySocket.class;
    private final IBinder binder = new LocalBinder();
    /**
     * Null whenever no peer is connected. The send thread and the socket's receive callback both
     * check it before use.
     */
    public AccessorySocket serviceSocket = null;
    SASocket socket;

    Handler handler = new Handler();
    /**
     * Holds the last serialized message. Each sendSyncData call overwrites it, and the thread that
     * call starts reads it.
     */
    String payload = "";

    public ProviderService() {
        super(TAG, SOCKET_CLASS);
    }

    /**
     * Returns false only when an SDK update is merely recommended; every other type returns true.
     * An unsupported vendor or device also stops the service, while a missing or outdated library
     * is only logged.
     */
    private boolean handleSdkError(SsdkUnsupportedException e) {
        HttpUtils.logError(e);
        int type = e.getType();
        if (type == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || type == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            stopSelf();
        } else if (type == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
        } else if (type == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
        } else if (type == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result =" + result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            Toast.makeText(getBaseContext(), R.string.toast_request_received, Toast.LENGTH_SHORT).show();
            // The outcome of accepting arrives later in onServiceConnectionResponse.
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        if (result == SAAgent.CONNECTION_SUCCESS) {
            // Results other than success or an existing connection are ignored, so serviceSocket
            // keeps its previous value.
            if (socket != null) {
                this.socket = socket;
                this.serviceSocket = (AccessorySocket) socket;
            }
        } else if (result == SAAgent.CONNECTION_ALREADY_EXIST) {
            Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }
    }

    public void sendSyncData() {
        // Before accounts are loaded, a plain-text prompt goes out in place of JSON, so the
        // receiving side gets one of two payload formats.
        if (AccountsLoadTask3.innerCardGroups != null) {
            Gson gson = new Gson();
            payload = gson.toJson(AccountsLoadTask3.innerCardGroups);
        } else payload = "Login to sync your accounts";
        // Sending runs on a new thread, so callers such as the socket's receive callback are not
        // held up by socket I/O.
        new Thread(new Runnable() {
            public void run() {
                // The field is read once into a local variable. If the connection is lost
                // concurrently and the field set to null, that cannot cause a null dereference
                // between the check and the send.
                AccessorySocket currentSocket = serviceSocket;
                if (currentSocket == null)
                    return;
                try {
                    // Uses the channel at index 0 of the agent's service profile. The payload is
                    // encoded with the platform default charset.
                    currentSocket.secureSend(getServiceChannelId(0), payload.getBytes());
                } catch (IOException e) {
                    HttpUtils.logError(e);
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a bound client can call sendSyncData on it
         * directly.
         */
        public ProviderService getService() {
            return ProviderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (handleSdkError(e) == true) {
                return;
            }
        } catch (Exception e1) {
            HttpUtils.logError(e1);
            // Any initialization failure other than SsdkUnsupportedException stops the service.
            stopSelf();
        }
    }

    public class AccessorySocket extends SASocket {
        public AccessorySocket() {
            super(AccessorySocket.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int error) {
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (serviceSocket == null)
                return;
            sendSyncData();
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            // Once this is null, later sendSyncData threads skip sending until a new connection
            // sets it again.
            serviceSocket = null;

            // The Handler was created when the service was constructed, so posting runs the toast
            // on that thread, not on the SDK callback thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), R.string.toast_connection_terminated, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
