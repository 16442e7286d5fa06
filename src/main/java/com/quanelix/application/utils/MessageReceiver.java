/*
 * Receives a broadcast carrying a "message" extra. When that extra is "SYNC_ACCOUNTS", it
 * serializes the card list given to the constructor and sends it through the Wearable client on
 * the "/phone_to_wear" path, using a WearAccountSender thread.
 */
package com.quanelix.application.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.quanelix.common.beans.InnerCardBean;

import java.util.ArrayList;

public class MessageReceiver extends BroadcastReceiver{

    GoogleApiClient client;
    ArrayList<InnerCardBean> cardBeans;

    public MessageReceiver(GoogleApiClient client, ArrayList<InnerCardBean> cardBeans){
        this.client = client;
        this.cardBeans = cardBeans;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageEvent = intent.getStringExtra("message");
        if(messageEvent.equals("SYNC_ACCOUNTS")) {
            // A null card list leaves nothing to serialize, so the request is dropped silently.
            if(cardBeans != null) {
                String payload = ObjectCodec.serialize(cardBeans);
                new WearAccountSender(client, "/phone_to_wear", payload).start();
            }
        }
    }
}
