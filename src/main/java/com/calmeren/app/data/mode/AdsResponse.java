package com.calmeren.app.data.mode;

import com.calmeren.app.ads.AdsUtils;

import java.util.List;

/**
 * The ads config, from the server or the bundled config_vmb.json. ads is the waterfall: the
 * networks in the order they are tried. Past the end of it the getters answer "" and the
 * position lookups -1.
 */
public class AdsResponse {
    public Config config;
    public List<Ads> ads;
    public String linkMoreApps;
    // True when this config came from the server on this start.
    public boolean isUpdate;

    public static class Config {
        // 1 shows a popup when the app opens / when it closes.
        public int openAppShowPopup;
        public int closeAppShowPopup;
        // 1 shows a loading dialog for timeShowLoadingAds ms before a popup.
        public int showLoadingAds;
        public int timeShowLoadingAds;
        // Clicks a day after which no ads are shown.
        public int maxClickAdsToday;
        // Seconds from the start before the first popup, then between popups.
        public int timeStartShowPopup;
        public int offsetTimeShowPopup;
        // A popup every displayRatePopup screen changes.
        public int displayRatePopup;
        // Popups each network shows before the waterfall moves on.
        public int maxShowAdsNetwork;
        // The server's day; a new value resets the day's clicks.
        public String timeSever;
        public String versionApp;
        public String linkUpdate;
    }

    public static class Ads {
        // One of the AdsUtils TYPE_ values.
        public String type;
        public String appId;
        public String keyPopup;
        public String keyBanner;
        public String keyNative;
        // 1 on the network whose popup is shown when the app opens or closes.
        public int openOrExit;
    }

    public int sizeAds() {
        return ads == null ? 0 : ads.size();
    }

    private Ads getAds(int index) {
        if (ads == null || index < 0 || index >= ads.size()) {
            return null;
        }
        return ads.get(index);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getTypeAds(int index) {
        Ads item = getAds(index);
        return item == null ? "" : text(item.type);
    }

    public String getAppID(int index) {
        Ads item = getAds(index);
        return item == null ? "" : text(item.appId);
    }

    public String getKeyPopup(int index) {
        Ads item = getAds(index);
        return item == null ? "" : text(item.keyPopup);
    }

    public String getKeyBanner(int index) {
        Ads item = getAds(index);
        return item == null ? "" : text(item.keyBanner);
    }

    public String getKeyNative(int index) {
        Ads item = getAds(index);
        return item == null ? "" : text(item.keyNative);
    }

    /**
     * The app key of the IronSource entry.
     */
    public String getKeyIronSource() {
        return getAppID(posAds(AdsUtils.TYPE_IRON_SOURCE));
    }

    /**
     * The first entry of that type, or -1.
     */
    public int posAds(String type) {
        for (int i = 0; i < sizeAds(); i++) {
            if (getTypeAds(i).equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first entry marked openOrExit, or -1.
     */
    public int getPositionOpenOrExit() {
        for (int i = 0; i < sizeAds(); i++) {
            if (ads.get(i) != null && ads.get(i).openOrExit == 1) {
                return i;
            }
        }
        return -1;
    }
}
