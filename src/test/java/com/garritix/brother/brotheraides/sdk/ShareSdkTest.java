/*
 * Plays the part of another app using the share SDK against the test backend, where setUp
 * registers an app with its secret and package and adds the friend Lee. openSdk starts SdkActivity
 * with an app id, secret and task type. Results go back to the calling app as broadcasts addressed
 * to its package, which resultToApp finds. The tests cover authorising a signed-in user, logging
 * in a signed-out one and refusing a wrong secret. They also cover sharing a link into a recent
 * chat, listing friends to share with, and sharing through a new-chat row or moving on to the
 * groups screen.
 */
package com.garritix.brother.brotheraides.sdk;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.ShareMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.CipherUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The share SDK: another app signs its user in and shares into a recent chat or to a friend (or on to the groups), sent by ShareManager. */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {
    /**
     * App id registered on the backend in setUp; tokens and share records are keyed by it.
     */
    private static final String APP = "app1";
    /**
     * Package of the calling app; broadcasts addressed to it are the SDK's replies.
     */
    private static final String PACKAGE = "com.example.reader";
    private static Backend backend;
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Registers the app under secret "secret1", so openSdk with any other secret is refused.
        backend.openApps.register(APP, "secret1", "Reader", PACKAGE, null);
        lee = backend.users.add("13800000002");
        lee.nickname = "Lee";
    }

    private SdkActivity openSdk(String appSecret, String task) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SdkActivity.class.getName())
                .putExtra("appid", APP).putExtra("appSecret", appSecret).putExtra("doTaskType", task);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The result the SDK screens broadcast to the calling app's receiver. */
    private static Intent resultToApp() {
        // Returns the first broadcast sent to the calling app's package, or null if there is none
        // yet; tests poll it with waitFor.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aSignedInUserAuthorisesTheAppWhichGetsItsAccessToken() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        SdkActivity sdk = openSdk("secret1", "cnAuth");
        TextView appName = (TextView) sdk.findViewById(R.id.authActivityAppName);
        // The app name appears only after the SDK screen has checked the app with the backend, so
        // waiting for it means the screen is ready to authorise.
        waitFor(() -> "Reader".equals(appName.getText().toString()));

        sdk.findViewById(R.id.sdk_tv_login).performClick();
        waitFor(() -> resultToApp() != null);
        Intent result = resultToApp();
        assertEquals("onSuccess", result.getStringExtra("status"));
        // The backend maps the issued token to "app id/uid", which ties the token to both the app
        // and me.
        assertEquals(APP + "/" + me.uid, backend.openApps.tokenUser(result.getStringExtra("accessToken")));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void aSignedInUserAskedToLogInIsAuthorisedWithHisSession() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        SdkActivity sdk = openSdk("secret1", "cnLogin");
        TextView appName = (TextView) sdk.findViewById(R.id.authActivityAppName);
        waitFor(() -> "Reader".equals(appName.getText().toString()));

        TestApp.forgetLastTap();
        sdk.findViewById(R.id.sdk_tv_login).performClick();
        waitFor(() -> resultToApp() != null);
        assertEquals(APP + "/" + me.uid, backend.openApps.tokenUser(resultToApp().getStringExtra("accessToken")));
    }

    @Test
    public void aSignedOutUserLogsInWithHisPasswordFirstAndAWrongSecretIsRefused() {
        // The password is stored on the backend in the app's ciphered, salted form, so a
        // plain-text entry of "pass1234" can be matched at login.
        lee.password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "pass1234");
        SdkActivity sdk = openSdk("secret1", "cnLogin");
        // With no one signed in, the SDK screen shows its login form instead of authorising
        // directly.
        waitFor(() -> sdk.findViewById(R.id.sdk_login).getVisibility() == View.VISIBLE);
        ((EditText) sdk.findViewById(R.id.phone_dn)).setText(lee.phone);
        ((EditText) sdk.findViewById(R.id.et_password)).setText("pass1234");
        sdk.findViewById(R.id.sdk_tv_login).performClick();
        waitFor(() -> resultToApp() != null);
        assertEquals(APP + "/" + lee.uid, backend.openApps.tokenUser(resultToApp().getStringExtra("accessToken")));

        // A second SDK screen with the wrong secret closes itself and shows the app-info error
        // toast.
        SdkActivity refused = openSdk("not-the-secret", "cnLogin");
        waitFor(refused::isFinishing);
        assertEquals("应用信息有误", ShadowToast.getTextOfLatestToast());
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter, bypassing the list's own layout, and gives it
        // a FrameLayout parent as a shown row would have.
        View row = list.getAdapter().getView(position, null, list);
        new FrameLayout(list.getContext()).addView(row);
        return row;
    }

    private static ShareBean link() {
        ShareBean share = new ShareBean();
        // Type 1 is the link share; a test changes it to 3 to take the other sending path.
        share.type = 1;
        share.url = "http://news.example/a/1";
        share.cntitle = "A story";
        share.cncontent = "Read it";
        share.appid = APP;
        share.appsecret = "secret1";
        share.appName = "Reader";
        share.packageName = PACKAGE;
        return share;
    }

    @Test
    public void aLinkSharedIntoARecentChatReachesItAndTheAppHearsOfIt() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        // Lee is stored as a local friend and sends "hi", so a recent private conversation exists
        // for the recent-contacts list to show.
        FriendManager.getInstance().addFriend(new Friend(lee.uid, "Lee", Uri.parse("http://h/lee.png")));
        ImServer.getInstance().sendMessage(lee.uid, Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain("hi"));
        TestApp.idle();
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startRecentlyContactsListActivity(other, link());
        // The screen the navigator started is built from its intent, so it receives the share
        // extras.
        RecentlyContactsListActivity recent = Robolectric.buildActivity(RecentlyContactsListActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get();
        ListView list = (ListView) recent.findViewById(R.id.recentlyList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.frienditem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        // After confirming, a second dialog offers a way back to the calling app, labelled with
        // its name.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogShareExit) != null);
        TextView back = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogShareExit);
        assertEquals("返回Reader", back.getText().toString());
        // Going back broadcasts onSuccess to the calling app.
        back.performClick();
        assertEquals("onSuccess", resultToApp().getStringExtra("status"));
        waitFor(() -> backend.openApps.shares().size() == 1);
        // The backend records the share once, keyed by the app id.
        assertEquals(APP + "/1", backend.openApps.shares().get(0));
        List<Message> got = TestApp.received(lee, Conversation.ConversationType.PRIVATE, me.uid);
        assertEquals(1, got.size());
        assertEquals("CN:shareWebpage", got.get(0).getObjectName());
        assertEquals("Reader", ((ShareMessage) got.get(0).getContent()).getAppName());
        // The share message carries the app's name but no secret, so the secret does not travel to
        // the receiver.
        assertNull(((ShareMessage) got.get(0).getContent()).getAppsecret());
    }

    @Test
    public void listingFriendsToShareWithKeepsTheStoredFriends() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        backend.friends.befriend(me.uid, lee.uid);
        FriendManager.getInstance().addFriend(new Friend(lee.uid, "Lee", Uri.parse("http://h/lee.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactsSDKActivity.class).putExtra("share", link());
        SelectContactsSDKActivity pick = Robolectric.buildActivity(SelectContactsSDKActivity.class, intent).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Loading the friend list from the backend must not drop the friend already stored
        // locally.
        assertTrue(FriendManager.getInstance().getFriend(lee.uid) != null);
    }

    @Test
    public void aNewChatRowPicksAFriendToShareWithOrGoesOnToTheGroups() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        backend.friends.befriend(me.uid, lee.uid);
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareBean share = link();
        // Type 3 is sent as an encrypted text message of the title rather than as a share card, as
        // the final check shows.
        share.type = 3;
        ActivityNavigator.startRecentlyContactsListActivity(other, share);
        RecentlyContactsListActivity recent = Robolectric.buildActivity(RecentlyContactsListActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get();
        // The new-chat row opens the contact picker for the same share.
        recent.findViewById(R.id.recentlyContactsListLayout).performClick();
        SelectContactsSDKActivity pick = Robolectric.buildActivity(SelectContactsSDKActivity.class,
                shadowOf(recent).getNextStartedActivity()).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        pick.findViewById(R.id.selectGroupLayout).performClick();
        Intent toGroups = shadowOf(pick).getNextStartedActivity();
        assertEquals(MyGroupsSDKActivity.class.getName(), toGroups.getComponent().getClassName());
        // The groups screen receives the same ShareBean under "shareBean", so the share carries on
        // unchanged.
        assertEquals("A story", ((ShareBean) toGroups.getSerializableExtra("shareBean")).cntitle);

        row(list, 0).findViewById(R.id.selectContactsLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        waitFor(pick::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        List<Message> got = TestApp.received(lee, Conversation.ConversationType.PRIVATE, me.uid);
        // The text arrives encrypted; decrypting it with AesCipher's defaults gives back the share
        // title.
        assertEquals("A story", AesCipher.decryptWithDefaults(((TextMessage) got.get(0).getContent()).getContent()));
    }
}
