// Stand-in for Unity Ads, which no registry here serves.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A load with a placement id reports loaded, one without reports a failure. Showing a loaded
 * placement reports start and then complete; one not loaded reports a failure. A shown placement
 * is used up. Every answer comes later on the main thread, where the loaded set is kept.
 */
public class UnityAds {
    private static final Set<String> loadedPlacements = new HashSet<>();

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null)
                    listener.onUnityAdsFailedToLoad(placementId, "No placement id");
                return;
            }
            loadedPlacements.add(placementId);
            if (listener != null)
                listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        post(() -> {
            if (!loadedPlacements.remove(placementId)) {
                if (listener != null)
                    listener.onUnityAdsShowFailure(placementId, "Placement not ready");
                return;
            }
            if (listener == null)
                return;
            listener.onUnityAdsShowStart(placementId);
            post(() -> listener.onUnityAdsShowComplete(placementId));
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
