/*
 * Shows one guild admission application in a centred dialog: the applicant's avatar, nickname,
 * application time and weekly reading duration, with chat, agree and ignore buttons. The caller
 * builds it, passes the application with setApply and a callback with setListener, then shows it,
 * and onCreateView binds the views from that application. Agree and ignore report to the callback
 * with codes 1 and 2. Chat opens a private conversation or the add-user screen. Every button click
 * closes the dialog.
 */
package com.garritix.brother.brotheraides.guild;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.guild.bean.GuildAdmissionApply;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DateUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

@SuppressLint("ValidFragment")
public class ApplyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Application shown by the dialog; bindViews and onClick both read it, so it must be set
     * before the view is created.
     */
    private GuildAdmissionApply apply;
    private FragmentActivity activity;
    /**
     * Receives agree and ignore actions; it may be null, and then those buttons only close the
     * dialog.
     */
    private ApplyListener listener;

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView durationView;
    private TextView chatButton;
    private TextView agreeButton;
    private TextView ignoreButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guild_apply_dig_agree:
                // Only an application whose status is "0" is passed on, with code 1; for any other
                // status the click just closes the dialog, matching the no-click background that
                // bindViews sets then.
                if (listener != null && apply.status.equals("0")) {
                    listener.onAction(1, apply);
                }
                break;
            case R.id.guild_apply_dig_chat:
                // 好友直接聊天，否则添加好友
                if (apply.isWhether_friend()) {
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                            apply.apply_uid, apply.apply_nickname);
                } else {
                    // Only the uid is filled in; the other two Friend values are left null for the
                    // add-user screen.
                    Friend friend = new Friend(apply.apply_uid, null, null);
                    ActivityNavigator.startAddUserDataActivity(getContext(), friend, Conversation.ConversationType.PRIVATE.getValue());
                }
                break;
            case R.id.guild_apply_dig_ignore:
                if (listener != null && apply.status.equals("0")) {
                    // Same status and listener check as agree, but reported with code 2.
                    listener.onAction(2, apply);
                }
                break;
        }
        // Runs after every branch, so chat, agree and ignore all close the dialog, whether or not
        // the listener was called.
        dismiss();
    }

    public interface ApplyListener {
        void onAction(int which, GuildAdmissionApply apply);
    }

    /**
     * The system re-creates a shown dialog through this constructor (rotation, restore), without
     * its apply and listener; onCreateView then closes it.
     */
    public ApplyDialog() {
        this(null);
    }

    /**
     * The activity is kept in a field; style, centred gravity, size and cancel-on-back are the
     * same for every instance.
     */
    public ApplyDialog(FragmentActivity activity) {
        this.activity = activity;
        setStyleRes(R.style.conversationsa_dialog);
        setGravity(Gravity.CENTER);
        setSize(0.7, 0);
        setCancelable(true);
    }

    public void setApply(GuildAdmissionApply apply) {
        this.apply = apply;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returning here, before bindViews, keeps the dialog from reading fields of a missing
        // application.
        if (apply == null) {
            dismissAllowingStateLoss();
            return null;
        }
        setContentLayout(R.layout.guild_apply_dlg);
        View view = getContentView();
        bindViews();
        return view;
    }

    private void bindViews() {
        avatarView = (ImageView) findView(R.id.guild_apply_dig_avater);
        nameView = (TextView) findView(R.id.guild_apply_dig_name);
        chatButton = (TextView) findView(R.id.guild_apply_dig_chat);
        timeView = (TextView) findView(R.id.guild_apply_time);
        durationView = (TextView) findView(R.id.guild_apply_duration);
        agreeButton = (TextView) findView(R.id.guild_apply_dig_agree);
        ignoreButton = (TextView) findView(R.id.guild_apply_dig_ignore);
        chatButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);

        ImageLoader3.loadDefault(getContext(), apply.headpic, avatarView);
        nameView.setText(apply.apply_nickname);
        chatButton.setText(apply.isWhether_friend() ? "聊天" : "添加");
        timeView.setText("申请时间：" + DateUtils.formatSlashDateMinute(apply.create_time));
        durationView.setText("周阅读时长：" + TimeFormatter.formatDuration(apply.week_readertime));
        // When the applicant is the current user's own profile, the chat button is hidden but
        // keeps its space in the layout.
        if (ComponentRegistry.getUserProfile().getUid().equals(apply.apply_uid)) {
            chatButton.setVisibility(View.INVISIBLE);
        }
        // Status "0" gets the normal button background; any other value, null included, gets the
        // no-click background, which matches onClick not calling the listener in that case.
        if ("0".equals(apply.status)){
            agreeButton.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg));
            ignoreButton.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg));
        }else {
            agreeButton.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg_no_click_two));
            ignoreButton.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg_no_click_two));
        }
    }

    public void setListener(ApplyListener listener) {
        this.listener = listener;
    }
}
