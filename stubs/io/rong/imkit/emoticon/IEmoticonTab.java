/*
 * Stand-in for the IM kit's (io.rong.imkit) emoticon tab contract, written from the app's tabs: the
 * input bar's emoticon board shows one tab icon per tab and, for the selected tab, its pager.
 */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IEmoticonTab {

    Drawable obtainTabDrawable(Context context);

    View obtainTabPager(Context context);

    void onTableSelected(int position);
}
