/*
 * Checks the info providers the app gives the IM kit. A user without a cached name is looked up on
 * the server, and a friend's stored remark takes precedence over the server nickname. A group's
 * stored members are offered for mentions. Reconnecting with the saved token restores the uid
 * preference. The backend starts once per class; before each test it is reset, a user logs in and
 * the local friend store is emptied so earlier friends cannot supply remarks.
 */
package com.garritix.brother.brotheraides.third;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.util.AppUtils2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/** The IM kit's providers: names from the server (a friend's remark first), @-members, the connect callback. */
@RunWith(RobolectricTestRunner.class)
public class ImInfoProvidersTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        FriendManager.getInstance().clear();
    }

    /**
     * Reads only the kit's stored cache, returning null when nothing has been cached for that uid
     * yet.
     */
    private static String cachedName(String uid) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfoFromDb(uid);
        return info == null ? null : info.getName();
    }

    @Test
    public void aMissingNameIsAskedOfTheServerAndAFriendsRemarkComesFirst() {
        Users.User bob = backend.users.add("13800000002");
        bob.nickname = "Bob";
        Users.User cid = backend.users.add("13800000003");
        cid.nickname = "Cid";
        // cid is a local friend with the remark "Uncle", while his server nickname is "Cid". The
        // cached name shows which one wins.
        FriendManager.getInstance().addFriend(new Friend(cid.uid, "Cid", null, "Cid", null, cid.phone,
                null, null, "cid", "cid", "Uncle"));

        // The first lookup of an unknown user returns null and starts a server fetch. The results
        // reach the cache later, so the test waits for both names.
        assertNull(RongUserInfoManager.getInstance().getUserInfo(bob.uid));
        RongUserInfoManager.getInstance().getUserInfo(cid.uid);
        waitFor(() -> cachedName(bob.uid) != null && cachedName(cid.uid) != null);
        assertEquals("Bob", cachedName(bob.uid));
        assertEquals("Uncle", cachedName(cid.uid));
    }

    @Test
    public void theGroupsStoredMembersAreOfferedForMentions() {
        FriendManager.getInstance().saveGroupMember(new GroupMember("g1", "1001", "Lee", Uri.parse("http://h/1.png"), "Lee"));
        FriendManager.getInstance().saveGroupMember(new GroupMember("g1", "1002", "Kim", null, "Kim"));
        FriendManager.getInstance().saveGroupMember(new GroupMember("g2", "1003", "Ann", null, "Ann"));
        List<String> names = new ArrayList<>();
        // Only g1's two members are expected; Ann in g2 is left out. The names are asserted right
        // after the call, so the callback must run before getGroupMembers returns.
        IMEventManager.getInstance().getGroupMembers("g1", members -> {
            for (UserInfo member : members) names.add(member.getUserId() + " " + member.getName());
        });
        assertEquals(2, names.size());
        assertTrue(names.contains("1001 Lee"));
        assertTrue(names.contains("1002 Kim"));
    }

    @Test
    public void reconnectingWithTheSavedTokenKeepsTheUserId() {
        RongIM.getInstance().logout();
        // Blanking the stored uid shows that reconnecting writes the connected user's id back.
        ComponentRegistry.getUserProfile().getPrefs().putString("uid", "");
        // Reconnects with the token saved at login; the idle lets the connection finish before the
        // status check.
        AppUtils2.connectRongIm();
        TestApp.idle();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals(me.uid, ComponentRegistry.getUserProfile().getPrefs().getString("uid", ""));

        Activity groupScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // Adding an activity to the manager and then removing it finishes that activity.
        IMEventManager.getInstance().addActivity(groupScreen);
        IMEventManager.getInstance().removeActivity(groupScreen);
        assertTrue(groupScreen.isFinishing());
    }
}
