/*
 * Listener told when a mobile contact at a list position is selected or deselected.
 */
package com.garritix.brother.brotheraides.callback;

import com.garritix.brother.brotheraides.bean.MobileContactBean;

public interface ContactCallback {

    void onSelected(int position, MobileContactBean contact);

    void onDeselected(int position, MobileContactBean contact);
}
