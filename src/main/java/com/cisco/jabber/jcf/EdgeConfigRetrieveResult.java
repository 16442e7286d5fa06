/*
 * Result codes for retrieving edge configuration, each tied to a long code. No constant passes an
 * argument, so codes run from 0 in declaration order: SUCCESS is 0, REQUEST_SUBMITTED 8 and
 * TOO_MANY_REQUESTS 12. getValue returns null for codes outside 0 to 12.
 */
package com.cisco.jabber.jcf;

public enum EdgeConfigRetrieveResult {
    SUCCESS,
    EDGE_CONNECTIVITY_UNAVAILABLE,
    SERVICE_NAME_UNAVAILABLE,
    EDGE_SERVER_CONNECTION_PARAMS_UNAVAILABLE,
    EDGE_AUTHENTICATION_FAILED,
    EDGE_SERVER_CERTIFICATE_VALIDATION_ERROR,
    INVALID_EDGE_CONFIGURATION,
    INTERNAL_ERROR,
    REQUEST_SUBMITTED,
    INVALID_ARGUMENT,
    CREDENTIALS_NOT_SET,
    SSL_CONNECTION_ERROR,
    TOO_MANY_REQUESTS;
    
    private static class Utility
    {
        private static long nextValue;
    }
    EdgeConfigRetrieveResult() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, EdgeConfigRetrieveResult> lookup = new java.util.HashMap<Long, EdgeConfigRetrieveResult>();    
    static{
        for (EdgeConfigRetrieveResult value : EdgeConfigRetrieveResult.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static EdgeConfigRetrieveResult getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    /**
     * Inserting or reordering constants shifts the code of every later constant, which changes
     * what getValue returns for a given code.
     */
    EdgeConfigRetrieveResult(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
