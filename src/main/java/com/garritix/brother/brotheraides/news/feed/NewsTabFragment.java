/*
 * Shows one news channel strip (a SlidingTabLayout over a ViewPager) for a given newsType.
 * initData first shows the tab list from an encrypted per-type cache, if one exists, and then
 * loadTabs requests fresh tabs through HeadLinePresenter. A successful reply rebuilds one
 * TabFragment per channel, overwrites the cache and posts "mt_news_maintenance" false on
 * EventBus2. onMessage handles that event by toggling the maintenance image and storing the flag
 * in the home settings. initData must create the adapter and tabCache before any reply arrives,
 * because showTabs and onTabsLoaded use both.
 */
package com.garritix.brother.brotheraides.news.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.news.adapter.NewsPagerAdapter;
import com.garritix.brother.brotheraides.news.bean.HeadTabBean;
import com.garritix.brother.brotheraides.news.bean.NewsTabBean;
import com.garritix.brother.brotheraides.news.helper.TabJsonCache;
import com.garritix.brother.brotheraides.news.presenter.HeadLinePresenter;
import com.garritix.brother.brotheraides.callback.IndexCallback;
import com.garritix.brother.brotheraides.callback.TabProvider;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTabFragment extends BaseNewsFragment implements MessageListener{

    protected SlidingTabLayout tabLayout;
    protected ViewPager viewPager;

    protected NewsPagerAdapter pagerAdapter;

    /**
     * Kept parallel to tabFragments: entry i in each list describes the same page, and showTabs
     * refills both together.
     */
    protected List<TabProvider> tabItems = new ArrayList<>();

    protected List<Fragment> tabFragments = new ArrayList<>();

    private ImageView maintenanceImage;

    private TabJsonCache tabCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_line_news;
    }

    @Override
    public void initView(@NonNull View view, @NonNull Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        noDataView = view.findViewById(R.id.no_data_view);
        noNetView = view.findViewById(R.id.no_net_view);
        maintenanceImage = view.findViewById(R.id.news_maintenance_iv);
    }

    protected void setupAdapter() {
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    protected void loadTabs() {
        // With tabs cached, the data view stays visible while a fresh request goes out. With no
        // network and no cache, the no-network view is shown and no request is sent. With a
        // network and no cache, the request goes out without a view change.
        if (tabsLoaded) { //有nolist缓存过，所以显示
            showDataView();
        } else if (isNetworkUnavailable() && !tabsLoaded) { //无网络，无缓存
            showNoNetView();
            return;
        }

        if (presenter != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", newsType);
            ((HeadLinePresenter) presenter).requestTabs(ApiUrls.toutiaoPortalUrl, params);
        }
    }

    @Override
    public void initData() {
        super.initData();
        setupAdapter();
        // The key includes newsType, so each news type keeps its own tab cache.
        tabCache = new TabJsonCache("TabJson" + newsType);
        //读缓存
        String json = tabCache.read();
        // The cache is decrypted before parsing. A null or empty result leaves tabsLoaded
        // unchanged, and the no-data or no-network views stay possible.
        List<NewsTabBean> list = JsonUtils.parseList(AesCipher.decryptWithDefaults(json), NewsTabBean.class);
        if (list != null && list.size() > 0) {
            //有tablist缓存过了，不用显示无数据
            tabsLoaded = true;
            //显示dataview，隐藏noneview
            showDataView();
            showTabs(list);
        }
        // The network load runs even after a cache hit, so cached tabs are replaced once the reply
        // arrives.
        loadTabs();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tabLayout.setTabSelectListener(tabSelectListener);
        maintenanceImage.setOnClickListener(this);
        EventBus2.getInstance().register(this);
    }

    @Override
    protected void onRequestSucceeded(String url, int requestCode, DataEntity returnData) {
        if (ApiUrls.toutiaoPortalUrl.equals(url)) {
            // The maintenance flag is cleared on every successful tab reply, before the list is
            // checked, so the image hides even when the list is empty.
            EventBus2.getInstance().post("mt_news_maintenance", false);
            onTabsLoaded(returnData);
        }
    }

    /**
     * 加载频道成功
     */
    private void onTabsLoaded(@NonNull DataEntity data) {
        List<NewsTabBean> list = ((HeadTabBean) data.data).category_list;
        // Example: an empty list after a cache hit keeps the cached tabs on screen; an empty list
        // with no cache shows the no-data view.
        if (list != null && list.size() > 0) {
            //显示dataview，隐藏noneview
            showDataView();
            showTabs(list);
            //缓存
            String json = JsonUtils.toJson(list);
            // Encrypted with the same defaults that initData uses to decrypt, so the next start
            // can read it back.
            String encodedJson = AesCipher.encryptWithDefaults(json);
            tabCache.save(encodedJson);
        } else {
            //没有缓存过才显示
            if (!tabsLoaded) {
                showNoDataView();
            }
        }
    }

    private void showTabs(List<NewsTabBean> list) {
        // Every call builds new TabFragments and jumps to the first tab, so a refresh resets the
        // user to tab 0.
        tabFragments.clear();
        for (NewsTabBean bean : list) {
            TabFragment tabFragment = new TabFragment();
            tabFragment.setCatId(bean.catid);
            tabFragment.setNewsType(newsType);
            tabFragments.add(tabFragment);
        }
        tabItems.clear();
        // NewsTabBean entries go straight into the TabProvider list, which the pager adapter uses
        // for titles.
        tabItems.addAll(list);
        pagerAdapter.setData(tabFragments, tabItems);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onRefresh() {
        loadTabs();
    }

    private IndexCallback tabSelectListener = new IndexCallback() {
        @Override
        public void onPageSelected(int position) {
            // Picking a tab in the strip moves the pager; scroll callbacks are ignored.
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onMessage(String message, Object data) {
        if ("mt_news_maintenance".equals(message)) {
            // The data is cast and unboxed to a boolean, so the poster must send a Boolean.
            boolean isShowMaintenance = (boolean) data;
            if (isShowMaintenance) {
                maintenanceImage.setVisibility(View.VISIBLE);
                maintenanceImage.setImageResource(R.mipmap.news_maintenance);
            } else {
                maintenanceImage.setVisibility(View.GONE);
            }
            // The flag is stored in both branches, so the home settings always hold the last value
            // received.
            ComponentRegistry.getHomeSettings().setNewsMaintenance(isShowMaintenance);
        }
    }
}
