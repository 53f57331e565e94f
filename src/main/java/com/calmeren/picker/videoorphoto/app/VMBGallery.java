package com.calmeren.picker.videoorphoto.app;

import android.content.Context;

import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig;

public class VMBGallery {

    /**
     * The device's videos, from MediaStore; no selection.
     */
    public static PictureSelectionConfig appVMBOfVideo(Context context) {
        return new PictureSelectionConfig();
    }

    /**
     * The video files directly inside folder; isSelectable lets a long press start selecting.
     */
    public static PictureSelectionConfig appVMBOfVideo(Context context, String folder, boolean isSelectable) {
        PictureSelectionConfig config = new PictureSelectionConfig();
        config.folderPath = folder;
        config.isSelectable = isSelectable;
        return config;
    }
}
