/*
 * Listens for Wearable messages. A message on "/wear_to_phone" is decoded to a string and
 * rebroadcast inside the app as an ACTION_SEND intent with a "message" extra. Messages on other
 * paths go to the default handling.
 */
package com.quanelix.application.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearToPhoneService extends WearableListenerService{

    @Override
    public void onMessageReceived(MessageEvent messageEvent){
        if(messageEvent.getPath().equals("/wear_to_phone")){
            // Decoded with the platform default charset.
            String message = new String(messageEvent.getData());
            Intent intent = new Intent();
            intent.setAction(Intent. ACTION_SEND);
            intent.putExtra("message", message);
            // A local broadcast reaches only receivers registered within this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else {
            super.onMessageReceived( messageEvent );
        }
    }
}
