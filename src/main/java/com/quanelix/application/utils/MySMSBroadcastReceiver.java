/*
 * Turns SMS Retriever broadcasts into listener calls. onReceive ignores any other action and does
 * nothing until setSmsListener has supplied a listener. It then reads the Status extra and passes
 * the message text to onSmsReceived on SUCCESS, or calls onTimeout on TIMEOUT.
 */
package com.quanelix.application.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the one-time-password SMS through the SMS Retriever API (no SMS permission needed) and
 * hands its text, or the retriever's time-out, to the listener.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public interface SmsListener {
        void onSmsReceived(String message);

        void onTimeout();
    }

    private SmsListener smsListener;

    public void setSmsListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives before a listener is set is dropped, not kept for later.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || smsListener == null)
            return;
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // Status codes other than SUCCESS and TIMEOUT match no case and are ignored.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                smsListener.onSmsReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                smsListener.onTimeout();
                break;
        }
    }
}
