package com.calmeren.app.ads;

/**
 * Native ads of the current config. Each AdsNativeView loads and releases its own ad, so nothing
 * is held here yet.
 */
public class AdsNative {

    public AdsNative() {

    }

    public void onDestroy() {
    }
}
