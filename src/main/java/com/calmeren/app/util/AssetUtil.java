/*
 * Reads a text file from the app's assets into one string, copying the stream in 4096-byte blocks;
 * a read failure gives null, not an exception.
 */
package com.calmeren.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * The asset's text (UTF-8), or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the return and the error path.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decoding happens once all bytes are in, so a multi-byte character split across two
            // reads stays whole.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
