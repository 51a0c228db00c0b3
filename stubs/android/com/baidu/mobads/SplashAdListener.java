/*
 * Stand-in for the splash-ad SDK's listener (the ad SDK is not served). It declares the calls that
 * splashScreen implements.
 */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
