// Stand-in for Google Mobile Ads (old 19.x API), which no registry here serves.
package com.google.android.gms.ads;

/**
 * Every method is concrete, so callers override only what they need and may call super.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * The stand-in loaders report failures here; by default it hands the code on to the int form.
     */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
