/*
 * Shows a confirm dialog for the PokeEntity passed in the intent, titled with the group's name or
 * the friend's name, with the friend's round portrait for a private poke. initViews reads the
 * entity and finishes at once when there is none. initListeners then wires the two buttons only
 * when the entity exists, so onClick never runs with a null entity. Confirm builds a PokeMessage
 * through MessageHelper, sends it to the group or the friend, records the poke time under that
 * chat id through AppUtils2 and closes; cancel only closes.
 */
package com.garritix.brother.brotheraides.third.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.third.bean.PokeEntity;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Message;

/**
 * Confirms a poke from the chat's "+" panel ("poke_entity"): a group poke goes to every member
 * under the user's name in that group, a private one to the friend. An optional line goes with
 * it. Sending starts the poke interval of that chat.
 */
public class PokeDialogActivity extends BaseFragmentActivity {
    private PokeEntity entity;
    private EditText contentEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_poke_dialog);
    }

    @Override
    protected void initViews() {
        // Null when the caller put no entity; the early finish below and the guard in
        // initListeners both hinge on this.
        entity = getIntent().getParcelableExtra("poke_entity");
        if (entity == null) {
            finish();
            return;
        }
        TextView titleView = (TextView) findViewById(R.id.poke_dialog_title);
        ImageView portraitView = (ImageView) findViewById(R.id.poke_dialog_portrait);
        contentEdit = (EditText) findViewById(R.id.poke_dialog_content);
        // A group dialog is titled with targetName, a private one with receiveName; a null name is
        // shown as an empty string rather than the text "null".
        String name = entity.isGroup ? entity.targetName : entity.receiveName;
        titleView.setText(getString(R.string.poke_dialog_title, name == null ? "" : name));
        if (!entity.isGroup && !TextUtils.isEmpty(entity.receivePortraitUrl)) {
            ImageLoader3.loadCircle(this, entity.receivePortraitUrl, portraitView);
        }
    }

    @Override
    protected void initListeners() {
        if (entity == null) {
            return;
        }
        findViewById(R.id.poke_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.poke_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's handler runs first; confirm then sends before finishing, so the message
        // goes out even though the activity is closing.
        super.onClick(v);
        if (v.getId() == R.id.poke_dialog_confirm) {
            sendPoke();
            finish();
        } else if (v.getId() == R.id.poke_dialog_cancel) {
            finish();
        }
    }

    private void sendPoke() {
        UserProfile user = ComponentRegistry.getUserProfile();
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only input such as "   " trims to "" and falls back to the default poke text.
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.poke_default_content);
        }
        String chatId;
        PokeMessage poke;
        if (entity.isGroup) {
            chatId = entity.targetId;
            // In a group, a non-empty receiveName and receivePortraitUrl replace the user's own
            // nickname and head picture as the sender data; empty ones fall back to the profile.
            String senderName = TextUtils.isEmpty(entity.receiveName) ? user.getNickname() : entity.receiveName;
            String portrait = TextUtils.isEmpty(entity.receivePortraitUrl) ? user.getHeadPic() : entity.receivePortraitUrl;
            List<String> everyone = new ArrayList<>();
            poke = MessageHelper.createPokeMessage(user.getUid(), senderName, entity.targetId, entity.targetName,
                    portrait, content, everyone);
        } else {
            chatId = entity.receiveId;
            poke = MessageHelper.createPokeMessage(user.getUid(), user.getNickname(), entity.receiveId, entity.receiveName,
                    user.getHeadPic(), content, Collections.singletonList(entity.receiveId));
        }
        MessageHelper.sendMessageWithToast(Message.obtain(chatId, entity.conversationType, poke));
        // Recorded under the same id the message went to: the group id for a group, the friend's
        // id otherwise.
        AppUtils2.recordPokeTime(chatId);
    }
}
