/*
 * Stand-in for the IM kit's (io.rong.imkit) list of conversations of one kind, written from the app's
 * calls: the kind is the "type" query parameter of the host activity's uri (a conversation type name,
 * e.g. "system"; none: every kind). The rows come from the adapter the app sets (else a plain
 * ConversationListAdapter) and are loaded again on resume and whenever RongContext's event bus reports
 * a message, a delete, clear or removal, a pin or read mark, or a refreshed card.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class SubConversationListFragment extends Fragment {

    private ConversationListAdapter adapter;

    public SubConversationListFragment() {
    }

    public void setAdapter(ConversationListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        if (adapter == null) {
            adapter = new ConversationListAdapter(getContext());
        }
        ((ListView) view.findViewById(R.id.rc_list)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private Conversation.ConversationType[] types() {
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter("type");
        return type == null ? new Conversation.ConversationType[0]
                : new Conversation.ConversationType[]{Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US))};
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (getContext() == null || conversations == null) {
                    return;
                }
                List<UIConversation> rows = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    rows.add(UIConversation.obtain(getContext(), conversation, false));
                }
                adapter.setConversations(rows);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types());
    }

    public void onEvent(Message message) {
        load();
    }

    public void onEvent(Event.MessageDeleteEvent event) {
        load();
    }

    public void onEvent(Event.MessagesClearEvent event) {
        load();
    }

    public void onEvent(Event.ConversationRemoveEvent event) {
        load();
    }

    public void onEvent(Event.ConversationTopEvent event) {
        load();
    }

    public void onEvent(Event.ConversationUnreadEvent event) {
        load();
    }

    public void onEvent(UserInfo userInfo) {
        load();
    }

    public void onEvent(Group group) {
        load();
    }

    public void onEvent(GroupUserInfo groupUserInfo) {
        load();
    }
}
