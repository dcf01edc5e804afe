package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.config.ConfigStore;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** What the wallet and red-packet tests share: waiting for replies, screens, pay keypads. */
public final class WalletKit {
    private WalletKit() {
    }

    /**
     * Runs the main looper until condition holds (HTTP replies come from another thread), the
     * clock moving a frame at a time so that changed lists are laid out again.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; on screen: " + onScreen());
    }

    /** Taps view as a user does, after the app's guard against double taps (up to 800 ms) has passed. */
    public static void click(View view) {
        pause();
        view.performClick();
        TestApp.idle();
    }

    private static void pause() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> onScreen() {
        List<String> shown = new ArrayList<>();
        try {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) shown.addAll(texts(root));
        } catch (RuntimeException e) {
            shown.add(e.toString());
        }
        return shown;
    }

    /** The next screen activity started, waiting for it. */
    public static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen started from the application (a screen opened with NEW_TASK). */
    public static Intent started(Application application) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(application).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The server config the app keeps (ConfigStore), and the app's copy of it dropped; null drops
     * it for the tests that follow (call it after the test: the app keeps its copy across tests).
     */
    public static void serverConfig(String json) {
        ConfigStore.getInstance().setServerConfig(json == null ? "" : json);
        try {
            Field cached = ConfigManager.class.getDeclaredField("configBean");
            cached.setAccessible(true);
            cached.set(ConfigManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The chat screen with targetId, as the conversation activity hosts it. */
    public static ConversationFragment chat(Conversation.ConversationType type, String targetId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        fragment.setUri(Uri.parse("rong://" + activity.getPackageName() + "/conversation/"
                + type.getName().toLowerCase() + "?targetId=" + targetId));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment;
    }

    /** Taps the "+" panel item with this title. */
    public static void plugin(ConversationFragment chat, String title) {
        GridView board = (GridView) chat.getView().findViewById(R.id.rc_plugin_board);
        if (board.getVisibility() != View.VISIBLE) {
            chat.getView().findViewById(R.id.rc_plugin_toggle).performClick();
            TestApp.idle();
        }
        List<String> titles = texts(board);
        int at = titles.indexOf(title);
        if (at < 0) throw new AssertionError(title + " not in " + titles);
        pause();
        board.performItemClick(board.getChildAt(at), at, 0);
        TestApp.idle();
    }

    /** Logs user in on this device (the last one logged in is logged out), as TestApp.logIn does. */
    public static void logInAs(Users.User user) {
        RongIM.getInstance().logout();
        EventBus2.getInstance().post("MT_App_Login", false);
        Gson gson = new Gson();
        LoginResp reply = gson.fromJson(gson.toJson(TestApp.start().users.logIn(user)), LoginResp.class);
        AppUtils2.saveLoginInfo(reply, "");
        RongIM.connect(reply.getRc_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("the IM server refused the token");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        TestApp.idle();
    }

    /** Taps the chat row (bubble) that shows this text. */
    public static void tapMessage(ConversationFragment chat, String text) {
        tapText(chat.getView().findViewById(R.id.rc_list), text);
    }

    /** Taps the nearest clickable view around the one under root showing text (the last one showing it). */
    public static void tapText(View root, String text) {
        View row = withText(root, text);
        if (row == null) throw new AssertionError(text + " not in " + texts(root));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        click(row);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The logged-in user sends a change red packet of amount to a friend, or in number shares to a
     * group, as the send screens do, and waits for the server's answer: null, or why it refused.
     */
    public static String sendRedPacket(Conversation.ConversationType type, String targetId, String amount, int number,
                                     String payPassword) {
        boolean[] answered = new boolean[1];
        String[] refused = new String[1];
        UserPresenter presenter = new UserPresenter();
        presenter.attachView(new ResponseCallback() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onSuccess(BaseResp resp) {
                answered[0] = true;
            }

            @Override
            public void onError(BaseResp resp) {
                refused[0] = resp.getMessage();
                answered[0] = true;
            }
        });
        if (type == Conversation.ConversationType.PRIVATE) {
            presenter.sendRedPacket(targetId, amount, "Lucky", AppUtils.buildUidKey(payPassword), "1", "1");
        } else {
            String data = "{\"group_id\":\"" + targetId + "\",\"amount\":\"" + amount + "\",\"greetings\":\"Lucky\",\"pay_pwd\":\""
                    + AppUtils.buildUidKey(payPassword).trim() + "\",\"type\":\"2\",\"number\":\"" + number
                    + "\",\"style\":\"1\",\"is_send\":\"1\",\"redpacket_extra\":[]}";
            presenter.sendRedPacketData(AesCipher.encryptWithDefaults(data));
        }
        waitFor(() -> answered[0]);
        return refused[0];
    }

    /** The logged-in user's messages of one kind (its tag, e.g. "XD:Red") in a conversation, newest first. */
    @SuppressWarnings("unchecked")
    public static List<Message> history(Conversation.ConversationType type, String targetId, String objectName) {
        Object[] answer = new Object[1];
        RongIMClient.getInstance().getHistoryMessages(type, targetId, objectName, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        answer[0] = messages;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        answer[0] = errorCode;
                    }
                });
        waitFor(() -> answer[0] != null);
        return (List<Message>) answer[0];
    }

    /** Picks the row showing text in the list of the latest dialog (a menu). */
    public static void choose(String text) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (texts(row).contains(text)) {
                pause();
                list.performItemClick(row, p, p);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the menu");
    }

    /** Types digits on the keypad of the pay popup on screen. */
    public static void pay(String digits) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keypad = find(popup.getContentView(), GridView.class);
        for (char digit : digits.toCharArray()) {
            int key = -1;
            for (int p = 0; p < keypad.getAdapter().getCount() && key < 0; p++) {
                if (texts(keypad.getAdapter().getView(p, null, keypad)).contains(String.valueOf(digit))) key = p;
            }
            keypad.performItemClick(keypad.getAdapter().getView(key, null, keypad), key, key);
        }
        TestApp.idle();
    }

    /** The visible texts of the latest dialog. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts under view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
