package com.valteria.suvetrac_m.models;

/**
 * One form of the list the server assigns to the user.
 */
public class FormsNameBean {

    private String formId;
    private String formsName;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormsName() {
        return formsName;
    }

    public void setFormsName(String formsName) {
        this.formsName = formsName;
    }
}
