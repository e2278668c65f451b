// Stand-in for AppLovin MAX's SDK configuration handed to SdkInitializationListener (not served here).
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
