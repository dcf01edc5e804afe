/*
 * Shows one received poke taken from the intent and offers to open the chat it came from.
 * initViews reads the poke and its group flag and fills in the portrait, the title and the poke's
 * text. initListeners wires the two buttons only when a poke was read. onClick either opens the
 * matching conversation or just closes the screen.
 */
package com.garritix.brother.brotheraides.third.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.third.message.PokeMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * A poke that arrived while the user was outside its chat ("poke_message_content",
 * "poke_is_group"): who poked, where, and their line. "View" opens that chat.
 */
public class PokeActivity extends BaseFragmentActivity {
    /**
     * Set in initViews and read by initListeners and onClick; it stays null when the intent
     * carried no poke.
     */
    private PokeMessage poke;
    private boolean isGroup;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_poke);
    }

    @Override
    protected void initViews() {
        poke = getIntent().getParcelableExtra("poke_message_content");
        isGroup = getIntent().getBooleanExtra("poke_is_group", false);
        // With no poke there is nothing to show, so the screen finishes; initListeners checks the
        // same field and skips wiring the buttons.
        if (poke == null) {
            finish();
            return;
        }
        ImageLoader3.loadCircle(this, poke.portraitUrl, (ImageView) findViewById(R.id.poke_portrait));
        // A group poke names both the sender and the group (targetName); a private poke names only
        // the sender.
        String title = isGroup ? getString(R.string.poke_arrived_group, poke.senderName, poke.targetName)
                : getString(R.string.poke_arrived, poke.senderName);
        ((TextView) findViewById(R.id.poke_title)).setText(title);
        ((TextView) findViewById(R.id.poke_content)).setText(poke.content);
    }

    @Override
    protected void initListeners() {
        if (poke == null) {
            return;
        }
        findViewById(R.id.poke_view).setOnClickListener(this);
        findViewById(R.id.poke_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.poke_view) {
            // A group poke opens the group chat by targetId, and a private poke opens the chat
            // with the sender by senderId. Either way this screen then finishes.
            if (isGroup) {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, poke.targetId, poke.targetName);
            } else {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, poke.senderId, poke.senderName);
            }
            finish();
        } else if (v.getId() == R.id.poke_close) {
            finish();
        }
    }
}
