package com.garritix.brother.brotheraides.guild.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.guild.bean.GuildMember;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.ui.BaseDialog;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import okhttp3.Call;

/**
 * Member and guild data arrive through setData rather than fragment arguments, so setData must run
 * before the dialog is shown; initViews dereferences both.
 */
@SuppressLint("ValidFragment")
public class GuildMemberDialog extends BaseDialog implements View.OnClickListener {

    private GuildApi guildService;

    private GuildDetails guildDetails;
    private GuildMember member;

    private ImageView avatarView;
    private TextView nameView, identityView, durationView, chatButton, transferButton, removeButton, setAdminButton;
    private LinearLayout memberButtonsLayout;

    public GuildMemberDialog() {
        setStyleRes(R.style.conversationsa_dialog);
        setGravity(Gravity.CENTER);
        setSize(0.7, 0.0);
        setCancelable(true);
    }

    public void setData(GuildDetails guildDetails, GuildMember member) {
        this.guildDetails = guildDetails;
        this.member = member;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initViews looks up views in this content layout, so it has to come after
        // setContentLayout.
        setContentLayout(R.layout.guild_member_set_dlg);
        View view = getContentView();
        initViews();
        return view;
    }

    private void initViews() {
        guildService = new GuildApi();

        avatarView = (ImageView) findView(R.id.member_avater);
        nameView = (TextView) findView(R.id.member_name);
        identityView = (TextView) findView(R.id.member_identity);
        durationView = (TextView) findView(R.id.member_duration);
        chatButton = (TextView) findView(R.id.member_chat);
        transferButton = (TextView) findView(R.id.member_transfer_guild);
        removeButton = (TextView) findView(R.id.member_remove_guild);
        setAdminButton = (TextView) findView(R.id.member_set_admin);
        memberButtonsLayout = (LinearLayout) findView(R.id.linMemberTwo);

        //绑定监听器
        chatButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        setAdminButton.setOnClickListener(this);

        ImageLoader3.displayImageWithDefaults(getContext(), member.headpic, avatarView);
        nameView.setText(member.nickname);
        identityView.setText("身份：" + member.getRole());
        durationView.setText("周阅读时长：" + TimeFormatter.formatDuration(member.week_readertime));

        updateButtons();
    }

    /**
     * Which management buttons appear depends on the viewer's own role from getGuildSelf, not on
     * the member shown. The president sees transfer, remove and the vice-president toggle. A vice
     * president can only remove members whose isAdmin() is false. Everyone else keeps only the
     * chat button.
     */
    private void updateButtons() {
        chatButton.setText(member.isFriend() ? "好友聊天" : "添加好友");

        // The grey background marks chat as unusable on one's own card; the member_chat case also
        // returns early for self.
        if (ComponentRegistry.getUserProfile().getUid().equals(member.uid)) {
            chatButton.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg_no_click_two));
        }

        // role 2 is the vice president
        GuildMember self = guildDetails.getGuildSelf();
        if (self.isPresident()) {

            if (2 == member.role)
                setAdminButton.setText("取消副会长");

            else setAdminButton.setText("设为副会长");

        } else if (self.isVicePresident()) {
            transferButton.setVisibility(View.GONE);
            setAdminButton.setVisibility(View.GONE);

            if (member.isAdmin()) removeButton.setVisibility(View.GONE);

        } else {
            transferButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            setAdminButton.setVisibility(View.GONE);
            memberButtonsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.member_transfer_guild:
                // Both outcomes close the dialog; only success posts MT_Guild_Update_Info so
                // listeners reload the guild.
                guildService.transferGuildPresident(guildDetails.guild_id, member.uid, new ObjectCallback<DataEntity>() {

                    @Override
                    public void onFailed(Call call, String url, int code, DataEntity body, Exception e) {
                        super.onFailed(call, url, code, body, e);
                        ToastUtil.showToast(getActivity(), "转让公会失败！");
                        dismiss();
                    }

                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity body) {
                        super.onSuccess(call, url, code, body);
                        ToastUtil.showToast(getActivity(), "转让公会成功！");
                        EventBus2.getInstance().post("MT_Guild_Update_Info", null);

                        dismiss();
                    }
                });
                break;

            case R.id.member_remove_guild:
                // Same pattern as transfer: dismiss on either outcome, and broadcast
                // MT_Guild_Update_Info only after a successful kick.
                guildService.kickGuildMember(guildDetails.guild_id, member.uid, new ObjectCallback<DataEntity>() {

                    @Override
                    public void onFailed(Call call, String url, int code, DataEntity body, Exception e) {
                        super.onFailed(call, url, code, body, e);
                        ToastUtil.showToast(getActivity(), "移除失败！");
                        dismiss();
                    }

                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity body) {
                        super.onSuccess(call, url, code, body);
                        ToastUtil.showToast(getActivity(), "移除成功！");
                        EventBus2.getInstance().post("MT_Guild_Update_Info", null);

                        dismiss();
                    }
                });
                break;

            case R.id.member_set_admin:

                // The request code differs from the stored role: 1 asks to make the member vice
                // president and 2 asks to revoke. The local role afterwards becomes 2 or 0
                // respectively.
                int newRole;

                //设置为|取消 管理员
                if (member.isVicePresident())
                    newRole = 2;

                else newRole = 1;

                guildService.setGuildAdmin(guildDetails.guild_id, newRole, member.uid, new ObjectCallback<DataEntity>() {
                    @Override
                    public void onSuccess(Call call, String url, int code, DataEntity body) {
                        super.onSuccess(call, url, code, body);
                        ToastUtil.showToast(getActivity(), newRole == 1 ? "设置成功！" : "取消成功！");

                        // The local role is flipped using the same isVicePresident check that
                        // picked newRole, so this relies on member.role not changing while the
                        // request is in flight. The adapter row picks up the change when the
                        // dialog's dismiss listener redraws.
                        if (member.isVicePresident())
                            member.role = 0;

                        else
                            member.role = 2;

                        //刷新
                        EventBus2.getInstance().post("MT_Guild_Update_Info", null);

                        dismiss();
                    }

                    @Override
                    public void onFailed(Call call, String url, int code, DataEntity body, Exception e) {
                        // Failure also posts MT_Guild_Update_Info, so listeners refresh whether or
                        // not the change went through.
                        super.onFailed(call, url, code, body, e);
                        ToastUtil.showToast(getActivity(), newRole == 1 ? "设置失败！" : "取消失败！");

                        //刷新
                        EventBus2.getInstance().post("MT_Guild_Update_Info", null);

                        dismiss();
                    }
                });
                break;

            case R.id.member_chat:
                //判断自己

                if (ComponentRegistry.getUserProfile().getUid().equals(member.uid)) return;

                //判断是否为好友
                if (member.isFriend()) {
                    // Friends open a private RongIM conversation with uid as the target and
                    // nickname as the title. Others go to the friend page with only the uid filled
                    // in.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, member.uid, member.nickname);

                } else
                    ActivityNavigator.openFriendPage(getContext(), new Friend(member.uid, null, null), Conversation.ConversationType.PRIVATE.getValue());

                // Both chat paths close the dialog after navigating; only the self check above
                // returns without closing it.
                dismiss();
                break;
        }
    }
}
