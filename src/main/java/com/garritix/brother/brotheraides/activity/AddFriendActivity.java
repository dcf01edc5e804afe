/*
 * A menu screen whose five entries each open another screen through ActivityNavigator; it loads
 * nothing and keeps no state. initListeners wires the five views to this class. onClick picks the
 * target by view id, after the base class has handled the title bar's back icon.
 */
package com.garritix.brother.brotheraides.activity;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * Where friends are added: search by chuiniu number or phone, scan a code, match the phone's
 * contacts, invite people, or show my own code; my chuiniu number is shown for others to search.
 */
public class AddFriendActivity extends BaseFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_add_friend_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.add_friend_title));
        ((TextView) findViewById(R.id.add_friend_mine_tv)).setText(
                getString(R.string.add_friend_mine, ComponentRegistry.getUserProfile().getChuiniuNumber()));
    }

    @Override
    protected void initListeners() {
        // The mine row is in the list too, so tapping my own number opens my code screen.
        for (int id : new int[]{R.id.add_friend_search_tv, R.id.add_friend_scan_tv, R.id.add_friend_contacts_tv,
                R.id.add_friend_invite_tv, R.id.add_friend_mine_tv}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.add_friend_search_tv) {
            // The empty string makes the input screen start with no search text.
            ActivityNavigator.startInputFriendActivity(this, "");
        } else if (id == R.id.add_friend_scan_tv) {
            ActivityNavigator.startScanCodeActivity(this);
        } else if (id == R.id.add_friend_contacts_tv) {
            ActivityNavigator.startMobileContactsListActivity(this);
        } else if (id == R.id.add_friend_invite_tv) {
            ActivityNavigator.startInvitePeopleListActivity(this);
        } else if (id == R.id.add_friend_mine_tv) {
            ActivityNavigator.startQRCodeActivity(this);
        }
    }
}
