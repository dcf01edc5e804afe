package com.garritix.brother.brotheraides.ui.group;

import android.os.Bundle;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

import io.rong.imlib.model.Conversation;

/**
 * 付款方式 ("groupId"): which kinds of red packet the group's members can pay with, as the app's
 * configuration has them for this group (the same switches that decide the chat's plugins).
 */
public class PayTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.group_pay_type_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("付款方式");
    }

    @Override
    public void initData() {
        String groupId = getIntent().getStringExtra("groupId");
        Conversation.ConversationType group = Conversation.ConversationType.GROUP;
        ConfigManager config = ConfigManager.getInstance();
        show(R.id.group_pay_type_wallet_tv, "零钱红包", config.isRedPacketEnabled(group, groupId));
        show(R.id.group_pay_type_alipay_tv, "支付宝红包", config.isAliRedPacketEnabled(group, groupId));
        show(R.id.group_pay_type_cloud_tv, "云红包", config.isCloudRedPacketEnabled(group, groupId));
    }

    private void show(int id, String name, boolean on) {
        ((TextView) findViewById(id)).setText(name + (on ? "：已开启" : "：未开启"));
    }
}
