package com.calmeren.app.db.model;

/**
 * The one row describing this install: written at start by RequestConfig, then the token and the
 * install flag after the token is registered.
 */
public class TableDeviceInfo {
    public int id;
    public String packageName;
    public String code;
    public String version;
    public String country;
    public String token;
    // 1 once the token and the referrer were registered.
    public int install;
    // Registration time in milliseconds.
    public String timereg;
}
