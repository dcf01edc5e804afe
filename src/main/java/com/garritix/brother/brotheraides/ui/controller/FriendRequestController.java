/*
 * Produces the friend-request list adapter. convert fills each row and chooses between the answer
 * text and the action buttons according to response_status. Every click or long-press handler is
 * attached again on each bind with that row's position. All of them route through the single
 * listener field, which is read only when the user acts, so it can be set before or after the
 * adapter is created.
 */
package com.garritix.brother.brotheraides.ui.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import java.util.List;

/**
 * The rows of the incoming friend requests: avatar, name, greeting, and either the accept, refuse
 * and ignore buttons or the answer already given (response_status 1 added, 2 refused, 3 ignored).
 * The listener hears each action with the row's position: 1 accept, 2 refuse, 3 ignore, 5 a tap
 * on the row, 6 a long press (delete).
 */
public class FriendRequestController {

    /**
     * The return value matters only for the long press (action 6), where it tells Android whether
     * the press was consumed.
     */
    public interface FriendRequestListener {
        boolean onItemAction(int position, View v, int action);
    }

    private FriendRequestListener listener;

    public void setListener(FriendRequestListener listener) {
        this.listener = listener;
    }

    public BaseListAdapter<FriendRequestListResp> createAdapter(Context context, List<FriendRequestListResp> requests) {
        return new BaseListAdapter<FriendRequestListResp>(context, requests, R.layout.new_friend_request_item) {
            @Override
            public void convert(ViewHolder holder, FriendRequestListResp request, final int position) {
                ImageView head = holder.getView(R.id.iv_request_head);
                ImageLoader2.loadImage(head, request.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head,
                        R.mipmap.icon_head, 60, 60, 4);
                holder.setText(R.id.tv_request_name, request.getNickname());
                holder.setText(R.id.tv_request_say, request.getTo_say());
                // An empty answer means the request is still open. For example, status "2" shows
                // "已拒绝" and hides the buttons, while null shows the buttons and hides the status
                // text.
                String answer = answerText(request.response_status);
                holder.setText(R.id.tv_request_status, answer);
                holder.getView(R.id.tv_request_status).setVisibility(answer.isEmpty() ? View.GONE : View.VISIBLE);
                holder.getView(R.id.ll_request_actions).setVisibility(answer.isEmpty() ? View.VISIBLE : View.GONE);
                // Handlers are bound on every convert because rows are recycled; each one captures
                // the position now shown.
                bind(holder.getView(R.id.tv_request_accept), position, 1);
                bind(holder.getView(R.id.tv_request_refuse), position, 2);
                bind(holder.getView(R.id.tv_request_ignore), position, 3);
                bind(holder.getConvertView(), position, 5);
                // With no listener this returns false, so the long press is not consumed.
                holder.getConvertView().setOnLongClickListener(
                        v -> listener != null && listener.onItemAction(position, v, 6));
            }
        };
    }

    /**
     * Replaces any earlier click listener on the view, so rebinding never stacks handlers.
     */
    private void bind(View view, final int position, final int action) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemAction(position, v, action);
        });
    }

    /**
     * Null or any unlisted value gives "", which convert treats as unanswered.
     */
    private static String answerText(String status) {
        if ("1".equals(status)) return "已添加";
        if ("2".equals(status)) return "已拒绝";
        if ("3".equals(status)) return "已忽略";
        return "";
    }
}
