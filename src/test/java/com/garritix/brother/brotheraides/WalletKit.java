package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** What the wallet and red-packet tests share: the kit's chat, its bubbles, red packets, pay keypads. */
public final class WalletKit {
    private WalletKit() {
    }

    /** The chat screen with targetId, as the conversation activity hosts it. */
    public static ConversationFragment chat(Conversation.ConversationType type, String targetId) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setUri(Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/"
                + type.getName().toLowerCase() + "?targetId=" + targetId));
        Screens.host(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return fragment;
    }

    /** Taps the chat row (bubble) that shows this text. */
    public static void tapMessage(ConversationFragment chat, String text) {
        tapText(chat.getView().findViewById(R.id.rc_list), text);
    }

    /** Taps the nearest clickable view around the one under root showing text (the last one showing it). */
    public static void tapText(View root, String text) {
        View row = withText(root, text);
        if (row == null) throw new AssertionError(text + " not in " + Screens.texts(root));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Screens.tap(row);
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
        TestApp.waitFor(() -> answered[0]);
        return refused[0];
    }

    /** Types digits on the keypad of the pay popup on screen. */
    public static void pay(String digits) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keypad = Screens.find(popup.getContentView(), GridView.class);
        for (char digit : digits.toCharArray()) {
            int key = -1;
            for (int p = 0; p < keypad.getAdapter().getCount() && key < 0; p++) {
                if (Screens.texts(keypad.getAdapter().getView(p, null, keypad)).contains(String.valueOf(digit))) key = p;
            }
            keypad.performItemClick(keypad.getAdapter().getView(key, null, keypad), key, key);
        }
        TestApp.idle();
    }
}
