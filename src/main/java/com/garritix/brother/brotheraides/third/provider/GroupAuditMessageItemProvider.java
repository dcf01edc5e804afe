/*
 * Shows group audit notifications as a sentence built from the source nickname and message, plus
 * an audit button. Pressing the button checks the network, records the row's view and message in
 * static fields, and asks UserPresenter to load the group's admins. The provider is also that
 * presenter's ResponseCallback, attached in the constructor: onSuccess opens the group manager for
 * the recorded message's group, and onError shows a toast using the recorded view's context. The
 * static fields must be set before the request, because the callbacks read them.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.config.strings.AppStrings;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.GroupAuditMessage;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Registers this provider for GroupAuditMessage; rows show the portrait and are not centred.
 */
@ProviderTag(messageContent = GroupAuditMessage.class, showPortrait = true, centerInHorizontal = false)
public class GroupAuditMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupAuditMessage> implements ResponseCallback {

    /**
     * These static fields hold the view and message whose audit button was tapped last, and are
     * shared by all instances. The presenter callbacks read them, so rows bound after the tap
     * don't change the group that opens.
     */
    @SuppressLint("StaticFieldLeak")
    private static View currentView;
    private static GroupAuditMessage currentMessage;
    /**
     * Each provider instance has its own presenter, while the recorded view and message are shared
     * across instances.
     */
    private UserPresenter presenter = new UserPresenter();
    private static class GroupAuditViewHolder {
        TextView nameText;
        // 审核
        Button auditButton;
    }

    public GroupAuditMessageItemProvider() {
        // Attaching in the constructor sends every presenter response to this instance's onSuccess
        // and onError.
        presenter.attachView(this);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_groupmanage_item, group, false);

        GroupAuditViewHolder contentViewHolder = new GroupAuditViewHolder();
        contentViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
        contentViewHolder.auditButton = (Button) view.findViewById(R.id.tv_audit);
        view.setTag(contentViewHolder);

        return view;
    }

    @Override
    public void bindView(View v, int position, GroupAuditMessage content, UIMessage message) {

        bindGroupAudit(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(GroupAuditMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, GroupAuditMessage content, UIMessage message) {
        onGroupAuditClick(view, position, content, message);

    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindUiMessage(v, position, (UIMessage) data);
    }

    public void bindUiMessage(View v, int position, UIMessage data) {

    }

    public void bindGroupAudit(final View v, int position, final GroupAuditMessage content, UIMessage message) {
        final GroupAuditViewHolder contentViewHolder = (GroupAuditViewHolder) v.getTag();

        // The nickname has the same quote mark on both sides and is followed directly by the
        // message; nickname "A" and message "申请加入" give “A“申请加入.
        String aideName = "“" + content.getSoure_nickname() + "“" + content.getMessage();
        contentViewHolder.nameText.setText(aideName);

        contentViewHolder.auditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a toast is shown and the method returns before the static fields
                // change.
                if (!AppUtils2.isNetworkAvailable(view.getContext())) {
                    ToastUtils.show2(view.getContext(), AppStrings.NETWORK_ERROR);
                    return;
                }
                // With an empty group id the tap does nothing, and no request is sent.
                if (!TextUtils.isEmpty(content.getGroup_id())) {
                    // Recorded before the request, since onSuccess and onError read these fields
                    // to pick the context and the group id.
                    currentView = v;
                    currentMessage = content;
                    presenter.loadGroupAdmins(content.getGroup_id());
                }
            }
        });

    }

    public Spannable buildSummary(GroupAuditMessage data) {
        return new SpannableString("[群认证消息]");
    }

    public void onGroupAuditClick(View view, int position, GroupAuditMessage content, UIMessage message) {

    }

    /**
     * No loading indicator is shown while the admin request runs.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(BaseResp resp) {
        // A null response is ignored; code 100003 shows a fixed string resource, and any other
        // code shows the message from the response.
        if (resp != null) {
            if (resp.getCode() == 100003) {
                ToastUtils.show2(currentView.getContext(),currentView.getContext().getResources().getString(R.string.shoquan));
            } else {
                ToastUtils.show2(currentView.getContext(),resp.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Opens the group manager for the group of the most recently tapped message.
        ActivityNavigator.startGroupManagerActivity(currentView.getContext(), currentMessage.getGroup_id());
    }
}
