// Stand-in for com.onesignal.debug.LogLevel (OneSignal SDK 5, not served from Maven Central).
package com.onesignal.debug;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
