package com.garritix.brother.brotheraides.callback;

import io.rong.imkit.fragment.extendheader.bean.BannerBean;

public interface BannerCallback {

    /**
     * Banner 选中后需要执行的动作
     * @param bannerBean 选中的Banner
     */
    void onBannerSelected(BannerBean bannerBean);
}
