/*
 * Keeps one snapshot's record as strings: its id, latitude, longitude and address, the file path
 * of the image and the time. The bean holds only the path, not the image, so the file must still
 * be at that path when the record is used.
 */
package com.valteria.suvetrac_m.models;

/**
 * One location snapshot stored offline: the image path with where and when it was taken.
 */
public class Snapshot {

    private String snapId;
    private String latitude;
    private String longitude;
    private String address;
    private String path;
    private String time;

    public String getSnapId() {
        return snapId;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
