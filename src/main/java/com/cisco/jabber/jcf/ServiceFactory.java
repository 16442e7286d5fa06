/*
 * Keeps one eagerly created shared instance whose methods are all native. The static block loads
 * the native libraries when the class is initialized, so they are loaded before getInstance can
 * return and before any native method runs.
 */
package com.cisco.jabber.jcf;

public final class ServiceFactory {

    private static ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() { }

    public static ServiceFactory getInstance() {
        return instance;
    }

    public native UnifiedService getService(long id);
    public native void resetDispatcherThread();
    public native void waitForDispatcherTask();
    public native void waitForDispatcherTask(long timeoutMilliseconds);
    public native void pumpNextDispatcherTask();
    public native void pumpAllDispatcherTasks();

    static {
        // If any library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails, so no instance is handed out.
        System.loadLibrary("cryptox");
        System.loadLibrary("sslx");
        System.loadLibrary("c++_shared");
        System.loadLibrary("csflogger");
        System.loadLibrary("JCF");
    }
}
