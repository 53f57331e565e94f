package com.calmeren.app.ads;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calmeren.ads.R;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.activity.AppManagerVMB;
import com.calmeren.app.config.RequestConfig;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.db.model.TableAdsInfo;
import com.calmeren.app.model.ChangeAds;
import com.calmeren.app.ui.AdsFragment;
import com.calmeren.app.util.AssetUtil;
import com.calmeren.app.util.SPUtils;
import com.google.gson.Gson;
import com.lorrezo.slow_motion.ui.MainActivity;
import com.lorrezo.slow_motion.ui.MyVideosActivity;
import com.lorrezo.slow_motion.ui.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads config from the server and the ads it drives, through the real
 * splash, Home and My Studio screens, with MockWebServer as the maker's server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    public static Application app;
    final MockWebServer server = new MockWebServer();

    /** The library's singletons outlive a test: reset them through its own calls, the database by reflection. */
    public static void resetLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.clear();
        AppManagerVMB.resetData();
        DatabaseUtil.getInstance(app).closeDb();
        Field instance = DatabaseUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RequestConfig.initConfig(app, VMForegroundApp.getInstance().getConfigApp());
    }

    /** Drops the start of ResetServiceActivity that the app posts when no screen is open yet. */
    @Before
    public void setUp() throws Exception {
        resetLibrary();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The bundled config, for a test to change. */
    public static AdsResponse config() {
        return new Gson().fromJson(AssetUtil.loadJSONFromAsset(app, AdsUtils.FILE_DS), AdsResponse.class);
    }

    static AdsResponse saved() {
        return SPUtils.get(app, AdsResponse.class.getName(), AdsResponse.class);
    }

    static TableAdsInfo row() {
        return DatabaseUtil.getInstance(app).getTabAdsInfo();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public static int shows() {
        return (int) ShadowLog.getLogsForTag("FirebaseLogEvent").stream().filter(l -> l.msg.startsWith("show_popup_ads")).count();
    }

    /** The server answers this config (marked by linkMoreApps) to a requestApi after the splash. */
    void load(AdsResponse config, String mark) throws InterruptedException {
        config.linkMoreApps = mark;
        server.enqueue(new MockResponse().setBody(new Gson().toJson(config)));
        AdsUtils.getInstance().requestApi(null, false);
        waitFor(() -> saved() != null && mark.equals(saved().linkMoreApps));
    }

    @Test
    public void splashUsesTheServersConfigThenOpensHome() throws Exception {
        server.start(8089);
        AdsResponse served = config();
        served.config.openAppShowPopup = 0;
        served.config.closeAppShowPopup = 0;
        served.config.timeSever = "day1";
        served.linkMoreApps = "served";
        server.enqueue(new MockResponse().setBody(new Gson().toJson(served)));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/api/ads", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("count_click=0"));
        assertTrue(saved().isUpdate);
        assertEquals("served", saved().linkMoreApps);
        // The day's click row starts from the answer.
        assertEquals("day1", row().dateTime);
        assertEquals(served.config.maxClickAdsToday, row().maxClickAdsToday);
    }

    @Test
    public void splashFallsBackToTheBundledThenTheSavedConfig() throws Exception {
        server.start(8089);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        // Nothing saved yet: the bundled config, whose open-app popup shows before Home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(saved().isUpdate);
        assertEquals(config().linkMoreApps, saved().linkMoreApps);
        assertEquals(1, shows());
        // A config saved on an earlier start comes before the bundled one.
        AdsResponse earlier = config();
        earlier.config.openAppShowPopup = 0;
        earlier.config.closeAppShowPopup = 0;
        earlier.linkMoreApps = "earlier";
        SPUtils.put(app, AdsResponse.class, earlier);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("earlier", saved().linkMoreApps);
        assertFalse(saved().isUpdate);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void clicksCountToTheDailyCapWhichTurnsAdsOffUntilANewServerDay() throws Exception {
        server.start(8089);
        AdsResponse day1 = config();
        day1.config.maxClickAdsToday = 2;
        day1.config.timeSever = "day1";
        load(day1, "a");
        // One tap reported by several callbacks counts once.
        AdsUtils.getInstance().updateClick();
        AdsUtils.getInstance().updateClick();
        assertEquals(1, row().countClickToDay);
        assertTrue(AdsUtils.getInstance().isCheckClickAdsActive());
        AdsUtils.getInstance().onDestroy();   // a new instance: its 2.5 s click window starts afresh
        AdsUtils.getInstance().updateClick();
        assertEquals(2, row().countClickToDay);
        assertFalse(AdsUtils.getInstance().isCheckClickAdsActive());
        AdsUtils.getInstance().onDestroy();
        AdsUtils.getInstance().updateClick();
        assertEquals(2, row().countClickToDay);
        // The rows are read back after the helper is closed and reopened.
        DatabaseUtil.getInstance(app).closeDb();
        assertEquals(2, row().countClickToDay);
        assertEquals("day1", row().dateTime);
        assertEquals("YOUR_APP_ID", DatabaseUtil.getInstance(app).getTabDeviceInfo().code);
        // The same server day keeps the count; a new one resets it.
        load(day1, "b");
        assertFalse(AdsUtils.getInstance().isCheckClickAdsActive());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("count_click=0"));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("count_click=2"));
        // A start without the server keeps the count at the cap for a day from reaching it.
        server.enqueue(new MockResponse().setResponseCode(500));
        AdsUtils.getInstance().requestApi(null, false);
        waitFor(() -> !saved().isUpdate);
        assertEquals(2, row().countClickToDay);
        day1.config.timeSever = "day2";
        day1.config.maxClickAdsToday = 3;
        load(day1, "c");
        assertEquals(0, row().countClickToDay);
        assertEquals(3, row().maxClickAdsToday);
        assertEquals("day2", row().dateTime);
        assertTrue(AdsUtils.getInstance().isCheckClickAdsActive());
    }

    @Test
    public void openActivityOpensTheNextScreenAfterTheAdOrAtOnceWhenTheRulesRefuse() throws Exception {
        server.start(8089);
        AdsResponse rules = config();
        rules.config.displayRatePopup = 3;
        rules.config.timeShowLoadingAds = 1000;
        rules.config.timeSever = "day1";
        load(rules, "a");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(AdsUtils.getInstance()::checkAdsPopupLoaded);
        // Allowed: the loading dialog, the ad, and the screen once the ad has closed.
        home.openActivity(MyVideosActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(MyVideosActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, shows());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Second move, under the display rate: the screen opens at once.
        waitFor(AdsUtils.getInstance()::checkAdsPopupLoaded);
        Thread.sleep(600);   // one move each 500 ms
        home.openActivity(MyVideosActivity.class);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        waitFor(AdsUtils.getInstance()::checkAdsPopupLoaded);
        // Third, rate reached but the daily click cap too: at once.
        TableAdsInfo capped = row();
        capped.countClickToDay = capped.maxClickAdsToday;
        DatabaseUtil.getInstance(app).updateTabAdsInfo(capped);
        Thread.sleep(600);
        home.openActivity(MyVideosActivity.class);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // A new day lifts the cap, but the time window has not opened yet: at once.
        rules.config.timeSever = "day2";
        rules.config.timeStartShowPopup = 3600;
        load(rules, "b");
        waitFor(AdsUtils.getInstance()::checkAdsPopupLoaded);
        Thread.sleep(600);
        home.openActivity(MyVideosActivity.class);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, shows());
    }

    @Test
    public void openActivityThatFinishesOpensTheNextScreenFirst() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.openActivity(MyVideosActivity.class, true);
        assertEquals(MyVideosActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void splashThatLoadsTheNativeAdBeforeHomeIsToldWhenItHasLoaded() throws Exception {
        server.start(8089);
        AdsResponse served = config();
        served.config.openAppShowPopup = 0;
        served.config.closeAppShowPopup = 0;
        Robolectric.buildActivity(MainActivity.class).setup();   // the screen the ad loads into
        boolean[] finished = new boolean[1];
        for (int run = 0; run < 2; run++) {
            served.linkMoreApps = "run" + run;
            server.enqueue(new MockResponse().setBody(new Gson().toJson(served)));
            AdsUtils.getInstance().setLoadAdsBefore(true);
            // The first splash passes no callback, the second one waits for onFinish.
            AdsUtils.getInstance().requestApi(run == 0 ? null : new AdsUtils.OnListenerNextActivity() {
                public void onFinish() {
                    finished[0] = true;
                }

                public void onNext() {
                }
            }, true);
            waitFor(() -> saved() != null && served.linkMoreApps.equals(saved().linkMoreApps));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        waitFor(() -> finished[0]);
    }

    @Test
    public void adsFragmentShowsItsNativeAdAndPostsTheResult() throws Exception {
        SPUtils.put(app, AdsResponse.class, config());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().removeStickyEvent(ChangeAds.class);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdsFragment()).commitNow();
        waitFor(() -> EventBus.getDefault().getStickyEvent(ChangeAds.class) != null);
        assertTrue(EventBus.getDefault().getStickyEvent(ChangeAds.class).isLoaded);
    }

    @Test
    public void bannerGoesPastAFailingNetworkAndHomesNativeAdCountsClicks() throws Exception {
        AdsResponse banner = config();
        banner.ads.add(0, banner.ads.remove(2));   // facebook first, with no banner key
        banner.ads.get(0).keyBanner = "";
        SPUtils.put(app, AdsResponse.class, banner);
        ViewGroup adView = Robolectric.buildActivity(MyVideosActivity.class).setup().get().findViewById(R.id.adView);
        waitFor(() -> adView.getChildCount() > 0);
        assertTrue(adView.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Home's native ad loads with the config's native key and a click on it is counted.
        TableAdsInfo clicks = new TableAdsInfo();
        clicks.maxClickAdsToday = 5;
        DatabaseUtil.getInstance(app).insertTabAdsInfo(clicks);
        View native1 = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.my_template);
        waitFor(() -> native1.getVisibility() == View.VISIBLE);
        native1.findViewById(R.id.adAction).performClick();
        assertEquals(1, row().countClickToDay);
        // Without a native key it reports no ad and stays hidden.
        banner.ads.get(1).keyNative = "";
        SPUtils.put(app, AdsResponse.class, banner);
        AdsNativeView native2 = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.my_template);
        Boolean[] loaded = new Boolean[1];
        native2.loadAds(new LoadAdsNativeListener() {
            public void onLoadAds(boolean isLoad) {
                loaded[0] = isLoad;
            }

            public void onClick() {
            }
        });
        waitFor(() -> loaded[0] != null);
        assertFalse(loaded[0]);
        assertEquals(View.GONE, native2.getVisibility());
    }
}
