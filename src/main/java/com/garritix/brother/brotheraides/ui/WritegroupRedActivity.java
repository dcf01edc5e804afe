package com.garritix.brother.brotheraides.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.UserInfo;

/**
 * Sends a red packet into a group: the screen of a private red packet, with the number of packets
 * the amount is split into (at random). Type "1" is paid from the change balance with the payment
 * password, type "2" through Alipay. Opened for one member ("user_info"), the packet is that
 * member's alone.
 */
public class WritegroupRedActivity extends WriteRedActivity {

    private UserPresenter groupPresenter;
    private EditText amountEdit;
    private EditText numberEdit;
    private EditText greetingEdit;
    private String groupId;
    private UserInfo member;

    @Override
    public void initView() {
        super.initView();
        groupPresenter = new UserPresenter();
        groupPresenter.attachView(this);
        groupId = getIntent().getStringExtra("id");
        member = getIntent().getParcelableExtra("user_info");
        amountEdit = (EditText) findViewById(R.id.et_money);
        numberEdit = (EditText) findViewById(R.id.et_red_number);
        greetingEdit = (EditText) findViewById(R.id.add_feed_content);
        numberEdit.setVisibility(member == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Alipay packets are created here (the change ones after the password, in sendRedPacket).
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login && "2".equals(redType)) {
            if (AppUtils2.isWithinInterval(500)) {
                return;
            }
            String amount = checkedAmount();
            if (amount != null) {
                groupPresenter.sendGroupRedPacketWithExtra(groupId, amount, greetings(), "1", number(), "1",
                        member == null ? "" : member.getUserId(), receivers());
            }
            return;
        }
        super.onClick(v);
    }

    /**
     * A change packet: its fields go as one encrypted data field.
     */
    @Override
    void sendRedPacket(String money, String content, String password) {
        if (checkedAmount() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", groupId);
            json.put("amount", money);
            json.put("greetings", content);
            json.put("pay_pwd", password);
            json.put("type", "2");
            json.put("number", number());
            json.put("style", "1");
            json.put("specify", member == null ? "" : "1");
            json.put("specify_member", member == null ? "" : member.getUserId());
            json.put("is_send", "1");
            json.put("redpacket_extra", receivers());
        } catch (JSONException e) {
            return;
        }
        groupPresenter.sendRedPacketData(AesCipher.encryptWithDefaults(json.toString()));
    }

    /**
     * The amount with two decimals, or null (after telling why) when the amount or the number of
     * packets is missing, or a packet would get less than 0.01.
     */
    private String checkedAmount() {
        String text = amountEdit.getText().toString().trim();
        String count = number();
        if (TextUtils.isEmpty(text) || text.startsWith(".") || TextUtils.isEmpty(count) || Integer.parseInt(count) < 1) {
            DialogUtils2.createRedpocketDialog(this, "请填写金额和红包个数").show();
            return null;
        }
        double amount = Double.parseDouble(text);
        if (amount / Integer.parseInt(count) < 0.01) {
            DialogUtils2.createRedpocketDialog(this, "单个红包金额不能小于0.01元").show();
            return null;
        }
        return AppUtils2.formatMoney(text);
    }

    private String number() {
        return member != null ? "1" : numberEdit.getText().toString().trim();
    }

    private String greetings() {
        String text = greetingEdit.getText().toString().trim();
        return TextUtils.isEmpty(text) && greetingEdit.getHint() != null ? greetingEdit.getHint().toString() : text;
    }

    /**
     * The member an exclusive packet is for, as [{uid, nickname}]; empty for the whole group.
     */
    private JSONArray receivers() {
        JSONArray array = new JSONArray();
        if (member != null) {
            try {
                array.put(new JSONObject().put("uid", member.getUserId()).put("nickname", member.getName()));
            } catch (JSONException e) {
                // a name that can't go into JSON leaves the list empty
            }
        }
        return array;
    }
}
