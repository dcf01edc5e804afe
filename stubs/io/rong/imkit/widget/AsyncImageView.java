/*
 * Stand-in for the IM kit's (io.rong.imkit) image view that loads its picture itself, written from the
 * app's calls and layouts: setResource(uri) loads a file or web image through universal-image-loader
 * (set up with its defaults if the app has not); a null uri shows the default portrait.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.R;

public class AsyncImageView extends ImageView {

    /** Images are sized so that their short side is at least this many pixels. */
    public int minShortSideSize;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minShortSideSize = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setResource(Uri uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        if (uri == null) {
            loader.cancelDisplayTask(this);
            setImageResource(R.drawable.rc_default_portrait);
        } else {
            loader.displayImage(uri.toString(), this);
        }
    }
}
