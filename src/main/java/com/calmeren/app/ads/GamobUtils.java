/*
 * Holds one interstitial from the Google Mobile Ads publisher classes and reports its lifecycle to
 * an IAdsListener. initAdsFull takes the popup key and optional app ID at an index of the
 * AdsResponse, initializes MobileAds when an app ID is present, builds a fresh
 * PublisherInterstitialAd in the shared field and starts loading it. checkAdsPopupLoaded then
 * tells callers whether that ad can be shown.
 */
package com.calmeren.app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.ads.callback.IAdsListener;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.FirebaseLogEvent;
import com.calmeren.app.util.ToastUtils;

public class GamobUtils {
    public PublisherInterstitialAd mPublisherInterstitialAd;
    static GamobUtils gamobUtils;
    private Context context;

    /**
     * Lazily creates the shared instance under a lock on AdsUtils.class and refreshes context from
     * the application on every call.
     */
    public static GamobUtils getInstance() {
        synchronized (AdsUtils.class) {
            if (gamobUtils == null) {
                gamobUtils = new GamobUtils();
            }
            gamobUtils.context = VMForegroundApp.getInstance().getApplicationContext();
            return gamobUtils;
        }
    }

    /**
     * An empty key returns before onStart, so the listener receives nothing at all; otherwise
     * onStart comes first and the load result arrives later through onLoaded. Each call replaces
     * mPublisherInterstitialAd, dropping any earlier ad that was not shown.
     */
    public void initAdsFull(AdsResponse adsResponse, int index, IAdsListener iAdsListener) {
        //init ads
        String key = adsResponse.getKeyPopup(index);
        log("initAdsFull" + key);
        if (EmptyUtils.isEmpty(key))
            return;

        if (iAdsListener != null)
            iAdsListener.onStart();

        //appId
        if (EmptyUtils.isNotEmpty(adsResponse.getAppID(index))) {
            MobileAds.initialize(VMForegroundApp.getInstance(), adsResponse.getAppID(index));
        }

        //mPublisherInterstitialAd
        mPublisherInterstitialAd = new PublisherInterstitialAd(VMForegroundApp.getInstance());
        mPublisherInterstitialAd.setAdUnitId(key);

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (iAdsListener != null)
                    iAdsListener.onLoaded(true);
                ToastUtils.show("Gamobtrue");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (iAdsListener != null)
                    iAdsListener.onLoaded(false);
                ToastUtils.show("Gamobfalse");
            }

            @Override
            public void onAdClicked() {
                FirebaseLogEvent.logEventTypeClickAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "click_popup_ads", "richadx");
                if (iAdsListener != null)
                    iAdsListener.onClicked();
            }

            // Leaving the app is reported as onLeftApplication and then as onClicked.
            @Override
            public void onAdLeftApplication() {
                if (iAdsListener != null)
                    iAdsListener.onLeftApplication();

                if (iAdsListener != null)
                    iAdsListener.onClicked();
            }

            // Closing is reported through onLeftApplication, since IAdsListener gets no separate
            // close call here.
            @Override
            public void onAdClosed() {
                if (iAdsListener != null)
                    iAdsListener.onLeftApplication();
            }

            @Override
            public void onAdOpened() {
            }

        });

        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }


    /**
     * False before any initAdsFull has built an ad and until that ad's load succeeds.
     */
    public boolean checkAdsPopupLoaded() {
        return mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded();
    }

    /**
     * The body is empty, so log output from initAdsFull goes nowhere.
     */
    private void log(Object msg) {
    }

}
