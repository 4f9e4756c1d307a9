/*
 * Holds one filled-in form that waits to go online: its form id and name, one string for each
 * field type, and a latitude, longitude and location. Only the int id has a default, 0; every
 * other value is null until set. The class neither builds nor splits the joined strings, so their
 * separators are an agreement between the code that writes a bean and the code that sends it.
 */
package com.valteria.suvetrac_m.models;

/**
 * One form filled in offline: each type column holds "value|name" entries joined by commas.
 */
public class OfflineFormValuesBean {

    /**
     * id reads 0 until set; fieldFormId is a separate string that ties the values to their form.
     */
    private int id;
    private String fieldFormId;
    private String fieldFormName;
    /**
     * With two text fields named Colour and Size, filled with "Blue" and "Large", this holds
     * "Blue|Colour,Large|Size". A value must not contain a comma or a bar if the text is to split
     * back into the same entries.
     */
    private String fieldText;
    private String fieldNumber;
    private String fieldDate;
    private String fieldTime;
    private String fieldDateTime;
    private String fieldEmail;
    private String fieldTextArea;
    private String fieldReport;
    private String fieldLat;
    private String fieldLang;
    private String fieldLocation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFieldFormId() {
        return fieldFormId;
    }

    public void setFieldFormId(String fieldFormId) {
        this.fieldFormId = fieldFormId;
    }

    public String getFieldFormName() {
        return fieldFormName;
    }

    public void setFieldFormName(String fieldFormName) {
        this.fieldFormName = fieldFormName;
    }

    public String getFieldText() {
        return fieldText;
    }

    public void setFieldText(String fieldText) {
        this.fieldText = fieldText;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getFieldDate() {
        return fieldDate;
    }

    public void setFieldDate(String fieldDate) {
        this.fieldDate = fieldDate;
    }

    public String getFieldTime() {
        return fieldTime;
    }

    public void setFieldTime(String fieldTime) {
        this.fieldTime = fieldTime;
    }

    public String getFieldDateTime() {
        return fieldDateTime;
    }

    public void setFieldDateTime(String fieldDateTime) {
        this.fieldDateTime = fieldDateTime;
    }

    public String getFieldEmail() {
        return fieldEmail;
    }

    public void setFieldEmail(String fieldEmail) {
        this.fieldEmail = fieldEmail;
    }

    public String getFieldTextArea() {
        return fieldTextArea;
    }

    public void setFieldTextArea(String fieldTextArea) {
        this.fieldTextArea = fieldTextArea;
    }

    public String getFieldReport() {
        return fieldReport;
    }

    public void setFieldReport(String fieldReport) {
        this.fieldReport = fieldReport;
    }

    public String getFieldLat() {
        return fieldLat;
    }

    public void setFieldLat(String fieldLat) {
        this.fieldLat = fieldLat;
    }

    public String getFieldLang() {
        return fieldLang;
    }

    public void setFieldLang(String fieldLang) {
        this.fieldLang = fieldLang;
    }

    public String getFieldLocation() {
        return fieldLocation;
    }

    public void setFieldLocation(String fieldLocation) {
        this.fieldLocation = fieldLocation;
    }
}
