// Stand-in for Unity Ads, which no registry here serves.
package com.unity3d.services.banners;

public class UnityBannerSize {
    // In dp; the placeholder view takes them as its minimum size.
    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
