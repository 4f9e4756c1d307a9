/*
 * Records one status change to a task, kept offline: the task it belongs to, the new status, when
 * it was made, its coordinates and address, and the remarks. Each field is a string, null until
 * set.
 */
package com.valteria.suvetrac_m.models;

/**
 * One task status update stored offline until it is synchronised.
 */
public class TaskUpdates {

    /**
     * id names this update record and taskId names the task it changes; nothing here stops several
     * updates from sharing one taskId.
     */
    private String id;
    private String taskId;
    private String status;
    /**
     * The time is text, so its format is whatever the writer chose.
     */
    private String updateTime;
    private String latitude;
    private String longitude;
    private String address;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
