/*
 * Stand-in for the splash-ad SDK (not served, and ad services are not rebuilt): it shows no ad and
 * tells the listener that the ad failed, so the splash screen goes on with its own countdown.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup adsParent, SplashAdListener listener, String adPlaceId, boolean canClick) {
        listener.onAdFailed("no ad service");
    }
}
