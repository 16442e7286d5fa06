/*
 * Maps authorization modes to long codes, and getValue turns a code back into a constant.
 */
package com.cisco.jabber.jcf;

public enum CredentialsAuthorizationMode {
    Password,
    Webex_SSO,
    OAuth_SSO;
    
    /**
     * A constant with no argument takes the code after the previous one, starting at 0, so
     * Password is 0, Webex_SSO 1 and OAuth_SSO 2.
     */
    private static class Utility
    {
        private static long nextValue;
    }
    CredentialsAuthorizationMode() {this(Utility.nextValue);}
    
    private static final java.util.Map<Long, CredentialsAuthorizationMode> lookup = new java.util.HashMap<Long, CredentialsAuthorizationMode>();    
    static{
        for (CredentialsAuthorizationMode value : CredentialsAuthorizationMode.values()){
            lookup.put(value.getCValue(), value); }
    }        
    
    public static CredentialsAuthorizationMode getValue(long cValue){
        return lookup.get(cValue);
    } 
    
    private long cValue; 
    public long getCValue(){return this.cValue;}    
    
    CredentialsAuthorizationMode(long cValue){ 
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
   }
}
