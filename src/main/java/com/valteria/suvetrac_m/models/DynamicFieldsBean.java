/*
 * Holds one field's name, its type and whether it is mandatory, all as strings. Nothing here
 * checks the values, so the form of the mandatory flag is set by whoever fills the bean.
 */
package com.valteria.suvetrac_m.models;

/**
 * One field of a dynamic form as the server describes it.
 */
public class DynamicFieldsBean {

    private String name;
    private String type;
    private String mandatory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }
}
