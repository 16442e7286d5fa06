/*
 * Maps the JGCall id to the explicit code 100001. Because that constant passes its code, the
 * Utility counter holds 100002 after construction, and getValue returns null for every other code.
 */
package com.cisco.jabber.jcf;

public enum JGCallIds {
    
    JGCall(100001L);
    
    private static class Utility
    {
        private static long nextValue;
    }
    JGCallIds() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, JGCallIds> lookup = new java.util.HashMap<Long, JGCallIds>();    
    static{
        for (JGCallIds value : JGCallIds.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static JGCallIds getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    JGCallIds(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
