/*
 * Empty PopupWindow subclass whose constructor ignores its activity argument.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

public class PopupStub extends PopupWindow {

    public PopupStub(FragmentActivity context) {
    }
}
