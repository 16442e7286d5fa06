/*
 * IP address families with codes from declaration order starting at 0: IPV4 0, IPV6 1, Unknown 2.
 * getValue returns null for any other code, so an unrecognized code yields null, not Unknown.
 */
package com.cisco.jabber.jcf;

public enum IPAddressFamily {
    IPV4,
    IPV6,
    Unknown;
    
    private static class Utility
    {
        private static long nextValue;
    }
    IPAddressFamily() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, IPAddressFamily> lookup = new java.util.HashMap<Long, IPAddressFamily>();    
    static{
        for (IPAddressFamily value : IPAddressFamily.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static IPAddressFamily getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    IPAddressFamily(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
