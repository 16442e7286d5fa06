/*
 * Reasons a certificate was judged invalid, with codes from declaration order starting at 0, such
 * as INVALID_REVOKED 0, EXPIRED 10 and UNKNOWN 24. getValue returns null, not UNKNOWN, for codes
 * outside 0 to 24.
 */
package com.cisco.jabber.jcf;

public enum InvalidCertReason {
    INVALID_REVOKED,
    INTERNAL_ERROR,
    BASIC_CONSTRAINTS,
    NO_REVOCATION_CHECK,
    REVOCATION_OFFLINE,
    UNTRUSTED_ROOT,
    INVALID_SIGNATURE,
    INVALID_CHAIN,
    CN_NO_MATCH,
    WRONG_USAGE,
    EXPIRED,
    INVALID_NAME,
    INVALID_POLICY,
    FAILED_TO_VERIFY_XMPP_SUBJECT_ALT_NAME,
    REVOCATION_STATUS_UNKNOWN,
    INVALID_EXTENSION,
    CTL_IS_NOT_VALID,
    INVALID_NAME_CONSTRAINT,
    NO_POLICY_ISSUANCE,
    EXPLICIT_DISTRUST,
    NOT_SUPPORTED_CRITICAL_EXT,
    IS_PARTIAL_CHAIN,
    CERT_TRUST_CYCLIC,
    NO_TIME_VALID,
    UNKNOWN;
    
    /**
     * The counter lives in a nested class because an enum constructor may not read a non-constant
     * static field of its own enum. A nested class's field is allowed and starts at 0.
     */
    private static class Utility
    {
        private static long nextValue;
    }
    InvalidCertReason() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, InvalidCertReason> lookup = new java.util.HashMap<Long, InvalidCertReason>();    
    static{
        for (InvalidCertReason value : InvalidCertReason.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static InvalidCertReason getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    InvalidCertReason(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
