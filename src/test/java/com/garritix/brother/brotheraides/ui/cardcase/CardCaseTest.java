/*
 * Tests three ways of sending a friend's name card message: from a chat's plugin board, from the
 * carded friend's profile with picked recipients, and from a recent chat. setUp resets the
 * backend, logs in and befriends three users. The pick lists therefore hold three friends, or two
 * when the carded friend is left out as a recipient. Each test drives the screens by building
 * every next activity from the intent the previous one recorded. It then checks the card both in
 * the app's view and in the message the recipient's side actually received.
 */
package com.garritix.brother.brotheraides.ui.cardcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Sending a friend's name card: from a chat's "+" board, from the friend's profile, from a recent chat. */
@RunWith(RobolectricTestRunner.class)
public class CardCaseTest {
    /**
     * Started once for the class and reset before every test.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User peer;
    /**
     * The friend whose card is sent in every test; peer and third serve as recipients.
     */
    private Users.User carded;
    private Users.User third;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logInWithThreeFriends() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
        peer.nickname = "Peer";
        carded = backend.users.add("13800000003");
        carded.nickname = "Carded";
        third = backend.users.add("13800000004");
        third.nickname = "Third";
        // All three become my friends, so each pick screen draws from the same three people.
        for (Users.User friend : new Users.User[]{peer, carded, third}) {
            backend.friends.befriend(me.uid, friend.uid);
        }
    }

    /**
     * Returns the child row whose visible texts contain name. The list is first measured and laid
     * out at a fixed 1080 by 1920, because list views attach their row views only during layout.
     */
    private static View rowNamed(ViewGroup list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // When nothing matches, the error lists every text found, which shows what the list did
        // hold.
        throw new AssertionError("no " + name + " in " + Screens.texts(list));
    }

    /**
     * Takes the first message's content as a card; a cast or index failure means no card came
     * first.
     */
    private static CaseMessage cardIn(List<Message> messages) {
        return (CaseMessage) messages.get(0).getContent();
    }

    @Test
    public void aFriendPickedFromTheChatsPlusBoardGoesIntoTheChatAsACard() {
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        Chats.tapPlugin(chat, "名片");
        CardCaseChoiceActivity choice = Robolectric.buildActivity(CardCaseChoiceActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView friends = (RecyclerView) choice.findViewById(R.id.select_member_recycler_view);
        // All three friends are offered as cards to send.
        TestApp.waitFor(() -> friends.getAdapter().getItemCount() == 3);

        rowNamed(friends, "Carded").performClick();
        // Drains pending work, so the send and the choice screen's finish are done before the
        // checks.
        TestApp.idle();

        assertTrue(choice.isFinishing());
        // The card must show in the sender's chat bubbles and also reach the peer's side of the
        // private chat, carrying the carded user's id.
        assertEquals("Carded", cardIn(Chats.bubbleMessages(chat)).getNickName());
        assertEquals(carded.uid, cardIn(TestApp.received(peer, Conversation.ConversationType.PRIVATE, me.uid)).getUserId());
    }

    /** The pick screen a friend's profile opens with its card button. */
    private ChoiceContactActivity pickRecipientsForTheCardOf(Users.User friend) {
        // The Friend carries only the uid; the wait below lets the profile fill in its nickname
        // line before the card button is used.
        ActivityNavigator.startAddUserDataActivity(RuntimeEnvironment.getApplication(), new Friend(friend.uid, null, null),
                Conversation.ConversationType.PRIVATE.getValue());
        AddUserDataActivity profile = Robolectric.buildActivity(AddUserDataActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView nickname = (TextView) profile.findViewById(R.id.rl_originalNickName);
        TestApp.waitFor(() -> nickname.getText().toString().startsWith("昵称："));
        profile.findViewById(R.id.rl_cardcase).performClick();
        ChoiceContactActivity pick = Robolectric.buildActivity(ChoiceContactActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) pick.findViewById(R.id.listview);
        // Only two of the three friends are listed, so the carded friend is not offered his own
        // card.
        TestApp.waitFor(() -> friends.getCount() == 2);
        return pick;
    }

    @Test
    public void aProfilesCardGoesToTheOneFriendPickedWhoseChatOpens() {
        ChoiceContactActivity pick = pickRecipientsForTheCardOf(carded);
        // The row's check area is clicked, not the row itself.
        rowNamed((ListView) pick.findViewById(R.id.listview), "Peer").findViewById(R.id.dis_frienditem).performClick();
        pick.findViewById(R.id.tv_top_righttitle).performClick();

        // With one recipient, confirming opens that friend's private chat through the conversation
        // address built from the package name, the target id and the title.
        assertEquals(Uri.parse("rong://" + pick.getPackageName() + "/conversation/private?targetId=" + peer.uid
                + "&title=Peer"), shadowOf(pick).getNextStartedActivity().getData());
        assertEquals(carded.uid, cardIn(TestApp.received(peer, Conversation.ConversationType.PRIVATE, me.uid)).getUserId());
    }

    @Test
    public void aCardForSeveralFriendsGoesIntoANewGroupWithThem() {
        ChoiceContactActivity pick = pickRecipientsForTheCardOf(carded);
        ListView friends = (ListView) pick.findViewById(R.id.listview);
        rowNamed(friends, "Peer").findViewById(R.id.dis_frienditem).performClick();
        rowNamed(friends, "Third").findViewById(R.id.dis_frienditem).performClick();
        // The confirm title shows the count of picked recipients, here 2.
        assertEquals("确定(2)", ((TextView) pick.findViewById(R.id.tv_top_righttitle)).getText().toString());
        pick.findViewById(R.id.tv_top_righttitle).performClick();
        // With more than one recipient a new group is created, and its success toast is the signal
        // to go on.
        TestApp.waitFor(() -> "群组创建成功".equals(ShadowToast.getTextOfLatestToast()));

        Intent groupChat = shadowOf(pick).getNextStartedActivity();
        // The started chat must be a group chat; its id, read from the targetId query, is used to
        // read what the third friend received there.
        assertEquals("group", groupChat.getData().getLastPathSegment());
        String groupId = groupChat.getData().getQueryParameter("targetId");
        assertEquals(carded.uid, cardIn(TestApp.received(third, Conversation.ConversationType.GROUP, groupId)).getUserId());
    }

    @Test
    public void fromTheRecentChatsListTheCardGoesIntoTheChatTapped() {
        // Seeds one private chat with the peer so the recent list holds exactly one entry; the
        // card inside this seed message plays no part in the checks.
        ImServer.getInstance().sendMessage(peer.uid, Conversation.ConversationType.PRIVATE, me.uid, CaseMessage.obtain(
                third.uid, "Third", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceChatActivity.class)
                .putExtra("friend", new Friend(carded.uid, "Carded", null));
        ChoiceChatActivity choice = Robolectric.buildActivity(ChoiceChatActivity.class, intent).setup().get();
        ListView chats = (ListView) choice.findViewById(R.id.listchat);
        TestApp.waitFor(() -> chats.getCount() == 1);
        // Lays out the list so its single row exists as a child that can be clicked.
        chats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chats.layout(0, 0, 1080, 1920);

        chats.getChildAt(0).findViewById(R.id.frienditem).performClick();
        TestApp.idle();

        // The tapped chat must open and receive the Carded card.
        assertEquals(peer.uid, shadowOf(choice).getNextStartedActivity().getData().getQueryParameter("targetId"));
        assertEquals("Carded", cardIn(TestApp.received(peer, Conversation.ConversationType.PRIVATE, me.uid)).getNickName());
    }
}
