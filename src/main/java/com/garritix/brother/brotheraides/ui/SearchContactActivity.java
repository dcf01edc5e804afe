/*
 * Searches the user's contacts locally. initView attaches a UserPresenter to this activity and
 * sets up the result adapter. initData asks the presenter for the friend list and starts an ad
 * banner. The response arrives in onSuccess, which parses the friends, appends them to friendList
 * and sorts them by pinyin. Each change in the search box filters friendList by substring, hands
 * the matches to the adapter and toggles the hint and empty views. onDestroy releases the banner.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.FriendSearchAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.FriendListUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.view.CommSearchEditText;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录查询界面
 */

public class SearchContactActivity extends BaseActivity implements ResponseCallback {
    /**
     * Written only by onSuccess, which appends without clearing; read by filterFriends on every
     * text change.
     */
    private List<Friend> friendList = new ArrayList<>();
    private ListView listView;
    private FriendSearchAdapter adapter;
    private PinyinComparator pinyinComparator;       //汉字排序
    private CommSearchEditText searchEditText = null;
    private UserPresenter presenter;
    private View noDataView, searchHintView;
    /**
     * Recomputes results on each edit; friends loaded later show up only on the next change.
     */
    private TextCallback searchListener = new TextCallback() {
        @Override
        public void onTextChanged(String text) {

            //调用过滤函数，获取数据
            List<Friend> filterList = filterFriends(text);
            // Empty text makes filterFriends return an empty list, which would show noDataView;
            // the branch below then hides it again and shows the hint instead.
            noDataView.setVisibility(filterList.size() > 0 ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(text)) {
                searchHintView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                searchHintView.setVisibility(View.GONE);
            }

            // Re-set on every change so that starting a chat from any result closes the search
            // screen.
            adapter.setOnStartChatListener(()->{
                finish();
            });
            adapter.setFriends(filterList);
        }

        @Override
        public void onClear() {
        }
    };
    private ViewGroup bannerContainer;
    private UnifiedBannerView bannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_contacts);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void initView() {
        // Attaching routes the presenter's responses back to onSuccess and onError here.
        presenter = new UserPresenter();
        presenter.attachView(this);

        listView = (ListView) findViewById(R.id.listviewSearch);
        searchEditText = (CommSearchEditText) findViewById(R.id.search_layout);
        noDataView = findViewById(R.id.no_data_tv);
        searchHintView = findViewById(R.id.search_hint_tv);

        adapter = new FriendSearchAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        pinyinComparator = PinyinComparator.getInstance();
        // The reply is handled in onSuccess, filtered by the friend-list URL.
        presenter.loadFriendList(1, 9999, "1");

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        bannerView = AdManager.getInstance().createBannerView(this, bannerContainer,"YOUR_CONTACT_BANNER_POS_ID");
        // createBannerView may return null, and then no ad is loaded and onDestroy skips the
        // cleanup.
        if(bannerView != null){
            bannerView.loadAD();
        }
    }

    @Override
    public void initListener() {
        searchEditText.setChangedListener(searchListener);
    }

    /**
     * 搜索相应的好友
     */
    private List<Friend> filterFriends(String searchStr) {
        List<Friend> filterFriends = new ArrayList<>();
        // An empty query, or no loaded friends, yields an empty list rather than every friend.
        if (TextUtils.isEmpty(searchStr) || friendList == null || friendList.size() <= 0) {
            return filterFriends;
        }

        // 匹配昵称、备注名、手机号
        for (Friend friend : friendList) {
            // This is a plain case-sensitive substring match. Name and phone number must
            // be non-null for every friend; remarks may be missing.
            if (friend.getName().contains(searchStr) ||
                    (friend.getRemarks() != null && friend.getRemarks().contains(searchStr)) ||
                    friend.getPhoneNumber().contains(searchStr)) {
                filterFriends.add(friend);
            }
        }
        return filterFriends;
    }

    @Override
    public void initTitle() {
        super.initTitle();
    }

    @Override
    public void onError(BaseResp error) {
        // Any failed request shows the empty view, even before the user has typed.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only friend-list responses are handled; responses for any other URL are ignored.
        if (resp.getUrl().equals(ServerUrls.friendListUrl)) {

            // Any state other than "ok" only shows the server message in a toast and leaves
            // friendList unchanged.
            if (resp.getState().equals("ok")) {
                List<Friend> tempList = ResponseParser.parseFriendList(resp.getData());
                // A null or empty parsed list leaves friendList as it was.
                if (tempList != null && tempList.size() > 0) {
                    List<Friend> sortFriends = FriendListUtils.buildFriendList(tempList);
                    this.friendList.addAll(sortFriends);

                    // The whole list is sorted after appending, so new and earlier entries end up
                    // in one pinyin order.
                    Collections.sort(friendList, pinyinComparator);
                }
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        // Destroyed and cleared before the base onDestroy so the ad view does not outlive the
        // activity.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        super.onDestroy();
    }
}
