/*
 * Lifecycle states of a feature set, with long codes assigned in declaration order from 0:
 * Starting 0, Started 1, Stopping 2, Stopped 3, Inferred 4. getValue returns the constant for a
 * code, or null when the code is none of these.
 */
package com.cisco.jabber.jcf;

public enum FeatureSetState {
    Starting,
    Started,
    Stopping,
    Stopped,
    Inferred;
    
    private static class Utility
    {
        private static long nextValue;
    }
    FeatureSetState() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, FeatureSetState> lookup = new java.util.HashMap<Long, FeatureSetState>();    
    static{
        for (FeatureSetState value : FeatureSetState.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static FeatureSetState getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    FeatureSetState(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
