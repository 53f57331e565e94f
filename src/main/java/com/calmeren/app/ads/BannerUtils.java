/*
 * Shows one banner inside a given RelativeLayout, trying ad networks in the order listed by the
 * AdsResponse stored in preferences. loadBanner reads the network type at index posBanner and
 * hands off to one init method per network. Each init method builds that network's view, and its
 * failure callback increments posBanner and calls loadBanner again, so failures walk down the list
 * until one network loads or the index passes the end. A successful load puts the banner in the
 * container, makes it visible and logs a show event, and clicks are reported to
 * AdsUtils.updateClick. The last view of each network is kept in a field so the next attempt on
 * that network, or onDestroy, can release it.
 */
package com.calmeren.app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.ads.unity.UnityUtils;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.FirebaseLogEvent;
import com.calmeren.app.util.SPUtils;

public class BannerUtils {
    /**
     * These strings are compared with AdsResponse.getTypeAds in loadBanner's switch;
     * TYPE_IRON_SOURCE is also passed to AdsUtils by IronAdsUtils as a network name.
     */
    public static final String TYPE_ADMOB = "admob";
    public static final String TYPE_GA_MOB = "richadx";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_IRON_SOURCE = "ironsource";
    public static final String TYPE_UNITY = "unity";
    /**
     * Reloaded from SPUtils on each loadBanner call that passes the click check; the init methods
     * read keys from it, so they must run after loadBanner has set it.
     */
    private AdsResponse adsResponse;
    private AdView adView;
    private IronSourceBannerLayout banner;
    private com.google.android.gms.ads.AdView adMobView;
    private PublisherAdView publisherAdView;
    public String typeAds;
    /**
     * Index of the network being tried in adsResponse. Failure callbacks advance it, and
     * loadBanner resets it to 0 only once it runs past the end, so after a success a later call
     * starts from the index that loaded rather than from 0.
     */
    private int posBanner;

    /**
     * Does nothing when AdsUtils.isCheckClickAdsActive() is false, when no AdsResponse is stored,
     * or when layoutBannerId is not found in the activity; otherwise it starts one load for the
     * entry at posBanner, and the failure callbacks call it again for the next entry.
     */
    public void loadBanner(Activity activity, int layoutBannerId) {
        if (AdsUtils.getInstance().isCheckClickAdsActive()) {
            adsResponse = SPUtils.get(activity, AdsResponse.class.getName(), AdsResponse.class);
            if (adsResponse != null) {
                if (activity.findViewById(layoutBannerId) == null)
                    return;
                // Past the end of the list, the index is reset for the next call and this call
                // stops, leaving the container as it is. For example, with three entries
                // [facebook, admob, unity] that all fail, posBanner goes 0, 1, 2, 3 and this
                // branch returns with posBanner back at 0.
                if (posBanner >= adsResponse.sizeAds()) {
                    posBanner = 0;
                    return;
                }
                String typeAds = adsResponse.getTypeAds(posBanner);
                System.out.println("onBannerAdLoaded_loadBanner_getTypeAds" + typeAds);
                // An unrecognised type falls to default, so nothing loads and posBanner is not
                // advanced.
                switch (typeAds) {
                    case TYPE_ADMOB:
                        initBanner(activity, layoutBannerId);
                        break;
                    case TYPE_FACEBOOK:
                        initBannerFace(activity, layoutBannerId);
                        break;
                    case TYPE_IRON_SOURCE:
                        initBannerIron(activity, layoutBannerId);
                        break;
                    case TYPE_UNITY:
                        initBannerUnity(activity, layoutBannerId);
                        break;
                    case TYPE_GA_MOB:
                        initGamobBanner(activity, layoutBannerId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Uses the banner set up by UnityUtils rather than a key from adsResponse; the view is placed
     * into the container only from onBannerLoaded.
     */
    private void initBannerUnity(Activity activity, int layoutBannerId) {
        RelativeLayout adContainer = activity.findViewById(layoutBannerId);
        UnityUtils.getInstance().initBanner(activity, new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                // Skips placing the view if the activity is already closing when the load
                // finishes.
                if (activity != null && activity.isFinishing())
                    return;
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    adContainer.addView(bannerView);
                    FirebaseLogEvent.logEventTypeAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "show_banner_ads", "unity");
                }
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                AdsUtils.getInstance().updateClick();
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                // Moves to the next network and retries; this re-entry into loadBanner is what
                // drives the fallback chain.
                posBanner++;
                loadBanner(activity, layoutBannerId);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }
        });
    }

    /**
     * Uses the single IronSource app key instead of a per-index key; an empty key returns without
     * advancing posBanner, so no further network is tried and nothing is shown.
     */
    private void initBannerIron(Activity activity, int layoutBannerId) {
        String keyIronSource = adsResponse.getKeyIronSource();
        if (EmptyUtils.isEmpty(keyIronSource))
            return;
        IronSource.init(activity, keyIronSource, IronSource.AD_UNIT.BANNER);
        RelativeLayout adContainer = activity.findViewById(layoutBannerId);
        ISBannerSize size = ISBannerSize.SMART;
        // Only one IronSource banner is kept, so the previous layout is destroyed before a new one
        // is created.
        if (banner != null)
            IronSource.destroyBanner(banner);
        banner = IronSource.createBanner(activity, size);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        try {
            adContainer.removeAllViews();
        } catch (Exception ignore) {

        }
        // The layout is added to the container before it loads, unlike the other networks, which
        // is why the failure callback has to remove it again.
        adContainer.addView(banner, layoutParams);
        BannerListener bannerListener = new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                banner.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                FirebaseLogEvent.logEventTypeAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "show_banner_ads", "iron_source");
                System.out.println("IronSourceVMBDone");
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                System.out.println("IronSourceVMB" + new Gson().toJson(error));
                if (activity == null)
                    return;
                if (activity.isFinishing())
                    return;
                // Advances and retries first; removing the failed layout is then posted to the UI
                // thread so the view change happens there whichever thread delivers the callback.
                posBanner++;
                loadBanner(activity, layoutBannerId);
                activity.runOnUiThread(() -> {
                    adContainer.removeAllViews();
                });
            }

            @Override
            public void onBannerAdClicked() {
                AdsUtils.getInstance().updateClick();
            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        };

        // The listener is attached before IronSource.loadBanner so the load result reaches it.
        banner.setBannerListener(bannerListener);
        IronSource.loadBanner(banner);
    }

    //banner admob
    public void initBanner(Activity activity, int layoutBannerId) {
        // Public, but it relies on adsResponse and posBanner having been set by loadBanner.
        if (activity.findViewById(layoutBannerId) != null) {
            RelativeLayout adContainer = activity.findViewById(layoutBannerId);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            // An empty key at posBanner returns before the previous view is destroyed and without
            // advancing posBanner, so no later network is tried.
            if (EmptyUtils.isEmpty(adsResponse.getKeyBanner(posBanner))) {
                return;
            }
            adView.setAdUnitId(adsResponse.getKeyBanner(posBanner));
            // Destroys the view from the previous AdMob attempt, so only the current one is kept
            // alive.
            if (adMobView != null)
                adMobView.destroy();
            adMobView = adView;
            adContainer.setClickable(false);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user has clicked on an ad.
                    AdsUtils.getInstance().updateClick();
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                // Advances to the next network and retries through loadBanner.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    posBanner++;
                    loadBanner(activity, layoutBannerId);
                }

                // Counts a click here as well as in onAdClicked.
                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    AdsUtils.getInstance().updateClick();
                }

                @Override
                public void onAdLoaded() {
                    if (activity != null && activity.isFinishing())
                        return;
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        // Replaces whatever the container held, such as an earlier banner, with
                        // this view.
                        if (adContainer != null)
                            adContainer.removeAllViews();
                        adContainer.addView(adView);
                        FirebaseLogEvent.logEventTypeAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "show_banner_ads", "admob");
                    }
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.

                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The container is made visible right after the request is sent, before the ad has
            // loaded.
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    //gamob Banner
    public void initGamobBanner(Activity activity, int layoutBannerId) {
        // Same flow as initBanner but with a PublisherAdView and PublisherAdRequest, reading the
        // same banner key at posBanner; its failure callback takes a LoadAdError.
        if (activity.findViewById(layoutBannerId) != null) {
            RelativeLayout adContainer = activity.findViewById(layoutBannerId);
            PublisherAdView adView = new PublisherAdView(activity);
            adView.setAdSizes(AdSize.BANNER);
            if (EmptyUtils.isEmpty(adsResponse.getKeyBanner(posBanner))) {
                return;
            }
            adView.setAdUnitId(adsResponse.getKeyBanner(posBanner));
            // Destroys the previous publisher view before keeping the new one.
            if (publisherAdView != null)
                publisherAdView.destroy();
            publisherAdView = adView;
            adContainer.setClickable(false);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user has clicked on an ad.
                    AdsUtils.getInstance().updateClick();
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    posBanner++;
                    loadBanner(activity, layoutBannerId);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    AdsUtils.getInstance().updateClick();
                }

                @Override
                public void onAdLoaded() {
                    if (activity != null && activity.isFinishing())
                        return;
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        if (adContainer != null)
                            adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // The show event is logged under the "admob" label, the same label
                        // initBanner uses.
                        FirebaseLogEvent.logEventTypeAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "show_banner_ads", "admob");
                    }
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.

                }
            });
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    //facebook
    public void initBannerFace(Activity activity, int layoutBannerId) {
        // Repeats the response, index and container checks itself, so it returns quietly when
        // called without going through loadBanner.
        if (adsResponse != null && activity.findViewById(layoutBannerId) != null) {
            if (posBanner >= adsResponse.sizeAds())
                return;

            //check null
            if (activity.findViewById(layoutBannerId) == null)
                return;

            RelativeLayout adContainer = activity.findViewById(layoutBannerId);
            // Destroys the previous Facebook view before creating one for the key at posBanner.
            if (adView != null)
                adView.destroy();
            adView = new AdView(activity, adsResponse.getKeyBanner(posBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Create a AdListener.
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Advances to the next network and retries through loadBanner.
                    posBanner++;
                    System.out.println("initBannerFacefalse");
                    loadBanner(activity, layoutBannerId);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (activity != null && activity.isFinishing())
                        return;
                    if (adContainer != null) {
                        // An exception while attaching the view is printed and swallowed; it does
                        // not advance to the next network.
                        try {
                            System.out.println("initBannerFacetrue");
                            adContainer.setVisibility(View.VISIBLE);
                            adView.setVisibility(View.VISIBLE);
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                            }
                            adContainer.addView(adView);
                            FirebaseLogEvent.logEventTypeAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "show_banner_ads", "facebook");
                        } catch (Exception ex) {
                            System.out.println("initBannerFace" + ex.getMessage());
                            ex.getMessage();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    AdsUtils.getInstance().updateClick();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Request an ad
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }

    /**
     * Releases the last banner view of each network; earlier ones were released when replaced.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
        if (banner != null) {
            IronSource.destroyBanner(banner);
        }
    }
}
