/*
 * Wraps an invalid-certificate response object identified by jcfPtr. Accept, reject and
 * fingerprint calls go to SystemServiceModuleJNI, and their boolean or string results are returned
 * as given. Observer changes go through one InvalidCertificateCallbackResponseJNI per wrapper.
 * AcceptInvalidCert first flattens its enum list into a long array.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AcceptInvalidCertOption;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponse;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponseObserver;

import java.util.List;

public class InvalidCertificateCallbackResponseImpl extends UnifiedBusinessObjectImpl implements InvalidCertificateCallbackResponse {

    private InvalidCertificateCallbackResponseJNI myObserver = new InvalidCertificateCallbackResponseJNI();

    public InvalidCertificateCallbackResponseImpl(long cptr) {
        super(cptr);
    }

    @Override
    public boolean AcceptInvalidCert(List<AcceptInvalidCertOption> option) {

        /* Convert enum list to long array */
        long[] optionint = null;
        AcceptInvalidCertOption tempoption = null;
        int size = 0;

        // A null list is passed on as a null array, while an empty list gives a zero-length array.
        if (option != null) {
            size = option.size();
            optionint = new long[size];

            for(int i = 0; i < size; i++)
            {
                tempoption = option.get(i);
                // A null entry becomes 0L so the array keeps one slot per element. For example,
                // [X, null, Y] gives {X.getCValue(), 0, Y.getCValue()}.
                optionint[i] = ( tempoption != null ? tempoption.getCValue() : 0L );
            }
        }
        return SystemServiceModuleJNI.InvalidCertificateCallbackResponse_AcceptInvalidCert(jcfPtr, this, optionint);
    }

    @Override
    public boolean RejectInvalidCert() {
        return SystemServiceModuleJNI.InvalidCertificateCallbackResponse_RejectInvalidCert(jcfPtr, this);
    }

    @Override
    public boolean RejectInvalidCertOnce() {
        return SystemServiceModuleJNI.InvalidCertificateCallbackResponse_RejectInvalidCertOnce(jcfPtr, this);
    }

    @Override
    public void addObserver(InvalidCertificateCallbackResponseObserver com_cisco_jabber_jcf_observer) {
        // Registration and removal both use jcfPtr and the same registry instance, so they refer
        // to the same object.
        myObserver.register(jcfPtr, com_cisco_jabber_jcf_observer);
    }

    @Override
    public String getCertFingerprint() {
        return SystemServiceModuleJNI.InvalidCertificateCallbackResponse_getCertFingerprint(jcfPtr, this);
    }

    @Override
    public void removeObserver(InvalidCertificateCallbackResponseObserver com_cisco_jabber_jcf_observer) {
        myObserver.remove(jcfPtr, com_cisco_jabber_jcf_observer);
    }
}
