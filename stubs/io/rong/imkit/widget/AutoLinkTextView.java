/*
 * Stand-in for the IM kit's (io.rong.imkit) text view for message text, written from the app's layouts
 * and calls: web addresses and phone numbers in its text become links.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }
}
