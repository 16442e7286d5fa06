/*
 * Registration outcomes with explicit codes SUCCESS 1, GLOBAL_EDGE_STATE_NOT_INITIALISED 2 and
 * INVALID_PARAM 3, returned by GlobalEdgeState's register and unregister calls. getValue looks a
 * code up in a map filled once when the class initializes and returns null for any other code, 0
 * included.
 */
package com.cisco.jabber.jcf;

public enum GlobalEdgeStateRegistrationResult {
    SUCCESS(1),
    GLOBAL_EDGE_STATE_NOT_INITIALISED(2),
    INVALID_PARAM(3);
    
    private static class Utility
    {
        private static long nextValue;
    }
    GlobalEdgeStateRegistrationResult() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, GlobalEdgeStateRegistrationResult> lookup = new java.util.HashMap<Long, GlobalEdgeStateRegistrationResult>();    
    static{
        for (GlobalEdgeStateRegistrationResult value : GlobalEdgeStateRegistrationResult.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static GlobalEdgeStateRegistrationResult getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    GlobalEdgeStateRegistrationResult(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
