/*
 * Lists incoming friend requests and lets the user act on each one. onResume fetches the list
 * through the presenter, and initData builds the adapter through FriendRequestController with this
 * activity as the row listener, so row taps arrive in onItemAction. Status actions record
 * selectedPosition and send an update for that row's request_id. onSuccess then reads the reply's
 * tag, writes it into friendRequests at that position and redraws on the UI thread. An accepted
 * request also adds the requester to the local friend cache and broadcasts "update_friend".
 */
package com.garritix.brother.brotheraides.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.controller.FriendRequestController;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.view.CommSearchView;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class NewFriendListActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, FriendRequestController.FriendRequestListener {

    private CommSearchView searchView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private UserPresenter presenter;
    private BaseListAdapter<FriendRequestListResp> adapter;
    /**
     * The last parsed list. A status reply indexes it with selectedPosition, so it must have been
     * loaded before any row action is answered.
     */
    List<FriendRequestListResp> friendRequests;
    /**
     * Set after an accept on this screen; never reset in this class.
     */
    private int friendAddedFlag = 0;//同意过好友请求后为1
    /**
     * Row of the most recent action; if a second action comes before the first reply, that reply
     * is applied to the later row.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull gestures are switched off, so the list is reloaded from onResume rather than by
        // dragging.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        // Opening this screen clears the unread state of system conversations and cancels every
        // notification this app has posted.
        clearSystemNotifications();
        searchView = (CommSearchView) findViewById(R.id.comm_search_view);
        searchView.setVisibility(View.GONE);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);//返回键
        titleText.setText("新的朋友");
    }

    @Override
    public void initListener() {
        // Both pull directions reload the whole list in the same way.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriendRequests();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriendRequests();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.getHeaderViewsCount();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    private void loadFriendRequests() {
        // Runs on every onResume and reports an analytics event each time.
        presenter.requestFriendList(1, 999);
        AnalyticsReporter.reportEvent("mt_clean_contacts_num", (String) null);
    }

    private void clearSystemNotifications() {
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, null);
        NotificationManagerCompat.from(this).cancelAll();
    }

    @Override
    public boolean onItemAction(int position, View v, int action) {
        // The position is stored before the request goes out, so the later reply can find the row.
        selectedPosition = position;
        switch (action) {
            // Codes 1 to 4 are sent unchanged as the new status for the row's request_id.
            // onSuccess then reads a tag of "1" to "4" and updates the same row.
            case 1:
                presenter.updateRequestStatus(((FriendRequestListResp) adapter.getData().get(position)).request_id, action);
                break;
            case 2:
                presenter.updateRequestStatus(((FriendRequestListResp) adapter.getData().get(position)).request_id, action);
                break;
            case 3:
                presenter.updateRequestStatus(((FriendRequestListResp) adapter.getData().get(position)).request_id, action);
                break;
            case 4:
                presenter.updateRequestStatus(((FriendRequestListResp) adapter.getData().get(position)).request_id, action);
                break;
            case 5:
                // whether_friend "0" opens the request page, unless this request was accepted,
                // in which case it opens a chat.
                if ("0".equals(adapter.getData().get(position).whether_friend)) {
                    if ("1".equals(adapter.getData().get(position).response_status)) {
                        ActivityNavigator.startAddUserDataActivity(NewFriendListActivity.this, ResponseParser.toFriend(adapter.getData().get(position)), Conversation.ConversationType.PRIVATE.getValue());
                    } else {
                        ActivityNavigator.startFriendRequestUserDataActivity(NewFriendListActivity.this, adapter.getData().get(position));
                    }
                } else {
                    ActivityNavigator.startAddUserDataActivity(NewFriendListActivity.this, ResponseParser.toFriend(adapter.getData().get(position)), Conversation.ConversationType.PRIVATE.getValue());

                }
                break;
            case 6:
                // Deletion first shows a confirm dialog, and status 4 is sent only when the user
                // confirms.
                showDeleteDialog(position);
                break;
            default:
                break;
        }

        // Always returns false, whatever the action.
        return false;
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // The refresh indicator is ended first for every reply, whatever its URL.
        refreshListView.onRefreshComplete();
        if (resp.getUrl().equals(ServerUrls.friendRequestListUrl)) {
            if (resp.getState().equals("ok")) {
                friendRequests = new ArrayList<FriendRequestListResp>();
                friendRequests = ResponseParser.parseFriendRequests(resp.getData());
                // An empty list clears the adapter and shows a toast; a non-empty list replaces
                // the adapter's contents. Both changes run through EBApplication.runOnUiThread.
                if (friendRequests.size() == 0) {
                    EBApplication.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.clearData();
                        }
                    });
                    ToastUtils.showToast(this, "暂时无好友添加");
                } else {
                    EBApplication.getInstance();
                    EBApplication.runOnUiThread(new Runnable() {
                        public void run() {
                    adapter.clearData();
                            adapter.addData(friendRequests);
                }
                    });
                }
            } else {
                ToastUtils.showToast(this, resp.getMessage());
            }
        } else if (resp.getUrl().equals(ServerUrls.friendResponseUrl)) {//处理好友请求
            // Tag "1" marks the row accepted, adds the requester to the local friend cache,
            // broadcasts "update_friend" and toasts 已添加. Tags "2" and "3" only set the status and
            // toast. Tag "4" also removes the row from the adapter's data.
            if (resp.getTag().equals("1")) {
                friendAddedFlag = 1;

                friendRequests.get(selectedPosition).response_status = "1";
                FriendRequestListResp friendRequestListResp = friendRequests.get(selectedPosition);

        //新增好友后，刷新本地缓存
                if (friendRequestListResp != null) {
                    // The Friend is built from uid, nickname and headpic. The nickname is reused
                    // as the display name, and its pinyin fills the last two fields.
                    Friend friend = new Friend(friendRequestListResp.uid, friendRequestListResp.nickname, Uri.parse(friendRequestListResp.headpic), friendRequestListResp.nickname, null, null, null, null, PinyinHelper.getInstance().toPinyin(friendRequestListResp.nickname), PinyinHelper.getInstance().toPinyin(friendRequestListResp.nickname));
                    FriendManager.getInstance().addFriend(friend);
                }

                BroadcastHub.getInstance(this).sendBroadcast("update_friend");
                ToastUtils.showToast(this, "已添加");

            } else if (resp.getTag().equals("2")) {
                friendRequests.get(selectedPosition).response_status = "2";
                ToastUtils.showToast(this, "已拒绝");
            } else if (resp.getTag().equals("3")) {
                friendRequests.get(selectedPosition).response_status = "3";
                ToastUtils.showToast(this, "已忽略");
            } else if (resp.getTag().equals("4")) {
                friendRequests.get(selectedPosition).response_status = "4";
                adapter.getData().remove(selectedPosition);
                ToastUtils.showToast(this, "已删除");
            }
            // Whatever the tag, the list is redrawn on the UI thread and "update_friend" is
            // broadcast.
            EBApplication.getInstance();
            EBApplication.runOnUiThread(new Runnable() {
                public void run() {
            adapter.notifyDataSetChanged();
                }
            });
            BroadcastHub.getInstance(this).sendBroadcast("update_friend");
        } else {
            ToastUtils.showToast(this, resp.getMessage());
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // The refresh indicator is stopped on errors too, so a failed load does not leave it
        // running.
        refreshListView.onRefreshComplete();
        // For HANDLE_FRIEND_REQUEST errors every tag shows the server message,
        // and other URLs go to ErrorHandler.
        if (resp.getUrl().equals(ServerUrls.friendResponseUrl)) {
            // Only tag "1" redraws the list before the server message is shown.
            if (resp.getTag().equals("1")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            ToastUtils.showToast(this, resp.getMessage());
        } else {
            AppUtils2.handleResponseError(resp, this);//错误处理
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The adapter starts empty and is filled by the first list reply after onResume. The
        // controller's listener is this activity, so row actions reach onItemAction.
        FriendRequestController controller = new FriendRequestController();
        adapter = controller.createAdapter(this, new ArrayList<FriendRequestListResp>());
        listView.setAdapter(adapter);
        controller.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on the screens opened from action 5.
        loadFriendRequests();
    }


    //弹出删除确认框
    private void showDeleteDialog(final int position) {
        // Only onConfirm acts; onInput and onResult are left empty.
        AppDialogs.getInstance().showConversationDeleteDialog(this, new AppDialogs.DialogCallback2() {
            @Override
            public void onConfirm() {
                presenter.updateRequestStatus(((FriendRequestListResp) adapter.getData().get(position)).request_id, 4);
            }

            @Override
            public void onInput(String text) {

            }

            @Override
            public void onResult(String first, String second) {
            }
        });
    }
}
