// Stand-in for AppLovin's AppLovinSdkSettings (the AppLovin SDK is served by no registry here).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
