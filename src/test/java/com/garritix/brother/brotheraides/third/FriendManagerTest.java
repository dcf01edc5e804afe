/*
 * Checks that the FriendManager store survives being re-initialised and is emptied by clear.
 * restart calls init on the application context and then getInstance, so every read after it goes
 * through a freshly initialised store. The first test writes a friend, a group and a group member,
 * then restarts and reads them back. It then clears, restarts again and expects nothing. The
 * second test checks that removing members is scoped to the named group.
 */
package com.garritix.brother.brotheraides.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The local friend store survives a restart of the store and is emptied at logout. */
@RunWith(RobolectricTestRunner.class)
public class FriendManagerTest {
    private static FriendManager restart() {
        // Called once per phase: before writing, after writing, and after clear.
        FriendManager.init(RuntimeEnvironment.getApplication());
        return FriendManager.getInstance();
    }

    @Test
    public void keepsFriendsRemarksAndMembersAcrossRestartAndForgetsThemAtLogout() {
        FriendManager store = restart();
        // The last argument, "Boss", is read back as the friend's remark through getFriendRemarks.
        store.addFriend(new Friend("1001", "Lee", Uri.parse("http://h/1.png"), "Lee", null, "13800000000",
                null, null, "lee", "lee", "Boss"));
        store.saveGroup(new Groups("g1", "Team", "http://h/g.png", "0"));
        // "Captain" is read back as the member's remarks and the final 1 as the role.
        store.saveGroupMember(new GroupMember("g1", "1001", "Lee", Uri.parse("http://h/1.png"), "Lee",
                "lee", "lee", "Team", "team", "http://h/g.png", "Captain", "scan", 1));

        store = restart();
        Friend friend = store.getFriend("1001");
        assertEquals("Lee", friend.getName());
        assertEquals("http://h/1.png", friend.getPortraitUri().toString());
        assertEquals("Boss", store.getFriendRemarks("1001").getRemarks());
        assertEquals("Team", store.getGroup("g1").getName());
        GroupMember member = store.getGroupMember("g1", "1001");
        assertEquals("Captain", member.remarks);
        assertEquals(1, member.role);

        // The restart after clear shows the removal lasts, rather than only emptying what the old
        // instance held.
        store.clear();
        store = restart();
        assertNull(store.getFriend("1001"));
        assertNull(store.getFriendRemarks("1001"));
        assertNull(store.getGroup("g1"));
        assertNull(store.getGroupMember("g1", "1001"));
    }

    @Test
    public void removedMembersLeaveOnlyTheirGroup() {
        FriendManager store = restart();
        store.saveGroupMember(new GroupMember("g1", "1001", "Lee", null, "Lee"));
        store.saveGroupMember(new GroupMember("g1", "1002", "Kim", null, "Kim"));
        // User 1001 is in two groups, so removal from g1 must not touch the g2 entry.
        store.saveGroupMember(new GroupMember("g2", "1001", "Lee", null, "Lee"));

        store.removeGroupMembers("g1", Collections.singletonList("1001"));

        assertNull(store.getGroupMember("g1", "1001"));
        assertEquals("Kim", store.getGroupMember("g1", "1002").getName());
        assertEquals("Lee", store.getGroupMember("g2", "1001").getName());
    }
}
