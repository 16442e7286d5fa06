/*
 * Runs as its own thread and sends the payload bytes to every connected wearable node on the
 * message path "phone_to_wear_acc".
 */
package com.quanelix.application.utils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearAccountSender extends Thread {
    GoogleApiClient apiClient;
    String label, payload, pendingText, pendingData;

    public WearAccountSender(GoogleApiClient client, String label, String data) {
        this.apiClient = client;
        this.label = label;
        this.payload = data;
    }

    @Override
    public void run() {
        // Each await blocks until its call finishes, so start the thread rather than calling run
        // on the main thread.
        List<Node> nodes = Wearable.NodeApi.getConnectedNodes(apiClient).await().getNodes();
        for (Node node : nodes)
            Wearable.MessageApi.sendMessage(apiClient, node.getId(), "phone_to_wear_acc", payload.getBytes()).await();
    }
}
