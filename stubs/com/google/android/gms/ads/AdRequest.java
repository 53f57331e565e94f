// Stand-in for Google Mobile Ads (old 19.x API), which no registry here serves.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a load with no unit id fails with, as the real ERROR_CODE_INVALID_REQUEST. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
