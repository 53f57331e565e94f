// Stand-in for IronSource mediation SDK (7.x), which no registry here serves.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * The app key given to init stands for the unit key: with one, loads report ready or loaded;
 * without one they fail. A shown interstitial reports opened, show succeeded and then closed.
 * Every answer comes later on the main thread.
 */
public class IronSource {
    // As the real IronSourceError.ERROR_CODE_KEY_NOT_SET.
    private static final int ERROR_CODE_KEY_NOT_SET = 502;
    // As the real IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW.
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static volatile String appKey;
    private static volatile InterstitialListener interstitialListener;
    private static volatile boolean interstitialReady;

    public enum AD_UNIT {
        INTERSTITIAL, BANNER
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        boolean hasKey = hasAppKey();
        post(() -> {
            interstitialReady = hasKey;
            InterstitialListener listener = interstitialListener;
            if (listener == null)
                return;
            if (hasKey)
                listener.onInterstitialAdReady();
            else
                listener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_CODE_KEY_NOT_SET, "No app key"));
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * A shown interstitial is used up; with none ready the show fails.
     */
    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null)
                return;
            if (!ready) {
                listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            post(listener::onInterstitialAdClosed);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean hasKey = hasAppKey();
        post(() -> {
            if (banner.destroyed || banner.bannerListener == null)
                return;
            if (hasKey)
                banner.bannerListener.onBannerAdLoaded();
            else
                banner.bannerListener.onBannerAdLoadFailed(new IronSourceError(ERROR_CODE_KEY_NOT_SET, "No app key"));
        });
    }

    /**
     * A destroyed banner reports nothing more.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean hasAppKey() {
        return appKey != null && !appKey.isEmpty();
    }
}
