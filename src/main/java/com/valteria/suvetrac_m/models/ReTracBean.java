/*
 * Holds one point of the replayed route: address, report time, latitude and longitude, each a
 * string left null until set. Parsing the coordinates for a map and ordering points by time are
 * left to the code that uses the bean.
 */
package com.valteria.suvetrac_m.models;

/**
 * One replayed position with its address and report time.
 */
public class ReTracBean {

    private String address;
    private String reportTime;
    private String latitude;
    private String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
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
}
