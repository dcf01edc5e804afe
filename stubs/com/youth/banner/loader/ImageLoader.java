// Stand-in for youth banner 1.4's ImageLoader (com.youth.banner, not served): makes each page's image
// view and draws an item into it. The callers override one of the two displayImage forms; the banner
// calls the View form, which hands an ImageView on to the ImageView form.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public void displayImage(Context context, Object path, View view) {
        if (view instanceof ImageView) {
            displayImage(context, path, (ImageView) view);
        }
    }

    /** Draws nothing unless a subclass overrides it (or the View form). */
    public void displayImage(Context context, Object path, ImageView imageView) {
    }
}
