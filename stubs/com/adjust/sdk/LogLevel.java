// Stand-in for com.adjust.sdk.LogLevel (Adjust SDK 4.x, not served on Maven Central).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
