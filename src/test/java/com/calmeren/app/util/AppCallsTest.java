/*
 * Drives Home's back-press exit dialog, the rate and update dialogs, token registration with the
 * install referrer, and the start-up alarm through Robolectric, with a MockWebServer on port 8089
 * where a test needs the network. Every test starts from AdsFlowTest.resetLibrary and shares
 * AdsFlowTest's application field, its waitFor polling loop, its bundled config and its count of
 * logged popup shows. The dialog helper idles the main looper before looking a fragment up by its
 * class name, so a test can click a button right after the call that shows the dialog.
 */
package com.calmeren.app.util;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calmeren.ads.R;
import com.calmeren.app.activity.AppManagerVMB;
import com.calmeren.app.activity.ResetServiceActivity;
import com.calmeren.app.ads.AdsFlowTest;
import com.calmeren.app.ads.AdsOpenExitUtils;
import com.calmeren.app.boadcast.AlarmEveryReceiver;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.firebase.TokenNotificationUtil;
import com.calmeren.app.ui.ExitAppDialogFragment;
import com.calmeren.app.ui.RateDialogFragment;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrezo.slow_motion.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.calmeren.app.ads.AdsFlowTest.app;
import static com.calmeren.app.ads.AdsFlowTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's exit and the library's other calls: rate and update dialogs, the token
 * registration, the alarm and the start without a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCallsTest {
    /**
     * Only the token test starts it; stop shuts it down after every test.
     */
    final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Clears the library singletons and the database helper so each test sees a fresh start;
        // unlike AdsFlowTest.setUp it leaves the started-activity queue alone, which the alarm
        // test needs to find ResetServiceActivity.
        AdsFlowTest.resetLibrary();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Takes a new Home screen through create, start and resume; each call builds another instance.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Gives the button with the given id in the dialog fragment tagged with the class's name, or
     * null when that fragment is absent or no longer added, which is how tests check that a dialog
     * was dismissed or not shown; idling first lets a pending show or dismiss commit.
     */
    static View dialog(MainActivity activity, Class<? extends DialogFragment> type, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return dialog == null || !dialog.isAdded() ? null : dialog.requireView().findViewById(button);
    }

    @Test
    public void backOnHomeAsksAndExitClosesTheAppAfterTheExitAdWhenOneIsLoaded() throws Exception {
        // No exit ad has been loaded yet, so Exit below finishes Home directly.
        MainActivity home = home();
        home.onBackPressed();
        dialog(home, ExitAppDialogFragment.class, R.id.btnStay).performClick();
        // Null here means Stay removed the dialog fragment.
        assertNull(dialog(home, ExitAppDialogFragment.class, R.id.btnStay));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialog(home, ExitAppDialogFragment.class, R.id.btnExit).performClick();
        assertTrue(home.isFinishing());
        // With the exit ad loaded, the app closes once the ad has been shown and closed.
        SPUtils.put(app, AdsResponse.class, AdsFlowTest.config());
        // Both callbacks are ignored; the test polls checkAdsPopupLoadedFinish instead.
        AdsOpenExitUtils.AdsOpenExitListener none = new AdsOpenExitUtils.AdsOpenExitListener() {
            public void onLoad(boolean isLoaded) {
            }

            public void onCloseAds() {
            }
        };
        AdsOpenExitUtils.getInstance().initAdsPopupWithOpen(none);
        waitFor(AdsOpenExitUtils.getInstance()::checkAdsPopupLoadedFinish);
        MainActivity home2 = home();
        home2.onBackPressed();
        dialog(home2, ExitAppDialogFragment.class, R.id.btnExit).performClick();
        // Right after Exit, Home is not finishing yet because the exit ad comes first; waitFor
        // then idles the looper in 100 ms steps until the ad closes and Home finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home2.isFinishing());
        waitFor(home2::isFinishing);
        // One show_popup_ads log line: the exit ad was shown once.
        assertEquals(1, AdsFlowTest.shows());
        // With the exit popup on but the open-app one off, the loaded ad isn't shown and Exit still closes.
        AdsResponse exitOnly = AdsFlowTest.config();
        exitOnly.config.openAppShowPopup = 0;
        SPUtils.put(app, AdsResponse.class, exitOnly);
        // The ad is loaded again, so the config is the only difference from the case above.
        AdsOpenExitUtils.getInstance().initAdsPopupWithOpen(none);
        waitFor(AdsOpenExitUtils.getInstance()::checkAdsPopupLoadedFinish);
        MainActivity home3 = home();
        home3.onBackPressed();
        dialog(home3, ExitAppDialogFragment.class, R.id.btnExit).performClick();
        waitFor(home3::isFinishing);
        // Still one: this exit logged no show.
        assertEquals(1, AdsFlowTest.shows());
    }

    @Test
    public void rateDialogShowsOnceAStartUntilRated() throws Exception {
        MainActivity home = home();
        ShareApp.showDialogRate(home);
        // Later dismisses the dialog for this start only.
        dialog(home, RateDialogFragment.class, R.id.btnLater).performClick();
        ShareApp.showDialogRate(home);
        // Null: a second call in the same start shows nothing.
        assertNull(dialog(home, RateDialogFragment.class, R.id.btnLater));
        // The next start offers it again; once rated, the store opens and it is never offered again.
        AppManagerVMB.resetData();
        home = home();
        ShareApp.showDialogRate(home);
        dialog(home, RateDialogFragment.class, R.id.btnRate).performClick();
        // Rate opens the store page through a market URI built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        AppManagerVMB.resetData();
        home = home();
        ShareApp.showDialogRate(home);
        assertNull(dialog(home, RateDialogFragment.class, R.id.btnRate));
    }

    @Test
    public void updateDialogOnlyWhenTheSavedConfigNamesANewerVersion() throws Exception {
        AdsResponse config = AdsFlowTest.config();   // versionApp 1.2, as the app's
        SPUtils.put(app, AdsResponse.class, config);
        // Home's start runs its own update check against the saved config; the number of dialogs
        // shown after it is the baseline.
        home();
        int shown = ShadowDialog.getShownDialogs().size();
        config.config.versionApp = "1.10";   // newer: compared part by part as numbers
        SPUtils.put(app, AdsResponse.class, config);
        UpdateUtils.showDialogUpdate();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(config.config.linkUpdate, shadowOf(app).getNextStartedActivity().getDataString());
        UpdateUtils.showDialogUpdate();   // once a start
        // Still one above the baseline: the second call showed nothing.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tokenWithTheInstallReferrerIsRegisteredOnce() throws Exception {
        // The single queued answer is an empty JSON object.
        server.start(8089);
        server.enqueue(new MockResponse().setBody("{}"));
        // A Play Store whose referrer service answers.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 90000000;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        packages.installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = store.packageName;
        resolve.serviceInfo.name = service.getClassName();
        // Makes the bind intent resolvable; the next line supplies the binder that binding to that
        // component returns.
        packages.addResolveInfoForIntent(new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), resolve);
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            // The stub's one override answers any request with a bundle whose install_referrer is
            // utm_source=test.
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=test");
                return answer;
            }
        });
        TokenNotificationUtil.registerTokenWhenMainApplication(app);
        RecordedRequest request = null;
        // Polls the server in 100 ms slices, idling the main looper between them, for up to 20 s;
        // a request still null afterwards makes the test fail at getPath.
        for (long end = System.currentTimeMillis() + 20_000; request == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        // The token this test's Firebase gives; the registration must send the same one.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("/api/token", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is form-encoded, so the referrer's = arrives as %3D; the whole body is the
        // failure message.
        assertTrue(body, body.contains("token=" + token) && body.contains("referrer=utm_source%3Dtest"));
        // The device row takes the token once the answer is handled, and install is set to 1.
        waitFor(() -> token.equals(DatabaseUtil.getInstance(app).getTabDeviceInfo().token));
        assertEquals(1, DatabaseUtil.getInstance(app).getTabDeviceInfo().install);
        // A later start does not send it again.
        TokenNotificationUtil.registerTokenWhenMainApplication(app);
        // Half a second of looper time plus half a second of waiting with no request shows the
        // saved row stops a second send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void startSchedulesTheHalfHourAlarmAndWithoutAScreenOpensResetService() throws Exception {
        // Scheduled while the application started, before the test body; it repeats every half
        // hour on elapsed real time and wakes the device.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmEveryReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm's broadcast starts the process with no screen: ResetServiceActivity opens and closes.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetServiceActivity.class.getName(), reset.getComponent().getClassName());
        // Built from that same intent, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ResetServiceActivity.class, reset).setup().get().isFinishing());
    }
}
