package com.garritix.brother.brotheraides.third;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The chat screen as the app opens it (rong://...conversation/<type>?targetId=), and what tests do on it. */
public final class Chats {
    /** The chats opened by the running test, closed by closeAll (the kit's event bus outlives a test). */
    private static final List<ActivityController<ConversationActivity>> OPEN = new ArrayList<>();

    private Chats() {
    }

    public static ConversationActivity open(Conversation.ConversationType type, String targetId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.garritix.brother.brotheraides/conversation/"
                + type.getName() + "?targetId=" + targetId + "&title=" + targetId));
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        OPEN.add(chat);
        TestApp.idle();
        return chat.get();
    }

    /** Closes the chats the test opened; call from @After. */
    public static void closeAll() {
        for (ActivityController<ConversationActivity> chat : OPEN) {
            chat.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The bubble views of the chat's rows, laid out tall enough to hold them all. */
    public static List<View> bubbles(ConversationActivity activity) {
        TestApp.idle();
        ListView list = (ListView) activity.findViewById(R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        List<View> bubbles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            bubbles.add(((MessageListAdapter.Holder) list.getChildAt(i).getTag()).contentView);
        }
        return bubbles;
    }

    /** The messages of the chat's rows as the rows hold them now. */
    public static List<Message> bubbleMessages(ConversationActivity activity) {
        bubbles(activity);
        ListView list = (ListView) activity.findViewById(R.id.rc_list);
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            messages.add(((MessageListAdapter.Holder) list.getChildAt(i).getTag()).message.getMessage());
        }
        return messages;
    }

    /** A tap, past the half-second the app's taps ignore after another one. */
    public static void tap(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        TestApp.idle();
    }

    /** Opens the "+" board of the chat and taps the plugin with this title. */
    public static void tapPlugin(ConversationActivity activity, String title) {
        GridView board = (GridView) activity.findViewById(R.id.rc_plugin_board);
        if (board.getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.rc_plugin_toggle).performClick();
            TestApp.idle();
        }
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 5000);
        for (int i = 0; i < board.getChildCount(); i++) {
            if (texts(board.getChildAt(i)).contains(title)) {
                tapItem(board, i);
                return;
            }
        }
        throw new AssertionError("no plugin " + title + " in " + texts(board));
    }

    /** The grid of the first page the emoticon board shows for tab (0 emoji, 1 stickers). */
    public static GridView emoticonPage(ConversationActivity chat, int tab) {
        if (chat.findViewById(R.id.rc_emoticon_board).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        }
        ((ViewGroup) chat.findViewById(R.id.rc_emoticon_tabs)).getChildAt(tab).performClick();
        final ViewGroup pager = (ViewGroup) chat.findViewById(R.id.rc_emoticon_pager);
        waitFor(() -> {
            layOut(pager);
            return findPager(pager).getChildCount() > 0;
        });
        GridView grid = (GridView) findPager(pager).getChildAt(0);
        layOut(grid);
        return grid;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Has the app ask the backend for its config again (ConfigManager keeps the last one it got). */
    public static void fetchConfig() {
        final boolean[] answered = {false};
        MessageListener listener = (key, value) -> answered[0] |= "mt_is_show_ad".equals(key);
        EventBus2.getInstance().register(listener);
        try {
            ConfigManager.getInstance().fetchConfig();
            waitFor(() -> answered[0]);
        } finally {
            EventBus2.getInstance().unregister(listener);
        }
    }

    /** A tap on a laid-out item of a grid or list, past the half-second as tap(). */
    public static void tapItem(AbsListView list, int position) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        TestApp.idle();
    }

    /**
     * Runs the main looper until the condition holds (replies come from other threads), the
     * clock going on with it (delayed work, also on the app's other loopers, comes due).
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts under a view, depth first, empty ones left out. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
