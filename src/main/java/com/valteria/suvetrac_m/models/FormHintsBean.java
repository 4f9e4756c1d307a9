/*
 * Carries one cached field of a form, linked to that form by formId and formName, with an int id
 * and every other value as a string. It only stores values and has no logic of its own.
 */
package com.valteria.suvetrac_m.models;

/**
 * One cached form field: its name (hint), type, mandatory flag and position in the form.
 */
public class FormHintsBean {

    /**
     * Unlike the other values, id is an int, so an unset bean reports 0, not null.
     */
    private int id;
    private String formId;
    private String formName;
    private String mandatory;
    /**
     * The position is text, so comparing it as text would put "10" before "2"; compare it as a
     * number when ordering fields.
     */
    private String inputPosition;
    private String hint;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getInputPosition() {
        return inputPosition;
    }

    public void setInputPosition(String inputPosition) {
        this.inputPosition = inputPosition;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
