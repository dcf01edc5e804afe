/*
 * Callback that receives the full list of mobile contacts at once.
 */
package com.garritix.brother.brotheraides.callback;

import com.garritix.brother.brotheraides.bean.MobileContactBean;

import java.util.List;

public interface ContactListCallback {

    void onContactsLoaded(List<MobileContactBean> contacts);
}
