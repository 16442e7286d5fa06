/*
 * Turns the flat arguments of an invalid-certificate event into the shapes
 * InvalidCertificateCallback takes. Numeric reason codes become InvalidCertReason values and the
 * chain array becomes a list. The response handle becomes an object obtained from ObjectFoundry.
 * The callback is fixed at construction and every event goes to it.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.InvalidCertReason;
import com.cisco.jabber.jcf.InvalidCertificateCallback;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponse;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

public class InvalidCertificateCallbackDelegate implements CallbackDelegate {

    private InvalidCertificateCallback callback = null;

    public InvalidCertificateCallbackDelegate(UnifiedCallback callback) {

        if (callback == null)
            throw new RuntimeException(
                    "InvalidCertificateCallbackDelegate() - null callback");

        this.callback = (InvalidCertificateCallback) callback;
    }

    /**
     * If reason_codes or chain is null, the callback gets null for that list rather than an empty
     * one.
     */
    public void OnInvalidCert(String subject, String issuer, String fingerprint, String serialNumber, 
            long[] reason_codes, String expire_date, String[] chain, boolean is_certificate_rejected, boolean is_expired, long response_handle) {

        ArrayList<InvalidCertReason> reasons = null;
        ArrayList<String> chainlist = null;
        int size;

        // Order is kept: reason_codes {a, b} gives a two-element list [getValue(a), getValue(b)].
        if (reason_codes  != null) {
            size = reason_codes.length;
            reasons = new ArrayList<InvalidCertReason>(size);
            for (int i = 0; i < size; i++) {
                reasons.add(i, InvalidCertReason.getValue(reason_codes[i]));
            }
        }

        if (chain  != null) {  
            size = chain.length;
            chainlist = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                chainlist.add(i, chain[i]);
            }
        }

        // Whatever forge returns for response_handle is cast to
        // InvalidCertificateCallbackResponse, so a handle naming another kind of object makes the
        // cast throw before the callback runs.
        callback.OnInvalidCert(subject, issuer, fingerprint, serialNumber, reasons, expire_date, chainlist, is_certificate_rejected, is_expired, (InvalidCertificateCallbackResponse) ObjectFoundry.getInstance().forge(response_handle));
    }

    public UnifiedCallback getCallBack() {
        return callback;
    }
}
