package com.garritix.brother.brotheraides.news.activity;

import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * An article (extra "web_url"). The title bar's right text reports it (NewsComplaintActivity).
 * When an article that counts toward the reading reward (extra "is_reward" "1") has loaded and
 * its screen closes, the task list reloads the state of its reading task.
 */
public class NewsDetailActivity extends NewsWebActivity {

    private boolean read;

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("web_url");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        commTitle.setRightTxt(getString(R.string.news_complaint));
        commTitle.getRightTv().setOnClickListener(this);
    }

    @Override
    protected void onPageLoaded() {
        read = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == commTitle.getRightTvId()) {
            ActivityNavigator.startNewsComplaintActivity(this, getPageUrl());
        }
    }

    @Override
    protected void onDestroy() {
        if (read && "1".equals(getIntent().getStringExtra("is_reward"))) {
            EventBus2.getInstance().post("mt_mine_task_status", "");
        }
        super.onDestroy();
    }
}
