package com.calmeren.app.model;

/**
 * Sticky event telling whether the ad of the named screen loaded.
 */
public class ChangeAds {
    public String name;
    public boolean isLoaded;

    public ChangeAds(String name, boolean isLoaded) {
        this.name = name;
        this.isLoaded = isLoaded;
    }
}
