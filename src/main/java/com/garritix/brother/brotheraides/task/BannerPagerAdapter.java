/*
 * Supplies one 70dp-tall image page per banner to a ViewPager. The fragment hands in the list
 * through setBanners, and the pager then asks for the count and for pages by position. Each page
 * loads its banner image rounded, with placeholder and error drawables. On tap, it opens the
 * banner's URL in a web detail screen and reports an analytics event keyed by the banner's id and
 * title. Pages are plain ImageViews, so the page object and its view are the same instance, which
 * isViewFromObject relies on.
 */
package com.garritix.brother.brotheraides.task;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.task.bean.TaskListEntity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<TaskListEntity.BannerBean> banners = new ArrayList<>();

    /**
     * Replaces the content instead of appending, copying the entries into the adapter's own list;
     * the caller must then call notifyDataSetChanged so the pager picks up the new count, as
     * TaskFragment.showBanners does.
     */
    public void setBanners(List<TaskListEntity.BannerBean> bannerBeans) {
        banners.clear();
        banners.addAll(bannerBeans);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // The height is 70dp converted to pixels, and FIT_XY stretches the image to fill the full
        // width and that height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils
                .dp2px(70)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The click listener below captures this bean, so each page keeps the banner it was built
        // with even after setBanners swaps the list.
        TaskListEntity.BannerBean bannerBean = banners.get(position);
        ImageLoader2.loadStringRounded(imageView.getContext(), imageView, bannerBean.getBanner(), ImageLoader2
                        .blurSampling,
                R.drawable.main_banner_bg, R.drawable.main_banner_error);

        imageView.setOnClickListener(v -> {
            String url = bannerBean.getUrl();
            // 若type为1，则加nickname参数，否则不加
            if ("1".equals(bannerBean.getType())) {
                String nickname = ComponentRegistry.getUserProfile().getNickname();
                try {
                    nickname = URLEncoder.encode(nickname, "utf-8");
                    // The parameter is joined with '&', so it follows any query the URL already
                    // has; for example, a nickname "a b" is encoded as "a+b" and appended as
                    // "&nickname=a+b".
                    url = url + "&nickname" + "=" + nickname;
                } catch (UnsupportedEncodingException e) {
                    // url is only reassigned after encode returns, so on failure the original URL
                    // is opened without the nickname.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            ActivityNavigator.startWebGameDetailsActivity(v.getContext(), url, bannerBean.getXid());
            AnalyticsReporter.reportFormattedEvent(bannerBean.getXid(), bannerBean.getTitle(),
                    "main_task_banner_%1$s", "首页_任务_广告_%1$s");
        });

        // The pager expects instantiateItem to add the view itself; the returned view is the key
        // later passed to destroyItem and isViewFromObject.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
