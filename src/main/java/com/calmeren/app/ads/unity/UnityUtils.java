package com.calmeren.app.ads.unity;

import android.app.Activity;

import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.SPUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Unity interstitial and banner, with the keys of the unity entry of the saved AdsResponse.
 */
public class UnityUtils {
    private static UnityUtils unityUtils;
    private UnityAdsLoadListener unityAdsLoadListener;
    private String placementId;
    private boolean isLoaded;
    private BannerView bannerView;

    public static UnityUtils getInstance() {
        synchronized (UnityUtils.class) {
            if (unityUtils == null) {
                unityUtils = new UnityUtils();
            }
            return unityUtils;
        }
    }

    /**
     * "" when no config is saved or it has no unity entry.
     */
    private String getKey(boolean isBanner) {
        AdsResponse adsResponse = SPUtils.get(VMForegroundApp.getInstance(), AdsResponse.class.getName(), AdsResponse.class);
        if (adsResponse == null) {
            return "";
        }
        int pos = adsResponse.posAds(AdsUtils.TYPE_UNITY);
        if (pos == -1) {
            return "";
        }
        return isBanner ? adsResponse.getKeyBanner(pos) : adsResponse.getKeyPopup(pos);
    }

    /**
     * Loads the interstitial; the listener is kept and also told the result of the reload after
     * each show.
     */
    public void init(UnityAdsLoadListener unityAdsLoadListener) {
        this.unityAdsLoadListener = unityAdsLoadListener;
        placementId = getKey(false);
        if (EmptyUtils.isEmpty(placementId)) {
            isLoaded = false;
            if (unityAdsLoadListener != null)
                unityAdsLoadListener.onLoaded(false);
            return;
        }
        load();
    }

    private void load() {
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isLoaded = true;
                if (unityAdsLoadListener != null)
                    unityAdsLoadListener.onLoaded(true);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, String message) {
                isLoaded = false;
                if (unityAdsLoadListener != null)
                    unityAdsLoadListener.onLoaded(false);
            }
        });
    }

    public boolean checkHasAds() {
        return isLoaded;
    }

    /**
     * With no ad loaded or no activity, onLoaded(false) at once. A shown ad is used up, so a new
     * one is loaded after it closes.
     */
    public void showInterstitialAd(UnityAdsFinishListener unityAdsFinishListener) {
        Activity activity = ActivityManager.getTopActivity();
        if (!isLoaded || activity == null) {
            if (unityAdsFinishListener != null)
                unityAdsFinishListener.onLoaded(false);
            return;
        }
        isLoaded = false;
        UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowStart(String placementId) {
                if (unityAdsFinishListener != null)
                    unityAdsFinishListener.onShow();
            }

            @Override
            public void onUnityAdsShowComplete(String placementId) {
                if (unityAdsFinishListener != null)
                    unityAdsFinishListener.onClose();
                load();
            }

            @Override
            public void onUnityAdsShowFailure(String placementId, String message) {
                if (unityAdsFinishListener != null)
                    unityAdsFinishListener.onLoaded(false);
            }
        });
    }

    /**
     * The banner reports to the listener once loaded; the caller attaches it.
     */
    public void initBanner(Activity activity, BannerView.IListener listener) {
        bannerView = new BannerView(activity, getKey(true), new UnityBannerSize(320, 50));
        bannerView.setListener(listener);
        bannerView.load();
    }

    /**
     * Drops the listeners and the banner; the next getInstance builds a fresh object.
     */
    public void onDestroy() {
        unityAdsLoadListener = null;
        bannerView = null;
        unityUtils = null;
    }

    public interface UnityAdsLoadListener {
        void onLoaded(boolean isLoaded);
    }

    public interface UnityAdsFinishListener {
        void onLoaded(boolean isLoaded);

        void onShow();

        void onClose();
    }
}
