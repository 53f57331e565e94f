// Stand-in for Google Mobile Ads (old 19.x API, Ad Manager), which no registry here serves.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * The placeholder takes the first size.
     */
    public void setAdSizes(AdSize... adSizes) {
        if (adSizes.length > 0)
            setPlaceholderSize(adSizes[0]);
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        load();
    }
}
