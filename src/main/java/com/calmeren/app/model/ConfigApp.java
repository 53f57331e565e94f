package com.calmeren.app.model;

/**
 * The app's own values for the server: its version name, its code on the server and its package
 * name. Kept in preferences by RequestConfig.initConfig.
 */
public class ConfigApp {
    public String version;
    public String code;
    public String packageName;

    public ConfigApp(String version, String code, String packageName) {
        this.version = version;
        this.code = code;
        this.packageName = packageName;
    }
}
