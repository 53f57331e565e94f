/*
 * Builds the picker's video list on a background thread and delivers it through the callback on
 * the main thread. getListVideoOrPhoto picks the source: loadFolder lists a folder, keeping files
 * whose extension is in VIDEO_EXTENSIONS and reading each duration with readDuration, while
 * loadMediaStore queries the system's video index. Both build LocalMedia with path and real path
 * set to the same file path, a file name, a duration and a modification time, both in
 * milliseconds, which the final sort uses.
 */
package com.calmeren.picker.videoorphoto.app;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig;
import com.calmeren.picker.videoorphoto.entity.LocalMedia;
import com.calmeren.picker.videoorphoto.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VMPVideoPhotoPicker {
    /**
     * Matched against the lowercased text after the last dot, so "clip.MP4" counts but a name
     * without a dot never does.
     */
    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "mov", "avi");

    /**
     * Loads the videos the config names off the main thread, newest first, and answers on the
     * main thread: onResult with the list (empty when there are none), or onCancel when the
     * load failed. A null config lists the device's videos.
     */
    public static void getListVideoOrPhoto(Context context, PictureSelectionConfig config,
                                           OnResultCallbackListener<LocalMedia> listener) {
        // The application context keeps the loading thread from holding on to an activity.
        Context appContext = context.getApplicationContext();
        // Answers are posted to the main looper so the listener can update views.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<LocalMedia> result;
            try {
                // A config without folderPath falls back to MediaStore.
                if (config != null && config.folderPath != null) {
                    result = loadFolder(config.folderPath);
                } else {
                    result = loadMediaStore(appContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while loading, such as a missing column, ends in onCancel instead
                // of a partial list.
                handler.post(listener::onCancel);
                return;
            }
            // Newest first; the sort is stable, so equal dates keep their order.
            Collections.sort(result, (m1, m2) -> Long.compare(m2.getDateModified(), m1.getDateModified()));
            handler.post(() -> listener.onResult(result));
        }, "picker-loader").start();
    }

    private static List<LocalMedia> loadMediaStore(Context context) {
        List<LocalMedia> list = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        // The query already sorts by date descending; the later sort still runs so folder results
        // get the same order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list and so onResult, not onCancel.
        if (cursor == null) {
            return list;
        }
        try {
            // getColumnIndexOrThrow throws for a missing column, which the caller turns into
            // onCancel.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a file path can't be played or edited.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = cursor.getString(nameIndex);
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                media.setRealPath(path);
                // An empty display name falls back to the path's last part: "/movies/clip.mp4"
                // gives "clip.mp4".
                media.setFileName(TextUtils.isEmpty(name) ? new File(path).getName() : name);
                media.setDuration(cursor.getLong(durationIndex));
                // MediaStore keeps the date in seconds.
                media.setDateModified(cursor.getLong(dateIndex) * 1000);
                list.add(media);
            }
        } finally {
            // Closed in finally, so a failing read still frees the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * The video files directly inside folder, picked by extension; a missing folder gives none.
     */
    private static List<LocalMedia> loadFolder(String folder) {
        List<LocalMedia> list = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory.
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Only regular files directly in the folder are kept; subfolders are skipped, not
            // searched.
            if (!file.isFile() || !isVideo(file.getName())) {
                continue;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setRealPath(file.getPath());
            media.setFileName(file.getName());
            media.setDuration(readDuration(file.getPath()));
            // lastModified is already in milliseconds, matching the MediaStore dates after their
            // conversion.
            media.setDateModified(file.lastModified());
            list.add(media);
        }
        return list;
    }

    private static boolean isVideo(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * The file's length in milliseconds, or 0 when it can't be read.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds; a missing value gives 0, and text that
            // fails to parse is caught below as 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released even when setDataSource failed; an error from release is ignored so it
                // cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
