package com.garritix.brother.brotheraides.contacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a friend pick list, shared by its two adapters: a letter header above the first
 * friend of each letter, the remark (else the name) and avatar, and the check state. A tap checks
 * or unchecks the friend (in single mode it becomes the one checked) and hands the checked
 * friends to the listener; friends set as fixed show checked and can't be changed.
 */
class FriendRows {

    final List<Friend> checked = new ArrayList<>();
    final List<Friend> fixed = new ArrayList<>();
    boolean single;
    SelectableListCallback<Friend> listener;

    static String letterOf(Friend friend) {
        return TextUtils.isEmpty(friend.letters) ? "#" : friend.letters.substring(0, 1).toUpperCase();
    }

    static int positionForSection(List<Friend> data, char section) {
        for (int i = 0; i < data.size(); i++) {
            if (letterOf(data.get(i)).charAt(0) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    void bind(List<Friend> data, final Friend friend, View row, TextView letterTv, CheckBox selectCb,
              ImageView portraitIv, TextView nameTv, final Runnable refresh) {
        int position = data.indexOf(friend);
        boolean first = position <= 0 || !letterOf(data.get(position - 1)).equals(letterOf(friend));
        letterTv.setVisibility(first ? View.VISIBLE : View.GONE);
        letterTv.setText(letterOf(friend));
        nameTv.setText(TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks());
        ImageLoader3.loadAvatar(row.getContext(), friend.getPortraitUri(), portraitIv);
        final boolean isFixed = fixed.contains(friend);
        selectCb.setClickable(false);
        selectCb.setChecked(isFixed || checked.contains(friend));
        selectCb.setEnabled(!isFixed);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFixed) {
                    return;
                }
                if (single) {
                    checked.clear();
                    checked.add(friend);
                } else if (!checked.remove(friend)) {
                    checked.add(friend);
                }
                refresh.run();
                if (listener != null) {
                    listener.onListChanged(new ArrayList<>(checked));
                }
            }
        });
    }
}
