/*
 * Adapts the banner library's image loader to BannerBean items: each banner's image string is
 * loaded rounded into a full-width ImageView of fixed height.
 */
package io.rong.imkit.fragment.extendheader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.youth.banner.loader.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.extendheader.bean.BannerBean;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path object must be a BannerBean, and any other type throws ClassCastException.
        // Loading uses RongContext rather than the passed context and supplies two drawable
        // resources to ImageLoader2.
        BannerBean banner = (BannerBean) path;
        ImageLoader2.loadStringRounded(RongContext.getInstance(), imageView, banner.getBanner(), ImageLoader2.blurSampling,
                R.drawable.main_banner_bg, R.drawable.game_banner_error);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // The width matches the parent. The height is 70dp converted to pixels.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(70.0F)));
        return imageView;
    }
}
