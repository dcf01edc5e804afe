/*
 * Stand-in for the IM kit's (io.rong.imkit) plugin contract, written from the app's plugins: one item
 * of the input bar's plugin board (icon and title); a tap calls onClick with the conversation fragment
 * and the input bar, and the fragment hands its activity results on to every plugin.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
