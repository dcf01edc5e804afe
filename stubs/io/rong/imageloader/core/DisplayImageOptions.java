/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader options, written from the app's calls:
 * a wrapper of universal-image-loader's DisplayImageOptions.
 */
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    /**
     * Only six options can be set here, unlike universal-image-loader's Builder, which also offers
     * others such as showImageOnFail, showImageForEmptyUri and displayer.
     */
    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(android.graphics.drawable.Drawable drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public Builder handler(Handler handler) {
            builder.handler(handler);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
