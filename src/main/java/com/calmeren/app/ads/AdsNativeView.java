/*
 * Fetches one native ad at a time and shows it inside this frame. loadAds checks the daily click
 * cap, reads the native key of the first AdMob entry in the saved config and starts an AdLoader.
 * Its callbacks inflate the ad layout, apply any stored media height and report to the optional
 * listener. Every load gets a number from a counter, so onDestroy or a newer load silences the
 * callbacks of older ones. Taps on the ad layout or its action button count toward the cap through
 * AdsUtils.
 */
package com.calmeren.app.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmeren.ads.R;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.SPUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads one AdMob native ad with the native key of the saved AdsResponse and shows it inside this
 * view. Nothing is loaded while the daily click cap is reached.
 */
public class AdsNativeView extends FrameLayout {

    private LoadAdsNativeListener loadAdsNativeListener;
    private View adView;
    /**
     * -1 means no height was set; any value from 0 up is applied to the media view of each new ad.
     */
    private int heightMediaView = -1;
    // Raised by every load and by onDestroy, so answers of an older load are dropped.
    private int loadCount;

    public AdsNativeView(Context context) {
        super(context);
    }

    public AdsNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAds() {
        loadAds(null);
    }

    public void loadAds(LoadAdsNativeListener loadAdsNativeListener) {
        this.loadAdsNativeListener = loadAdsNativeListener;
        // Numbered before the cap check, so even a skipped load turns the callbacks of any pending
        // load stale.
        final int load = ++loadCount;
        if (!AdsUtils.getInstance().isCheckClickAdsActive()) {
            onLoaded(false);
            return;
        }
        AdsResponse adsResponse = SPUtils.get(getContext(), AdsResponse.class.getName(), AdsResponse.class);
        // Stays empty when no config is saved or it has no AdMob entry; the load still starts with
        // it.
        String key = "";
        if (adsResponse != null) {
            int pos = adsResponse.posAds(AdsUtils.TYPE_ADMOB);
            if (pos != -1) {
                key = adsResponse.getKeyNative(pos);
            }
        }
        AdLoader adLoader = new AdLoader.Builder(getContext(), key).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A stale callback returns without touching the view: load 1 finishing after load
                // 2 has started sees load 1 against loadCount 2.
                if (load != loadCount) {
                    return;
                }
                showAdView();
                onLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (load != loadCount) {
                    return;
                }
                // Clears any ad shown by an earlier load, so a failed reload leaves the view
                // empty.
                removeAllViews();
                adView = null;
                onLoaded(false);
            }

            @Override
            public void onAdClicked() {
                if (load == loadCount) {
                    onClickAds();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showAdView() {
        removeAllViews();
        adView = LayoutInflater.from(getContext()).inflate(R.layout.lib_ads_native_view, this, false);
        // Both the ad root and the action button count a click; each tap raises the day's click
        // count once.
        adView.setOnClickListener(v -> onClickAds());
        adView.findViewById(R.id.adAction).setOnClickListener(v -> onClickAds());
        addView(adView);
        // Applies a height that was given before this ad existed.
        if (heightMediaView >= 0) {
            setHeightMediaView(heightMediaView);
        }
    }

    private void onLoaded(boolean isLoaded) {
        if (loadAdsNativeListener != null) {
            loadAdsNativeListener.onLoadAds(isLoaded);
        }
    }

    private void onClickAds() {
        // The click is counted before the listener hears of it.
        AdsUtils.getInstance().updateClick();
        if (loadAdsNativeListener != null) {
            loadAdsNativeListener.onClick();
        }
    }

    /**
     * Height in pixels of the ad's media area; kept for the next ad when none is shown yet.
     */
    public void setHeightMediaView(int height) {
        // Stored first, so the height carries over to the next showAdView even when no ad is shown
        // now.
        heightMediaView = height;
        if (adView == null) {
            return;
        }
        View mediaView = adView.findViewById(R.id.adMedia);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = height;
        mediaView.setLayoutParams(params);
    }

    public void onDestroy() {
        // A new load number turns every callback still pending from an earlier load into a no-op.
        loadCount++;
        loadAdsNativeListener = null;
        removeAllViews();
        adView = null;
    }
}
