/*
 * Holds the relative API endpoint paths for tasks, attendance, leave, notifications, tracking,
 * forms, login, replay and location saving, all in one eagerly created instance reached through
 * getInstance. Each path is a fixed string under suvetracm/api with no host and no leading slash,
 * so callers must join it to a base address themselves. No setters exist, so the values never
 * change after construction.
 */
package com.valteria.suvetrac_m.utilities;

public class Singleton {

    /**
     * The instance is created when the class is initialised, so getInstance needs no locking and
     * always returns this same object.
     */
    private static Singleton ourInstance = new Singleton();

    public static Singleton getInstance() {
        return ourInstance;
    }

    /**
     * The constructor is private, so code outside the class cannot create a second instance.
     */
    private Singleton() {

    }

    /**
     * The paths mix camelCase and underscore segments, such as location_snapshot next to
     * startTracking, so copy each one exactly rather than deriving it from its getter's name.
     */
    private String urlScheduledTask = "suvetracm/api/tasks";
    private String urlUpdateStatus = "suvetracm/api/updateTask";
    private String urlAttendance = "suvetracm/api/updateAttendance";
    private String urlLeave = "suvetracm/api/requestLeave";
    private String urlGetLastAttendance = "suvetracm/api/attendance";

    private String urlNotifications = "suvetracm/api/notifications";


    private String urlStatus = "suvetracm/api/status";
    private String urlStartTracking = "suvetracm/api/startTracking";
    private String urlStopTracking = "suvetracm/api/stopTracking";
    private String urlSnapshot = "suvetracm/api/location_snapshot";
    private String urlTracking = "suvetracm/api/tracking";
    //form urls
    private String urlFormsList = "suvetracm/api/assigned_forms";
    private String urlFormFields = "suvetracm/api/form_fields";
    private String urlFormSubmit = "suvetracm/api/submitFormDetails";

    //login url
    private String urlLogin = "suvetracm/api/login";

    //retrac url
    private String urlRetrac = "suvetracm/api/replayData";

    private String urlCreateLocation = "suvetracm/api/saveLocDetails";

    public String getUrlScheduledTask() {
        return urlScheduledTask;
    }

    public String getUrlUpdateStatus() {
        return urlUpdateStatus;
    }

    public String getUrlAttendance() {
        return urlAttendance;
    }

    public String getUrlLeave() {
        return urlLeave;
    }

    public String getUrlGetLastAttendance() {
        return urlGetLastAttendance;
    }

    public String getUrlNotifications() {
        return urlNotifications;
    }

    public String getUrlStatus() {
        return urlStatus;
    }

    public String getUrlStartTracking() {
        return urlStartTracking;
    }

    public String getUrlStopTracking() {
        return urlStopTracking;
    }

    public String getUrlSnapshot() {
        return urlSnapshot;
    }

    public String getUrlTracking() {
        return urlTracking;
    }

    public String getUrlFormsList() {
        return urlFormsList;
    }

    public String getUrlFormFields() {
        return urlFormFields;
    }

    public String getUrlFormSubmit() {
        return urlFormSubmit;
    }

    public String getUrlLogin() {
        return urlLogin;
    }

    /**
     * Returns the replayData path, even though the getter is named differently.
     */
    public String getUrlRetrac() {
        return urlRetrac;
    }

    public String getUrlCreateLocation() {
        return urlCreateLocation;
    }
}
