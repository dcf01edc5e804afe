/*
 * Shows a GameBean's slide list as an auto-rotating banner without indicators and opens a slide's
 * link when it is tapped. The constructor configures the banner once with its animation, style,
 * delay and an inner image loader; bindData shows or hides it and hands over the slides.
 * startAutoPlay and stopAutoPlay let the owner pause and resume rotation, and the inner loader
 * turns each slide bean into an image through ImageLoader2's rounded loader.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.bean.GameSlideBean;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.rong.imkit.RongContext;

import java.util.List;

public class GameSlideHolder extends ExGameViewHolder<GameBean>{

    private Banner banner;

    public GameSlideHolder(Context context, View itemView) {
        super(context, itemView);
        banner = (Banner) findView(R.id.game_slide_banner);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.setImageLoader(new GameSlideImageLoader());
        // The delay between pages is in milliseconds, so 3500 means a new slide every 3.5 seconds.
        banner.setDelayTime(3500);
    }

    @Override
    public void bindData(GameBean model) {
        if (model == null || model.slide == null || model.slide.isEmpty()) {
            banner.setVisibility(View.GONE);
            hideView(banner);
            return;
        }
        // getDimension returns pixels as a float, and the cast drops any fraction before the
        // height is applied.
        showViewWithHeight(banner,(int)getContext().getResources().getDimension(R.dimen.dd_dp93));
        banner.setVisibility(View.VISIBLE);
        final List<GameSlideBean> slides = model.slide;
        // The listener captures this bind's list, so each rebind installs a new one that indexes
        // into the current slides by banner position.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            GameSlideBean slideBean =  slides.get(position);
            if (slideBean == null) return;
                openLink(slideBean.url, slideBean.type, slideBean.xid);
            }
        });
        // The beans themselves are passed as the image "paths", which is why the loader below
        // casts each path back to GameSlideBean.
        banner.update(slides);
    }

    public void startAutoPlay() {
        if (banner != null) banner.startAutoPlay();
    }

    public void stopAutoPlay() {
        if (banner != null) banner.stopAutoPlay();
    }

    class GameSlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            displayBanner(context, path, (ImageView) imageView);
        }

        public void displayBanner(Context context, Object banner, ImageView imageView){
            GameSlideBean slide = (GameSlideBean)banner;
            ImageLoader2.loadStringRounded(RongContext.getInstance(),imageView,slide.banner,ImageLoader2.blurSampling, R.mipmap.game_banner, R.mipmap.game_banner);
        }

        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(93.0F)));
            return imageView;
        }
    }
}
