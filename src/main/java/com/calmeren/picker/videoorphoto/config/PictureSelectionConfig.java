package com.calmeren.picker.videoorphoto.config;

/**
 * What the picker lists and whether its grid lets the user select items.
 */
public class PictureSelectionConfig {
    /** The folder whose video files are listed; null lists the device's videos (MediaStore). */
    public String folderPath;
    /** True lets a long press start selecting items. */
    public boolean isSelectable;
}
