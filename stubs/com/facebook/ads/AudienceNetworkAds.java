// Stand-in for Facebook Audience Network (6.x), which no registry here serves.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Nothing to set up: the stand-in ads answer without a service.
     */
    public static void initialize(Context context) {
    }
}
