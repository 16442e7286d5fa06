// Stand-in for com.onesignal.debug.IDebugManager (OneSignal SDK 5, not served from Maven Central).
package com.onesignal.debug;

public interface IDebugManager {
    LogLevel getLogLevel();

    void setLogLevel(LogLevel level);
}
