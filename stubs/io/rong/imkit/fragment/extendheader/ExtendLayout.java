/*
 * Stand-in for the IM kit's (io.rong.imkit) pull-out header base, named by the app's IPullToExtend: a
 * frame that a subclass fills, reporting its size and pull state through IExtendLayout.
 */
package io.rong.imkit.fragment.extendheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.rong.imkit.fragment.extendheader.inter.IExtendLayout;

public abstract class ExtendLayout extends FrameLayout implements IExtendLayout {

    public ExtendLayout(Context context) {
        super(context);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
