// Stand-in for Facebook Audience Network (6.x), which no registry here serves.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain placeholder banner: a grey box labelled "Ad". A load with a placement id reports
 * loaded, one without reports an error, later on the main thread; nothing is reported after
 * destroy(). It never clicks by itself.
 */
public class AdView extends FrameLayout implements Ad {
    // As the real AdError.INTERNAL_ERROR_CODE.
    private static final int INTERNAL_ERROR_CODE = 2001;
    private final String placementId;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(0xFFE0E0E0);
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(0xFF424242);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig adViewLoadConfig) {
        AdListener adListener = adViewLoadConfig.adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null)
                return;
            if (placementId == null || placementId.isEmpty())
                adListener.onError(this, new AdError(INTERNAL_ERROR_CODE, "No placement id"));
            else
                adListener.onAdLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener adListener;

        private AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener adListener;

        private AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }
}
