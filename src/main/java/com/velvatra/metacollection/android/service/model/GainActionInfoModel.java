/*
 * Groups four text fields (title, subtitle, description, content), an invite code and two lists:
 * invited users and material entries.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class GainActionInfoModel {
    private String TITLE;
    private String SUBTITLE;
    private String DESC;
    private String ACTION_CONTENT;
    /**
     * Shares its name with fields in InviteUserEntity and MineInfoModel, but nothing here links
     * the values.
     */
    private String INVITE_CODE;
    /**
     * Both lists are null until set.
     */
    private List<InviteUserEntity> INVITE_USERS;
    private List<SyntheticMaterialsEntity> MATERIALS;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String value) {
        this.TITLE = value;
    }

    public String getSUBTITLE() {
        return SUBTITLE;
    }

    public void setSUBTITLE(String value) {
        this.SUBTITLE = value;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String value) {
        this.DESC = value;
    }

    public String getACTION_CONTENT() {
        return ACTION_CONTENT;
    }

    public void setACTION_CONTENT(String value) {
        this.ACTION_CONTENT = value;
    }

    public String getINVITE_CODE() {
        return INVITE_CODE;
    }

    public void setINVITE_CODE(String value) {
        this.INVITE_CODE = value;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing through it changes this model.
     */
    public  List<InviteUserEntity> getINVITE_USERS() {
        return INVITE_USERS;
    }

    public void setINVITE_USERS(List<InviteUserEntity> value) {
        this.INVITE_USERS = value;
    }

    public  List<SyntheticMaterialsEntity> getMATERIALS() {
        return MATERIALS;
    }

    public void setMATERIALS(List<SyntheticMaterialsEntity> value) {
        this.MATERIALS = value;
    }
}
