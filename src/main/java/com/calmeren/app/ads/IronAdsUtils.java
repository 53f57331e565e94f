/*
 * Wraps the process-wide IronSource interstitial behind a singleton. init sets up IronSource with
 * the app key from the response and installs one interstitial listener. That listener forwards
 * events both to the listener passed to init and to a finish listener set by showInterstitial. It
 * loads an ad only when AdsUtils allows another IronSource show. isShow is true from a successful
 * show until close or show failure, and while it is true and an ad is ready, init leaves
 * everything as it is.
 */
package com.calmeren.app.ads;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.FirebaseLogEvent;

public class IronAdsUtils {
    private static IronAdsUtils ironAdsUtils;
    /**
     * Set only by showInterstitial(listener) and kept after the ad closes, so it keeps receiving
     * events until replaced.
     */
    private IronSourceAdsFinishListener ironSourceAdsFinishListener;
    private boolean initIronSource;
    private AdsResponse adsResponse;

    public static IronAdsUtils getInstance() {
        synchronized (IronAdsUtils.class) {
            if (ironAdsUtils == null) {
                ironAdsUtils = new IronAdsUtils();
            }
            return ironAdsUtils;
        }
    }
    private boolean isShow = false;
    public void init(AdsResponse adsResponse, IronSourceAdsListener ironSourceAdsListener) {
        // Returns early only when an ad is ready and one is being shown; in every other state
        // isShow is reset and the listener is reinstalled.
        if (isInterstitialReady() && isShow) {
            return;
        }
        isShow = false;
        this.adsResponse = adsResponse;
        // An empty response or an empty key returns before IronSource is touched.
        if (EmptyUtils.isEmpty(adsResponse))
            return;
        key = adsResponse.getKeyIronSource();
        if (EmptyUtils.isEmpty(key))
            return;
        // Initialization uses the current top activity; IronSource keeps one interstitial
        // listener, so each init replaces the previous one.
        IronSource.init(ActivityManager.getTopActivity(), adsResponse.getKeyIronSource(), IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onLoaded(true);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onLoaded(false);
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onClose();
                if (ironSourceAdsFinishListener != null)
                    ironSourceAdsFinishListener.onClose();
                isShow = false;
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                isShow = true;
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onShow(true);
                if (ironSourceAdsFinishListener != null)
                    ironSourceAdsFinishListener.onShow(true);
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                isShow = false;
                if (ironSourceAdsFinishListener != null)
                    ironSourceAdsFinishListener.onShow(false);
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onShow(false);
            }

            @Override
            public void onInterstitialAdClicked() {
                System.out.println("IronAdsUtilsonInterstitialAdClicked");
                FirebaseLogEvent.logEventTypeClickAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "click_popup_ads", "iron_source");
                AdsUtils.getInstance().updateClick();
                if (ironSourceAdsListener != null)
                    ironSourceAdsListener.onClick();
                if (ironSourceAdsFinishListener != null)
                    ironSourceAdsFinishListener.onClick();
            }
        });
        // When AdsUtils does not allow another IronSource show, no load is requested here.
        if (AdsUtils.getInstance().isCheckAdsMaxShowWithAdsType(BannerUtils.TYPE_IRON_SOURCE))
            IronSource.loadInterstitial();
    }

    public boolean isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * The show is posted to the top activity's UI thread, and overridePendingTransition(0, 0)
     * turns off the switch animation. If no ad is ready, nothing happens and no callback runs.
     */
    public void showInterstitial() {
        if (isInterstitialReady() && ActivityManager.getTopActivity() != null)
            ActivityManager.getTopActivity().runOnUiThread(() -> {
                IronSource.showInterstitial();
                ActivityManager.getTopActivity().overridePendingTransition(0, 0);
            });
    }

    /**
     * Unlike the plain overload, a not-ready ad is reported at once with onShow(false), so the
     * listener must be non-null whenever no ad is ready.
     */
    public void showInterstitial(IronSourceAdsFinishListener ironSourceAdsFinishListener) {
        if (isInterstitialReady() && ActivityManager.getTopActivity() != null) {
            this.ironSourceAdsFinishListener = ironSourceAdsFinishListener;
            ActivityManager.getTopActivity().runOnUiThread(() -> {
                IronSource.showInterstitial();
                ActivityManager.getTopActivity().overridePendingTransition(0, 0);
            });
        } else
            ironSourceAdsFinishListener.onShow(false);
    }

    /**
     * Drops the singleton, so the next getInstance builds a new instance with no stored response
     * or listeners.
     */
    public void onDestroy() {
        initIronSource = false;
        ironAdsUtils = null;
    }

    public interface IronSourceAdsListener {
        void onClose();

        void onClick();

        void onLoaded(boolean isLoaded);

        void onShow(boolean isShow);
    }

    public interface IronSourceAdsFinishListener {
        void onClose();

        void onClick();

        void onShow(boolean isShow);
    }

    /**
     * Set by init from adsResponse.getKeyIronSource() and used there for the empty check.
     */
    private String key;
}
