/*
 * Holds one stored point: coordinates, a distance, a time and a location as strings, with an int
 * id that reads 0 until set. The same shape serves every kind of point, so fields that one use
 * does not fill stay null.
 */
package com.valteria.suvetrac_m.models;

/**
 * One tracked point stored offline (also used for distance and location points).
 */
public class TrackingOfflineBean {

    private int id;
    private String lat;
    private String lang;
    /**
     * Distance is text, so adding distances up needs parsing first.
     */
    private String distance;
    private String dateTime;
    private String location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
