/*
 * Builds in code a search bar (an edit box with weight 1 and a cancel label) above a list. Every
 * edit reruns filter over the copy kept by setData, and setData reruns it with the current text,
 * so the list follows both. An empty or blank query shows no rows. Row titles and matching both go
 * through nameOf, so the nickname must be set before setData for matching to see it.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches a group's members: a box and a cancel button over the members whose name, group
 * remark, display name or their spellings hold the typed text. My own row shows my group
 * nickname. Hidden until showSearchView; the listener hears the cancel and the tapped member.
 */
public class SearchMemberView extends LinearLayout {

    /**
     * Tapping cancel only calls onClose; the view does not hide itself, so the listener must call
     * hideSearchView.
     */
    public interface SearchMemberListener {
        void onClose();

        void onItemClick(String uid);
    }

    private final EditText input;
    private final BaseListAdapter<GroupMember> adapter;
    /**
     * The members kept for searching, held apart from the adapter's rows, which hold only the
     * current matches.
     */
    private final List<GroupMember> members = new ArrayList<>();
    private SearchMemberListener listener;
    /**
     * Shown instead of the remark or name on the row whose user id matches the uid in preferences.
     */
    private String nickName;

    public SearchMemberView(Context context) {
        this(context, null);
    }

    public SearchMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Stays out of layout until showSearchView.
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("搜索群成员");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        // Raw pixels, not dp, so the gap shrinks on denser screens.
        cancel.setPadding(24, 0, 24, 0);
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        bar.addView(cancel);
        addView(bar);
        ListView list = new ListView(context);
        adapter = new BaseListAdapter<GroupMember>(context, null, R.layout.conversation_select_item) {
            @Override
            public void convert(ViewHolder holder, GroupMember member, int position) {
                // A member without a portrait uri passes null rather than calling toString on it.
                ImageLoader2.loadImage(holder.getView(R.id.iv_conversation_portrait),
                        member.getPortraitUri() == null ? null : member.getPortraitUri().toString(),
                        R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
                holder.setText(R.id.tv_conversation_title, nameOf(member));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the filtered rows, not members, so the uid comes from the
            // adapter.
            if (listener != null) listener.onItemClick(adapter.getItem(position).getUserId());
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText("") in showSearchView.
                filter(s.toString());
            }
        });
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setData(List<GroupMember> data) {
        members.clear();
        if (data != null) {
            for (GroupMember member : data) {
                // the add and remove tiles of the grid are no members
                if (member != null && TextUtils.isEmpty(member.itemType)) members.add(member);
            }
        }
        // Reapplies the current query so the rows follow the new members.
        filter(input.getText().toString());
    }

    public void setSearchMemberListener(SearchMemberListener listener) {
        this.listener = listener;
    }

    public void showSearchView() {
        // Clearing fires the watcher, which filters with an empty key and empties the list before
        // it shows.
        input.setText("");
        setVisibility(VISIBLE);
        input.requestFocus();
    }

    public void hideSearchView() {
        setVisibility(GONE);
    }

    private void filter(String text) {
        List<GroupMember> found = new ArrayList<>();
        // For example "  Li " becomes "li", which matches "Lily" after lowercasing; ROOT keeps the
        // case folding independent of the device language.
        String key = text.trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty()) {
            for (GroupMember member : members) {
                // A newline between the fields keeps a key without a newline from matching across
                // the end of one field and the start of the next.
                String all = (nameOf(member) + "\n" + member.getName() + "\n" + member.displayName + "\n"
                        + member.nameSpelling + "\n" + member.displayNameSpelling).toLowerCase(Locale.ROOT);
                if (all.contains(key)) found.add(member);
            }
        }
        adapter.setData(found);
    }

    private String nameOf(GroupMember member) {
        // Looked up on every call, once per drawn row and once per member while filtering.
        PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        if (!TextUtils.isEmpty(nickName) && prefs != null
                && member.getUserId().equals(prefs.getPreferences().getString("uid", ""))) {
            return nickName;
        }
        // A non-empty group remark wins over the member's name.
        return TextUtils.isEmpty(member.remarks) ? member.getName() : member.remarks;
    }
}
