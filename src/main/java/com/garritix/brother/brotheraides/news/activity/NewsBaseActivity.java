/*
 * Base class for news screens. It supplies a NewsPresenter as the screen's presenter and styles
 * the shared title bar with a white background, a back icon and dark title text.
 */
package com.garritix.brother.brotheraides.news.activity;

import android.graphics.Color;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.news.f.NewsPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;

/**
 * 资讯父类
 */
public abstract class NewsBaseActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // Always routes through createNewsPresenter, so subclasses change the presenter there
        // without touching this override.
        return createNewsPresenter();
    }

    protected NewsPresenter createNewsPresenter() {
        return new NewsPresenter();
    }

    @Override
    protected void setupTitleBar() {
        // commTitle can be null, and in that case the title bar styling is skipped.
        if (commTitle != null) {
            commTitle.setTitleLayoutBackgroundColor(Color.WHITE);
            commTitle.getLeftIv().setImageResource(R.mipmap.cn_search_back);
            commTitle.setIvBackgroundColor(R.drawable.comm_selector);
            commTitle.setTitleTextColor(getResources().getColor(R.color.app_txt_333333));
        }
    }

}
