/*
 * Holds one notification's id, title, description and date, all as unchecked strings, so the date
 * keeps whatever text form it arrives in and every field stays null until set.
 */
package com.valteria.suvetrac_m.models;

/**
 * One notification from the server.
 */
public class Notification {

    private String id;
    private String title;
    private String description;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
