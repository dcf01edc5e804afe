/*
 * Checks that a plugin supplied by a registered extension module appears on the chat's plugin
 * board and receives clicks. Each test first connects user a to the in-process IM server, which is
 * reset beforehand. open then hosts the kit's ConversationFragment in a bare FragmentActivity for
 * a private chat with b, and tearDown destroys that activity. The module is registered before the
 * screen opens and unregistered in a finally block, so the extension manager's shared instance
 * does not carry it into later tests.
 */
package com.garritix.brother.brotheraides.third;

import static com.garritix.brother.brotheraides.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.garritix.brother.brotheraides.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The chat screen as the app's conversation activity shows it, with user a talking to user b. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    private ActivityController<FragmentActivity> controller;

    /**
     * The failure callbacks are left empty because the tests never inspect the connect outcome. A
     * failed connect shows up only later, as failing screen assertions.
     */
    private final RongIMClient.ConnectCallback connected = new RongIMClient.ConnectCallback() {
        @Override
        public void onTokenIncorrect() {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    };

    @Before
    public void setUp() {
        // Clears users, tokens and connections left by earlier tests, since the server is a
        // process-wide instance.
        ImServer.getInstance().reset();
        // Both tokens are registered so that each maps to a user id, but only a connects. b exists
        // only as the conversation target.
        ImServer.getInstance().registerToken("token-a", "a");
        ImServer.getInstance().registerToken("token-b", "b");
        RongIM.connect("token-a", connected);
        // Drains the connect work posted to the main looper, so a is connected before any screen
        // is opened.
        idle();
    }

    @After
    public void tearDown() {
        // The controller stays null when a test fails before open, so there is nothing to destroy.
        if (controller != null) {
            controller.destroy();
        }
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, so posted callbacks and view updates
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConversationFragment open(String targetId) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ConversationFragment fragment = new ConversationFragment();
        // The path segment "private" selects the conversation type and the targetId query gives
        // the peer. For "b" the extension reports target "b" and type PRIVATE, which the recorded
        // calls confirm.
        fragment.setUri(Uri.parse("rong://" + activity.getPackageName() + "/conversation/private?targetId=" + targetId));
        // commitNow attaches the fragment synchronously, so getView is non-null once open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** A module that hands over one plugin and records what the input bar asks of it. */
    private static class AlbumModule implements IExtensionModule {
        /**
         * Holds the input bar's calls in the order they arrive. The test expects exactly "attach
         * b", "plugins PRIVATE", "tabs".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Each click adds two entries: the fragment passed in, then the extension's target id.
         */
        final List<Object> clickedWith = new ArrayList<>();

        @Override
        public void onInit(String appKey) {
        }

        @Override
        public void onConnect(String token) {
        }

        @Override
        public void onAttachedToExtension(RongExtension extension) {
            calls.add("attach " + extension.getTargetId());
        }

        @Override
        public void onDetachedFromExtension() {
        }

        @Override
        public void onReceivedMessage(Message message) {
        }

        @Override
        public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
            calls.add("plugins " + conversationType);
            // A single plugin with a plain green drawable and the title "Album", the last label
            // the board is expected to show.
            return Collections.<IPluginModule>singletonList(new IPluginModule() {
                @Override
                public Drawable obtainDrawable(Context context) {
                    return new ColorDrawable(0xff00aa00);
                }

                @Override
                public String obtainTitle(Context context) {
                    return "Album";
                }

                @Override
                public void onClick(Fragment currentFragment, RongExtension extension) {
                    clickedWith.add(currentFragment);
                    clickedWith.add(extension.getTargetId());
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            });
        }

        @Override
        public List<IEmoticonTab> getEmoticonTabs() {
            calls.add("tabs");
            return Collections.emptyList();
        }

        @Override
        public void onDisconnect() {
        }
    }

    @Test
    public void pluginBoardListsTheRegisteredModulesPlugins() {
        AlbumModule module = new AlbumModule();
        // Registration happens before open so the extension built with the fragment asks this
        // module for its plugins.
        RongExtensionManager.getInstance().registerExtensionModule(module);
        try {
            ConversationFragment fragment = open("b");
            View screen = fragment.getView();
            GridView board = (GridView) screen.findViewById(R.id.rc_plugin_board);
            // The board starts hidden and only the toggle reveals it.
            assertEquals(View.GONE, board.getVisibility());

            screen.findViewById(R.id.rc_plugin_toggle).performClick();
            idle();

            assertEquals(View.VISIBLE, board.getVisibility());
            List<String> shown = texts(board);
            // The six built-in plugins come first and the module's plugin is appended after them.
            assertEquals(Arrays.asList("图片", "拍摄", "转账", "小游戏", "名片", "收藏", "Album"), shown);
            assertEquals(Arrays.asList("attach b", "plugins PRIVATE", "tabs"), module.calls);
            // With 7 labels the Album cell is at index 6.
            int album = shown.size() - 1;
            board.performItemClick(board.getChildAt(album), album, 0);
            assertSame(fragment, module.clickedWith.get(0));
            assertEquals("b", module.clickedWith.get(1));
        } finally {
            // Runs even when an assertion fails, so the module never leaks into other tests.
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
        }
    }
}
