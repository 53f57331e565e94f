/*
 * Callbacks of an AdsNativeView load: its outcome and each click.
 */
package com.calmeren.app.ads;

public interface LoadAdsNativeListener {
    void onLoadAds(boolean isLoaded);

    void onClick();
}
