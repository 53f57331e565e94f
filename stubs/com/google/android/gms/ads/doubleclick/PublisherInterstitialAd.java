// Stand-in for Google Mobile Ads (old 19.x API, Ad Manager), which no registry here serves.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Answers as the stand-in InterstitialAd does: loaded with a unit id, failed without one, and a
 * shown ad is reported opened then closed, all later on the main thread.
 */
public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        loadAd(new AdRequest.Builder().build());
    }
}
