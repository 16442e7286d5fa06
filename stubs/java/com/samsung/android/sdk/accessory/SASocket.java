// Stand-in for com.samsung.android.sdk.accessory.SASocket (Samsung Accessory SDK, a vendor jar not
// served from Maven Central): one connection between the agent and a peer. send/secureSend give the
// data to the peer; the peer's messages arrive in onReceive.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;

    private final String name;
    private SAPeerAgent peer;

    protected SASocket(String name) {
        this.name = name;
    }

    void connect(SAPeerAgent peer) {
        this.peer = peer;
        peer.socket = this;
    }

    public boolean isConnected() {
        return peer != null;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return peer;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (peer == null) throw new IOException("socket " + name + " is not connected");
        peer.deliver(data);
    }

    /**
     * Plain send here, with no encryption and the channel id ignored; the SDK's secureSend sends
     * the data encrypted on that channel.
     */
    public void secureSend(int channelId, byte[] data) throws IOException {
        send(channelId, data);
    }

    public void close() {
        if (peer != null) peer.socket = null;
        peer = null;
    }

    void lose(int reason) {
        close();
        onServiceConnectionLost(reason);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
