/*
 * Shows the user's exchange orders in two swipeable tabs, "正在处理" and "全部订单", under a title bar
 * whose back arrow closes the screen. initViews builds the tab list, and TabPagerAdapter turns
 * each TabBean into a page. The tab strip is then bound to the pager, and this activity loads no
 * data itself.
 */
package com.garritix.brother.brotheraides.mine;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.library.controls.smarttablayout.SmartTabLayout;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.adapter.TabPagerAdapter;
import com.garritix.brother.brotheraides.mine.bean.TabBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle commTitle;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    /**
     * Tab order here sets the page order: index 0 is the in-progress tab and index 1 is the
     * all-orders tab.
     */
    private List<TabBean> tabs = new ArrayList<>();

    /**
     * A WalletPresenter is created, but initData here is empty, so the pages do their own loading.
     */
    protected WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.history_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.history_commtitle);
        tabLayout = (SmartTabLayout) findViewById(R.id.history_tablayout);
        viewPager = (ViewPager) findViewById(R.id.history_viewpager);

        initTabs();
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each tab's type string goes to TabPagerAdapter along with its title: "1" for in-progress and
     * "0" for all. setViewPager must run after the pager has its adapter, because the strip builds
     * its tabs from that adapter.
     */
    private void initTabs() {
        TabBean tab1 = new TabBean();
        tab1.title = "正在处理";
        tab1.type = "1";
        tabs.add(tab1);
        TabBean tab2 = new TabBean();
        tab2.title = "全部订单";
        tab2.type = "0";
        tabs.add(tab2);
        tabLayout.getTabStrip().setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout.setCustomTabView(R.layout.comm_tab_title_item, R.id.comm_tabtitle);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        FragmentManager fm = this.getSupportFragmentManager();
        pagerAdapter = new TabPagerAdapter(fm, tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Every callback is empty, so page changes need no extra handling on this screen.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == commTitle.getLeftIvId()) {
            finish();
        }
    }
}
