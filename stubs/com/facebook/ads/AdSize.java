// Stand-in for Facebook Audience Network (6.x), which no registry here serves.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    // In dp; the placeholder view takes it as its minimum height.
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
