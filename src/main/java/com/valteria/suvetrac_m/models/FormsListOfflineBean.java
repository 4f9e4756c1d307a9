/*
 * Pairs one cached form's id and name with an int id of its own; a new bean reports 0 for that id
 * and null for both strings until the setters run.
 */
package com.valteria.suvetrac_m.models;

/**
 * One form of the cached forms list.
 */
public class FormsListOfflineBean {

    private int id;
    private String formID;
    private String formName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
