/*
 * Connectivity answers with explicit codes 1 through 7, returned by GlobalEdgeState's queries.
 * getValue looks the code up in a map filled once at class initialization, so getValue(0) or any
 * code above 7 returns null.
 */
package com.cisco.jabber.jcf;

public enum GlobalEdgeStateConnectivityResult {
    GLOBAL_EDGE_STATE_NOT_INITIALISED(1),
    INTERNAL_CONNECTIVITY_AVAILABLE(2),
    INTERNAL_CONNECTIVITY_NOT_AVAILABLE(3),
    CONNECTIVITY_AVAILABLE(4),
    CONNECTIVITY_NOT_AVAILABLE(5),
    EDGE_REQUIRED(6),
    EDGE_NOT_REQUIRED(7);
    
    private static class Utility
    {
        private static long nextValue;
    }
    GlobalEdgeStateConnectivityResult() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, GlobalEdgeStateConnectivityResult> lookup = new java.util.HashMap<Long, GlobalEdgeStateConnectivityResult>();    
    static{
        for (GlobalEdgeStateConnectivityResult value : GlobalEdgeStateConnectivityResult.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static GlobalEdgeStateConnectivityResult getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    /**
     * Each constant passes its own code, so codes do not depend on declaration order, and
     * reordering the constants leaves them unchanged.
     */
    GlobalEdgeStateConnectivityResult(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
