/*
 * Supplies a tab's title plus drawable resources for selected and unselected icons.
 */
package com.garritix.brother.brotheraides.callback;

import android.support.annotation.DrawableRes;

public interface TabProvider {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
