package com.valteria.suvetrac_m.models;

/**
 * One task status: the id sent with an update and the text shown to the user.
 */
public class Status {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
