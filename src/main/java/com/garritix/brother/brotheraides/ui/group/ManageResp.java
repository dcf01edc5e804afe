/*
 * Serializable holder for a list of ApplyResp entries and an examine string, both behind getters
 * and setters. The group_number, create_uid and admin_num fields are public and read and written
 * directly.
 */
package com.garritix.brother.brotheraides.ui.group;

import java.io.Serializable;
import java.util.List;

public class ManageResp implements Serializable{
    private List<ApplyResp> listapp;
    private String examine;
    public String group_number;
    public String create_uid;
    public int admin_num;
    public List<ApplyResp> getListapp() {
        return listapp;
    }

    public void setListapp(List<ApplyResp> listapp) {
        this.listapp = listapp;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }
}
