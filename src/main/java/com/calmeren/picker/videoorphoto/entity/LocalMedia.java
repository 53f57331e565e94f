package com.calmeren.picker.videoorphoto.entity;

/**
 * One video of the picker. path and realPath are both the file-system path of the file.
 */
public class LocalMedia {
    private String path;
    private String realPath;
    private String fileName;
    /** Length in milliseconds; 0 when unknown. */
    private long duration;
    /** Last change of the file in milliseconds, used to list the newest first. */
    private long dateModified;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
