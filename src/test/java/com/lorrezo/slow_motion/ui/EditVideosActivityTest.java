/*
 * Drives the video editor under Robolectric against a real clip that the ffmpeg command-line tool
 * makes once per JVM, and checks both the live preview and the exported files. Each test opens
 * editors through open(), which closes the one before, pumps the main looper until the player
 * settles and drains queued start-ups. setUp clears stale EventBus subscribers and creates a fresh
 * ConvertService, so only the current editor and service answer events; tearDown closes both.
 * Exports are followed end to end: the Done button, the progress notification, the PreviewActivity
 * intent, and ffprobe's reading of the output's length and audio.
 */
package com.lorrezo.slow_motion.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lorrezo.slow_motion.R;
import com.lorrezo.slow_motion.service.ConvertService;
import com.lorrezo.slow_motion.utils.NotificationUtils;
import com.lorrezo.slow_motion.utils.ParamUtils;
import com.lorrezo.slow_motion.widget.CPlayer;
import com.lorrezo.slow_motion.widget.state_progress.StateProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The editor's preview, and the export through ConvertService and real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class EditVideosActivityTest {
    /**
     * Static so the test clip is generated only on the first setUp in this JVM and then reused by
     * every test.
     */
    private static File input;
    private Application app;
    /**
     * Created in each setUp and destroyed in tearDown, so every test talks to a service whose
     * EventBus registration is its own.
     */
    private ServiceController<ConvertService> service;
    /**
     * Every editor controller that open() built, kept so closeAll can take each one through its
     * lifecycle to destroy.
     */
    private final List<ActivityController<EditVideosActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Makes a 4 s, 64x64, 30 fps test pattern with a sine tone as AAC; -shortest keeps both
        // streams the same length, and run() fails the test if ffmpeg exits nonzero.
        if (input == null) {
            input = File.createTempFile("input", ".mp4");
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=4:s=64x64:r=30", "-f", "lavfi",
                    "-i", "sine=d=4", "-shortest", "-pix_fmt", "yuv420p", "-c:a", "aac", input.getPath());
        }
        // The device's metadata reader, as it reports this file.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(probeSeconds(input.getPath()) * 1000)));
        // Registered under the same path as the duration, so the shadow answers both queries for
        // this file only.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // Editors and services that other tests left registered in this JVM would answer these events too.
        Field typesBySubscriber = EventBus.class.getDeclaredField("typesBySubscriber");
        // typesBySubscriber is private in EventBus, and its keys are the only way here to reach
        // every registered subscriber.
        typesBySubscriber.setAccessible(true);
        // Iterates a copy of the key set because unregister removes entries from that same map
        // while the loop runs.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) typesBySubscriber.get(EventBus.getDefault())).keySet()))
            if (subscriber instanceof EditVideosActivity || subscriber instanceof ConvertService) EventBus.getDefault().unregister(subscriber);
        // The OS creates the service that the editor starts; it registers on the EventBus.
        service = Robolectric.buildService(ConvertService.class).create();
    }

    /**
     * Editors are closed before the service created in setUp is destroyed.
     */
    @After
    public void tearDown() {
        closeAll();
        service.destroy();
    }

    /**
     * Each of the five speed-bar states sets the matching playback speed, the range thumbs seek
     * and bound playback, and the mute box toggles the audio renderer.
     */
    @Test
    public void previewFollowsSpeedRangeAndMute() throws Exception {
        EditVideosActivity editor = open(input.getPath());
        CPlayer player = editor.findViewById(R.id.player);
        SimpleExoPlayer exo = (SimpleExoPlayer) player.getExoPlayer();
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        long duration = player.getDuration();
        // Duration must match ffprobe's within 100 ms; the metadata above was rounded to whole
        // milliseconds.
        assertEquals(probeSeconds(input.getPath()) * 1000, duration, 100);

        StateProgressBar bar = editor.findViewById(R.id.stateProgress);
        // Indexed by state - 1: state 1 plays at 0.25x, state 3 at normal speed, state 5 at 4x.
        float[] speeds = {0.25f, 0.5f, 1f, 2f, 4f};
        for (int state = 1; state <= 5; state++) {
            tapState(editor, state);
            assertEquals(state, bar.getCurrentStateNumber());
            assertEquals(speeds[state - 1], exo.getPlaybackParameters().speed, 0f);
        }

        // Moving the start thumb to 25 % seeks there; moving the end thumb to 75 % shows the end.
        drag(editor, 0, 25);
        // Multiplying before dividing keeps the integer result exact to the millisecond; with
        // duration 4000 the start thumb must seek to 25 * 4000 / 100 = 1000 ms.
        assertEquals(25 * duration / 100, exo.getCurrentPosition());
        drag(editor, 100, 75);
        assertEquals(75 * duration / 100, exo.getCurrentPosition());
        // Playing past the end rewinds to the start and pauses (the playback thread may run on a few
        // frames before the pause reaches it); a position before the start jumps to it.
        exo.setPlayWhenReady(true);
        assertTrue(pumpUntil(() -> !exo.getPlayWhenReady(), 5000));
        assertEquals(25 * duration / 100, exo.getCurrentPosition(), 250);
        // A tenth of the clip lies before the 25 % start, so within 2 s the editor must move
        // playback back to about the start.
        exo.seekTo(duration / 10);
        assertTrue(pumpUntil(() -> Math.abs(exo.getCurrentPosition() - 25 * duration / 100) < 250, 2000));

        CheckBox mute = editor.findViewById(R.id.cboMute);
        mute.performClick();
        assertTrue(audioDisabled(exo));
        mute.performClick();
        assertFalse(audioDisabled(exo));
    }

    /**
     * Done with no edit only toasts and posts nothing; each variant row is then exported from a
     * fresh editor and its output checked.
     */
    @Test
    public void doneExportsThroughServiceAndFfmpeg() throws Exception {
        EditVideosActivity editor = open(input.getPath());
        editor.findViewById(R.id.btnDone).performClick();
        assertEquals(editor.getString(R.string.edit_video_pls), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications shows the unedited Done started no export.
        assertEquals(0, shadowOf(nm).size());

        // mute, speed state, range start %, range end %, expected seconds, audio expected (null: not checked)
        Object[][] variants = {
                {true, 3, 0, 100, 4.0, false},   // mute only
                {false, 4, 0, 100, 2.0, true},   // speed: state 4 exports at setpts 0.5
                {false, 1, 0, 100, 16.0, true},  // state 1 at setpts 4.0, as its 0.25x preview
                {false, 3, 25, 75, 2.0, true},   // trim 1 s .. 3 s
                // trim, then state 2 exports at setpts 2.0; the speed step reads the audio of a temp file
                // (random name) through MediaMetadataRetriever, which the test can't register, so not checked
                {false, 2, 25, 75, 4.0, null},
        };
        for (Object[] v : variants) {
            // The row's text labels every assertion, so a failure names the variant it came from.
            String name = Arrays.toString(v);
            editor = open(input.getPath());
            if ((Boolean) v[0]) editor.findViewById(R.id.cboMute).performClick();
            // State 3 plays at 1x in the preview, so the rows that only mute or only trim use it.
            tapState(editor, (Integer) v[1]);
            drag(editor, 0, (Integer) v[2]);
            drag(editor, 100, (Integer) v[3]);
            editor.findViewById(R.id.btnDone).performClick();
            // The progress notification must be posted as soon as Done is clicked, before any
            // looper pumping.
            Notification progress = shadowOf(nm).getNotification(NotificationUtils.CN_1);
            assertNotNull(name, progress);
            assertEquals(editor.getString(R.string.creating_video), progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // A second Done while the export runs must answer with the wait toast instead of
            // starting another.
            editor.findViewById(R.id.btnDone).performClick();
            assertEquals(editor.getString(R.string.create_wait_video), ShadowToast.getTextOfLatestToast());

            // A one-element array lets the lambda store the intent it polls, since captured locals
            // must be effectively final.
            Intent[] next = new Intent[1];
            assertTrue(name, pumpUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
            assertEquals(PreviewActivity.class.getName(), next[0].getComponent().getClassName());
            String out = next[0].getStringExtra("URI");
            // The output must sit directly in VIDEO_FOLDER: rebuilding its path from that folder
            // and its file name must give the same path.
            assertEquals(name, new File(ParamUtils.INSTANCE.getVIDEO_FOLDER(), new File(out).getName()).getPath(), out);
            // Within 0.1 s of the row's figure; for example the 25..75 % trim of the 4 s clip
            // keeps 2 s, which state 2's setpts 2.0 stretches to 4.0 s.
            assertEquals(name, (Double) v[4], probeSeconds(out), 0.1);
            if (v[5] != null) assertEquals(name, v[5], probeAudio(out));
            // Once finished, the progress notification is gone and the one under CN_2 is titled
            // with the output file's name.
            assertNull(name, shadowOf(nm).getNotification(NotificationUtils.CN_1));
            assertEquals(name, new File(out).getName(), shadowOf(nm).getNotification(NotificationUtils.CN_2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
    }

    @Test
    public void failedExportDoesNotRefuseTheNextDone() throws Exception {
        // A temporary file holding plain text, so every export from it fails.
        File bad = File.createTempFile("broken", ".mp4");
        Files.write(bad.toPath(), "not a video".getBytes());
        EditVideosActivity editor = open(bad.getPath());
        editor.findViewById(R.id.cboMute).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Mute, then speed, then trim: each failure says why and takes down the in-progress notice.
        for (int run = 1; run <= 3; run++) {
            // Run 2 adds state 4's speed to the mute clicked before the loop; run 3 returns to
            // state 3 and moves the start to 25 %, so that run also trims.
            if (run == 2) tapState(editor, 4);
            if (run == 3) {
                tapState(editor, 3);
                drag(editor, 0, 25);
            }
            // Exactly one new toast is expected, from this run's failure; the count is taken
            // before the click.
            int toasts = ShadowToast.shownToastCount() + 1;
            editor.findViewById(R.id.btnDone).performClick();
            // Not the wait toast, so the editor accepted this Done even though the previous export
            // had failed.
            assertNotEquals(editor.getString(R.string.create_wait_video), ShadowToast.getTextOfLatestToast());
            assertTrue(pumpUntil(() -> ShadowToast.shownToastCount() == toasts, 20000));
            assertTrue(ShadowToast.getTextOfLatestToast().contains(bad.getPath()));
            assertNull(shadowOf(nm).getNotification(NotificationUtils.CN_1));
        }
        // No run started the preview screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns the disabled flag from the track selector's parameters for the first renderer of
     * audio type; without an audio renderer the test fails.
     */
    private static boolean audioDisabled(SimpleExoPlayer exo) {
        DefaultTrackSelector.Parameters p = ((DefaultTrackSelector) exo.getTrackSelector()).getParameters();
        for (int i = 0; i < exo.getRendererCount(); i++)
            if (exo.getRendererType(i) == C.TRACK_TYPE_AUDIO) return p.getRendererDisabled(i);
        throw new AssertionError("no audio renderer");
    }

    private void closeAll() {
        // Pause, stop, destroy follows the lifecycle order an activity goes through when it is
        // left.
        for (ActivityController<EditVideosActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** Opens the editor on path (closing the one before, as leaving it would) once its player is ready or failed. */
    private EditVideosActivity open(String path) throws Exception {
        closeAll();
        Intent intent = new Intent(app, EditVideosActivity.class).putExtra("URI", path);
        ActivityController<EditVideosActivity> c = Robolectric.buildActivity(EditVideosActivity.class, intent).setup();
        opened.add(c);
        CPlayer player = c.get().findViewById(R.id.player);
        // The result is ignored, so a file that fails to load, as in the failure test, still
        // returns its editor.
        pumpUntil(() -> player.getState() == Player.STATE_READY || player.getExoPlayer().getPlayerError() != null, 10000);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the app's start-up check (ResetServiceActivity)
        return c.get();
    }

    /** Taps the middle of state's column on the speed bar. */
    private static void tapState(EditVideosActivity editor, int state) {
        View bar = editor.findViewById(R.id.stateProgress);
        // The padded width is split into five equal columns and state - 0.5 picks a column's
        // centre; with width 500 and no padding, state 2 gives 500 * 1.5 / 5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (state - 0.5f) / 5;
        touch(bar, x, x);
    }

    /** Drags the range bar's thumb at percent from to percent to (the track is inset by the 10 dp thumb radius). */
    private static void drag(EditVideosActivity editor, int from, int to) {
        View range = editor.findViewById(R.id.rangeSeekBar);
        // The thumb radius in pixels; at density 2 it is 20 px.
        float r = 10 * range.getResources().getDisplayMetrics().density;
        // start is the track's left end and length its span, so 0 % lands on start and 100 % on
        // the right end inset by the radius.
        float start = range.getPaddingLeft() + r, length = range.getWidth() - range.getPaddingRight() - r - start;
        touch(range, start + length * from / 100, start + length * to / 100);
    }

    /**
     * Sends DOWN at downX and UP at upX 10 ms later with no MOVE between, both at the view's
     * vertical middle; equal x values make a tap.
     */
    private static void touch(View v, float downX, float upX) {
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, upX, y, 0));
    }

    /**
     * The condition is tested before each step, so one already true returns at once; on timeout it
     * returns false and leaves failing to the caller.
     */
    private static boolean pumpUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Each round moves the looper's clock 100 ms, and the real sleep gives the player and
            // ffmpeg threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    private static double probeSeconds(String path) throws Exception {
        // Prints only the container duration in seconds as a single CSV value, which parses
        // straight into a double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    private static boolean probeAudio(String path) throws Exception {
        // Lists the index of each audio stream; empty output means the file has no audio.
        return !run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", path).trim().isEmpty();
    }

    private static String run(String... cmd) throws Exception {
        // Merging stderr into stdout lets one read drain all output before waitFor, and that
        // output becomes the message if the exit code is not 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
