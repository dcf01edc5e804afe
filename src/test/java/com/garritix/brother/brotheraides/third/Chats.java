package com.garritix.brother.brotheraides.third;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;

/** What tests do on the chat screen (ChatTesting.openChat opens it): its bubbles, "+" board, emoticons and config. */
public final class Chats {
    private Chats() {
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

    /** Opens the "+" board of the chat and taps the plugin with this title. */
    public static void tapPlugin(ConversationActivity activity, String title) {
        tapPlugin(activity.getWindow().getDecorView(), title);
    }

    /** The same in the view of a chat (a screen, or the kit's conversation fragment as a screen hosts it). */
    public static void tapPlugin(View chat, String title) {
        GridView board = (GridView) chat.findViewById(R.id.rc_plugin_board);
        if (board.getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_plugin_toggle).performClick();
            TestApp.idle();
        }
        Screens.layout(board);
        for (int i = 0; i < board.getChildCount(); i++) {
            if (Screens.texts(board.getChildAt(i)).contains(title)) {
                Screens.tapItem(board, i);
                return;
            }
        }
        throw new AssertionError("no plugin " + title + " in " + Screens.texts(board));
    }

    /** The grid of the first page the emoticon board shows for tab (0 emoji, 1 stickers). */
    public static GridView emoticonPage(ConversationActivity chat, int tab) {
        if (chat.findViewById(R.id.rc_emoticon_board).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        }
        ((ViewGroup) chat.findViewById(R.id.rc_emoticon_tabs)).getChildAt(tab).performClick();
        final ViewGroup pager = (ViewGroup) chat.findViewById(R.id.rc_emoticon_pager);
        TestApp.waitFor(() -> {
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
            TestApp.waitFor(() -> answered[0]);
        } finally {
            EventBus2.getInstance().unregister(listener);
        }
    }
}
