// Stand-in for IronSource mediation SDK (7.x), which no registry here serves.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize(50);

    // In dp; the placeholder view takes it as its minimum height.
    final int height;

    private ISBannerSize(int height) {
        this.height = height;
    }
}
