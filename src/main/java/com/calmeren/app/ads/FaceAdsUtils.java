/*
 * Holds one Facebook interstitial for the open or exit popup behind a lazily made singleton. init
 * replaces any earlier ad and starts a load, showInterstitial displays the ad on the top activity,
 * and onDestroy releases it and the singleton. The ad callbacks read the listener field when they
 * fire, so the listener from the latest init hears every load result, show result, close and
 * click.
 */
package com.calmeren.app.ads;

import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.EmptyUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook interstitial of the open/exit popup.
 */
public class FaceAdsUtils {
    /**
     * Cleared by onDestroy; getInstance after that builds a new object.
     */
    private static FaceAdsUtils faceAdsUtils;
    private InterstitialAd interstitialAd;
    private FaceAdsAdsListener faceAdsAdsListener;

    public static FaceAdsUtils getInstance() {
        // Locking on the class keeps two threads from each creating an instance.
        synchronized (FaceAdsUtils.class) {
            if (faceAdsUtils == null) {
                faceAdsUtils = new FaceAdsUtils();
            }
            return faceAdsUtils;
        }
    }

    /**
     * Each call drops the previous ad and loads a new one for keyPopup. An empty key, or Facebook
     * at its show cap, reports onLoaded(false) at once.
     */
    public void init(AdsResponse adsResponse, String keyPopup, FaceAdsAdsListener listener) {
        this.faceAdsAdsListener = listener;
        // Destroying the old ad first keeps at most one ad alive at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Neither case starts a load, so interstitialAd stays null and isInterstitialReady answers
        // false.
        if (EmptyUtils.isEmpty(keyPopup) || !AdsUtils.getInstance().isCheckAdsMaxShowWithAdsType(AdsUtils.TYPE_FACEBOOK)) {
            if (faceAdsAdsListener != null)
                faceAdsAdsListener.onLoaded(false);
            return;
        }
        interstitialAd = new InterstitialAd(VMForegroundApp.getInstance(), keyPopup);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            // Set when the ad is displayed and cleared by dismiss or by an error.
            private boolean isShow;

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                isShow = true;
                if (faceAdsAdsListener != null)
                    faceAdsAdsListener.onShow(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                isShow = false;
                if (faceAdsAdsListener != null)
                    faceAdsAdsListener.onClose();
            }

            // An error while on screen is a failed show, otherwise a failed load.
            @Override
            public void onError(Ad ad, AdError adError) {
                if (faceAdsAdsListener == null)
                    return;
                if (isShow) {
                    isShow = false;
                    faceAdsAdsListener.onShow(false);
                } else {
                    faceAdsAdsListener.onLoaded(false);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (faceAdsAdsListener != null)
                    faceAdsAdsListener.onLoaded(true);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (faceAdsAdsListener != null)
                    faceAdsAdsListener.onClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    public boolean isInterstitialReady() {
        // Needs both a created ad and a finished load.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Shown on the UI thread of the top activity; with no ad ready or no activity the listener
     * gets onShow(false).
     */
    public void showInterstitial() {
        if (isInterstitialReady() && ActivityManager.getTopActivity() != null) {
            // Captured now, so the UI-thread task shows this ad even if interstitialAd is replaced
            // or cleared before the task runs.
            InterstitialAd ad = interstitialAd;
            ActivityManager.getTopActivity().runOnUiThread(() -> {
                // show() returning false is reported like any other failed show.
                if (!ad.show() && faceAdsAdsListener != null)
                    faceAdsAdsListener.onShow(false);
            });
        } else if (faceAdsAdsListener != null) {
            faceAdsAdsListener.onShow(false);
        }
    }

    /**
     * Releases the ad; the next getInstance builds a fresh object.
     */
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        faceAdsAdsListener = null;
        faceAdsUtils = null;
    }

    /**
     * onShow(false) covers a failed show, no ready ad or no top activity; onLoaded(false) covers
     * an empty key, the show cap or a failed load.
     */
    public interface FaceAdsAdsListener {
        void onLoaded(boolean isLoaded);

        void onShow(boolean isShow);

        void onClose();

        void onClick();
    }
}
