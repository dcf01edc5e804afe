/*
 * Phone-contact row whose public string fields are written directly, plus a selection flag exposed
 * through the Selectable interface for list pickers.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.callback.Selectable;

public class MobileContactBean implements Selectable {

    public String uid;
    public String headpic;
    public String nickname;
    public String userName;
    public String phone;
    public String pinYin;
    public String whether_friend;

    /**
     * Starts false; only setSelected changes it.
     */
    private boolean isSelect;

    @Override
    public boolean isSelected() {
        return isSelect;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelect=isSelected;
    }
}
