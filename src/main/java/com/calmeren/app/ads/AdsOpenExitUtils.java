/*
 * Shows one full-screen interstitial ad when the app opens or exits, using one of four networks
 * (AdMob, IronSource, Facebook, Unity) chosen from an AdsResponse config kept in SPUtils
 * preferences. initAdsPopupWithOpen must run first: it reads the config, picks the network for the
 * open/exit slot, starts loading and reports readiness through AdsOpenExitListener.onLoad.
 * showAdsFullOpenApp shows the ad only when checkAdsPopupLoaded says it is ready, and the exit
 * flow in showAdsFullFinish passes through it before ending with
 * OnListenerAdsFinishApplication.onFinish. The fields adsResponse, adsOpenExitListener and
 * onListenerAdsFinishApplication link each network's callbacks to whichever flow is waiting, and
 * those callbacks set the finish listener back to null after calling onFinish.
 */
package com.calmeren.app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.ads.unity.UnityUtils;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.dialog.DialogManager;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.FirebaseLogEvent;
import com.calmeren.app.util.NetworkUtil;
import com.calmeren.app.util.SPUtils;
import com.calmeren.app.util.ThreadUtils;
import com.calmeren.app.util.ToastUtils;

import io.reactivex.functions.Action;

/**
 * All state lives on the shared instance, so the open flow and the exit flow use the same loaded
 * ad and the same listeners.
 */
public class AdsOpenExitUtils {
    /**
     * Set back to null by onDestroy, so the next getInstance builds a fresh object with no config
     * and no loaded ad.
     */
    private static AdsOpenExitUtils adsOpenExitUtils;
    /**
     * Replaced by both initAdsPopupWithOpen and showAdsFullOpenApp, so network callbacks notify
     * whichever caller set it last.
     */
    private AdsOpenExitListener adsOpenExitListener;
    /**
     * Reassigned to the application context on every getInstance call rather than only on
     * creation.
     */
    private Context context;

    /**
     * Created only when the chosen network is AdMob; it stays null otherwise, which makes the
     * AdMob branch of checkAdsPopupLoaded return false.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null until initAdsPopupWithOpen reads it, so before that call the check methods return false
     * and showAdsFullOpenApp goes straight to onCloseAds.
     */
    private AdsResponse adsResponse;

    /**
     * Caller waiting for the exit flow to end. In AdMob's onAdClosed its presence decides between
     * ending the exit (onFinish(false)) and preloading the next ad.
     */
    private AdsUtils.OnListenerAdsFinishApplication onListenerAdsFinishApplication;

    /**
     * onLoad reports whether the chosen network has an ad ready; onCloseAds fires when the ad is
     * dismissed or could not be shown, so the caller can carry on.
     */
    public interface AdsOpenExitListener{
        void onLoad(boolean isLoaded);
        void onCloseAds();
    }

    /**
     * Creation is guarded by the class lock so concurrent first calls get one instance; the
     * context is refreshed on every call, even when the instance already exists.
     */
    public static AdsOpenExitUtils getInstance() {
        synchronized (AdsOpenExitUtils.class) {
            if (adsOpenExitUtils == null) {
                adsOpenExitUtils = new AdsOpenExitUtils();
            }
            adsOpenExitUtils.context = VMForegroundApp.getInstance().getApplicationContext();
            return adsOpenExitUtils;
        }
    }

    /**
     * Returns without any callback when the config is missing or neither closeAppShowPopup nor
     * openAppShowPopup is 1; for example close=1, open=0 passes the gate, while close=0, open=0
     * leaves the listener unanswered.
     */
    public void initAdsPopupWithOpen(AdsOpenExitListener adsOpenExitListener) {
        this.adsOpenExitListener = adsOpenExitListener;

        // The config is stored under the AdsResponse class name as key; the same key is written
        // back a few lines below.
        adsResponse = SPUtils.get(context, AdsResponse.class.getName(), AdsResponse.class);

        if (adsResponse == null || adsResponse.config == null ||
                (adsResponse.config.closeAppShowPopup != 1 && adsResponse.config.openAppShowPopup != 1)) {
            return;
        }

        if (adsResponse != null && context != null) {
            SPUtils.put(context, AdsResponse.class.getName(), adsResponse);
        }

        // Index into the config's ad list for the open/exit slot; -1 means no slot is configured,
        // and only that case answers onLoad(false).
        int position = adsResponse.getPositionOpenOrExit();

        if (position == -1) {
            if (this.adsOpenExitListener != null) {
                this.adsOpenExitListener.onLoad(false);
            }
            return;
        }

        // An empty type, from an empty list or an out-of-range position, ends setup with no
        // callback.
        String typeAds = getTypeAds(adsResponse, position);
        if (EmptyUtils.isEmpty(typeAds)) {
            return;
        }

        if (typeAds.equals(AdsUtils.TYPE_ADMOB)) {
            // MobileAds is initialised with an app ID only when the config supplies one for this
            // slot.
            if (EmptyUtils.isNotEmpty(adsResponse.getAppID(position))) {
                MobileAds.initialize(VMForegroundApp.getInstance(), adsResponse.getAppID(position));
            }

            String keyPopup = getKeyPopup(adsResponse, position);
            if (EmptyUtils.isEmpty(keyPopup)) {
                return;
            }

            // The listener is attached before loadAdsFull runs, so the first load result reaches
            // onLoad.
            interstitialAd = new InterstitialAd(VMForegroundApp.getInstance());
            interstitialAd.setAdUnitId(keyPopup);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onLoad(true);
                    }
                    ToastUtils.show("Admobtrue");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onLoad(false);
                    }
                    ToastUtils.show("Admobfalse");
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {
                    FirebaseLogEvent.logEventTypeClickAdsNetwork(VMForegroundApp.getInstance().getApplicationContext(), "click_popup_ads", "admob");
                    AdsUtils.getInstance().updateClick();
                }

                // After the user leaves the app through the ad, a new load is requested only when
                // both popup flags are 1; loadAdsFull skips it if an ad is still loaded.
                @Override
                public void onAdLeftApplication() {
                    System.out.println("XXXXXXXXXXXX1");
                    if (AdsOpenExitUtils.this.loadAdsFinish()) {
                        loadAdsFull();
                    }
                    AdsUtils.getInstance().updateClick();
                }

                @Override
                public void onAdClosed() {
                    System.out.println("XXXXXXXXXXXX1");
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                    }
                    if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                    } else if (AdsOpenExitUtils.this.loadAdsFinish()) {
                        loadAdsFull();
                    }
                }
            });

            // Starts the first load; nothing is requested when the network is unavailable, so
            // onLoad never fires in that case.
            loadAdsFull();
        } else if (typeAds.equals(AdsUtils.TYPE_IRON_SOURCE)) {
            // IronAdsUtils gets the whole config and needs no popup key from here, unlike the
            // AdMob and Facebook branches.
            IronAdsUtils.getInstance().init(adsResponse, new IronAdsUtils.IronSourceAdsListener() {
                @Override
                public void onLoaded(boolean isLoaded) {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onLoad(isLoaded);
                    }
                    ToastUtils.show("IronSource" + isLoaded);
                }

                @Override
                public void onShow(boolean isShow) {
                    if (!isShow) {
                        if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                            AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                        }
                        if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                            AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                            AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                    }

                    if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                    }
                }

                @Override
                public void onClick() {
                    AdsUtils.getInstance().updateClick();
                }
            });
        } else if (typeAds.equals(AdsUtils.TYPE_FACEBOOK)) {
            // Like AdMob, Facebook needs a popup key for the slot; an empty key stops setup with
            // no callback.
            String keyPopup = getKeyPopup(adsResponse, position);
            if (EmptyUtils.isEmpty(keyPopup)) {
                return;
            }


            FaceAdsUtils.getInstance().init(adsResponse, keyPopup, new FaceAdsUtils.FaceAdsAdsListener() {
                @Override
                public void onLoaded(boolean isLoaded) {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onLoad(isLoaded);
                    }
                    ToastUtils.show("Face_3" + isLoaded);
                }

                @Override
                public void onShow(boolean isShow) {
                    if (!isShow) {
                        if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                            AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                        }
                        if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                            AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                            AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                    }

                    if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                    }
                }

                @Override
                public void onClick() {
                    AdsUtils.getInstance().updateClick();
                }
            });
        } else if (typeAds.equals(AdsUtils.TYPE_UNITY)) {
            System.out.println("UnityUtils_unityGameID1");
            // Unity reports through a single callback: on a failed load it answers onLoad(false),
            // then onCloseAds, and ends any pending exit with onFinish(false).
            UnityUtils.getInstance().init((isLoaded) -> {
                if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                    AdsOpenExitUtils.this.adsOpenExitListener.onLoad(isLoaded);
                }
                ToastUtils.show("Unity" + isLoaded);
                if (!isLoaded) {
                    if (AdsOpenExitUtils.this.adsOpenExitListener != null) {
                        AdsOpenExitUtils.this.adsOpenExitListener.onCloseAds();
                    }
                    if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(false);
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                    }
                }
            });
        }
    }

    /**
     * True only when both flags equal 1; for example close=1, open=0 gives false, so no reload
     * follows a close or leaving the app.
     */
    private boolean loadAdsFinish() {
        return adsResponse != null && adsResponse.config != null &&
                adsResponse.config.closeAppShowPopup == 1 &&
                adsResponse.config.openAppShowPopup == 1;
    }

    /**
     * Returns "" when the config or its ad list is empty or the position is larger than the list
     * size; every caller treats "" as no ad.
     */
    public String getTypeAds(AdsResponse adsResponse, int finalPosition) {
        if (!EmptyUtils.isEmpty(adsResponse) && !EmptyUtils.isEmpty(adsResponse.ads) && adsResponse.ads.size() >= (finalPosition)) {
            return adsResponse.getTypeAds(finalPosition);
        }
        return "";
    }

    /**
     * Same guard as getTypeAds, returning "" when the popup key cannot be read.
     */
    public String getKeyPopup(AdsResponse adsResponse, int finalPosition) {
        if (!EmptyUtils.isEmpty(adsResponse) && !EmptyUtils.isEmpty(adsResponse.ads) && adsResponse.ads.size() >= (finalPosition)) {
            return adsResponse.getKeyPopup(finalPosition);
        }
        return "";
    }

    /**
     * AdMob loading is posted to the main thread, which the AdMob SDK requires; an ad that is
     * already loaded is not reloaded, so repeated calls keep a ready ad.
     */
    private void loadAdsFull() {
        if (NetworkUtil.isNetworkAvailable(VMForegroundApp.getInstance())) {
            ThreadUtils.runOnMainThread(new Action() {
                @Override
                public void run() throws Exception {
                    if (AdsOpenExitUtils.this.interstitialAd != null && !interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
    }

    /**
     * The slot and network are looked up again inside the UI-thread task. For AdMob, IronSource
     * and Facebook the close reaches the caller through the adsOpenExitListener field, while Unity
     * calls the listener parameter directly.
     */
    public void showAdsFullOpenApp(final Activity activity, AdsOpenExitListener listener) {

        adsOpenExitListener = listener;

        // The exit path also goes through this method, so an exit ad is shown only when both
        // closeAppShowPopup and openAppShowPopup are 1; otherwise the listener gets onCloseAds at
        // once.
        if (EmptyUtils.isNotEmpty(adsResponse) && EmptyUtils.isNotEmpty(adsResponse.config) &&
                adsResponse.config.openAppShowPopup == 1 && checkAdsPopupLoaded() && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // If the slot has vanished by the time the task runs, it returns with no
                    // callback, even though onCloseAds is the usual reply.
                    int position = adsResponse.getPositionOpenOrExit();
                    if (position == -1) {
                        return;
                    }

                    String typeAds = getTypeAds(adsResponse, position);
                    if (EmptyUtils.isEmpty(typeAds)) {
                        return;
                    }

                    if (typeAds.equals(AdsUtils.TYPE_ADMOB)) {
                        try {
                            if (AdsOpenExitUtils.this.interstitialAd != null && AdsOpenExitUtils.this.interstitialAd.isLoaded()) {
                                AdsOpenExitUtils.this.interstitialAd.show();
                                // Show counters and analytics are updated only after show() was
                                // called on a loaded ad.
                                AdsUtils.getInstance().updateMaxShowWithAds(typeAds);
                                FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", "admob");
                            }
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (typeAds.equals(AdsUtils.TYPE_IRON_SOURCE)) {
                        try {
                            // No separate readiness check here, because checkAdsPopupLoaded
                            // already required isInterstitialReady before this task was posted.
                            IronAdsUtils.getInstance().showInterstitial();
                            AdsUtils.getInstance().updateMaxShowWithAds(typeAds);
                            FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", "iron_source");
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (typeAds.equals(AdsUtils.TYPE_FACEBOOK)) {
                        try {
                            if (FaceAdsUtils.getInstance().isInterstitialReady()) {
                                FaceAdsUtils.getInstance().showInterstitial();
                                AdsUtils.getInstance().updateMaxShowWithAds(typeAds);
                                FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", "facebook");
                            }
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (typeAds.equals(AdsUtils.TYPE_UNITY)) {
                        try {
                            if (UnityUtils.getInstance().checkHasAds()) {
                                System.out.println("UnityAdsListener_FI");
                                // Unity counts the show in its onShow callback, not right after
                                // the show call as the other networks do.
                                UnityUtils.getInstance().showInterstitialAd(new UnityUtils.UnityAdsFinishListener() {
                                    @Override
                                    public void onLoaded(boolean isLoaded) {

                                    }

                                    @Override
                                    public void onShow() {
                                        AdsUtils.getInstance().updateMaxShowWithAds(typeAds);
                                        FirebaseLogEvent.logEventTypeAdsNetwork(context, "show_popup_ads", "unity");
                                    }

                                    @Override
                                    public void onClose() {
                                        System.out.println("UnityAdsListener_CLOSE");
                                        if (listener != null) {
                                            listener.onCloseAds();
                                        }
                                    }
                                });
                            }
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } else if (listener != null) {
            listener.onCloseAds();
        }
    }

    /**
     * Readiness for the exit side: closeAppShowPopup must be 1, the slot and type must resolve,
     * and the network must have an ad ready.
     */
    public boolean checkAdsPopupLoadedFinish() {

        if (EmptyUtils.isNotEmpty(adsResponse) && EmptyUtils.isNotEmpty(adsResponse.config) && adsResponse.config.closeAppShowPopup == 1) {
            int position = adsResponse.getPositionOpenOrExit();
            if (position == -1) {
                return false;
            }
            String typeAds = getTypeAds(adsResponse, position);
            if (EmptyUtils.isEmpty(typeAds)) {
                return false;
            }
            return checkAdsPopupLoaded();
        }

        return false;
    }

    /**
     * Ends the exit at once with onFinish(true) when the click-ads check is inactive or no exit ad
     * is ready; on these early paths the finish field keeps its value.
     */
    public void showAdsFullFinish(AdsUtils.OnListenerAdsFinishApplication onListenerAdsFinishApplication) {
        this.onListenerAdsFinishApplication = onListenerAdsFinishApplication;
        if (!AdsUtils.getInstance().isCheckClickAdsActive()) {
            if (this.onListenerAdsFinishApplication != null) {
                this.onListenerAdsFinishApplication.onFinish(true);
            }
            return;
        }
        if (!checkAdsPopupLoadedFinish()) {
            if (this.onListenerAdsFinishApplication != null) {
                this.onListenerAdsFinishApplication.onFinish(true);
            }
            return;
        }

        // adsResponse and its config are non-null here because checkAdsPopupLoadedFinish returned
        // true. When showLoadingAds is 1, an auto-dismissing dialog runs first and the show starts
        // from its onFinish.
        if (adsResponse.config.showLoadingAds == 1) {
            System.out.println("UnityUtilsshow_dialog");
            DialogManager.showDialogAutoDismiss(ActivityManager.getTopActivity(), new DialogManager.DialogAutoDismissCallback() {
                @Override
                public void onFinish() {
                    System.out.println("UnityUtilsshow_dialog_1");
                    AdsOpenExitUtils.this.showAdsFullFinish();
                }
            });
        } else {
            showAdsFullFinish();
        }
    }

    /**
     * Readiness is checked again because the loading dialog may have delayed the show; if the ad
     * is no longer ready, the exit ends with onFinish(true) and no ad.
     */
    public void showAdsFullFinish() {
        if (checkAdsPopupLoadedFinish()) {
            this.showAdsFullOpenApp(ActivityManager.getTopActivity(), new AdsOpenExitListener() {
                @Override
                public void onLoad(boolean isLoaded) {

                }

                @Override
                public void onCloseAds() {
                    // Answering onFinish(true) and clearing the field here stops the network close
                    // callbacks from calling onFinish a second time.
                    if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(true);
                        AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
                    }
                }
            });
        } else {
            if (AdsOpenExitUtils.this.onListenerAdsFinishApplication != null) {
                AdsOpenExitUtils.this.onListenerAdsFinishApplication.onFinish(true);
                AdsOpenExitUtils.this.onListenerAdsFinishApplication = null;
            }
        }
    }

    /**
     * Dispatches to the chosen network's own readiness check; an unrecognised type returns false.
     */
    public boolean checkAdsPopupLoaded() {
        if (EmptyUtils.isNotEmpty(adsResponse) && EmptyUtils.isNotEmpty(adsResponse.config)) {
            int position = adsResponse.getPositionOpenOrExit();
            if (position == -1) {
                return false;
            }
            String typeAds = getTypeAds(adsResponse, position);
            if (EmptyUtils.isEmpty(typeAds)) {
                return false;
            }
            if (typeAds.equals(AdsUtils.TYPE_ADMOB)) {
                return interstitialAd != null && interstitialAd.isLoaded();
            } else if (typeAds.equals(AdsUtils.TYPE_IRON_SOURCE)) {
                return IronAdsUtils.getInstance().isInterstitialReady();
            } else if (typeAds.equals(AdsUtils.TYPE_FACEBOOK)) {
                return FaceAdsUtils.getInstance().isInterstitialReady();
            } else if (typeAds.equals(AdsUtils.TYPE_UNITY)) {
                return UnityUtils.getInstance().checkHasAds();
            }
        }
        return false;
    }

    /**
     * Only the AdMob ad, the finish listener and the static instance are dropped, so the next
     * getInstance needs initAdsPopupWithOpen again before any show.
     */
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        onListenerAdsFinishApplication = null;
        adsOpenExitUtils = null;
    }


}
