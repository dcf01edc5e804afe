/*
 * Inflates the popup layout, fills in its title and amount, and sets up a 12-key GridView whose
 * taps go through onKey to build the password one digit at a time. After each key, showPassword
 * redraws six filled or empty circles. The reported flag makes sure the listener gets at most one
 * result: either onKey's complete report or dismiss's incomplete one, whichever comes first.
 */
package com.garritix.brother.brotheraides.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

/**
 * Bottom popup asking for the 6-digit payment password on its own keypad, above the amount and
 * what it pays for. The full password goes to the listener with true and the popup closes; closing
 * it earlier reports what was typed with false.
 */
public class PayPopupWindow extends PopupWindow {

    private static final int PASSWORD_LENGTH = 6;
    private static final String DELETE_KEY = "删除";

    public interface PasswordInputListener {
        void onPasswordResult(String password, boolean complete);
    }

    private final PasswordInputListener listener;
    private final TextView passwordView;
    private String password = "";
    /**
     * Set to true before the first listener call, so a later dismiss can't report a second time.
     */
    private boolean reported = false;

    @SuppressLint("InflateParams")
    public PayPopupWindow(Activity activity, String amount, String title, PasswordInputListener listener) {
        this.listener = listener;
        View contentView = activity.getLayoutInflater().inflate(R.layout.pay_popup_window, null);
        ((TextView) contentView.findViewById(R.id.pay_popup_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.pay_popup_amount)).setText("￥" + amount);
        passwordView = (TextView) contentView.findViewById(R.id.pay_popup_password);
        contentView.findViewById(R.id.pay_popup_close).setOnClickListener(v -> dismiss());
        // Index 9 is an empty string that onKey ignores, which leaves a blank key to the left of
        // 0; the delete key is last.
        final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_KEY};
        GridView keypad = (GridView) contentView.findViewById(R.id.pay_popup_keypad);
        keypad.setAdapter(new ArrayAdapter<>(activity, R.layout.pay_popup_key, keys));
        // Keys are looked up by grid position in the same array the adapter shows, so the two
        // always match.
        keypad.setOnItemClickListener((parent, view, position, id) -> onKey(keys[position]));
        showPassword();
        setContentView(contentView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private void onKey(String key) {
        if (DELETE_KEY.equals(key)) {
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
        } else if (key.length() > 0 && password.length() < PASSWORD_LENGTH) {
            password = password + key;
        }
        showPassword();
        // On the sixth digit, for example after 1, 2, 3, 4, 5, 6, reported is set before dismiss,
        // so dismiss skips its false report and the listener gets only "123456" with true.
        if (password.length() == PASSWORD_LENGTH) {
            reported = true;
            dismiss();
            listener.onPasswordResult(password, true);
        }
    }

    private void showPassword() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            dots.append(i < password.length() ? "●" : "○");
        }
        passwordView.setText(dots);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing early, by the close button or any other dismiss, reports the partial password
        // once, for example "12" with false.
        if (!reported) {
            reported = true;
            listener.onPasswordResult(password, false);
        }
    }
}
