/*
 * Robolectric tests that have a fake server deliver the app's own message contents into a private
 * chat between the logged-in user and a peer, open that chat, and check what each bubble shows and
 * what a tap on it starts. A backend started once for the class is reset before every test, after
 * which a user logs in and a peer is added. Most tests go through chatWithPeerAfterReceiving, take
 * the bubbles in send order from Chats.bubbles, and read the tap's result through
 * tapAndSeeWhatStarts. The others insert messages locally or send them straight from the server,
 * which lets them choose the sender, the target or the sent status.
 */
package com.garritix.brother.brotheraides.third.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.CNPictureActivity;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.AssistanSystemMessage;
import com.garritix.brother.brotheraides.third.message.AssistantMessage;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.GameShareMessage;
import com.garritix.brother.brotheraides.third.message.GameShareMessageItem;
import com.garritix.brother.brotheraides.third.message.ShareMessage;
import com.garritix.brother.brotheraides.third.message.ShareNewMessage;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.CNFilePreviewActivity;
import com.garritix.brother.brotheraides.ui.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** The bubbles of the app's own message types, as a chat with another user shows them, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class ChatBubblesTest {
    /**
     * Started once and shared by every test; logIn resets it first, so users and messages from one
     * test never reach the next.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        // The reset comes before the users are added, so these are the only users the server knows
        // in each test.
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        // The peer is only registered on the server and never logged in, so it acts purely as the
        // sender of incoming messages.
        peer = backend.users.add("13800000002");
    }

    /**
     * Has the server deliver each content from the peer to the logged-in user in argument order,
     * then opens the private chat with the peer; the bubbles keep that order, which the
     * index-based assertions in the tests rely on.
     */
    private ConversationActivity chatWithPeerAfterReceiving(MessageContent... contents) {
        for (MessageContent content : contents) {
            ImServer.getInstance().sendMessage(peer.uid, Conversation.ConversationType.PRIVATE, me.uid, content);
        }
        return ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
    }

    /**
     * Reads the shown text of the view with the given id inside one bubble; that view must be a
     * TextView.
     */
    private static String text(View bubble, int id) {
        return ((TextView) bubble.findViewById(id)).getText().toString();
    }

    /**
     * Taps the bubble and returns the next intent the chat started, or null when the tap started
     * nothing; reading the intent consumes it, so a later tap's result is not mixed up with this
     * one.
     */
    private static Intent tapAndSeeWhatStarts(ConversationActivity chat, View bubble) {
        Screens.tap(bubble);
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void videoBubblesShowTheLengthAndOpenThePlayer() {
        // The second argument is a length in milliseconds: 12000 / 1000 = 12 seconds, shown as
        // "0:12".
        VideoNewMessage fresh = new VideoNewMessage(peer.uid, 12000, null, null, 1024, "1", "", "90", "160");
        fresh.fileWebUrl = "web_media/android_a.mp4";
        // Each video carries an absolute address on the test backend next to its relative path,
        // and the tap must pass that address on unchanged.
        fresh.fileWebHttpUrl = backend.baseUrl() + "files/web_media/android_a.mp4";
        VideoMessage old = new VideoMessage();
        // Here the length is a string of seconds: 65.0 seconds is one minute and five seconds,
        // shown as "1:05".
        old.duration = "65.0";
        old.fileWebUrl = "web_media/b.mp4";
        old.fileWebHttpUrl = backend.baseUrl() + "files/web_media/b.mp4";
        ConversationActivity chat = chatWithPeerAfterReceiving(fresh, old);
        List<View> bubbles = Chats.bubbles(chat);

        assertEquals("0:12", text(bubbles.get(0), R.id.cn_video_message_provider_duration));
        assertEquals("1:05", text(bubbles.get(1), R.id.cn_video_message_provider_duration));
        // Every video bubble shows the play icon and hides the progress bar, and its tap opens the
        // picture screen with the whole message in the "message" extra.
        for (View bubble : bubbles) {
            assertEquals(View.VISIBLE, bubble.findViewById(R.id.cn_video_message_provider_play).getVisibility());
            assertEquals(View.GONE, bubble.findViewById(R.id.cn_video_message_provider_progress).getVisibility());
            Intent player = tapAndSeeWhatStarts(chat, bubble);
            assertEquals(CNPictureActivity.class.getName(), player.getComponent().getClassName());
            Message shown = player.getParcelableExtra("message");
            // Each message type keeps its address in its own class, so the content is cast by
            // bubble position: the first bubble holds the VideoNewMessage and the second the
            // VideoMessage.
            assertEquals(backend.baseUrl() + (bubble == bubbles.get(0) ? "files/web_media/android_a.mp4"
                    : "files/web_media/b.mp4"), bubble == bubbles.get(0) ? ((VideoNewMessage) shown.getContent())
                    .fileWebHttpUrl : ((VideoMessage) shown.getContent()).fileWebHttpUrl);
        }
    }

    @Test
    public void aNoticeWithoutACodeShowsTheSendersText() {
        // Inserted locally as if the peer had sent it, not delivered by the server. The fourth
        // argument, which the group notices fill with a number, is null here, and the expected
        // bubble text is the quoted sender name followed by the notice text.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid,
                TextNewsMessage.obtain(peer.uid, "Lee", "加入了群聊", null, "", "", "", "", ""), null);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);

        assertEquals("“Lee”加入了群聊", text(Chats.bubbles(chat).get(0), R.id.tv_name));
    }

    @Test
    public void aVideoWithNoFileAndNoAddressIsNotPlayed() {
        // The local path names a file that does not exist and no web address is set, so the bubble
        // has nothing to play.
        VideoNewMessage lost = new VideoNewMessage(peer.uid, 3000, "/nowhere/a.mp4", null, 10, "1", "", "90", "160");
        ConversationActivity chat = chatWithPeerAfterReceiving(lost);

        // A null result means the tap started no activity; the expected toast is shown instead.
        assertNull(tapAndSeeWhatStarts(chat, Chats.bubbles(chat).get(0)));
        assertEquals("播放地址已经失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileBubbleShowsNameAndSizeAndOpensThePreview() {
        FileMessage file = new FileMessage();
        file.name = "report.pdf";
        // The size is a byte count held as a string: 2048 / 1024 = 2.0, shown as "2.0KB".
        file.file_size = "2048";
        file.fileWebUrl = "collection/report.pdf";
        ConversationActivity chat = chatWithPeerAfterReceiving(file);
        View bubble = Chats.bubbles(chat).get(0);

        assertEquals(Arrays.asList("report.pdf", "2.0KB"), Screens.texts(bubble));
        Intent preview = tapAndSeeWhatStarts(chat, bubble);
        assertEquals(CNFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the whole FileMessage under the "FileMessage" key, with its
        // relative web path intact.
        assertEquals("collection/report.pdf", ((FileMessage) preview.getParcelableExtra("FileMessage")).fileWebUrl);
    }

    @Test
    public void aFileStillUploadingCanBeCancelled() {
        FileMessage file = new FileMessage();
        file.name = "notes.txt";
        file.file_size = "10";
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, peer.uid, me.uid, file,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(),
                                Message.SentStatus.SENDING, null);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        View bubble = Chats.bubbles(chat).get(0);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.rc_msg_pb_file_upload_progress).getVisibility());
        // Before the tap the progress bar shows and the cancelled marker is hidden; the cancel tap
        // swaps the two.
        assertEquals(View.INVISIBLE, bubble.findViewById(R.id.rc_msg_canceled).getVisibility());

        Screens.tap(bubble.findViewById(R.id.rc_btn_cancel));

        assertEquals(View.VISIBLE, bubble.findViewById(R.id.rc_msg_canceled).getVisibility());
        assertEquals(View.INVISIBLE, bubble.findViewById(R.id.rc_msg_pb_file_upload_progress).getVisibility());
        // The cancel changes the stored message as well as the bubble's views.
        assertEquals(Message.SentStatus.CANCELED, Chats.bubbleMessages(chat).get(0).getSentStatus());
    }

    @Test
    public void stickerBubbleOpensTheEnlargedSticker() {
        // The last two arguments, 60 and 40, are the sticker's width and height.
        ConversationActivity chat = chatWithPeerAfterReceiving(
                EmotionMessage.obtain("7", backend.baseUrl() + "files/s.png", "s", 60, 40));
        View bubble = Chats.bubbles(chat).get(0);
        View image = bubble.findViewById(R.id.itemEmotionsImg);
        // In the bubble the sticker is drawn at 1.5 times those numbers: 60 × 1.5 = 90 wide and 40
        // × 1.5 = 60 high.
        assertEquals(90, image.getLayoutParams().width);
        assertEquals(60, image.getLayoutParams().height);

        Screens.tap(bubble);
        // The tap opens a dialog rather than an activity, so the result is read from the latest
        // dialog.
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertTrue(enlarged.isShowing());
        View big = enlarged.findViewById(R.id.ivfangda);
        // In the dialog the factor is 2: 60 × 2 = 120 wide and 40 × 2 = 80 high.
        assertEquals(120, big.getLayoutParams().width);
        assertEquals(80, big.getLayoutParams().height);
    }

    @Test
    public void nameCardBubbleOpensTheProfileOfTheUserOnIt() {
        // This user exists on the server, unlike the one in the next test, so looking it up
        // succeeds.
        Users.User carded = backend.users.add("13800000003");
        // The card carries the user's uid and display name; the expected texts are a fixed header
        // followed by that name.
        ConversationActivity chat = chatWithPeerAfterReceiving(CaseMessage.obtain(carded.uid, "Carded", ""));
        View bubble = Chats.bubbles(chat).get(0);
        assertEquals(Arrays.asList("个人名片", "Carded"), Screens.texts(bubble));

        Screens.tap(bubble);
        // This intent is read through TestApp.nextStarted(), not through the chat's shadow that
        // the other taps use.
        Intent profile = TestApp.nextStarted();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(carded.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());
        // The profile receives a Friend with the carded uid, and an is_card flag set to true.
        assertTrue(profile.getBooleanExtra("is_card", false));
    }

    @Test
    public void aCardOfAUserTheServerDoesNotKnowOpensNothing() {
        // No user with this uid was added, so the server lookup that the tap triggers fails.
        ConversationActivity chat = chatWithPeerAfterReceiving(CaseMessage.obtain("99999", "Gone", ""));
        Screens.tap(Chats.bubbles(chat).get(0));

        // The lookup answers asynchronously, so the test waits for the error toast before it
        // checks that nothing was started.
        TestApp.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void linkBubblesOpenTheirPage() {
        // An old-style share with the page address as the sixth argument and the site name as the
        // ninth; these give the third bubble text and the tapped URL.
        ShareMessage web = ShareMessage.obtain("1", "Old link", "From the web", "", "", "http://news.example/a",
                "", "", "Site", "", "", "", "", false);
        ShareNewMessage shared = new ShareNewMessage();
        shared.title = "New link";
        shared.descr = "From an app";
        // With type "6" and no package set, the tap opens urlIntent in the web view, just as the
        // old-style share does.
        shared.shareMessageType = "6";
        shared.urlIntent = "http://news.example/b";
        shared.appName = "Reader";
        ConversationActivity chat = chatWithPeerAfterReceiving(web, shared);
        List<View> bubbles = Chats.bubbles(chat);

        // Both kinds of link bubble show title, description and source name, in that order.
        assertEquals(Arrays.asList("Old link", "From the web", "Site"), Screens.texts(bubbles.get(0)));
        assertEquals(Arrays.asList("New link", "From an app", "Reader"), Screens.texts(bubbles.get(1)));
        Intent page = tapAndSeeWhatStarts(chat, bubbles.get(0));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/a", page.getStringExtra("webview_url"));
        assertEquals("http://news.example/b", tapAndSeeWhatStarts(chat, bubbles.get(1)).getStringExtra("webview_url"));
    }

    @Test
    public void anAppsShareOpensThatAppWhenInstalledElseItsPage() {
        // Registering the package with the shadow package manager makes it count as installed for
        // the first share below.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.reader.example";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(reader);
        // The twelfth argument names the installed package, and the eleventh, "article=1", is what
        // the opened app should be handed.
        ShareMessage installed = ShareMessage.obtain("2", "In the app", "", "", "", "http://reader.example/1",
                "", "", "Reader", "", "article=1", "com.reader.example", "", false);
        ShareNewMessage missing = new ShareNewMessage();
        missing.shareMessageType = "2";
        // This package was never installed, so the tap falls back to opening urlIntent in the web
        // view.
        missing.packageName = "com.other.example";
        missing.urlIntent = "http://other.example/2";
        ConversationActivity chat = chatWithPeerAfterReceiving(installed, missing);
        List<View> bubbles = Chats.bubbles(chat);

        Intent app = tapAndSeeWhatStarts(chat, bubbles.get(0));
        // For an installed app, the started intent uses the package name as its action and passes
        // the eleventh argument as the "backinfo" extra.
        assertEquals("com.reader.example", app.getAction());
        assertEquals("article=1", app.getStringExtra("backinfo"));
        assertEquals("http://other.example/2", tapAndSeeWhatStarts(chat, bubbles.get(1)).getStringExtra("webview_url"));
        // Neither tap finishes the chat.
        assertFalse(chat.isFinishing());
    }

    @Test
    public void gameShareBubbleListsItsRowsAndOpensItsPage() {
        GameShareMessage game = new GameShareMessage();
        game.title = "Weekly match";
        game.url = "http://game.example/match";
        GameShareMessageItem first = new GameShareMessageItem();
        // The lines may hold HTML markup, and the expected texts contain only the words, so the
        // tags are rendered and not shown.
        first.line1 = "<b>Winner</b>";
        first.line2 = "300 points";
        GameShareMessageItem second = new GameShareMessageItem();
        second.line1 = "Runner-up";
        // Each row sets only some of its lines, and the expected texts contain no entry for the
        // lines left unset.
        second.line3 = "<i>next week</i>";
        game.shareMessageItems = Arrays.asList(first, second);
        ConversationActivity chat = chatWithPeerAfterReceiving(game);
        View bubble = Chats.bubbles(chat).get(0);
        // The bubble is measured and laid out at an exact width of 1080 pixels before its texts
        // are read.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        bubble.layout(0, 0, 1080, bubble.getMeasuredHeight());

        // The title comes first, then each row's lines in row order.
        assertEquals(Arrays.asList("Weekly match", "Winner", "300 points", "Runner-up", "next week"), Screens.texts(bubble));
        assertEquals("http://game.example/match", tapAndSeeWhatStarts(chat, bubble).getStringExtra("webview_url"));
    }

    @Test
    public void assistantNoticesShowWhoAndWhat() {
        // Sent by the server from "1", the same id the chat below is opened with.
        ImServer.getInstance().sendMessage("1", Conversation.ConversationType.PRIVATE, me.uid,
                new AssistantMessage(peer.uid, "Peer", "accepted your friend request"));
        // Sent from the peer, yet the assertions expect this message in the chat with "1" as well.
        ImServer.getInstance().sendMessage(peer.uid, Conversation.ConversationType.PRIVATE, me.uid,
                AssistanSystemMessage.obtain("Wallet", "12:00", "Your refund arrived"));
        // Lets both deliveries finish before the chat is opened.
        TestApp.idle();
        List<View> bubbles = Chats.bubbles(ChatTesting.openChat(Conversation.ConversationType.PRIVATE, "1", "1"));

        // Both notices land in the same chat, giving exactly two bubbles.
        assertEquals(2, bubbles.size());
        // The name and the action are joined in one text view with two spaces between them.
        assertEquals(Collections.singletonList("Peer  accepted your friend request"), Screens.texts(bubbles.get(0)));
        assertEquals(Arrays.asList("Wallet", "12:00", "Your refund arrived"), Screens.texts(bubbles.get(1)));
    }
}
