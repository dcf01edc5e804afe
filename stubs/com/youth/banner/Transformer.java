// Stand-in for youth banner 1.4's Transformer (com.youth.banner, not served): the page animation the
// callers pick, the pager's plain slide.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
