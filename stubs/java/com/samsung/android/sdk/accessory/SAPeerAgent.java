// Stand-in for com.samsung.android.sdk.accessory.SAPeerAgent (Samsung Accessory SDK, a vendor jar not
// served from Maven Central): the app on the watch. Here it is the far end of the link: it asks an agent
// for a connection, sends it messages and collects the agent's replies.
package com.samsung.android.sdk.accessory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SAPeerAgent {
    private final String peerId;
    private final String appName;
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    SASocket socket;
    SAAgent agent;

    public SAPeerAgent(String peerId, String appName) {
        this.peerId = peerId;
        this.appName = appName;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getAppName() {
        return appName;
    }

    /** Asks the agent for a service connection; the agent decides in onServiceConnectionRequested. */
    public void requestServiceConnection(SAAgent agent) {
        this.agent = agent;
        agent.onServiceConnectionRequested(this);
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** Sends a message on the channel to the agent's socket (its onReceive). */
    public void send(int channelId, byte[] data) {
        if (!isConnected()) throw new IllegalStateException("not connected");
        socket.onReceive(channelId, data);
    }

    /** Closes the link from the watch's side: the agent's socket hears onServiceConnectionLost. */
    public void disconnect() {
        if (socket != null) socket.lose(SASocket.CONNECTION_LOST_PEER_DISCONNECTED);
    }

    void deliver(byte[] data) {
        replies.add(data);
    }

    /** Waits up to the timeout for the next reply from the agent; null if none came. */
    public byte[] awaitReply(long timeout, TimeUnit unit) throws InterruptedException {
        return replies.poll(timeout, unit);
    }
}
