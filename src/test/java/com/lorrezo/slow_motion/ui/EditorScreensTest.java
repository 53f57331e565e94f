/*
 * Exercises the app's screens under Robolectric by clicking real views and following the intents
 * each click starts: Home's storage permission flow, the choose dialog, the gallery over a fake
 * media provider, the preview opened from a notification, My Studio, the policy page and Home's
 * share, rate and more apps. Robolectric records started activities without launching them, so
 * tests either read the next intent with next() or build the target screen themselves with open().
 * pump() and idle() advance the main looper, pump also letting real threads run, until a wanted
 * view or launch appears, and shown(), text() and find() search the window's visible views.
 * reset() wipes the statics that would leak from one test into the next.
 */
package com.lorrezo.slow_motion.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.AssetUtil;
import com.calmeren.app.util.SPUtils;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.lorrezo.slow_motion.R;
import com.lorrezo.slow_motion.base.BaseActivity;
import com.lorrezo.slow_motion.service.ConvertService;
import com.lorrezo.slow_motion.utils.FileUtils;
import com.lorrezo.slow_motion.utils.NotificationUtils;
import com.lorrezo.slow_motion.utils.ParamUtils;
import com.lorrezo.slow_motion.widget.CPlayer;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's storage permission, the choose dialog, the gallery, the result preview, My Studio, the
 * policy page and Home's share, rate and more apps, through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    /**
     * Both storage permissions, always granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // Statics outlive a test: the screen stack, the cached notification manager, and
        // FileProvider's roots (the external dirs change with each test).
        ActivityManager.getActivities().clear();
        // clear() puts null in the static field, or a new empty HashMap when the field's declared
        // type is HashMap.
        clear(NotificationUtils.class, "notificationManager");
        clear(androidx.core.content.FileProvider.class, "sCache");
        // FakeMedia's rows are static, so each test starts with no device videos.
        FakeMedia.rows.clear();
    }

    // Studio and Create ask for storage; granted opens My Studio / the choose dialog;
    // denied shows DialogPermission, whose Accept opens the app's settings and Close reports back.
    @Test
    public void homeAsksStoragePermission() {
        // Denied first, so both Studio and Create go through AndPermission and then
        // DialogPermission.
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity home = open(MainActivity.class);
        deny(home, R.id.btnStudio);
        shown(home, R.id.btnAccept).performClick();
        // Accept must open this package's application-details settings page, and the dialog must
        // then go away.
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        pump(() -> shown(home, R.id.btnAccept) == null);

        deny(home, R.id.btnCreate);
        // After a denied Create, isCheckSelectedPermission is set until the dialog's Close resets
        // it.
        assertTrue(home.isCheckSelectedPermission());
        shown(home, R.id.btnClose).performClick();
        assertFalse(home.isCheckSelectedPermission());
        pump(() -> shown(home, R.id.btnClose) == null);

        // With permission granted, Studio goes straight to My Studio and Create shows the choose
        // dialog with its Gallery button.
        shadowOf(app).grantPermissions(STORAGE);
        home.findViewById(R.id.btnStudio).performClick();
        assertScreen(MyVideosActivity.class, next());
        home.findViewById(R.id.btnCreate).performClick();
        pump(() -> shown(home, R.id.btnGallery) != null);
    }

    /** Taps the button with storage denied, answers AndPermission's own screen "denied", waits for DialogPermission. */
    private void deny(MainActivity home, int button) {
        home.findViewById(button).performClick();
        Intent ask = next();
        // resolveActivity returns null when no manifest entry matches the intent.
        assertNotNull("AndPermission's screen is not in the manifest", app.getPackageManager().resolveActivity(ask, 0));
        // Builds AndPermission's screen by hand, since the started intent is only recorded.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        // Hands back the request the screen recorded, with its own code and permission list; the
        // wait that follows checks that Home then shows DialogPermission.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        pump(() -> shown(home, R.id.btnAccept) != null);
    }

    // Gallery opens the picker; Camera captures into a FileProvider file, and only an OK
    // result opens the editor with that file.
    @Test
    public void chooseDialogGalleryAndCamera() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        MainActivity home = open(MainActivity.class);

        choose(home, R.id.btnGallery);
        assertScreen(SelectVideosActivity.class, next());
        Thread.sleep(600); // openActivity lets one screen open per 500 ms of the real clock

        choose(home, R.id.btnCamera);
        Intent capture = next();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The package name plus ".provider" authority shows the output URI was built through the
        // app's FileProvider.
        assertEquals(app.getPackageName() + ".provider", out.getAuthority());
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled result must start nothing; a second of looper time lets anything it posted
        // run first.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // OK with no data: the editor must get the file the app chose before the capture, checked
        // by matching the file name to the URI's last segment.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = next();
        assertScreen(EditVideosActivity.class, edit);
        File file = new File(edit.getStringExtra("URI"));
        assertTrue(file.isFile());
        assertEquals(file.getName(), out.getLastPathSegment());
    }

    /**
     * Opens the choose dialog through Create, waits until the given button is on screen, then taps
     * it.
     */
    private void choose(MainActivity home, int button) {
        home.findViewById(R.id.btnCreate).performClick();
        pump(() -> shown(home, button) != null);
        shown(home, button).performClick();
    }

    // The device's videos (MediaStore) in a 3-column grid with durations, newest first;
    // none shows the no-result text; a tap opens the editor with the file's path.
    @Test
    public void galleryListsDeviceVideos() {
        // Registers FakeMedia under MediaStore's authority, so the gallery's queries reach it;
        // rows is still empty here.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        SelectVideosActivity empty = open(SelectVideosActivity.class);
        // The progress view going GONE marks the end of loading.
        pump(() -> empty.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoResult).getVisibility());

        // Rows follow FakeMedia's columns: path, name, duration in ms, modified time; new.mp4 has
        // the larger modified time and is added second.
        FakeMedia.rows.add(new Object[]{"/storage/emulated/0/DCIM/old.mp4", "old.mp4", 2_000L, 100L});
        FakeMedia.rows.add(new Object[]{"/storage/emulated/0/DCIM/new.mp4", "new.mp4", 65_000L, 200L});
        SelectVideosActivity gallery = open(SelectVideosActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        pump(() -> grid.getChildCount() == 2);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // new.mp4 comes first although added second, so the newest-first order is the app's;
        // 65,000 ms is 65 s, shown as 01:05, and 2,000 ms as 00:02.
        assertEquals("01:05", durationOf(grid.getChildAt(0)));
        assertEquals("00:02", durationOf(grid.getChildAt(1)));
        assertNotEquals(View.VISIBLE, gallery.findViewById(R.id.tvNoResult).getVisibility());
        // The second cell is old.mp4, whose stored path the editor must receive unchanged.
        grid.getChildAt(1).performClick();
        Intent edit = next();
        assertScreen(EditVideosActivity.class, edit);
        assertEquals("/storage/emulated/0/DCIM/old.mp4", edit.getStringExtra("URI"));
    }

    private static String durationOf(View item) {
        return ((TextView) item.findViewById(R.id.tvDuration)).getText().toString();
    }

    /** MediaStore's provider, answering the video table only. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; tests fill this list through
         * the class, one array per row in column order.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED});
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * Every write operation is a no-op answering null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // The result notification opens the preview of that file, which plays it and
    // shows its name and clears the notification; home and back leave it.
    @Test
    public void previewFromResultNotification() throws Exception {
        // A 2 s video-only clip at 10 fps written into VIDEO_FOLDER, where results are kept.
        File video = ffmpeg(new File(ParamUtils.INSTANCE.getVIDEO_FOLDER(), "slow_result.mp4"));
        MainActivity home = open(MainActivity.class);
        ServiceController<ConvertService> service = Robolectric.buildService(ConvertService.class).create();
        // intentDone is private, so reflection reaches it to build the intent the service makes
        // for a finished file.
        Method intentDone = ConvertService.class.getDeclaredMethod("intentDone", BaseActivity.class, String.class);
        intentDone.setAccessible(true);
        Intent done = (Intent) intentDone.invoke(service.get(), home, video.getPath());
        // Posts it under CN_2; the tap intent is then read back from that notification's
        // PendingIntent, as a user's tap would deliver it.
        NotificationUtils.INSTANCE.showNotificationText(home, null, video.getName(), "tap", NotificationUtils.CN_2, done, false);
        service.destroy();
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(NotificationUtils.CN_2).contentIntent).getSavedIntent();

        PreviewActivity preview = open(PreviewActivity.class, tap);
        assertEquals(video.getName(), ((TextView) preview.findViewById(R.id.txtTitle)).getText().toString());
        CPlayer player = preview.findViewById(R.id.player);
        pump(() -> player.state() == Player.STATE_READY);
        // 2000 ms within 100, matching the clip ffmpeg was asked for.
        assertEquals(2000, player.getDuration(), 100);
        // Opening the preview must remove the notification under CN_2.
        assertNull(shadowOf(manager).getNotification(NotificationUtils.CN_2));
        preview.findViewById(R.id.btnHome).performClick();
        // Home finishes only the preview; the MainActivity opened earlier keeps running.
        assertTrue(preview.isFinishing());
        assertFalse(home.isFinishing());

        PreviewActivity again = open(PreviewActivity.class, tap);
        again.findViewById(R.id.btnBack).performClick();
        assertTrue(again.isFinishing());
    }

    // My Studio lists VIDEO_FOLDER; a tap previews; a long press selects (count in the
    // title), select all, back leaves selection; share and delete the selection; with nothing
    // selected both warn; deleting all shows the no-result text.
    @Test
    public void myStudioListsSelectsSharesDeletes() throws Exception {
        File folder = new File(ParamUtils.INSTANCE.getVIDEO_FOLDER());
        // mkdirs returns false when the folder already exists, so this also asserts each test
        // starts without it.
        assertTrue(folder.mkdirs());
        File older = new File(folder, "older.mp4"), newer = new File(folder, "newer.mp4");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Different modification times, so newest-first order puts newer.mp4 in the first cell.
        assertTrue(older.setLastModified(1_000_000L) && newer.setLastModified(2_000_000L));
        open(MainActivity.class);
        MyVideosActivity studio = open(MyVideosActivity.class);
        RecyclerView grid = studio.findViewById(R.id.recyclerView);
        TextView title = studio.findViewById(R.id.txtTitle);
        pump(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).performClick();
        Intent preview = next();
        assertScreen(PreviewActivity.class, preview);
        assertEquals(newer.getPath(), preview.getStringExtra("URI"));
        assertEquals("newer.mp4", preview.getStringExtra("TITLE"));

        // With nothing selected, Share shows the null_file warning.
        studio.findViewById(R.id.btnShare).performClick();
        assertNotNull(text(studio, app.getString(R.string.null_file)));
        // Delete with nothing selected must not ask for confirmation; the warning's Close then
        // dismisses it.
        studio.findViewById(R.id.btnDelete).performClick();
        assertNull(text(studio, app.getString(R.string.want_delete_selected_file)));
        shown(studio, R.id.btnClose).performClick();
        pump(() -> text(studio, app.getString(R.string.null_file)) == null);

        // A long press on older.mp4 enters selection with a count of one and shows Select all.
        grid.getChildAt(1).performLongClick();
        assertEquals(app.getString(R.string.count_selected, 1), title.getText().toString());
        assertEquals(View.VISIBLE, studio.findViewById(R.id.btnSelectAll).getVisibility());
        studio.findViewById(R.id.btnSelectAll).performClick();
        assertEquals(app.getString(R.string.count_selected, 2), title.getText().toString());
        // Back in selection mode only leaves selection, restoring the gallery title and hiding
        // Select all, without finishing the screen.
        studio.findViewById(R.id.btnBack).performClick();
        assertFalse(studio.isFinishing());
        assertEquals(app.getString(R.string.gallery), title.getText().toString());
        assertEquals(View.GONE, studio.findViewById(R.id.btnSelectAll).getVisibility());

        idle(100); // the grid rebinds after leaving selection
        grid.getChildAt(1).performLongClick();
        studio.findViewById(R.id.btnShare).performClick();
        Intent chooser = next();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals("older.mp4", streams.get(0).getLastPathSegment());

        studio.findViewById(R.id.btnSelectAll).performClick();
        studio.findViewById(R.id.btnDelete).performClick();
        // Delete only asks first; both files remain until the confirmation's delete is tapped.
        assertTrue(older.exists() && newer.exists());
        shown(studio, R.id.btnDelete).performClick();
        assertFalse(older.exists() || newer.exists());
        // Waits until the emptied grid has no cells and the no-result text shows.
        pump(() -> studio.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE && grid.getChildCount() == 0);
        assertEquals(app.getString(R.string.gallery), title.getText().toString());

        // Outside selection mode, Back finishes the screen.
        studio.findViewById(R.id.btnBack).performClick();
        assertTrue(studio.isFinishing());
        // FileUtils lists a folder inside VIDEO_FOLDER with it.
        File inner = new File(folder, "sub/inner.mp4");
        assertTrue(inner.getParentFile().mkdir() && inner.createNewFile());
        // The folder now holds only sub, so the first video listed must be the file inside it.
        assertEquals(inner.getPath(), FileUtils.INSTANCE.getVideoByFolder(app, folder.getPath()).get(0).getUri());
    }

    // The policy page is the bundled one; back leaves.
    @Test
    public void policyShowsBundledPage() throws Exception {
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.imgPolicy).performClick();
        PolicyActivity policy = open(PolicyActivity.class, next());
        WebView web = policy.findViewById(R.id.webView);
        // The WebView must have loaded the policy constant itself.
        assertEquals(ParamUtils.LINK_PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());
        app.getAssets().open(ParamUtils.LINK_PRIVACY_POLICY.replace("file:///android_asset/", "")).close();
        policy.findViewById(R.id.btnBack).performClick();
        assertTrue(policy.isFinishing());
    }

    // Share sends the store link; rate opens market:// or, with no store app, the web
    // page; more apps opens the saved config's link, and nothing without one.
    @Test
    public void homeShareRateMoreApps() {
        MainActivity home = open(MainActivity.class);
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        home.findViewById(R.id.imgShare).performClick();
        Intent chooser = next();
        // Share sends ACTION_SEND inside a chooser, with the store page for this package as its
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT));

        // Makes startActivity throw when no activity resolves the intent, so the rate fallback
        // really runs.
        shadowOf(app).checkActivities(true);
        // Only an https handler exists, so the market link cannot resolve and rate opens the web
        // page instead.
        handle("com.example.browser", "https");
        home.findViewById(R.id.imgRate).performClick();
        assertEquals(Uri.parse(store), next().getData());
        // Once a market handler is registered, rate opens the market link directly.
        handle("com.example.store", "market");
        home.findViewById(R.id.imgRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next().getData());

        home.findViewById(R.id.imgMore).performClick();
        // With no saved config, More starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Loads the bundled config named by FILE_DS and stores it through SPUtils; More then opens
        // its linkMoreApps.
        AdsResponse config = new Gson().fromJson(AssetUtil.loadJSONFromAsset(app, AdsUtils.FILE_DS), AdsResponse.class);
        SPUtils.put(app, AdsResponse.class, config);
        home.findViewById(R.id.imgMore).performClick();
        assertEquals(Uri.parse(config.linkMoreApps), next().getData());
    }

    private void handle(String pkg, String scheme) {
        ComponentName handler = new ComponentName(pkg, pkg + ".View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    // --- helpers

    private static void clear(Class<?> owner, String staticField) throws Exception {
        // Reflection reaches a private static field; only a HashMap-typed field gets a new empty
        // map, any other type is set to null.
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, field.getType() == java.util.HashMap.class ? new java.util.HashMap<>() : null);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // The intent names the screen explicitly and carries no extras.
        return open(screen, new Intent(app, screen));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, then the activity itself is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void idle(long ms) {
        // Moves the looper's clock forward by ms and runs what falls due, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets real threads work) until done, or fails after ~20 s. */
    private static void pump(BooleanSupplier done) {
        // Up to 200 rounds of 100 ms looper time, which makes the 20 s; the 50 ms real sleep each
        // round gives background threads time.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            idle(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The next screen the app starts (the OS's own permission screen left out). */
    private Intent next() {
        Intent[] started = {null};
        // A REQUEST_PERMISSIONS intent is taken off the queue and polling goes on, so the caller
        // gets the next app screen.
        pump(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
        return started[0];
    }

    /** The view with this id that is on screen in the activity's window (dialogs included), or null. */
    private static View shown(Activity activity, int id) {
        // Searches from the activity's decor view, so a match must be visible down its whole
        // parent chain.
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id);
    }

    private static TextView text(Activity activity, String text) {
        // contentEquals compares with any CharSequence, so styled or spanned text still matches.
        return (TextView) find(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // Any view that is not VISIBLE, INVISIBLE or GONE, prunes its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, so among views that both match, the one added
            // later is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static File ffmpeg(File out) throws Exception {
        // Creates VIDEO_FOLDER when it is missing; inheritIO shows ffmpeg's errors in the test
        // output.
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=2:s=64x64:r=10",
                "-pix_fmt", "yuv420p", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }
}
