/*
 * Holds one attendance record as strings: a row id, the attendance id, when it was marked, its
 * latitude, longitude and address, and its type. It has no logic; callers fill it through the
 * setters and read it back through the getters.
 */
package com.valteria.suvetrac_m.models;

/**
 * One attendance mark stored offline until it is synchronised.
 */
public class Attendance {

    private String id;
    private String attId;
    /**
     * Time and coordinates are kept as text, so any parsing or formatting belongs to the code that
     * fills and reads this object.
     */
    private String dateTime;
    private String latitude;
    private String longitude;
    private String address;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttId() {
        return attId;
    }

    public void setAttId(String attId) {
        this.attId = attId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
