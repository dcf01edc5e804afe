/*
 * Lets the user pick a friend to receive an image message that another screen passed in. initData
 * reads the ImageMessage from the intent, creates the adapter and asks the presenter for the
 * friend list; pulling to refresh asks again. The presenter answers through onSuccess or onError.
 * A successful answer is moved to the UI thread, where showFriends assigns index letters, sorts
 * the list and hands it to the adapter. Tapping a row sends the image as a private message to that
 * friend, then opens the chat and closes the picker.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.FriendListAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinComparator;
import com.garritix.brother.brotheraides.util.pinyin.SideBar;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 转发消息选择好友界面
 */
public class ForwardFriendActivity extends BaseActivity implements ResponseCallback{

    /**
     * Bubble where the side bar shows the letter being touched; it is wired to the bar in
     * initView.
     */
    private TextView overlayText;
    private SideBar sideBar;
    /**
     * Friends in displayed order; showFriends replaces the list, and row clicks index into it to
     * find the recipient.
     */
    private List<Friend> friends;
    private List<Friend> sortedFriends;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private PinyinComparator pinyinComparator;
    private TextView emptyView;

    private FriendListAdapter adapter;

    private UserPresenter presenter;
    /**
     * Message to forward, read in initData; getParcelableExtra gives null when the extra is
     * missing.
     */
    private ImageMessage imageMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter=new UserPresenter();
        presenter.attachView(this);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the top starts a refresh.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView = pullRefreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        emptyView=(TextView)findViewById(R.id.show_no_friend);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        overlayText = (TextView) findViewById(R.id.group_dialog);
        sideBar.setTextView(overlayText);

        // Stays visible until showFriends receives a non-empty list.
        emptyView.setVisibility(View.VISIBLE);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is created in initData, so this relies on that having run before the
                // bar is touched; -1 means no row has this letter, and the list then stays where
                // it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initListener() {
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }
        });

        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // ListView positions count header rows before adapter rows, so the header count is
                // subtracted to get the friends index; with one header, position 3 maps to
                // friends.get(2).
                final int headerViewsCount=listView.getHeaderViewsCount();
                if(position>=headerViewsCount){//跳过列表头部
                    RongIM.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, friends.get(position - headerViewsCount).getUserId(), imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // Only a toast is shown; the picker stays open so another friend can
                            // be chosen.
                            ToastUtils.show2(ForwardFriendActivity.this,"转发失败");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            ToastUtils.show2(ForwardFriendActivity.this,"转发成功");
                            // Reuses the position captured by the click to open the private chat
                            // with the same friend. finish then removes the picker from the back
                            // stack.
                            RongIM.getInstance().startConversation(ForwardFriendActivity.this, Conversation.ConversationType.PRIVATE, friends.get(position - headerViewsCount).getUserId(), friends.get(position - headerViewsCount).getName());
                            finish();
                        }

                        @Override
                        public void onProgress(Message message, int i) {
                        }
                    });
                }
            }
        });

    }


    /**
     * Page 1 with a page size of 9999 asks for the whole list in one request.
     */
    public void loadFriends() {
        //发送Http请求，显示朋友列表
        presenter.loadFriendList(1, 9999, "0");
    }

    @Override
    public void initData() {
        // The extra stored under "img_url" is read as an ImageMessage parcelable, not as a URL
        // string.
        imageMessage=getIntent().getParcelableExtra("img_url");
        //初始化数据
        friends = new ArrayList<>();
        //适配器
        adapter=new FriendListAdapter(this);
        // listView is assigned in initView, so initView must run before this method.
        listView.setAdapter(adapter);

        sortedFriends = new ArrayList<>();
        pinyinComparator = PinyinComparator.getInstance();

        loadFriends();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleLayout.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        titleText.setText("选择转发的好友");

    }


    /**
     * A null list is ignored, which leaves the previous rows and empty-view state in place. An
     * empty list shows the empty view but is still sorted and passed to the adapter, which clears
     * the rows.
     */
    private void showFriends(List<Friend> list_friend) {
        if (list_friend != null) {
            //如果list不为空的话，对数据进行排序
            friends=list_friend;
            if (friends != null&&friends.size()>0) {
                computeLetters();
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }
            Collections.sort(friends, pinyinComparator);
            sideBar.setVisibility(View.VISIBLE);

            adapter.setItems(friends);//刷新列表
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp response) {
        // Only stops the refresh indicator; no error message is shown.
        pullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(final BaseResp resp) {
        // All view work from a response is posted to the UI thread through ApplicationHelper.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {

                if (pullRefreshListView != null) {
                    pullRefreshListView.onRefreshComplete();
                }
                // Responses for any other URL are ignored here.
                if (resp.getUrl().equals(ServerUrls.friendListUrl)) {
                    if (resp.getState().equals("ok")) {
                        showFriends(ResponseParser.parseFriendList(resp.getData()));

                    } else {
                        ToastUtils.show2(ForwardFriendActivity.this, resp.getMessage());
                    }
                }
            }
        });

    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 计算每个用户的索引
     */
    private void computeLetters(){
        // Uses the display-name spelling when isExitsDisplayName is true, and otherwise the name
        // spelling.
        for(Friend f:friends){
            if(f.isExitsDisplayName()){
                f.setLetters(toSortLetter(f.getDisplayNameSpelling()));
            }else{
                f.setLetters(toSortLetter(f.getNameSpelling()));
            }

        }
    }

    /**
     * Builds the sort key from a spelling. If the first character is a lowercase or uppercase
     * ASCII letter, that letter is uppercased and the rest of the original string is kept, so
     * "zhangsan" becomes "Zhangsan". Anything else, including an empty string, gives "#", so
     * "123abc" becomes "#". A null spelling throws NullPointerException at toLowerCase.
     */
    private String toSortLetter(String pinyinName){
        String sortString = "#";
        String pyName = pinyinName.toLowerCase();
        if (!TextUtils.isEmpty(pyName)) {

            char c = pyName.charAt(0);
            if (c >= 'a' && c <= 'z') {
                // Subtracting 32 turns a lowercase ASCII letter into its uppercase form. The tail
                // is taken from the original pinyinName, so its case is kept: "zHANG" becomes
                // "ZHANG".
                sortString = String.valueOf((char)(c-32)) + pinyinName.substring(1);
            }
        }

        return sortString;
    }
}
