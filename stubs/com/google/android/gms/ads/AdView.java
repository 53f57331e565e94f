// Stand-in for Google Mobile Ads (old 19.x API), which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setPlaceholderSize(adSize);
    }

    public void loadAd(AdRequest adRequest) {
        load();
    }
}
