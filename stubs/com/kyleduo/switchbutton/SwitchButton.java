// Stand-in for kyleduo's SwitchButton (com.kyleduo.switchbutton:library, not served): the callers use
// only the CompoundButton surface (checked state, its listener, clickable), which the platform's
// Switch gives with a visible thumb and track.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
