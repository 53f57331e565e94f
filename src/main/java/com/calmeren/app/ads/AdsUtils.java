/*
 * Chooses, loads and shows full-screen and native ads from a server ad configuration, and caps
 * them by a daily click budget kept in the local database. requestApi sends device details to the
 * ad API. On success it stores the AdsResponse and resets the click budget when the server date
 * changes; on failure it falls back to the cached response, then to a bundled JSON asset.
 * initFullPopup runs a waterfall over the configured networks: posPopup picks the current entry, a
 * failed load moves to the next one, and maxShowAdsNetwork counts shows for each entry against a
 * shared cap. On splash, a one-second timer polls the shared flags that the request callbacks set,
 * then calls gotoMain, which may show an open-app ad before handing control to the caller's
 * listener.
 */
package com.calmeren.app.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.ads.callback.IAdsListener;
import com.calmeren.app.ads.unity.UnityUtils;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.data.network.BaseObserver;
import com.calmeren.app.data.network.VMBApi;
import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.db.model.TableAdsInfo;
import com.calmeren.app.db.model.TableDeviceInfo;
import com.calmeren.app.dialog.DialogManager;
import com.calmeren.app.util.AppUtils;
import com.calmeren.app.util.AssetUtil;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.FirebaseLogEvent;
import com.calmeren.app.util.NetworkUtil;
import com.calmeren.app.util.SPUtils;
import com.calmeren.app.util.ThreadUtils;
import com.calmeren.app.util.TimerApp;
import com.calmeren.app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsUtils {
    /**
     * Network type names as they appear in the response's ads list; getTypeAds results are
     * switched on these values in initFullPopup, showAdsPopup and checkAdsPopupLoaded.
     */
    public static final String TYPE_ADMOB = "admob";
    public static final String TYPE_ADMOB_2 = "admob_2";
    public static final String TYPE_GA_MOB = "richadx";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_IRON_SOURCE = "ironsource";
    public static final String TYPE_UNITY = "unity";

    /**
     * Preference key under which initTimer stores the moment the popup settings were applied.
     */
    public static final String TIME_CONFIG_SHOW = "time_config_show";
    /**
     * Bundled asset parsed into an AdsResponse by onFailure when no response was cached in
     * preferences.
     */
    public static final String FILE_DS = "config_vmb.json";
    private Context context;
    private Timer timerSplash;
    /**
     * Becomes true once the open/exit popup load reports back, whether it succeeded or not; the
     * splash timer waits on it.
     */
    private boolean isResultLoadedAds;
    /**
     * Whether the latest interstitial or open-app ad load succeeded; gotoMain reads it to decide
     * on the loading dialog.
     */
    private boolean isLoadedAds;
    /**
     * Cleared at the start of every request and set after either callback has finished updating
     * the click data, so the splash timer only trusts the click cap once the answer is in.
     */
    private boolean isRequestApi;
    /**
     * Set when the config turns off both open-app and close-app popups, so the splash timer can
     * leave on its next tick.
     */
    private boolean nextSplash;
    /**
     * Splash ticks elapsed, counted in seconds; stopTimerSplash sets it back to zero.
     */
    private int timeSplash;
    private AdsNativeView nativeViewBefore;
    /**
     * When true, the splash flow also preloads a native ad, and onNextGotoMain calls onFinish as
     * well as onNext.
     */
    private boolean isLoadAdsBefore;
    private OnListenerAdsNativeBefore listenerAdsNativeBefore;
    /**
     * One-shot listener: the first successful interstitial load calls it with true and then clears
     * it.
     */
    private OnCallApiAds onCallApiAds;

    public interface OnCallApiAds {
        void onSuccess(boolean isLoaded);
    }

    public void setLoadAdsBefore(boolean loadAdsBefore) {
        isLoadAdsBefore = loadAdsBefore;
    }

    /**
     * Cleared by onDestroy, so the next getInstance builds a fresh instance with default field
     * values.
     */
    static AdsUtils adsUtils;

    /**
     * Creates the instance lazily under the class lock and reassigns the application context on
     * every call, so context is non-null after any getInstance.
     */
    public static AdsUtils getInstance() {
        synchronized (AdsUtils.class) {
            if (adsUtils == null) {
                adsUtils = new AdsUtils();
            }
            adsUtils.context = VMForegroundApp.getInstance().getApplicationContext();
            return adsUtils;
        }
    }

    private AdsResponse adsResponse;
    private AdsNative adsNative;
    private OnListenerAds onListenerAds;
    private OnListenerAdsFinishApplication onListenerAdsFinishApplication;
    /**
     * Start and interval settings from the config, passed to TimerApp.checkTimeShowConfig to
     * decide whether a popup is allowed at this moment.
     */
    private int timeStartShowPopup;
    private int offsetTimeShowPopup;
    /**
     * Index of the current waterfall entry in adsResponse.ads; initFullPopup resets or advances
     * it.
     */
    private int posPopup;
    /**
     * Show counts per ads-list index, sized to the ads list and compared against
     * config.maxShowAdsNetwork.
     */
    private int[] maxShowAdsNetwork;
    /**
     * Number of show requests needed before a popup is shown. Example with rate 3: after a show
     * the counter is 1, the next request makes it 2 (no show), and the one after makes it 3 (shows
     * if loaded).
     */
    private int displayRatePopup;
    /**
     * Counter compared with displayRatePopup; it grows with every show request and goes back to 1
     * after each show.
     */
    private int countActiveMoveAds = 1;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFacebook;
    private InterstitialAdListener interstitialAdListener;

    /**
     * Stops any running splash timer and resets its tick count before the new request; the splash
     * poller starts only when isSplash is true.
     */
    public void requestApi(AppCompatActivity activity, OnListenerNextActivity result, boolean isSplash) {
        stopTimerSplash();
        requestApi(result, isSplash);
        if (isSplash) {
            this.isSplash = true;
            initTimerSplash(activity, result);
        }
    }

    private boolean isSplash;

    /**
     * Polls once per second, starting one second after scheduling, and moves to the main screen
     * via gotoMain once the ad state allows it; the checks run on the UI thread because gotoMain
     * may show dialogs and ads.
     */
    private void initTimerSplash(AppCompatActivity activity, final OnListenerNextActivity result) {
        coreActivity = activity;
        timerSplash = new Timer();
        timerSplash.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A missing or finishing activity cancels the timer, and the posting below is
                // skipped for that tick.
                if (activity == null) {
                    stopTimerSplash();
                } else if (activity != null && activity.isFinishing()) {
                    stopTimerSplash();
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Popup result known and clicks still allowed: stay on splash for at
                            // least 3 ticks, then continue.
                            if (isResultLoadedAds && isCheckClickAdsActive()) {
                                if (timerSplash != null) {
                                    if (timeSplash >= 3) {
                                        gotoMain(result);
                                    }
                                }
                            } else {
                                // Otherwise leave after 10 ticks, after 3 ticks without network,
                                // at once when the API answered but the click cap is reached, or
                                // when nextSplash says no open popup will come. Example: offline,
                                // timeSplash 3 leads to gotoMain; online with no answer, gotoMain
                                // runs at 10.
                                if (timeSplash >= 10 || (!NetworkUtil.isNetworkAvailable(activity) && timeSplash >= 3) || (!isCheckClickAdsActive() && isRequestApi) || nextSplash) {
                                    gotoMain(result);
                                }
                            }
                        }
                    });
                    // Incremented on the timer thread after the UI work is posted, so each tick
                    // adds one second whatever the outcome on the UI thread.
                    timeSplash++;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Splash activity kept from initTimerSplash until onNextGotoMain clears it; it hosts the
     * loading dialog and the open-app ad.
     */
    private AppCompatActivity coreActivity;

    /**
     * Cancels the timer first so later ticks do not navigate again, and clears isSplash so later
     * request callbacks take the non-splash path.
     */
    private void gotoMain(OnListenerNextActivity result) {
        stopTimerSplash();
        isSplash = false;
        if (!isCheckClickAdsActive()) {
            gotoMainApp(result);
        } else {
            // The auto-dismissing loading dialog appears only when the open-app ad is loaded and
            // the config sets both showLoadingAds and openAppShowPopup to 1; its callback
            // continues to gotoMainApp.
            if (isLoadedAds && adsResponse != null && adsResponse.config != null && adsResponse.config.showLoadingAds == 1
                    && adsResponse.config.openAppShowPopup == 1 && AdsOpenExitUtils.getInstance().checkAdsPopupLoaded()) {
                DialogManager.showDialogAutoDismiss(coreActivity, () -> gotoMainApp(result));
            } else {
                gotoMainApp(result);
            }
        }
    }

    /**
     * With clicks allowed, shows the open-app ad if it is ready and goes on only when it closes;
     * either way it then starts the interstitial waterfall and applies the native and popup timing
     * settings. When the cap is reached it goes straight on.
     */
    private void gotoMainApp(OnListenerNextActivity result) {
        if (isCheckClickAdsActive()) {
            if (AdsOpenExitUtils.getInstance().checkAdsPopupLoaded()) {
                AdsOpenExitUtils.getInstance().showAdsFullOpenApp(coreActivity, new AdsOpenExitUtils.AdsOpenExitListener() {
                    @Override
                    public void onLoad(boolean isLoadedAds) {

                    }

                    @Override
                    public void onCloseAds() {
                        onNextGotoMain(result);
                    }
                });
            } else {
                onNextGotoMain(result);
            }
            new Thread(() -> {
                initAdsPopupWithResponse();
                initAdsNativeWithResponse();
            }).run();
        } else {
            onNextGotoMain(result);
        }
    }

    /**
     * Hands control to the caller and releases the splash activity reference so it is not kept
     * past navigation.
     */
    private void onNextGotoMain(OnListenerNextActivity result) {
        if (result != null) {
            result.onNext();
            if (isLoadAdsBefore) {
                result.onFinish();
            }
        }
        System.gc();
        coreActivity = null;
    }

    /**
     * Collects the device ID, manufacturer plus model, and OS release. Values from the stored
     * device row are used when it exists; otherwise the app config code and version, an empty
     * country and the current time are used. The registration time is sent in seconds (millis /
     * 1000), along with today's click count (0 when no ads row exists).
     */
    public void requestApi(OnListenerNextActivity result, boolean isSplash) {
        isRequestApi = false;
        TableDeviceInfo tabDeviceInfo = DatabaseUtil.getInstance(context).getTabDeviceInfo();
        String deviceID = Settings.Secure.getString(VMForegroundApp.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String device = (Build.MANUFACTURER + " " + Build.MODEL);
        String os = String.valueOf(Build.VERSION.RELEASE);
        TableAdsInfo tabAdsInfo = DatabaseUtil.getInstance(context).getTabAdsInfo();
        int countClickToDay = tabAdsInfo == null ? 0 : tabAdsInfo.countClickToDay;
        VMBApi.callApiAds(tabDeviceInfo != null ? tabDeviceInfo.code : VMForegroundApp.getInstance().getConfigApp(context).code, deviceID,
                tabDeviceInfo != null ? tabDeviceInfo.version : VMForegroundApp.getInstance().getConfigApp(context).version,
                os, device,
                tabDeviceInfo != null ? tabDeviceInfo.country : "",
                String.valueOf((tabDeviceInfo != null ? Long.valueOf(tabDeviceInfo.timereg) : System.currentTimeMillis()) / 1000),
                AppUtils.isInstallStore(VMForegroundApp.getInstance().getApplicationContext()),
                countClickToDay,
                new BaseObserver<AdsResponse>() {
                    @Override
                    protected void addDisposableManager(Disposable disposable) {
                    }

                    @Override
                    protected void onResponse(AdsResponse adsResponse) {
                        // A null context means the instance has no application context, so the
                        // response is ignored.
                        if (context == null) {
                            return;
                        }
                        AdsUtils.this.adsResponse = adsResponse;
                        if (AdsUtils.this.adsResponse == null) {
                            return;
                        }

                        // Marks the response as fresh from the server and saves it to preferences,
                        // which onFailure later reads. initMaxShowAdsNetwork then replaces the
                        // counters with a zeroed array sized to the new ads list.
                        AdsUtils.this.adsResponse.isUpdate = true;
                        SPUtils.put(context, AdsResponse.class, AdsUtils.this.adsResponse);
                        initMaxShowAdsNetwork();
                        TableAdsInfo tabAdsInfo = DatabaseUtil.getInstance(context).getTabAdsInfo();
                        // No ads row yet: create one with the server's daily click cap and server
                        // date. An existing row is reset only when the server date is non-empty
                        // and differs. Example: stored date d1 and server date d2 set the count to
                        // 0 and take the new cap; the same date keeps today's count.
                        if (tabAdsInfo == null) {
                            tabAdsInfo = new TableAdsInfo();
                            tabAdsInfo.maxClickAdsToday = AdsUtils.this.adsResponse != null && AdsUtils.this.adsResponse.config != null ?
                                    AdsUtils.this.adsResponse.config.maxClickAdsToday : 0;
                            tabAdsInfo.dateTime = AdsUtils.this.adsResponse != null && AdsUtils.this.adsResponse.config != null ?
                                    AdsUtils.this.adsResponse.config.timeSever : "";
                            DatabaseUtil.getInstance(context).insertTabAdsInfo(tabAdsInfo);
                        } else {
                            if (adsResponse != null && adsResponse.config != null) {
                                if (EmptyUtils.isNotEmpty(adsResponse.config.timeSever) && !adsResponse.config.timeSever.equals(tabAdsInfo.dateTime)) {
                                    tabAdsInfo.dateTime = adsResponse.config.timeSever;
                                    tabAdsInfo.maxClickAdsToday = AdsUtils.this.adsResponse != null && AdsUtils.this.adsResponse.config != null ?
                                            AdsUtils.this.adsResponse.config.maxClickAdsToday : 0;
                                    tabAdsInfo.countClickToDay = 0;
                                    DatabaseUtil.getInstance(context).updateTabAdsInfo(tabAdsInfo);
                                }
                            }
                        }
                        // Set only after the click row is up to date, because the splash timer's
                        // cap check reads that row once this flag is true.
                        isRequestApi = true;
                        // On splash, the native preload starts if requested, and the open/exit
                        // popup load begins when either popup flag is 1; its onLoad result feeds
                        // the splash timer. Outside splash the waterfall and timing settings are
                        // applied at once.
                        if (isCheckClickAdsActive()) {
                            if (isSplash) {
                                if (adsResponse != null && adsResponse.config != null) {
                                    System.out.println("isLoadAdsBefore" + isCheckClickAdsActive() + "isLoadAdsBefore" + isLoadAdsBefore);
                                    if (isLoadAdsBefore) {
                                        nativeUtilsLoadBefore(result);
                                    }

                                    if (adsResponse.config.closeAppShowPopup == 1 || adsResponse.config.openAppShowPopup == 1) {
                                        AdsOpenExitUtils.getInstance().initAdsPopupWithOpen(new AdsOpenExitUtils.AdsOpenExitListener() {
                                            @Override
                                            public void onLoad(boolean isLoadedAds) {
                                                resultAdsOpenOrExitApp(isLoadedAds);
                                            }

                                            @Override
                                            public void onCloseAds() {

                                            }
                                        });
                                    } else {
                                        nextSplash = true;
                                    }
                                }
                            } else {
                                synchronized (this) {
                                    initAdsPopupWithResponse();
                                    initAdsNativeWithResponse();
                                }
                            }
                        }

                        // Logs the API result with value 1 for a server answer; onFailure logs the
                        // same event with 0.
                        FirebaseLogEvent.logEventCallApiVMB(context, "call_api_vmb", 1);
                        ToastUtils.show("call_api_vmb1");
                    }

                    @Override
                    protected void onFailure() {
                        if (context == null) {
                            return;
                        }
                        AdsUtils.this.adsResponse = SPUtils.get(context,
                                AdsResponse.class.getName(), AdsResponse.class);
                        if (EmptyUtils.isEmpty(adsResponse)) {
                            Gson gson = new Gson();
                            AdsUtils.this.adsResponse = gson.fromJson(
                                    AssetUtil.loadJSONFromAsset(context, FILE_DS),
                                    AdsResponse.class);
                            FirebaseLogEvent.logEventConfigLocal(context, "user_config_local");
                            ToastUtils.show("user_config_local");
                        }
                        if (AdsUtils.this.adsResponse == null) {
                            return;
                        }

                        AdsUtils.this.adsResponse.isUpdate = false;
                        initMaxShowAdsNetwork();
                        SPUtils.put(context, AdsResponse.class, AdsUtils.this.adsResponse);
                        // Without a server date, the click budget resets at most once every 24
                        // hours from the last reset time, which updateClick also writes when the
                        // cap is reached. Example: a reset at 10:00 leaves the count unchanged for
                        // a failure at 09:59 the next day, and resets it from 10:00 onward.
                        long timeReset = SPUtils.getLong(context, "time_reset_click_ads");

                        if ((System.currentTimeMillis() - timeReset - 1000 * 60 * 60 * 24) >= 0) {
                            SPUtils.saveLong(context, "time_reset_click_ads", System.currentTimeMillis());
                            TableAdsInfo tabAdsInfo = DatabaseUtil.getInstance(context).getTabAdsInfo();
                            if (tabAdsInfo != null) {
                                tabAdsInfo.dateTime = AdsUtils.this.adsResponse.config.timeSever;
                                tabAdsInfo.maxClickAdsToday = adsResponse != null && AdsUtils.this.adsResponse.config != null ?
                                        AdsUtils.this.adsResponse.config.maxClickAdsToday : 0;
                                tabAdsInfo.countClickToDay = 0;
                                DatabaseUtil.getInstance(context).updateTabAdsInfo(tabAdsInfo);
                            }
                        }

                        // Same flow as on success, except that no native preload starts during
                        // splash.
                        isRequestApi = true;
                        if (isCheckClickAdsActive()) {
                            if (isSplash) {
                                if (AdsUtils.this.adsResponse.config.closeAppShowPopup == 1 || AdsUtils.this.adsResponse.config.openAppShowPopup == 1) {
                                    AdsOpenExitUtils.getInstance().initAdsPopupWithOpen(new AdsOpenExitUtils.AdsOpenExitListener() {
                                        @Override
                                        public void onLoad(boolean isLoadedAds) {
                                            resultAdsOpenOrExitApp(isLoadedAds);
                                        }

                                        @Override
                                        public void onCloseAds() {

                                        }
                                    });
                                } else {
                                    nextSplash = true;
                                }
                            } else {
                                synchronized (this) {
                                    initAdsPopupWithResponse();
                                    initAdsNativeWithResponse();
                                }
                            }
                        }
                        // The Handler binds to the looper of the thread running this callback and
                        // logs the fallback event one second later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseLogEvent.logEventCallApiVMB(context, "call_api_vmb", 0);
                                ToastUtils.show("call_api_vmb0");
                            }
                        }, 1000);

                    }
                });


    }

    /**
     * Records the open/exit popup result for the splash timer; isResultLoadedAds marks that an
     * answer arrived, whatever it was.
     */
    private void resultAdsOpenOrExitApp(boolean isLoaded) {
        isLoadedAds = isLoaded;
        isResultLoadedAds = true;
    }

    /**
     * A null response or ads list leaves the existing counters as they are; otherwise all show
     * counts go back to zero.
     */
    private void initMaxShowAdsNetwork() {
        if (adsResponse == null) {
            return;
        }
        if (adsResponse.ads == null) {
            return;
        }
        maxShowAdsNetwork = new int[adsResponse.ads.size()];
    }

    /**
     * Does nothing once the click cap is reached. It copies the popup timing and rate from the
     * config and sets the counter equal to the rate, so the first show request after init already
     * meets it. It stores the current time under TIME_CONFIG_SHOW.
     */
    public void initAdsNativeWithResponse() {
        if (!isCheckClickAdsActive()) {
            return;
        }
        if (adsResponse != null) {
            if (context != null) {
                SPUtils.put(context, AdsResponse.class, adsResponse);
            }

            adsNative = new AdsNative();
            timeStartShowPopup = adsResponse.config.timeStartShowPopup;
            offsetTimeShowPopup = adsResponse.config.offsetTimeShowPopup;
            displayRatePopup = adsResponse.config.displayRatePopup;
            countActiveMoveAds = displayRatePopup;
            initTimer();
            log("INIT");
        }
    }

    /**
     * Saves the response again and restarts the interstitial waterfall from the first configured
     * network.
     */
    public void initAdsPopupWithResponse() {
        if (!isCheckClickAdsActive()) {
            return;
        }
        if (adsResponse != null) {
            if (context != null) {
                SPUtils.put(context, AdsResponse.class, adsResponse);
            }

            posPopup = 0;
            initFullPopup();
        }
    }

    private AdsNativeView adsNativeViewExit;

    /**
     * Builds a native view on the given activity and starts its load; getAdsNativeViewExit returns
     * it later.
     */
    public void loadAdsNativeExitApp(AppCompatActivity activity) {
        adsNativeViewExit = new AdsNativeView(activity);
        adsNativeViewExit.loadAds();
    }

    private void initFullPopup() {
        initFullPopup(true);
    }

    /**
     * isReset true starts the waterfall at index 0, and false moves to the next entry. An empty
     * type at that index ends the chain. An entry that has reached its show cap is skipped by
     * recursing with false. Example: ads [admob, facebook], cap 2, counts [2,0]: index 0 is
     * capped, so index 1 loads. With counts [2,2] the reset below zeroes both first and index 0
     * loads.
     */
    private void initFullPopup(boolean isReset) {
        // Any pending show request is closed first, since a new load replaces the ad it was
        // waiting for.
        if (onListenerAds != null) {
            onListenerAds.onCloseAds();
        }
        if (isReset) {
            posPopup = 0;
        } else {
            posPopup++;
        }
        if (EmptyUtils.isEmpty(getTypeAds(posPopup))) {
            return;
        }
        isCheckResetMaxShowWithAds();
        if (isCheckAdsMaxShowWithAds(posPopup)) {
            switch (getTypeAds(posPopup)) {
                case AdsUtils.TYPE_ADMOB:
                    if (!isCheckAdsMaxShowWithAds(posPopup)) {
                        break;
                    }
                    // AdMob is initialised with the app ID of this entry only when the response
                    // gives one.
                    if (EmptyUtils.isNotEmpty(adsResponse.getAppID(posPopup))) {
                        MobileAds.initialize(VMForegroundApp.getInstance(), adsResponse.getAppID(posPopup));
                    }
                    initAdsFull();
                    break;
                case AdsUtils.TYPE_GA_MOB:
                    if (!isCheckAdsMaxShowWithAds(posPopup)) {
                        break;
                    }
                    // A successful load fires the one-shot onCallApiAds, a failed load moves to
                    // the next network, and leaving the app through the ad closes the request and
                    // restarts from the first network.
                    GamobUtils.getInstance().initAdsFull(adsResponse, posPopup, new IAdsListener() {
                        @Override
                        public void onLoaded(boolean isLoaded) {
                            if (isLoaded) {
                                isLoadedAds = isLoaded;
                                if (onCallApiAds != null) {
                                    onCallApiAds.onSuccess(true);
                                    onCallApiAds = null;
                                }
                            } else {
                                initFullPopup(false);
                            }
                        }

                        @Override
                        public void onClicked() {
                            updateClick();
                        }

                        @Override
                        public void onLeftApplication() {
                            closeAds();
                            initFullPopup(true);
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                    break;
                case AdsUtils.TYPE_FACEBOOK:
                    initFaceBookFull();
                    break;
                case AdsUtils.TYPE_IRON_SOURCE:
                    initIronSource();
                    break;
                // A failed load ends a pending finish-app request with false, or else moves on to
                // the next network.
                case AdsUtils.TYPE_UNITY:
                    UnityUtils.getInstance().init(isLoaded -> {
                        ToastUtils.show("Unity" + isLoaded);
                        if (!isLoaded) {
                            closeAds();
                            if (onListenerAdsFinishApplication != null) {
                                onListenerAdsFinishApplication.onFinish(false);
                                onListenerAdsFinishApplication = null;
                            } else {
                                initFullPopup(false);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            initFullPopup(false);
        }


        log("INIT-FULL");
        log("INIT-FULL:pos" + posPopup);
        log("INIT-FULL:key" + getKeyPopup());
    }

    /**
     * False when counters, response or config are missing or the index is outside the counters;
     * true while this entry's shows stay below the shared cap. Example: cap 3 and count 2 return
     * true; count 3 returns false.
     */
    private boolean isCheckAdsMaxShowWithAds(int posAds) {
        if (maxShowAdsNetwork == null) {
            return false;
        }
        if (adsResponse == null) {
            return false;
        }
        if (adsResponse.config == null) {
            return false;
        }
        if (posAds >= maxShowAdsNetwork.length) {
            return false;
        }
        return maxShowAdsNetwork[posAds] < adsResponse.config.maxShowAdsNetwork;
    }

    /**
     * posAds maps a network type to its index in the ads list.
     */
    public boolean isCheckAdsMaxShowWithAdsType(String type) {
        if (adsResponse == null) {
            return false;
        }
        return isCheckAdsMaxShowWithAds(adsResponse.posAds(type));
    }

    /**
     * Only the last entry is checked: once it reaches the cap, every counter goes back to zero so
     * the waterfall can begin again. Example: cap 2 and counts [2,1,2] become [0,0,0]; [2,2,1]
     * stays.
     */
    private void isCheckResetMaxShowWithAds() {
        if (maxShowAdsNetwork == null) {
            return;
        }
        if (adsResponse == null) {
            return;
        }
        if (adsResponse.config == null) {
            return;
        }
        if (maxShowAdsNetwork[maxShowAdsNetwork.length - 1] >= adsResponse.config.maxShowAdsNetwork) {
            for (int i = 0; i < maxShowAdsNetwork.length; i++) {
                maxShowAdsNetwork[i] = 0;
            }
            System.out.println("maxShowAdsNetwork_reset");
        }
    }


    /**
     * Counts one show for the given network type; a type not in the list (posAds returns -1) is
     * ignored.
     */
    public void updateMaxShowWithAds(String type) {
        if (adsResponse == null) {
            return;
        }
        int pos = adsResponse.posAds(type);
        if (pos == -1) {
            return;
        }
        if (maxShowAdsNetwork != null) {
            maxShowAdsNetwork[pos] = maxShowAdsNetwork[pos] + 1;
            System.out.println("maxShowAdsNetwork:pos" + pos + "value" + maxShowAdsNetwork[pos]);
        }
    }


    /**
     * A failed load or a failed show moves to the next network, and a click goes against the daily
     * budget.
     */
    private void initIronSource() {
        if (adsResponse == null) {
            return;
        }
        IronAdsUtils.getInstance().init(adsResponse, new IronAdsUtils.IronSourceAdsListener() {
            @Override
            public void onLoaded(boolean isLoaded) {
                if (!isLoaded) {
                    initFullPopup(false);
                }
                ToastUtils.show("iron" + isLoaded);
            }

            @Override
            public void onShow(boolean isShow) {
                if (!isShow) {
                    initFullPopup(false);
                }
            }

            @Override
            public void onClick() {
                updateClick();
            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Builds an AdMob interstitial for the current entry's key; an empty key stops the waterfall
     * here without advancing. Closing or leaving the app restarts from the first network, and a
     * failed load moves to the next. Leaving the app and clicking both call updateClick, whose
     * 2.5-second debounce counts such a pair once.
     */
    private void initAdsFull() {
        String key = getKeyPopup();
        log("initAdsFull" + key);
        if (EmptyUtils.isEmpty(key)) {
            return;
        }
        isLoadedAds = false;
        interstitialAd = new InterstitialAd(VMForegroundApp.getInstance());
        interstitialAd.setAdUnitId(key);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isLoadedAds = true;
                if (onCallApiAds != null) {
                    onCallApiAds.onSuccess(true);
                    onCallApiAds = null;
                }
                ToastUtils.show("Admob" + true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                initFullPopup(false);
                ToastUtils.show("Admob" + false);
            }

            @Override
            public void onAdLeftApplication() {
                if (onListenerAdsFinishApplication != null) {
                    onListenerAdsFinishApplication.onFinish(false);
                    onListenerAdsFinishApplication = null;
                }
                closeAds();
                initFullPopup(true);
                updateClick();
            }

            @Override
            public void onAdClicked() {
                FirebaseLogEvent.logEventTypeClickAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(),
                        "click_popup_ads", TYPE_ADMOB);
                updateClick();
            }

            @Override
            public void onAdClosed() {
                if (onListenerAdsFinishApplication != null) {
                    onListenerAdsFinishApplication.onFinish(false);
                    onListenerAdsFinishApplication = null;
                }
                closeAds();
                initFullPopup(true);
            }

            @Override
            public void onAdOpened() {
            }
        });
        loadAdsFull();
    }


    /**
     * Requests an ad only when online, on the main thread, when none is already loaded and while
     * AdMob is under its show cap.
     */
    private void loadAdsFull() {
        log("initAdsFullloadAdsFull");
        if (!NetworkUtil.isNetworkAvailable(VMForegroundApp.getInstance())) {
            return;
        }
        ThreadUtils.runOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        return;
                    }
                    if (isCheckAdsMaxShowWithAdsType(TYPE_ADMOB)) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
        });
    }

    /**
     * Dismisses every dialog fragment with state loss allowed, so it also works after state is
     * saved, and then recurses into the child managers of those still added.
     */
    public static void dismissAllDialogs(FragmentManager fragmentManager) {
        List<Fragment> activeFragments = fragmentManager.getFragments();

        if (activeFragments == null) {
            return;
        }
        for (Fragment fragment : activeFragments) {
            if (fragment != null && fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
                if (fragment != null && fragment.isAdded()) {
                    FragmentManager childFm = fragment.getChildFragmentManager();
                    if (childFm != null) {
                        dismissAllDialogs(childFm); //Recursive calling to remove nested Dialogs
                    }

                }

            }
        }
    }

    /**
     * One-shot: the listener is notified and dropped, so later calls do nothing until a new
     * listener is stored.
     */
    public void closeAds() {
        if (onListenerAds != null) {
            onListenerAds.onCloseAds();
            onListenerAds = null;
        }
    }

    /**
     * With the cap reached, the listener gets onShow(false) at once. Outside the allowed time
     * window the request is counted and closed. Otherwise the count grows and the popup is shown
     * when the count meets the rate and the current entry is loaded, after a loading dialog if
     * showLoadingAds is 1. In every other case the listener is closed and the waterfall reloads
     * from the first network.
     */
    public void showAdsFullMove(OnListenerAds listener) {
        if (!isCheckClickAdsActive()) {
            if (listener != null) {
                listener.onShow(false);
            }
            return;
        }
        onListenerAds = listener;
        if (!TimerApp.checkTimeShowConfig(context, timeStartShowPopup, offsetTimeShowPopup)) {
            closeAds();
            countActiveMoveAds++;
            return;
        }
        countActiveMoveAds++;
        if (countActiveMoveAds >= displayRatePopup && checkAdsPopupLoaded()) {
            if (adsResponse.config.showLoadingAds == 1) {
                DialogManager.showDialogAutoDismiss(ActivityManager.getTopActivity(), () -> {
                    showAdsPopup();
                });
            } else {
                showAdsPopup();
            }
        } else {
            closeAds();
            initFullPopup(true);
        }
    }

    /**
     * Same counting rules as the listener version, but nobody is notified; a request that does not
     * show restarts the waterfall.
     */
    public void showAdsFullMove() {
        if (isCheckClickAdsActive()) {
            showAdsFull();
        }
    }

    private void showAdsFull() {
        if (!TimerApp.checkTimeShowConfig(context, timeStartShowPopup, offsetTimeShowPopup)) {
            countActiveMoveAds++;
            return;
        }
        countActiveMoveAds++;
        if (countActiveMoveAds >= displayRatePopup && checkAdsPopupLoaded()) {
            if (adsResponse.config.showLoadingAds == 1) {
                DialogManager.showDialogAutoDismiss(ActivityManager.getTopActivity(), new DialogManager.DialogAutoDismissCallback() {
                    @Override
                    public void onFinish() {
                        showAdsPopup();
                    }
                });
            } else {
                showAdsPopup();
            }
        } else {
            initFullPopup(true);
        }
    }


    /**
     * Shows the current entry's ad. After a direct show the counter returns to 1 and that entry's
     * show count goes up; the listener stays open until the network's close callback calls
     * closeAds. An ad that is not ready closes the request and reloads from the first network.
     */
    private void showAdsPopup() {
        if (EmptyUtils.isEmpty(getTypeAds(posPopup))) {
            closeAds();
            return;
        }
        switch (getTypeAds(posPopup)) {
            case AdsUtils.TYPE_ADMOB:
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        countActiveMoveAds = 1;
                        maxShowAdsNetwork[posPopup]++;
                        FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", TYPE_ADMOB);
                    } else {
                        closeAds();
                        initFullPopup(true);
                    }
                } else {
                    closeAds();
                    initFullPopup(true);
                }

                break;
            case AdsUtils.TYPE_GA_MOB:
                if (GamobUtils.getInstance().mPublisherInterstitialAd != null) {
                    if (GamobUtils.getInstance().mPublisherInterstitialAd.isLoaded()) {
                        GamobUtils.getInstance().mPublisherInterstitialAd.show();
                        countActiveMoveAds = 1;
                        maxShowAdsNetwork[posPopup]++;
                        FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", TYPE_GA_MOB);
                    } else {
                        closeAds();
                        initFullPopup(true);
                    }
                } else {

                    closeAds();
                    initFullPopup(true);
                }
                break;
            case AdsUtils.TYPE_FACEBOOK:
                if (interstitialAdFacebook != null) {
                    if (interstitialAdFacebook.isAdLoaded()) {
                        interstitialAdFacebook.show();
                        countActiveMoveAds = 1;
                        maxShowAdsNetwork[posPopup]++;
                        FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", TYPE_FACEBOOK);
                    } else {
                        closeAds();
                        initFullPopup(true);
                    }
                } else {
                    closeAds();
                    initFullPopup(true);
                }
                break;
            case AdsUtils.TYPE_IRON_SOURCE:
                // This network reports through callbacks. On close, requestAdsPopup reloads the
                // waterfall only when this network has reached its cap.
                IronAdsUtils.getInstance().showInterstitial(new IronAdsUtils.IronSourceAdsFinishListener() {
                    @Override
                    public void onShow(boolean isShow) {
                        System.out.println("TYPE_IRON_SOURCE" + isShow);
                        if (!isShow) {
                            closeAds();
                        } else {
                            countActiveMoveAds = 1;
                            maxShowAdsNetwork[posPopup]++;
                            FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", "iron_source");
                        }
                    }

                    @Override
                    public void onClose() {
                        System.out.println("TYPE_IRON_SOURCE" + onListenerAds);
                        closeAds();
                        countActiveMoveAds = 1;
                        requestAdsPopup(TYPE_IRON_SOURCE);
                    }

                    @Override
                    public void onClick() {
                        System.out.println("TYPE_IRON_SOURCE" + "Click");
                        updateClick();
                    }
                });
                break;
            case AdsUtils.TYPE_UNITY:
                // Here the show is counted by type through updateMaxShowWithAds rather than by
                // posPopup, and close follows the same path as the network above.
                UnityUtils.getInstance().showInterstitialAd(new UnityUtils.UnityAdsFinishListener() {
                    @Override
                    public void onLoaded(boolean isLoaded) {
                        if (!isLoaded) {
                            closeAds();
                        }
                    }

                    @Override
                    public void onShow() {
                        updateMaxShowWithAds(TYPE_UNITY);
                        FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", TYPE_UNITY);
                    }

                    @Override
                    public void onClose() {
                        System.out.println("DKMMMMM1");
                        closeAds();
                        countActiveMoveAds = 1;
                        requestAdsPopup(TYPE_UNITY);
                    }
                });
                break;
            default:
                closeAds();
                initFullPopup(true);
                break;
        }
    }

    /**
     * Readiness of the ad for the current waterfall entry, asked of whichever object holds that
     * network's interstitial; an unknown or empty type counts as not loaded.
     */
    public boolean checkAdsPopupLoaded() {
        if (EmptyUtils.isEmpty(getTypeAds(posPopup))) {
            return false;
        }
        switch (getTypeAds(posPopup)) {
            case AdsUtils.TYPE_ADMOB:
                return interstitialAd != null && interstitialAd.isLoaded();
            case AdsUtils.TYPE_GA_MOB:
                return GamobUtils.getInstance().checkAdsPopupLoaded();
            case AdsUtils.TYPE_FACEBOOK:
                return interstitialAdFacebook != null && interstitialAdFacebook.isAdLoaded();
            case AdsUtils.TYPE_IRON_SOURCE:
                return IronAdsUtils.getInstance().isInterstitialReady();
            case AdsUtils.TYPE_UNITY:
                return UnityUtils.getInstance().checkHasAds();
            default:
                return false;
        }
    }


    /**
     * Builds the interstitial for the current key together with its listener. Dismissal ends a
     * pending finish-app request or else restarts from the first network; an error moves to the
     * next network.
     */
    private void initFaceBookFull() {
        String key = getKeyPopup();
        if (EmptyUtils.isEmpty(key)) {
            return;
        }

        interstitialAdFacebook = new com.facebook.ads.InterstitialAd(VMForegroundApp.getInstance(), key);
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (onListenerAdsFinishApplication != null) {
                    onListenerAdsFinishApplication.onFinish(false);
                    onListenerAdsFinishApplication = null;
                } else {
                    closeAds();
                    initFullPopup(true);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                closeAds();
                initFullPopup(false);
                ToastUtils.show("Face_1" + false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isLoadedAds = true;
                ToastUtils.show("Face_2" + true);
                if (onCallApiAds != null) {
                    onCallApiAds.onSuccess(true);
                    onCallApiAds = null;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                FirebaseLogEvent.logEventTypeClickAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(),
                        "click_popup_ads", TYPE_FACEBOOK);
                updateClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        loadFaceBookFull();
    }

    /**
     * Runs on the main thread and, when online, loads only if the ad is not yet loaded and the
     * network is under its show cap; the listener is attached through the load config.
     */
    private void loadFaceBookFull() {
        ThreadUtils.runOnMainThread(new Action() {
            @Override
            public void run() throws Exception {
                if (!NetworkUtil.isNetworkAvailable(VMForegroundApp.getInstance())) {
                    return;
                }
                if (interstitialAdFacebook != null) {
                    if (interstitialAdFacebook != null && !interstitialAdFacebook.isAdLoaded()) {
                        if (isCheckAdsMaxShowWithAdsType(TYPE_FACEBOOK)) {
                            interstitialAdFacebook.loadAd(
                                    interstitialAdFacebook.buildLoadAdConfig()
                                            .withAdListener(interstitialAdListener)
                                            .build());
                        }
                    }
                }
            }
        });
    }


    /**
     * Saves the current time under TIME_CONFIG_SHOW.
     */
    private void initTimer() {
        long timeConfigShow = System.currentTimeMillis();
        SPUtils.saveLong(context, TIME_CONFIG_SHOW, timeConfigShow);
    }

    /**
     * Finishes all activities and clears the singleton, so the next getInstance starts from
     * defaults. It stops the splash timer, destroys the loaded interstitial and asks each network
     * helper to release its ads.
     */
    public void onDestroy() {
        countActiveMoveAds = 1;
        ActivityManager.finishAll();
        adsUtils = null;
        TimerApp.onDestroy();
        if (adsNative != null) {
            adsNative.onDestroy();
        }
        stopTimerSplash();
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (interstitialAdFacebook != null) {
            interstitialAdFacebook.destroy();
        }
        FaceAdsUtils.getInstance().onDestroy();
        IronAdsUtils.getInstance().onDestroy();
        AdsOpenExitUtils.getInstance().onDestroy();
        UnityUtils.getInstance().onDestroy();
        nativeViewBefore = null;
        onListenerAds = null;
        closeAds();
        System.out.println("SplashActivity_onCreate_onDestroy");
    }


    /**
     * onCloseAds ends a show request, whether or not an ad was shown; onShow(false) reports that
     * ads are blocked by the click cap.
     */
    public interface OnListenerAds {
        void onCloseAds();

        void onShow(boolean isShow);
    }

    /**
     * Returns an empty string for a missing response, an empty ads list or an index above the list
     * size, and otherwise delegates to the response.
     */
    public String getTypeAds(int index) {
        if (EmptyUtils.isEmpty(adsResponse)) {
            return "";
        }
        if (EmptyUtils.isEmpty(adsResponse.ads)) {
            return "";
        }
        if (adsResponse.ads.size() < index) {
            return "";

        }
        return adsResponse.getTypeAds(index);
    }

    public AdsNativeView getAdsNativeViewExit() {
        return adsNativeViewExit;
    }

    /**
     * Key for the current waterfall entry.
     */
    public String getKeyPopup() {
        return getKeyPopup(posPopup);
    }

    /**
     * Same bounds rules as getTypeAds, returning the ad unit key instead of the type.
     */
    public String getKeyPopup(int index) {
        if (EmptyUtils.isEmpty(adsResponse)) {
            return "";
        }
        if (EmptyUtils.isEmpty(adsResponse.ads)) {
            return "";
        }
        if (adsResponse.ads.size() < index) {
            return "";

        }
        return adsResponse.getKeyPopup(index);
    }

    /**
     * Time of the last counted click, used to debounce updateClick.
     */
    private long timeClick;

    /**
     * Clicks within 2.5 seconds of the last counted one are ignored. Example: clicks at 0 ms and
     * 2000 ms count once, and another at 3000 ms counts again. Under the cap the day's count rises
     * by one. At the cap, or with no row, the current time is saved as the reset point that
     * onFailure measures 24 hours from.
     */
    public void updateClick() {
        if (System.currentTimeMillis() - timeClick > 2500) {
            timeClick = System.currentTimeMillis();
            if (context == null) {
                return;
            }
            TableAdsInfo tabAdsInfo = DatabaseUtil.getInstance(context).getTabAdsInfo();
            if (tabAdsInfo != null && tabAdsInfo.maxClickAdsToday > tabAdsInfo.countClickToDay) {
                tabAdsInfo.countClickToDay = tabAdsInfo.countClickToDay + 1;
                DatabaseUtil.getInstance(context).updateTabAdsInfo(tabAdsInfo);

            } else {
                SPUtils.saveLong(context, "time_reset_click_ads", System.currentTimeMillis());
            }
        }
    }

    /**
     * No ads row means clicks are allowed; otherwise ads stay active while today's count is below
     * the cap. Example: cap 5 with count 4 is active, count 5 is not, and a cap of 0 is never
     * active.
     */
    public boolean isCheckClickAdsActive() {
        if (context == null) {
            return false;
        }
        TableAdsInfo tabAdsInfo = DatabaseUtil.getInstance(context).getTabAdsInfo();
        return tabAdsInfo == null || tabAdsInfo.countClickToDay < tabAdsInfo.maxClickAdsToday;
    }


    /**
     * Restarts the waterfall from the first network only when this network has used up its shows;
     * below the cap nothing is reloaded here.
     */
    public void requestAdsPopup(String type) {
        if (adsResponse == null) {
            return;
        }
        int pos = adsResponse.posAds(type);
        if (pos == -1) {
            return;
        }
        if (maxShowAdsNetwork != null && adsResponse != null && adsResponse.config != null && maxShowAdsNetwork[pos] >= adsResponse.config.maxShowAdsNetwork) {
            initFullPopup(true);
        }
    }

    /**
     * Fired with false and then cleared after an interstitial closes or the user leaves the app,
     * in place of restarting the waterfall in some paths.
     */
    public interface OnListenerAdsFinishApplication {
        void onFinish(boolean isClose);
    }

    /**
     * onNext moves on from splash; onFinish is also called, from onNextGotoMain or once the native
     * preload ends.
     */
    public interface OnListenerNextActivity {
        void onFinish();

        void onNext();
    }


    /**
     * onLoad(true) when the preloaded native ad is ready; onDone(0) once the host layout is taller
     * than 100 pixels.
     */
    public interface OnListenerAdsNativeBefore {
        void onDone(int height);

        void onLoad(boolean isLoaded);
    }

    /**
     * Loads a native ad on the top activity during splash. A failed load drops the view so
     * setAdsListNatives has nothing to attach. After a success or a failure, the caller's onFinish
     * runs and the first entry of ActivityManager's activity list is removed.
     */
    public void nativeUtilsLoadBefore(OnListenerNextActivity result) {
        System.out.println("isLoadAdsBefore_11111" + isCheckClickAdsActive());
        if (!isCheckClickAdsActive()) {
            return;
        }
        System.out.println("isLoadAdsBefore_11111" + isCheckClickAdsActive());
        if (ActivityManager.getTopActivity() == null) {
            return;
        }
        nativeViewBefore = new AdsNativeView(ActivityManager.getTopActivity());
        nativeViewBefore.loadAds(new LoadAdsNativeListener() {
            @Override
            public void onLoadAds(boolean isLoaded) {
                System.out.println("isLoadAdsBefore" + isLoaded);
                if (isLoaded) {
                    if (listenerAdsNativeBefore != null) {
                        listenerAdsNativeBefore.onLoad(true);
                    }
                } else {
                    nativeViewBefore = null;
                }
                if (result == null) {
                    return;
                }
                result.onFinish();
                if (ActivityManager.getActivities() != null && ActivityManager.getActivities().size() > 0) {
                    ActivityManager.getActivities().remove(0);
                }
            }

            @Override
            public void onClick() {
                updateClick();
            }
        });


    }

    /**
     * Registers the listener and, when a preloaded view exists and the activity is alive, moves
     * that view into the given layout. It empties the layout and detaches the view from any former
     * parent, because a view can have only one parent. Exceptions here are swallowed so a failed
     * attach leaves the screen without the ad.
     */
    public void setAdsListNatives(RelativeLayout layoutAds, AppCompatActivity activity, OnListenerAdsNativeBefore listener) {
        if (!isCheckClickAdsActive()) {
            return;
        }
        listenerAdsNativeBefore = listener;
        if (activity != null && !activity.isFinishing() && nativeViewBefore != null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                if (layoutAds.getParent() != null || layoutAds.getChildCount() != 0) {
                    layoutAds.removeAllViews();
                }

                if (nativeViewBefore.getParent() != null) {
                    try {
                        ((ViewGroup) nativeViewBefore.getParent()).removeView(nativeViewBefore);
                    } catch (Exception ignored) {

                    }
                }
                layoutAds.addView(nativeViewBefore);

                // Fires onDone once, on the first layout pass where the container is taller than
                // 100 pixels, then clears the listener so later passes do nothing.
                layoutAds.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (listenerAdsNativeBefore != null && v.getHeight() > 100) {
                        listenerAdsNativeBefore.onDone(0);
                        listenerAdsNativeBefore = null;
                    }
                });
            } catch (Exception ex) {

            }
        }
    }

    /**
     * A cancelled Timer cannot schedule again, which is why initTimerSplash creates a new one each
     * time; the field itself keeps the cancelled instance.
     */
    private void stopTimerSplash() {
        timeSplash = 0;
        if (timerSplash != null) {
            timerSplash.cancel();
        }

    }

    private void log(Object object) {
    }
}
