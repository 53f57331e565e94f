/*
 * Wraps the inflated fragment_ads_native layout together with its cardAds view, so a fragment
 * reaches the ad view without looking it up again; inflate is the only way to build one.
 */
package com.calmeren.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmeren.ads.R;
import com.calmeren.app.ads.AdsNativeView;

/**
 * Binding of fragment_ads_native, written by hand in the form a generated binding class has.
 */
public final class FragmentAdsNativeBinding {

    private final View rootView;

    public final AdsNativeView cardAds;

    private FragmentAdsNativeBinding(View rootView, AdsNativeView cardAds) {
        this.rootView = rootView;
        this.cardAds = cardAds;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentAdsNativeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent's layout params apply without adding
        // the view; it is added by hand only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.fragment_ads_native, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // cardAds is the view with that id in the inflated tree, or null if there is none.
        return new FragmentAdsNativeBinding(root, root.findViewById(R.id.cardAds));
    }
}
