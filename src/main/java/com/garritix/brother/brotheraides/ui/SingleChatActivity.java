/*
 * Shows the settings screen for a one-to-one chat with the friend passed in the launching intent.
 * initData reads the conversation's pinned and do-not-disturb state from RongIM and asks the
 * presenter for the server-side chat settings, which come back through onSuccess and set the
 * burn-after-reading and screenshot switches. Every switch change goes through onCheckedChanged,
 * which either applies it locally through ConversationDeleter or sends it to the server through
 * the presenter. Four skip flags let the code set a switch itself without onCheckedChanged
 * treating that as a user action. The clear-history row opens a confirmation dialog whose confirm
 * button wipes the conversation's messages.
 */
package com.garritix.brother.brotheraides.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.im.server.conversation.ConversationDeleter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.DemoGridView;
import com.kyleduo.switchbutton.SwitchButton;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SingleChatActivity extends BaseActivity implements ResponseCallback, CompoundButton.OnCheckedChangeListener, MessageListener {
    private UserPresenter presenter;
    /**
     * Looked up once when the field is initialised; onSuccess writes the burn setting into it
     * under the key "PRIVATE" plus the friend's user ID, as "1" or "0".
     */
    private PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
    DemoGridView friendGrid;
    /**
     * Decides how many control cells the adapter adds after the friend cells: one (add) when
     * false, two (add, then delete) when true.
     */
    private boolean showEditMode = false;
    SwitchButton notifySwitch;
    // 置顶
    SwitchButton topSwitch;
    // 消息焚烧
    SwitchButton readedSwitch;
    LinearLayout clearLayout;
    // 启用截屏
    SwitchButton screenshotSwitch;

    List<Friend> friendList;
    private Friend friend;

    /**
     * Set to true just before the code checks the do-not-disturb switch itself, so the change
     * event that follows returns early instead of sending the setting again; the event that
     * returns early clears it.
     */
    private boolean skipDndEvent = false;

    /**
     * Same role as skipDndEvent for the pin switch, set when the conversation is already pinned.
     */
    private boolean skipTopEvent = false;

    /**
     * Same role for the burn-after-reading switch, set when the server settings say burn is on.
     */
    private boolean skipBurnEvent = false;

    /**
     * Same role for the screenshot switch; when it swallows an event while burn is on, it also
     * locks the switch.
     */
    private boolean skipScreenshotEvent = false;

    private Dialog clearDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place for whatever the base
        // class's onCreate does with views.
        setContentView(R.layout.activity_single_chat);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        friendGrid = (DemoGridView) findViewById(R.id.gridview);
        notifySwitch = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        topSwitch = (SwitchButton) findViewById(R.id.sw_group_top);
        readedSwitch = (SwitchButton) findViewById(R.id.sw_readed);
        clearLayout = (LinearLayout) findViewById(R.id.group_clean);
        screenshotSwitch = (SwitchButton) findViewById(R.id.sw_screenshot);

    }

    @Override
    public void initListener() {
        clearLayout.setOnClickListener(this);
        notifySwitch.setOnCheckedChangeListener(this);
        topSwitch.setOnCheckedChangeListener(this);
        readedSwitch.setOnCheckedChangeListener(this);
        screenshotSwitch.setOnCheckedChangeListener(this);
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        friendList = new ArrayList<>();
        // The friend must be in the intent under "friend": the next calls use getUserId on it with
        // no null check.
        friend = getIntent().getParcelableExtra("friend");
        friendList.add(friend);
        Adapter adapter = new Adapter(this, friendList);
        friendGrid.setAdapter(adapter);
        // Both RongIM lookups are asynchronous, so the switches may update after the screen is
        // shown; a failed lookup leaves a switch unchanged.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    applyConversation((Conversation)o);
                }

                public void applyConversation(Conversation conversation){
                    if(conversation != null){
                        // A pinned conversation raises skipTopEvent first, so the setChecked(true)
                        // that follows does not call setTop again.
                        if(conversation.isTop()){
                            skipTopEvent  =true;
                            topSwitch.setChecked(true);
                        }else {
                            topSwitch.setChecked(false);
                        }
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    applyNotificationStatus((Conversation.ConversationNotificationStatus)o);
                }
                public void applyNotificationStatus(Conversation.ConversationNotificationStatus notificationState) {
                    // Only DO_NOT_DISTURB counts as muted; any other status leaves the switch off.
                    if (notificationState == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        skipDndEvent  = true;
                        notifySwitch.setChecked(true);
                    } else {
                        notifySwitch.setChecked(false);
                    }
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

        // The answer is handled in onSuccess under ServerUrls.settingChatUrl, which sets the burn
        // and screenshot switches.
        presenter.loadChatSettings(friend.getUserId());
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText("聊天详情");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.group_clean:
                // The dialog is built once on first tap and reused; later taps only show it again
                // if it is not already visible.
                if (clearDialog == null) {
                    clearDialog = DialogUtils2.createManagerDialog(SingleChatActivity.this, 6, clearDialogListener);
                }
                if(!clearDialog.isShowing()){
                    clearDialog.show();
                }
                break;
        }
        // The base handler runs for every click, after the case above.
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp baseResp) {
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // Responses are told apart by their request URL; any URL other than these two is ignored.
        if (baseResp.getUrl().equals(ServerUrls.settingChatUrl)) {
            if (baseResp.getState().equals("ok")) {
                GroupResp resp = ResponseParser.parseGroupInfo(baseResp.getData());
                // Burn on is stored in both prefs and AppUtils2, and skipBurnEvent is raised so
                // checking the switch does not send a burn report back to the server.
                if (resp.getBurn().equals("1")) {
                    prefs.getEditor().put("PRIVATE" + friend.getUserId(), "1");
                    AppUtils2.saveBurnSetting(this, friend.getUserId(), "1");
                    skipBurnEvent = true;
                    readedSwitch.setChecked(true);
                } else {
                    prefs.getEditor().put("PRIVATE" + friend.getUserId(), "0");
                    AppUtils2.saveBurnSetting(this, friend.getUserId(), "0");
                    readedSwitch.setChecked(false);
                }

                // When the server says screenshot notification is on, the flag is raised first so
                // checking the switch does not report it again.
                if (resp.getScreenshot_notify().equals("1")) {
                    skipScreenshotEvent = true;
                    screenshotSwitch.setChecked(true);
                } else {
                    screenshotSwitch.setChecked(false);
                }
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        } else if (baseResp.getUrl().equals(ServerUrls.burnSetUrl)) {
            // This is the answer to a burn change made in onCheckedChanged; an empty burn or
            // screenshot field leaves that switch as it is.
            if (baseResp.getState().equals("ok")) {
                GroupResp resp = ResponseParser.parseGroupInfo(baseResp.getData());
                if (!TextUtils.isEmpty(resp.getBurn())) {
                    if (resp.getBurn().equals("1")) {
                        prefs.getEditor().put("PRIVATE" + friend.getUserId(), "1");
                        AppUtils2.saveBurnSetting(this, friend.getUserId(), "1");
                        readedSwitch.setChecked(true);
                        // The flag is raised only when the screenshot switch is off, the case
                        // where setChecked(true) produces a change. Example: burn turns on with
                        // screenshot off, so the flag becomes true, the change event clears it,
                        // and the switch is locked.
                        skipScreenshotEvent = !screenshotSwitch.isChecked();
                        screenshotSwitch.setChecked(true);
                        screenshotSwitch.setClickable(false);
                    } else {
                        prefs.getEditor().put("PRIVATE" + friend.getUserId(), "0");
                        AppUtils2.saveBurnSetting(this, friend.getUserId(), "0");
                        readedSwitch.setChecked(false);
                    }
                }
                // No skip flag is raised here, so if this changes the switch, onCheckedChanged
                // runs its normal path and reports the value.
                if (!TextUtils.isEmpty(resp.getScreenshot_notify())) {
                    if (resp.getScreenshot_notify().equals("1")) {
                        screenshotSwitch.setChecked(true);
                    } else {
                        screenshotSwitch.setChecked(false);
                    }
                }
                // The server's message is shown on success as well as on failure.
                ToastUtils.show2(this, baseResp.getMessage());
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Each case first checks its skip flag, so a change the code made itself is swallowed once
        // before any local or server action.
        switch (compoundButton.getId()) {
            case R.id.sw_group_notfaction://消息免打扰
                if(skipDndEvent){
                    skipDndEvent = false;
                    return;
                }
                if (state) {
                    if (friend != null) {
                        ConversationDeleter.setNotificationStatus(this, Conversation.ConversationType.PRIVATE, friend.getUserId(), true);
                        ToastUtils.show2(this, "设置免打扰成功");
                        // Muted user IDs are kept in a saved list; the ID is added only if absent,
                        // so turning mute on twice adds no duplicate.
                        List<String> savedLists = AppUtils2.getSavedLists();
                        if (!savedLists.contains(friend.getUserId())) {
                            savedLists.add(friend.getUserId());
                        }
                        AppUtils2.saveLists(savedLists);
                    }
                } else {
                    if (friend != null) {
                        ConversationDeleter.setNotificationStatus(this, Conversation.ConversationType.PRIVATE, friend.getUserId(), false);
                        ToastUtils.show2(this, "取消免打扰成功");
                        List<String> removeLists = AppUtils2.getSavedLists();
                        // Removes entries equal to the friend's user ID from the saved list before
                        // it is written back.
                        for (int i = 0; i < removeLists.size(); i++) {
                            if (removeLists.get(i).equals(friend.getUserId())) {
                                removeLists.remove(i);
                            }
                        }
                        AppUtils2.saveLists(removeLists);
                    }
                }
                break;
            case R.id.sw_group_top:
                if(skipTopEvent){
                    skipTopEvent = false;
                    return;
                }
                if (state) {
                    if (friend != null) {
                        ConversationDeleter.setTop(this, Conversation.ConversationType.PRIVATE, friend.getUserId(), true);
                        // Analytics are reported only when pinning, not when unpinning.
                        AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.PRIVATE, "top_chat","置顶聊天");
                    }
                } else {
                    if (friend != null) {
                        ConversationDeleter.setTop(this, Conversation.ConversationType.PRIVATE, friend.getUserId(), false);
                    }
                }
                break;
            case R.id.sw_readed://阅读后即焚
                if(skipBurnEvent){
                    skipBurnEvent = false;
                    return;
                }
                // Turning burn on while screenshot notification is already on sends only the burn
                // value. Otherwise reportScreenshot is sent with "1" for both values, and the
                // burnSetUrl response then sets and locks the screenshot switch.
                if (state) {
                    if (screenshotSwitch.isChecked()) {
                        presenter.reportMessage("1", friend.getUserId());
                    } else {
                        presenter.reportScreenshot("1", "1", friend.getUserId());
                    }
                } else {
                    // Turning burn off unlocks the screenshot switch but leaves its state as it
                    // was.
                    screenshotSwitch.setClickable(true);
                    presenter.reportMessage("0", friend.getUserId());
                }
                break;
            case R.id.sw_screenshot:
                if(skipScreenshotEvent){
                    skipScreenshotEvent = false;
                    if (readedSwitch.isChecked()) {
                        screenshotSwitch.setClickable(false);
                    }
                    return;
                }
                // While burn is on, the screenshot switch is forced back on and locked, and notify
                // 1 is reported whatever the user chose.
                if (readedSwitch.isChecked()) {
                    screenshotSwitch.setChecked(true);
                    screenshotSwitch.setClickable(false);
                    presenter.reportScreenshotNotify(1, friend.getUserId());
                } else {
                    if (state) {
                        presenter.reportScreenshotNotify(1, friend.getUserId());
                    } else {
                        presenter.reportScreenshotNotify(0, friend.getUserId());
                    }
                }
                break;
        }
    }

    @Override
    public void onMessage(String event, Object object) {
        // Closes this screen when EventBus2 delivers "mt_chat_start_new_chat"; other events are
        // ignored.
        if ("mt_chat_start_new_chat".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left attached to a destroyed window, then unregisters
        // from EventBus2 to pair with the register in initListener.
        if (clearDialog != null) {
            clearDialog.dismiss();
            clearDialog = null;
        }
        EventBus2.getInstance().unregister(this);
    }

    /**
     * Feeds the member grid: one cell per friend, followed by the add cell and, in edit mode, a
     * delete cell.
     */
    private class Adapter extends BaseAdapter {
        private List<Friend> friendList;
        Context context;

        public Adapter(Context context, List<Friend> friendList) {
            // Caps the grid at 30 friends: a list of 31 or more is cut to a subList view of its
            // first 30 (35 gives 30), while a list of exactly 30 is kept whole.
            if (friendList.size() >= 31) {
                this.friendList = friendList.subList(0, 30);
            } else {
                this.friendList = friendList;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            // Example: with the single friend from the intent and edit mode off, there are 2
            // cells, position 0 for the friend and position 1 for add.
            return showEditMode ? friendList.size() + 2 : friendList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Only positions below the friend count map to a Friend; the control cells have no
            // item.
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, parent, false);
            }
            ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);
            // The delete cell clears the name and badge, and hides the avatar view even though it
            // sets the delete icon on it.
            if ((position == getCount() - 1) && (showEditMode)) { //设置删除按钮
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setVisibility(View.GONE);
                iv_avatar.setImageResource(R.mipmap.group_item_delete);
            } else if ((showEditMode && position == getCount() - 2) || (!showEditMode && position == getCount() - 1)) { //添加按钮
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setVisibility(View.VISIBLE);
                iv_avatar.setImageResource(R.mipmap.group_item_add);
            } else {
                Friend user = friendList.get(position);
                String avatarUrl = FriendManager.getInstance().getPortraitUri(user);
                if (user != null) {
                    tv_username.setText(user.getName());
                }

                ImageLoader2.load(iv_avatar,avatarUrl,R.mipmap.icon_head,R.mipmap.icon_head,R.mipmap.icon_head,60,60,4);
            }
            // A new listener is set on every bind. A tap on the last position opens the friend
            // selector in CreateGroup mode with the first friend preselected; a tap on any other
            // position opens that friend's profile.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == getCount() - 1) {
                        SelectParameter parameter = new SelectParameter();
                        parameter.friend = friendList.get(0);
                        parameter.selectType = SelectParameter.SelectType.CreateGroup;
                        ActivityNavigator.startBaseSelectFriendsActivity(SingleChatActivity.this, parameter);
                        ActivityAnimUtils.startAnim(context);
                    } else {
                        //跳转到陌生人资料界面--好友界面
                        ActivityNavigator.startAddUserDataActivity(context, friendList.get(position), Conversation.ConversationType.PRIVATE.getValue());
                    }
                }
            });
            return convertView;
        }

        /**
         * 更新数据
         *
         * @param friends
         */
        public void updateFriends(List<Friend> friends) {
            // Unlike the constructor, this does not apply the 30-friend cap.
            this.friendList = friends;
            notifyDataSetChanged();
        }

    }

    /**
     * 清除聊天记录
     */
    private DialogUtils2.ButtonCallback clearDialogListener = new DialogUtils2.ButtonCallback() {
        @Override
        public void onAction(int type) {
            // Only the confirm button acts; any other button type passed to the callback is
            // ignored.
            switch (type) {
                case R.id.tv_confirm:
                    // Clears history older than the current time. Either outcome shows the success
                    // toast and posts a MessagesClearEvent for this conversation. The error path
                    // also calls clearMessages.
                    MessageUtils.cleanHistoryBeforeTime(Conversation.ConversationType.PRIVATE, friend.getUserId(),
                            System.currentTimeMillis(), true, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.show2(getApplication(), getString(R.string.clear_success));
                                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(Conversation.ConversationType.PRIVATE, friend.getUserId()));
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    ToastUtils.show2(getApplication(), getString(R.string.clear_success));
                                    MessageUtils.clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId());
                                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(Conversation.ConversationType.PRIVATE, friend.getUserId()));
                                }
                            });
                    // Reported as soon as the clear is started, before its callback runs.
                    AnalyticsReporter.reportDetailEvent(Conversation.ConversationType.PRIVATE, "clear_chat_record", "清除聊天记录");
                    break;
            }
        }
    };
}
