// Stand-in for com.samsung.android.sdk.accessory.SAAgent (Samsung Accessory SDK, a vendor jar not
// served from Maven Central): the app's side of the accessory service. A peer (SAPeerAgent) asks for a
// connection; acceptServiceConnectionRequest makes the app's socket class (an inner class of the agent
// is given the agent) and reports it in onServiceConnectionResponse.
package com.samsung.android.sdk.accessory;

import android.app.Service;

import java.lang.reflect.Constructor;

public abstract class SAAgent extends Service {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1037;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 1029;
    public static final int CONNECTION_FAILURE_INVALID_PEERAGENT = 1033;
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    /** The channel the accessory service profile declares. */
    public static final int DEFAULT_CHANNEL_ID = 104;

    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    public String getAgentName() {
        return name;
    }

    /** No peer is connected by the platform here: reports that none was found. */
    protected void findPeerAgents() {
        onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
    }

    public int getServiceChannelId(int index) {
        // Computed here from a fixed base plus index; the SDK takes channel ids from the service
        // profile in the app's resources.
        return DEFAULT_CHANNEL_ID + index;
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peer) {
        if (peer.isConnected()) {
            onServiceConnectionResponse(peer, null, CONNECTION_ALREADY_EXIST);
            return;
        }
        SASocket socket;
        try {
            // Here the socket is made, connected and reported at once on the calling thread; the
            // SDK connects asynchronously and reports later.
            socket = newSocket();
        } catch (Exception e) {
            onError(peer, "cannot make the socket: " + e, CONNECTION_FAILURE_INVALID_PEERAGENT);
            return;
        }
        socket.connect(peer);
        onServiceConnectionResponse(peer, socket, CONNECTION_SUCCESS);
    }

    protected void rejectServiceConnectionRequest(SAPeerAgent peer) {
        onServiceConnectionResponse(peer, null, CONNECTION_FAILURE_INVALID_PEERAGENT);
    }

    private SASocket newSocket() throws Exception {
        Class<?> outer = socketClass.getEnclosingClass();
        boolean inner = outer != null && !java.lang.reflect.Modifier.isStatic(socketClass.getModifiers());
        Constructor<? extends SASocket> c = inner
                ? socketClass.getDeclaredConstructor(outer) : socketClass.getDeclaredConstructor();
        c.setAccessible(true);
        return inner ? c.newInstance(this) : c.newInstance();
    }

    /** By default a peer's request is accepted. */
    protected void onServiceConnectionRequested(SAPeerAgent peer) {
        acceptServiceConnectionRequest(peer);
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peers, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peer, SASocket socket, int result);

    protected void onAuthenticationResponse(SAPeerAgent peer, SAAuthenticationToken token, int error) {
    }

    protected void onError(SAPeerAgent peer, String errorMessage, int errorCode) {
        android.util.Log.e(name, "accessory error " + errorCode + ": " + errorMessage);
    }
}
