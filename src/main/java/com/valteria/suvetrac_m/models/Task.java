/*
 * Holds one scheduled task as ten string fields: id, name, description, coordinates, date, status,
 * location, contact person and number. There are no checks or conversions; every field stays null
 * until its setter runs.
 */
package com.valteria.suvetrac_m.models;

/**
 * One scheduled task, as the server sends it and the local cache keeps it.
 */
public class Task {

    private String id;
    private String taskName;
    private String desc;
    /**
     * Coordinates stay text and must be parsed before being used as numbers on a map.
     */
    private String latitude;
    private String longitude;
    private String date;
    /**
     * Status is plain text here, while a Status object carries both an id and a text; which of the
     * two lands here depends on the code that sets it.
     */
    private String status;
    private String location;
    private String personName;
    private String contactNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
