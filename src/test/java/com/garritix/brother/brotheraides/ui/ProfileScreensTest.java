package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.bean.FriendRemarkBean;
import com.garritix.brother.brotheraides.view.CommItemView;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** A user's profile page as the contacts reach it, with the friend, blacklist and remark actions. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Shared across tests and reset in setUp, so friendships, requests and blacklists never carry
     * over.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
        // Lee's nickname is set on the backend record; the profile later shows it after its
        // nickname prefix.
        lee.nickname = "Lee";
    }

    private AddUserDataActivity openProfile(String uid) {
        // The Friend carries only the uid, so every other detail the profile shows must come from
        // the backend.
        ActivityNavigator.startAddUserDataActivity(RuntimeEnvironment.getApplication(), new Friend(uid, null, null),
                Conversation.ConversationType.PRIVATE.getValue());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddUserDataActivity profile = Robolectric.buildActivity(AddUserDataActivity.class, intent).setup().get();
        TextView nickname = (TextView) profile.findViewById(R.id.rl_originalNickName);
        // The nickname line gets its prefix only once the profile has loaded, so waiting for it
        // means the backend data has arrived.
        waitFor(() -> nickname.getText().toString().startsWith("昵称："));
        return profile;
    }

    @Test
    public void aStrangersProfileSendsAFriendRequestWithTheMessageTheServerAsksFor() {
        AddUserDataActivity profile = openProfile(lee.uid);
        TextView button = (TextView) profile.findViewById(R.id.tv_send_message);
        // For a stranger the main button offers adding him as a contact.
        assertEquals(profile.getString(R.string.add_contacts), button.getText().toString());

        button.performClick();
        // The message dialog appears only after the server answers the tap, so the test waits
        // until the latest dialog has its confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // The dialog's input is reached through a static field of DialogUtils2.
        DialogUtils2.editText.setText("I am Me");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(profile::isFinishing);

        assertEquals(profile.getString(R.string.add_friend_re_txt), ShadowToast.getTextOfLatestToast());
        // Sending a request shows a toast and finishes the screen, but it does not make us
        // friends.
        assertFalse(backend.friends.isFriend(me.uid, lee.uid));
    }

    @Test
    public void addingSomeoneWhoAskedMeFirstMakesUsFriendsAtOnce() {
        // A pending request from Lee to me, so tapping add accepts it instead of sending a new
        // one.
        backend.friends.ask(lee.uid, me.uid, "Hi, Lee here");
        AddUserDataActivity profile = openProfile(lee.uid);
        TextView button = (TextView) profile.findViewById(R.id.tv_send_message);
        button.performClick();
        // The button switching to send-message marks the add as done.
        waitFor(() -> profile.getString(R.string.send_message_txt).equals(button.getText().toString()));
        assertEquals(profile.getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.friends.isFriend(me.uid, lee.uid));
    }

    @Test
    public void aFriendsProfileOpensTheChatAndBlacklistsThenDeletesHim() {
        backend.friends.befriend(me.uid, lee.uid);
        AddUserDataActivity profile = openProfile(lee.uid);
        TextView button = (TextView) profile.findViewById(R.id.tv_send_message);
        assertEquals(profile.getString(R.string.send_message_txt), button.getText().toString());
        CommItemView blacklist = (CommItemView) profile.findViewById(R.id.rl_blacklist);
        assertEquals("加入黑名单", blacklist.getItemDescTv().getText().toString());

        blacklist.performClick();
        // Blacklisting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        waitFor(() -> backend.friends.isBlack(me.uid, lee.uid));
        waitFor(profile::isFinishing);
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        // After blacklisting, the profile finishes and MainActivity is started.
        assertEquals(MainActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // A freshly opened profile reads the blacklist from the backend, so its label now offers
        // removal.
        profile = openProfile(lee.uid);
        blacklist = (CommItemView) profile.findViewById(R.id.rl_blacklist);
        assertEquals("移除黑名单", blacklist.getItemDescTv().getText().toString());
        blacklist.performClick();
        // Removal from the blacklist goes through without a confirmation dialog.
        waitFor(() -> !backend.friends.isBlack(me.uid, lee.uid));
        waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));

        // Deleting asks for confirmation. The check is made from Lee's side, so the friendship is
        // gone in that direction too.
        profile.findViewById(R.id.rl_delete_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        waitFor(profile::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.friends.isFriend(lee.uid, me.uid));
    }

    @Test
    public void remarksSavedOnTheRemarkScreenShowOnTheProfileAndStayOnTheServer() throws Exception {
        backend.friends.befriend(me.uid, lee.uid);
        AddUserDataActivity profile = openProfile(lee.uid);
        profile.findViewById(R.id.rl_remark_friend).performClick();
        Intent toRemarks = shadowOf(profile).getNextStartedActivity();
        SetRemarkNameActivity remarks = Robolectric.buildActivity(SetRemarkNameActivity.class, toRemarks).setup().get();
        ((EditText) remarks.findViewById(R.id.et_remark_name)).setText("Boss Lee");
        ((EditText) remarks.findViewById(R.id.et_remark_desc)).setText("met at work");
        // A three-byte temp file stands for the picked card picture; the screen only needs a uri
        // to hold.
        File picture = File.createTempFile("card", ".jpg");
        Files.write(picture.toPath(), new byte[]{7, 7, 7});
        // With no card yet, tapping the card slot starts a picker, whose result is supplied by
        // hand.
        remarks.findViewById(R.id.iv_remark_card).performClick();
        shadowOf(remarks).receiveResult(shadowOf(remarks).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        remarks.findViewById(R.id.comm_right_tv).performClick();
        waitFor(remarks::isFinishing);

        // Passes the remark screen's result back to the profile, which updates its name and
        // description lines at once.
        shadowOf(profile).receiveResult(toRemarks, Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        assertEquals("Boss Lee", ((TextView) profile.findViewById(R.id.mine_name)).getText().toString());
        assertEquals("met at work", ((TextView) profile.findViewById(R.id.tv_userdetail_remarks)).getText().toString());
        // A new profile loads from the backend, showing the remark was stored there. The original
        // nickname line still shows Lee's own name, and the card mark is visible.
        profile = openProfile(lee.uid);
        assertEquals("Boss Lee", ((TextView) profile.findViewById(R.id.mine_name)).getText().toString());
        assertEquals("昵称：Lee", ((TextView) profile.findViewById(R.id.rl_originalNickName)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_userdetail_remarks_img).getVisibility());
    }

    @Test
    public void aRemarkSavedWhileTheProfileCouldNotLoadStillShows() {
        // uid "404" has no backend user, so the profile's load fails; idle lets that failed load
        // finish before the remark screen is opened.
        ActivityNavigator.startAddUserDataActivity(RuntimeEnvironment.getApplication(), new Friend("404", "Lee", null),
                Conversation.ConversationType.PRIVATE.getValue());
        AddUserDataActivity profile = Robolectric.buildActivity(AddUserDataActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestApp.idle();
        profile.findViewById(R.id.rl_remark_friend).performClick();
        Intent toRemarks = shadowOf(profile).getNextStartedActivity();
        FriendRemarkBean saved = new FriendRemarkBean();
        saved.nickName = "Boss Lee";

        // A result holding only a remarked nickname; the name line still takes it although the
        // profile never loaded.
        shadowOf(profile).receiveResult(toRemarks, Activity.RESULT_OK, new Intent().putExtra("friend_remark_bean_result", saved));
        assertEquals("Boss Lee", ((TextView) profile.findViewById(R.id.mine_name)).getText().toString());
    }

    @Test
    public void theCardPictureShownLargeCanBeTakenOffTheRemarks() {
        FriendRemarkBean bean = new FriendRemarkBean();
        bean.friend = new Friend(lee.uid, "Lee", null);
        // With a card already set, tapping the card opens the zoom screen rather than a picker.
        bean.card = backend.baseUrl() + "files/card.jpg";
        SetRemarkNameActivity remarks = Robolectric.buildActivity(SetRemarkNameActivity.class,
                new Intent().putExtra("friend_remark_bean", bean)).setup().get();
        remarks.findViewById(R.id.iv_remark_card).performClick();
        Intent toZoom = shadowOf(remarks).getNextStartedActivity();
        assertEquals(bean.card, toZoom.getStringExtra("card"));
        RemarksImgZoomAct zoom = Robolectric.buildActivity(RemarksImgZoomAct.class, toZoom).setup().get();
        // The zoom screen's right title removes the picture, finishing with a result that is
        // passed back below.
        zoom.findViewById(R.id.tv_top_righttitle).performClick();
        assertTrue(zoom.isFinishing());
        shadowOf(remarks).receiveResult(toZoom, Activity.RESULT_OK, shadowOf(zoom).getResultIntent());

        remarks.findViewById(R.id.iv_remark_card).performClick();
        // Once the card is removed, tapping the slot opens the picker again.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(remarks).getNextStartedActivity().getAction());
        remarks.findViewById(R.id.comm_right_tv).performClick();
        waitFor(remarks::isFinishing);
        FriendRemarkBean result = shadowOf(remarks).getResultIntent().getParcelableExtra("friend_remark_bean_result");
        // A removed card is saved as an empty string.
        assertEquals("", result.card);
    }

    @Test
    public void aGroupMembersProfileOpensHisInfoInTheGroupWhereALongPressCopiesIt() {
        // A group profile opened with group id "g1", which this test passes through without
        // creating it in the backend.
        ActivityNavigator.startAddUserDataActivity(RuntimeEnvironment.getApplication(), new Friend(lee.uid, "Lee", null),
                Conversation.ConversationType.GROUP.getValue(), "g1");
        AddUserDataActivity profile = Robolectric.buildActivity(AddUserDataActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.rl_personal_info).performClick();
        Intent toInfo = shadowOf(profile).getNextStartedActivity();
        // The member info screen receives the group id from the profile.
        assertEquals("g1", toInfo.getStringExtra("group_id"));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, toInfo).setup().get();
        TextView phone = (TextView) info.findViewById(R.id.tv_mobile_phone_number);
        // The phone text is set by hand, so the copy check does not depend on any load.
        phone.setText("13800000002");
        phone.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clipboard.getText().toString());
        assertEquals(info.getString(R.string.copy_text_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupMembersProfileShowsThatIBlacklistedHimAndThePhoneINoted() {
        backend.friends.befriend(me.uid, lee.uid);
        // Lee is my friend and also on my blacklist before the group profile is opened.
        backend.friends.block(me.uid, lee.uid);
        String group = backend.groups.create(lee.uid, "Team", Arrays.asList(me.uid)).id;
        FriendRemarkBean bean = new FriendRemarkBean();
        bean.friend = new Friend(lee.uid, "Lee", null);
        bean.phones.add("13900000009");
        // A remark holding only a noted phone is saved through the remark screen before the
        // profile opens.
        SetRemarkNameActivity remarks = Screens.open(SetRemarkNameActivity.class, new Intent().putExtra("friend_remark_bean", bean));
        remarks.findViewById(R.id.comm_right_tv).performClick();
        waitFor(remarks::isFinishing);

        ActivityNavigator.startAddUserDataActivity(RuntimeEnvironment.getApplication(), new Friend(lee.uid, "Lee", null),
                Conversation.ConversationType.GROUP.getValue(), group);
        AddUserDataActivity profile = Screens.open(TestApp.nextStarted());
        TextView phone = (TextView) profile.findViewById(R.id.set_remark_phone_bumber_tv);
        // The noted phone appears once the group profile has loaded Lee's remark.
        waitFor(() -> "13900000009".equals(phone.getText().toString()));
        CommItemView blacklist = (CommItemView) profile.findViewById(R.id.rl_blacklist);
        // The blacklist state carries over to a profile opened from a group.
        assertEquals("移除黑名单", blacklist.getItemDescTv().getText().toString());
    }
}
