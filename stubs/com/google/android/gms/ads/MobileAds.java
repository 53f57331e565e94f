// Stand-in for Google Mobile Ads (old 19.x API), which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Nothing to set up: the stand-in ads answer without a service.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
