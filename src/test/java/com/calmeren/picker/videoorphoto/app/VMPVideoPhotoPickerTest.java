/*
 * Checks VMPVideoPhotoPicker.getListVideoOrPhoto for both kinds of config: the device config reads
 * videos through a content provider registered under the media authority, and the folder config
 * lists the files of one directory. FakeMedia serves the rows in the static rows field and records
 * the queried URI in queried, both shared between a test and the provider. load waits up to 10 s
 * for exactly one result, which must arrive on the main looper, and describe flattens each item
 * into path, name, duration and modified time while also asserting that path equals real path.
 */
package com.calmeren.picker.videoorphoto.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;

import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig;
import com.calmeren.picker.videoorphoto.entity.LocalMedia;
import com.calmeren.picker.videoorphoto.listener.OnResultCallbackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VMPVideoPhotoPickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Static because Robolectric creates the provider itself; a test sets rows before registering
     * it and query reads them.
     */
    static Uri queried;
    static Object[][] rows;

    /** MediaStore standing in with rows (null: a null cursor), unsorted whatever the order asked. */
    public static class FakeMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a fresh cursor over rows on every query, with these four columns in this order,
         * whatever projection was asked.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queried = uri;
            if (rows == null) return null;
            MatrixCursor c = new MatrixCursor(new String[]{Media.DATE_MODIFIED, Media.DATA, Media.DURATION, Media.DISPLAY_NAME});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the loader and waits (bounded) for its answer; also asserts it came on the main thread. */
    private List<LocalMedia> load(PictureSelectionConfig config) throws Exception {
        List<List<LocalMedia>> out = new ArrayList<>();
        VMPVideoPhotoPicker.getListVideoOrPhoto(app, config, new OnResultCallbackListener<LocalMedia>() {
            @Override public void onResult(List<LocalMedia> result) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                out.add(result);
            }
            @Override public void onCancel() { fail("onCancel"); }
        });
        // Idles the main looper in 100 ms steps and sleeps between them so a background load can
        // finish and post its answer; the 10 s bound ends the loop instead of hanging.
        for (long end = System.currentTimeMillis() + 10_000; out.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Exactly one answer; none means the loader did not answer in time.
        assertEquals(1, out.size());
        return out.get(0);
    }

    private static String describe(List<LocalMedia> list) {
        StringBuilder b = new StringBuilder();
        for (LocalMedia m : list) {
            assertEquals(m.getPath(), m.getRealPath());
            b.append(m.getPath()).append('|').append(m.getFileName()).append('|').append(m.getDuration())
                    .append('|').append(m.getDateModified()).append(';');
        }
        return b.toString();
    }

    @Test
    public void deviceConfigListsMediaStoreVideosNewestFirst() throws Exception {
        // One row has no path; one no name.
        rows = new Object[][]{{100L, "/v/old.mp4", 1000L, "old.mp4"}, {300L, "/v/new.mp4", 3000L, null},
                {400L, "", 4000L, "nopath.mp4"}, {200L, "/v/mid.mp4", 2000L, "Mid"}};
        // Registers FakeMedia under the media authority that EXTERNAL_CONTENT_URI uses.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        List<LocalMedia> list = load(VMBGallery.appVMBOfVideo(app));
        assertEquals(Media.EXTERNAL_CONTENT_URI, queried);
        assertEquals("/v/new.mp4|new.mp4|3000|300000;/v/mid.mp4|Mid|2000|200000;/v/old.mp4|old.mp4|1000|100000;",
                describe(list));
    }

    @Test
    public void folderConfigListsOnlyItsVideoFilesNewestFirst() throws Exception {
        File dir = tmp.newFolder("studio");
        // Modified times here are already milliseconds and come back unchanged: b at 3 000 000,
        // then c, then a.
        File a = file(dir, "a.mp4", 1_000_000L), b = file(dir, "b.MOV", 3_000_000L), c = file(dir, "c.mp4", 2_000_000L);
        // The text file, the file with no extension, the directory named sub.mp4 and the file in a
        // subfolder are all left out, while b.MOV shows the extension match ignores case.
        file(dir, "notes.txt", 4_000_000L);
        file(dir, "noext", 4_000_000L);
        new File(dir, "sub.mp4").mkdir();
        file(new File(dir, "sub"), "deep.mp4", 5_000_000L);
        // Robolectric's retriever knows only b's duration; c and a come out as 0.
        ShadowMediaMetadataRetriever.addMetadata(b.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        List<LocalMedia> list = load(VMBGallery.appVMBOfVideo(app, dir.getPath(), true));
        // a.mp4's duration can't be read: 0.
        assertEquals(b.getPath() + "|b.MOV|65000|3000000;" + c.getPath() + "|c.mp4|0|2000000;"
                + a.getPath() + "|a.mp4|0|1000000;", describe(list));
    }

    @Test
    public void missingFolderAndNullCursorGiveEmptyResults() throws Exception {
        // A folder that does not exist gives an empty list, not onCancel.
        assertTrue(load(VMBGallery.appVMBOfVideo(app, new File(tmp.getRoot(), "none").getPath(), true)).isEmpty());
        // Null rows make FakeMedia return a null cursor.
        rows = null;
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        assertTrue(load(VMBGallery.appVMBOfVideo(app)).isEmpty());
    }

    /**
     * Creates an empty file, making parent directories, and sets its modified time, failing the
     * test if either step fails.
     */
    private static File file(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        assertTrue(f.setLastModified(modified));
        return f;
    }
}
