/*
 * Plain message holder for the IM sender: five string properties with getters and setters and no
 * validation, each null until set.
 */
package com.syrotro.ecp.service.im;

/**
 * 
 * <pre>
 * IM事件对象
 * </pre>
 *
 */
public class YGIMMsg{

    /**
     * Each key constant holds the exact name of its field, so a property map keyed by these
     * constants uses the same names as the fields.
     */
    public static final String FROM_USER_EMAIL  = "fromUserEmail";

    public static final String TITLE            = "title";

    public static final String CATATYPE         = "cateType";

    public static final String HAS_ATTACH       = "hasAttach";

    public static final String TO_USER_EMAIL    = "toUserEmails";

    private String             fromUserEmail;

    private String             title;

    private String             cateType;

    /**
     * Kept as a string, not a boolean; its accepted values are not checked here.
     */
    private String             hasAttach;

    /**
     * One string for all recipients; no splitting or format check is done in this class.
     */
    private String             toUserEmails;


    public String getFromUserEmail() {
        return fromUserEmail;
    }

    public void setFromUserEmail(String newFromUserEmail) {
        fromUserEmail = newFromUserEmail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public String getCateType() {
        return cateType;
    }

    public void setCateType(String newCateType) {
        cateType = newCateType;
    }

    public String getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(String newHasAttach) {
        hasAttach = newHasAttach;
    }

    /**
     * @return the toUserEmails
     */
    public String getToUserEmails() {
        return toUserEmails;
    }

    /**
     * @param newToUserEmails the toUserEmails to set
     */
    public void setToUserEmails(String newToUserEmails) {
        toUserEmails = newToUserEmails;
    }

}
