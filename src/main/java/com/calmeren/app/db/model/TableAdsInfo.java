package com.calmeren.app.db.model;

/**
 * The one row counting today's ad clicks against the day's maximum; dateTime is the server day
 * the count belongs to.
 */
public class TableAdsInfo {
    public int id;
    public int countClickToDay;
    public int maxClickAdsToday;
    public String dateTime;
}
