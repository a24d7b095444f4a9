// Stand-in for the AppLovin MAX SDK: only what the project calls; ads load on the main looper and report loaded.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
