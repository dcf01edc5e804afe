/*
 * Builds a group AA bill from the participants passed in and shows each one's share while the
 * total is typed. It then creates the bill on the server and announces it in the group. Every text
 * change recomputes shares through splitTotal, and the adapter reads shares by position, so
 * friends and shares must keep the same order. submit sends only when a group id and shares exist.
 * onSuccess acts only on the create reply: it sends the group message, saves the participants and
 * finishes every activity in DegreePeopleActivity.activityStack, then this one.
 */
package com.garritix.brother.brotheraides.ui.payaa;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.AARedMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The shares of a group AA collection: the participants chosen in DegreePeopleActivity (extra
 * "friend") split the total evenly, to the cent, the first ones taking the cents left over. The
 * group is the one the participant picker was opened for. Sending creates the bill on the server
 * (receipt/create, AES "data": {group_id, amount, instruction, receipt_num, list: [{uid, nickname,
 * amount}]}), posts an AA message with the bill's receipt_id to the group, keeps the participants
 * in the preference "degree" (the picker preselects them next time) and closes the picker.
 */
public class WritePayADetailActivity extends BaseActivity {

    /**
     * Taken from the "friend" extra, or an empty list when the extra is absent. Its order fixes
     * both the row order and which participants receive the leftover cents.
     */
    private List<Friend> friends;
    /**
     * Either empty or one string per friend, in the same order. It is final because the adapter's
     * convert reads this same list.
     */
    private final List<String> shares = new ArrayList<>();
    private EditText totalInput;
    private EditText instructionInput;
    private BaseListAdapter<Friend> adapter;
    private UserPresenter presenter;
    private String groupId;
    /**
     * Set in submit and read again in onSuccess, which puts it into the AA message.
     */
    private String instruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_write_pay_aa_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("AA收款");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        friends = (List<Friend>) getIntent().getSerializableExtra("friend");
        if (friends == null) friends = new ArrayList<>();
        totalInput = (EditText) findViewById(R.id.aa_total);
        instructionInput = (EditText) findViewById(R.id.aa_instruction);
        ((TextView) findViewById(R.id.aa_count)).setText("共" + friends.size() + "人参与");
        adapter = new BaseListAdapter<Friend>(this, friends, R.layout.item_pay_aa) {
            @Override
            public void convert(ViewHolder holder, Friend item, int position) {
                holder.setText(R.id.item_aa_name, TextUtils.isEmpty(item.getRemarks()) ? item.getName() : item.getRemarks());
                // Until a valid total is typed, shares is empty and the amount column stays blank.
                holder.setText(R.id.item_aa_amount, position < shares.size() ? shares.get(position) + "元" : "");
                holder.setText(R.id.item_aa_status, "");
            }
        };
        ((ListView) findViewById(R.id.aa_people)).setAdapter(adapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.aa_submit).setOnClickListener(this);
        totalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The shares are recomputed before notifyDataSetChanged so that the redrawn rows
                // read the new values.
                splitTotal();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // The group id comes from the "id" extra of the first picker on the stack. With no picker
        // on the stack, groupId stays null and submit refuses to send.
        List<Activity> pickers = DegreePeopleActivity.activityStack;
        if (pickers != null && !pickers.isEmpty()) {
            groupId = pickers.get(0).getIntent().getStringExtra("id");
        }
    }

    /**
     * Fills shares with the total split evenly in cents; empty when the total is not a positive
     * amount or leaves someone less than one cent.
     */
    private void splitTotal() {
        // Cleared first, so any invalid input leaves shares empty, which submit then rejects.
        shares.clear();
        long cents;
        try {
            // "10.05" gives 1005 cents. "1.234" becomes 123.4, which longValueExact rejects with
            // ArithmeticException. Empty or non-numeric text throws NumberFormatException.
            cents = new BigDecimal(totalInput.getText().toString().trim()).movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return;
        }
        int n = friends.size();
        // This also rejects zero and negative totals. For example, "0.02" among 3 people gives 2 <
        // 3, so shares stays empty.
        if (n == 0 || cents < n) return;
        for (int i = 0; i < n; i++) {
            // For example, 1000 cents among 3 gives 333 each with 1 cent left over. The first
            // person gets 334 and the other two get 333, which is 3.34, 3.33 and 3.33, adding up
            // to exactly 10.00.
            long share = cents / n + (i < cents % n ? 1 : 0);
            // A scale of 2 turns the cents back into yuan: 334 becomes "3.34" and 5 becomes
            // "0.05".
            shares.add(BigDecimal.valueOf(share, 2).toPlainString());
        }
    }

    @Override
    public void onClick(View v) {
        // A tap submits only when AppUtils2.isWithinInterval(500) returns false.
        if (v.getId() == R.id.aa_submit && !AppUtils2.isWithinInterval(500)) {
            submit();
        }
        super.onClick(v);
    }

    private void submit() {
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show2(this, "请从群聊发起AA收款");
            return;
        }
        if (shares.isEmpty()) {
            ToastUtils.show2(this, "请输入正确的金额，每人至少0.01元");
            return;
        }
        instruction = instructionInput.getText().toString().trim();
        // A blank instruction falls back to the same text used as the title.
        if (TextUtils.isEmpty(instruction)) instruction = "AA收款";
        JSONObject body = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            // shares.get(i) cannot run past the end here, because a non-empty shares always has
            // exactly friends.size() entries.
            for (int i = 0; i < friends.size(); i++) {
                // The nickname sent is getName, even when the row shows the friend's remark.
                list.put(new JSONObject().put("uid", friends.get(i).getUserId())
                        .put("nickname", friends.get(i).getName()).put("amount", shares.get(i)));
            }
            // The total sent is the typed text passed through AppUtils2.formatMoney, not a sum of
            // the shares; receipt_num goes as a string.
            body.put("group_id", groupId).put("amount", AppUtils2.formatMoney(totalInput.getText().toString().trim()))
                    .put("instruction", instruction).put("receipt_num", String.valueOf(friends.size())).put("list", list);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the user sees no message.
            return;
        }
        presenter.createReceipt(AesCipher.encryptWithDefaults(body.toString()));
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies for other URLs are ignored, so the rest of this method only handles the bill
        // creation.
        if (!ServerUrls.receiptCreateUrl.equals(resp.getUrl())) return;
        if (resp.getCode() != 0) {
            ToastUtils.show2(this, resp.getMessage());
            return;
        }
        // The new bill's receipt_id comes from the reply data and is what PayAADetailActivity
        // later reads from the message.
        String receiptId = JsonUtils.getString(JsonUtils.toJsonObject(resp.getData()), "receipt_id");
        AARedMessage content = AARedMessage.obtain(receiptId, instruction);
        // The message goes to groupId as a GROUP conversation; "[AA收款账单]" is passed as the push
        // content.
        RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, content),
                "[AA收款账单]", null, null);
        rememberParticipants();
        List<Activity> pickers = DegreePeopleActivity.activityStack;
        if (pickers != null) {
            // Every picker on the stack is finished, then this screen, so none of the selection
            // screens stays behind it.
            for (Activity picker : pickers) picker.finish();
        }
        finish();
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    /**
     * Writes the participants as [{"id": uid, "portraitUri": address}], as the picker reads them.
     */
    private void rememberParticipants() {
        // Each entry is {"id": uid, "portraitUri": text}, and the whole array is stored as one
        // string.
        JSONArray degree = new JSONArray();
        try {
            for (Friend friend : friends) {
                degree.put(new JSONObject().put("id", friend.getUserId())
                        .put("portraitUri", friend.getPortraitUri() == null ? "" : friend.getPortraitUri().toString()));
            }
        } catch (JSONException e) {
            // If a put fails, nothing is written and the stored "degree" keeps its previous value.
            return;
        }
        // The store is looked up from ServiceLocator by that key string, and the array is written
        // under "degree".
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        store.getPreferences().putString("degree", degree.toString());
    }
}
