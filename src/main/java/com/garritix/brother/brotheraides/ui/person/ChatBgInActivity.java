/*
 * Previews one preset chat background and lets the user confirm or cancel it. initData reads the
 * int extra "iniv" (default -1), looks the background up in the config manager, draws it as an
 * image or a colour, and keeps its spValue. Set writes that value to the shared "filePath"
 * preference and returns it under "bgIn" with result code 4002, while Cancel just finishes.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ChatBg;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

public class ChatBgInActivity extends BaseActivity {

    private PreferenceStore prefs;

    ImageView bgPreview;
    TextView cancelView;
    TextView setView;
    String selectedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_bg_in);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        //背景预览
        bgPreview = (ImageView) findViewById(R.id.ivInBg);
        //取消
        cancelView = (TextView) findViewById(R.id.tvInCancel);
        //设置
        setView = (TextView) findViewById(R.id.tvInSet);
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        setView.setOnClickListener(this);
    }

    @Override
    public void initData() {

        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        final Intent intent = getIntent();
        // If no background matches the id, the preview stays empty and selectedPath stays null,
        // which Set would then store and return.
        int bgId = intent.getIntExtra("iniv", -1);
        ChatBg chatBg = ComponentRegistry.getConfigManager().findChatBgById(bgId);
        if (chatBg != null) {
            selectedPath = chatBg.spValue;
            switch (chatBg.bgType) {
                case BG_IMG_APP:
                    bgPreview.setBackgroundResource(chatBg.bgID);
                    break;
                case BG_COLOR:
                    bgPreview.setBackgroundColor(getResources().getColor(chatBg.bgID));
                    break;
            }

        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.GONE);
        titleText.setText("聊天背景");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvInCancel:
                finish();
                break;
            case R.id.tvInSet:
                // The value is both saved and returned, so the caller can update its markers from
                // the extra without rereading preferences.
                prefs.getPrefs().putString("filePath", selectedPath);
                Intent intent = new Intent();
                intent.putExtra("bgIn", selectedPath);
                setResult(4002, intent);
                finish();
                break;
        }
        // super.onClick still runs after finish() for both buttons.
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

}
