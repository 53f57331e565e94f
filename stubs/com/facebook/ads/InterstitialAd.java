// Stand-in for Facebook Audience Network (6.x), which no registry here serves.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load with a placement id reports loaded, one without reports an error. Showing a loaded ad
 * reports it displayed and then dismissed. Every answer comes later on the main thread; nothing is
 * reported after destroy().
 */
public class InterstitialAd implements Ad {
    // As the real AdError.INTERNAL_ERROR_CODE.
    private static final int INTERNAL_ERROR_CODE = 2001;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig interstitialLoadAdConfig) {
        adListener = interstitialLoadAdConfig.adListener;
        InterstitialAdListener listener = adListener;
        handler.post(() -> {
            if (destroyed)
                return;
            if (placementId == null || placementId.isEmpty()) {
                loaded = false;
                if (listener != null)
                    listener.onError(this, new AdError(INTERNAL_ERROR_CODE, "No placement id"));
            } else {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Answers false and does nothing unless an ad is loaded; a shown ad is used up.
     */
    public boolean show() {
        if (!loaded || destroyed)
            return false;
        loaded = false;
        InterstitialAdListener listener = adListener;
        handler.post(() -> {
            if (destroyed || listener == null)
                return;
            listener.onInterstitialDisplayed(this);
            handler.post(() -> {
                if (!destroyed)
                    listener.onInterstitialDismissed(this);
            });
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;

        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
