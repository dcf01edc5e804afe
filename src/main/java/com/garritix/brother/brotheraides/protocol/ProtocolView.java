/*
 * Builds a full-screen overlay in code: a dimmed backdrop with a white panel holding the title,
 * the agreement text, a link and two buttons. The view keeps no state but its listener; agreeing
 * stores the flag through ComponentRegistry before notifying, so the choice is saved even when no
 * listener is set, and removing the view is left to the listener.
 */
package com.garritix.brother.brotheraides.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * The user agreement shown over the login screen until it is agreed: its text, a link to the full
 * agreement, and the buttons to agree (remembered in AppSettings, then the listener closes the
 * popup) or to decline (the screen behind closes).
 */
public class ProtocolView extends LinearLayout {

    public interface OnProtocolListener {
        void onProtocolClosed();
    }

    /**
     * One listener, replaced by each setter call; with none set, agree leaves the popup on screen.
     */
    private OnProtocolListener listener;

    public ProtocolView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // ARGB black at 0x99 alpha dims the screen behind the panel.
        setBackgroundColor(0x99000000);
        // 20 dp in pixels, used for the panel padding, the button row's top gap and the side
        // margins; half of it spaces the text.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.protocol_title);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        TextView content = new TextView(context);
        content.setText(R.string.protocol_content);
        content.setPadding(0, pad / 2, 0, pad / 2);
        panel.addView(content);

        TextView link = new TextView(context);
        link.setText(R.string.protocol_link);
        link.setTextColor(getResources().getColor(R.color.app_theme_color));
        // Opens the full agreement page in the app's web view, titled like the popup.
        link.setOnClickListener(v -> ActivityNavigator.startWebViewActivity(context, ServerUrls.protocolRegisterUrl, context.getString(R.string.protocol_title)));
        panel.addView(link);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        TextView decline = new TextView(context);
        decline.setText(R.string.protocol_decline);
        decline.setGravity(Gravity.CENTER);
        decline.setOnClickListener(v -> {
            // Only an Activity context can be finished; from any other context decline does
            // nothing.
            if (context instanceof Activity) ((Activity) context).finish();
        });
        TextView agree = new TextView(context);
        agree.setText(R.string.protocol_agree);
        agree.setGravity(Gravity.CENTER);
        agree.setTextColor(getResources().getColor(R.color.app_theme_color));
        agree.setOnClickListener(v -> {
            // Saved before the listener runs, so whatever the listener does next already sees the
            // agreement as accepted.
            ComponentRegistry.getAppSettings().setFirstInstallProtocol(true);
            if (listener != null) listener.onProtocolClosed();
        });
        // Equal weights split the row evenly between decline and agree.
        buttons.addView(decline, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, 0);
        addView(panel, lp);
    }

    public void setOnProtocolListener(OnProtocolListener listener) {
        this.listener = listener;
    }
}
