/*
 * Shows the user's own groups in a pull-to-refresh list, loaded 20 per page through UserPresenter.
 * After a confirmation dialog, it sends one piece of content to the tapped group over RongIM. The
 * intent supplies imgPath and type: type 1 sends imgPath as an image file, and any other type
 * sends the same string as a text message. Responses arrive through onSuccess and onError;
 * onSuccess appends each page to groupList and decides whether pulling up for more stays enabled.
 */
package com.garritix.brother.brotheraides.ui.pictureshare;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ContactGroupAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.view.LoadingView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGroupsPictureActivity extends BaseActivity implements ResponseCallback, LoadingView {
    private PullToRefreshListView refreshListView;
    /**
     * This same list instance is passed both to the adapter's constructor and to setGroups, and
     * every loaded page is appended to it.
     */
    private List<ContactSelectListResp> groupList = new ArrayList<ContactSelectListResp>();
    private ContactGroupAdapter adapter;
    private UserPresenter presenter;
    private ListView contactListView;
    private String imagePath;
    private int shareType;//1为图片，其他为文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_groups);
        super.onCreate(savedInstanceState);

        // Both values are used only when a share is confirmed; type defaults to 0, which selects
        // the text branch.
        imagePath = getIntent().getStringExtra("imgPath");
        shareType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.selectSingleFriendList);
        // BOTH allows pulling down to reload and pulling up for the next page; onSuccess narrows
        // this once a short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        contactListView = refreshListView.getRefreshableView();
        contactListView.setHeaderDividersEnabled(false);
        contactListView.setDividerHeight(0);
    }

    @Override
    public void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before page 1 is requested because onSuccess appends rather
                // than replaces, and the next-page arithmetic relies on the list size.
                groupList.clear();
                loadGroups(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is derived from how many groups are loaded: 40 groups gives
                // 40/20+1 = 3. A partial count such as 35 would give page 2 again, but a page
                // shorter than 20 has already switched the list to PULL_FROM_START, so pull-up is
                // no longer offered.
                int page = groupList.size() / 20 + 1;
                loadGroups(page);
            }
        });
    }

    public void loadGroups(int page) {
        presenter.loadOwnGroups(page);
    }

    @Override
    public void initData() {
        loadGroups(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("选择一个群聊天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(BaseResp resp) {
        // The refresh is ended on both paths so the list never stays in its refreshing state.
        refreshListView.onRefreshComplete();
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        refreshListView.onRefreshComplete();
        // Only a successful groupOwnUrl response changes the list; any other response just ends
        // the refresh.
        if (resp.getUrl().equals(ServerUrls.groupOwnUrl) && resp.getState().equals("ok")) {
            List<ContactSelectListResp> groups = ResponseParser.parseGroupList(resp.getData());

            // Fewer than 20 results marks the last page, so pull-up is turned off, and a full page
            // turns it back on. If the last page holds exactly 20, pull-up stays on, and the next
            // pull returns a short page that turns it off.
            if (groups.size() < 20) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            groupList.addAll(groups);

            // The adapter is created on the first successful page and reused afterwards, and the
            // click listener is set again after every success.
            if (adapter == null) {
                adapter = new ContactGroupAdapter(MyGroupsPictureActivity.this, groupList);
                contactListView.setAdapter(adapter);
            } else {
                adapter.setGroups(groupList);
            }

            adapter.setOnGroupClickListener(new ContactGroupAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(ContactSelectListResp group, int position) {

                    shareToGroup(group, position);
                }
            });
        }
    }

    /**
     * The dialog shows the group's picture and name first. Only onConfirm sends anything; onInput
     * and onResult do nothing.
     */
    private void shareToGroup(final ContactSelectListResp group, int position) {
        AppDialogs.getInstance().showShareDetailsDialog(this, getResources().getString(R.string.share), group.getGroup_pic(), group.getGroup_name(), group.getGroup_name(), new AppDialogs.DialogCallback2() {
            @Override
            public void onConfirm() {
                if (1 == shareType) {
                    // The same local file Uri is passed as both Uri arguments of
                    // ImageMessage.obtain, and the message targets the group id as a GROUP
                    // conversation.
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(imagePath)), true);
                    RongIM.getInstance().sendImageMessage(Message.obtain(group.getGroup_id(), Conversation.ConversationType.GROUP, imageMessage), "", "", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug("clll", "onError");
                            // Success and error both dismiss LoadingDialog2 and show a toast;
                            // onAttached and onProgress do nothing.
                            LoadingDialog2.dismiss(MyGroupsPictureActivity.this);
                            ToastUtils.show2(MyGroupsPictureActivity.this, "发送失败");
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            Logger.debug("clll", "onSuccess");
                            ToastUtils.show2(MyGroupsPictureActivity.this, "发送成功");
                            LoadingDialog2.dismiss(MyGroupsPictureActivity.this);
                        }

                        @Override
                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                        }
                    });

                } else {
                    // When shareType is not 1, imagePath carries the text to send rather than a
                    // file path.
                    TextMessage textMessage = TextMessage.obtain(imagePath);
                    RongIM.getInstance().sendMessage(Message.obtain(group.getGroup_id(), Conversation.ConversationType.GROUP, textMessage), "", "", new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                        }

                        @Override
                        public void onCanceled(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            Logger.debug("clll", "onSuccess");
                            ToastUtils.show2(MyGroupsPictureActivity.this, "发送成功");
                            LoadingDialog2.dismiss(MyGroupsPictureActivity.this);
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            Logger.debug("clll", "onError");
                            LoadingDialog2.dismiss(MyGroupsPictureActivity.this);
                            ToastUtils.show2(MyGroupsPictureActivity.this, "发送失败");
                        }
                    });


                }

            }

            @Override
            public void onInput(String input) {

            }

            @Override
            public void onResult(String btnTag, String text) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
