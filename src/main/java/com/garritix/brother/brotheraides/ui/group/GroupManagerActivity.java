/*
 * Shows and edits the management settings of the group passed as "GroupId". initData asks the
 * presenter for group/admin, onSuccess parses the reply into manage, and showManage fills the
 * review switch, the group number and the managers entry from it. Until manage is set, taps do
 * nothing except undo the switch's own toggle. The review switch is sent to the server at once and
 * is set back from manage if the request fails. The managers count is kept current by messages
 * from the event bus, and a saved group number triggers a full reload through onActivityResult.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * 群管理 ("GroupId"), for the group's owner and admins: join review on or off (with the number of
 * requests waiting), the group number (set once), the managers (owner only), the members barred
 * from red packets, the payment ways, inactive members and members who left. The settings come
 * from group/admin (ManageResp).
 */
public class GroupManagerActivity extends BaseActivity implements MessageListener {

    private UserPresenter presenter;
    private String groupId;
    /**
     * Null until group/admin answers; every tap handler and onMessage wait on it.
     */
    private ManageResp manage;
    private CheckBox examineBox;
    private TextView examineText;
    private TextView numberText;
    private TextView managersText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.group_manager_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("群管理");
    }

    @Override
    public void initView() {
        examineBox = (CheckBox) findViewById(R.id.group_manager_examine_cb);
        examineText = (TextView) findViewById(R.id.group_manager_examine_tv);
        numberText = (TextView) findViewById(R.id.group_manager_number_tv);
        managersText = (TextView) findViewById(R.id.group_manager_managers_tv);
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
        examineBox.setOnClickListener(this);
        findViewById(R.id.group_manager_number_layout).setOnClickListener(this);
        managersText.setOnClickListener(this);
        findViewById(R.id.group_manager_dispatcher_tv).setOnClickListener(this);
        findViewById(R.id.group_manager_paytype_tv).setOnClickListener(this);
        findViewById(R.id.group_manager_active_tv).setOnClickListener(this);
        findViewById(R.id.group_manager_exit_tv).setOnClickListener(this);
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("GroupId");
        presenter.loadGroupAdmins(groupId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A CheckBox flips its checked state before the click listener runs, so without this
        // branch an early tap would leave the switch showing a value the server never got.
        if (manage == null) {
            // the settings have not loaded yet: keep the switch as it was
            if (id == R.id.group_manager_examine_cb) examineBox.setChecked(!examineBox.isChecked());
        } else if (id == R.id.group_manager_examine_cb) {
            // The box already shows the new state here, so it is sent as "1" or "0";
            // GroupSetMarkActivity calls the same method with 2 and the number.
            presenter.updateGroupSetting(groupId, examineBox.isChecked() ? "1" : "0", 1);
        } else if (id == R.id.group_manager_number_layout) {
            // The number can be set only once: an empty group_number opens the editor with request
            // code 102, and any other value only shows a toast.
            if (TextUtils.isEmpty(manage.group_number)) {
                ActivityNavigator.startGroupSetMarkActivityForResult(this, groupId);
            } else {
                ToastUtils.show2(this, "群聊号已设置，不可修改");
            }
        } else if (id == R.id.group_manager_managers_tv) {
            ActivityNavigator.startGroupSetMangerActivity(this, groupId);
        } else if (id == R.id.group_manager_dispatcher_tv) {
            ActivityNavigator.startDispatcherActivity(this, groupId);
        } else if (id == R.id.group_manager_paytype_tv) {
            ActivityNavigator.startPayTypeActivity(this, groupId);
        } else if (id == R.id.group_manager_active_tv) {
            ActivityNavigator.startGroupActiveActivity(this, groupId);
        } else if (id == R.id.group_manager_exit_tv) {
            ActivityNavigator.startExitGroupMembersActivity(this, groupId);
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.groupAdminUrl.equals(resp.getUrl())) {
            // A reply that fails to parse leaves manage null, so the screen stays unfilled and
            // taps stay blocked.
            manage = JsonUtils.fromJson(resp.getData(), ManageResp.class);
            if (manage != null) showManage();
        } else if (ServerUrls.groupSetBasicInfoUrl.equals(resp.getUrl())) {
            // Recording the confirmed state in manage gives onError the value to fall back to if a
            // later toggle fails.
            manage.setExamine(examineBox.isChecked() ? "1" : "0");
            ToastUtils.show2(this, "设置成功");
        }
    }

    @Override
    public void onError(BaseResp resp) {
        if (ServerUrls.groupSetBasicInfoUrl.equals(resp.getUrl())) {
            // Puts the switch back to the last state the server confirmed; e.g. manage holds
            // examine "0", the user ticks the box and the request fails, so the box is unticked
            // again.
            examineBox.setChecked("1".equals(manage.getExamine()));
        }
        AppUtils2.handleResponseError(resp, this);
    }

    private void showManage() {
        examineBox.setChecked("1".equals(manage.getExamine()));
        // A null listapp counts as zero; with three requests waiting the label reads 入群审核（3条待审核）.
        int waiting = manage.getListapp() == null ? 0 : manage.getListapp().size();
        examineText.setText(waiting > 0 ? "入群审核（" + waiting + "条待审核）" : "入群审核");
        numberText.setText(TextUtils.isEmpty(manage.group_number) ? "未设置" : manage.group_number);
        // Only the group's creator sees the managers entry; an admin whose uid differs from
        // create_uid has it hidden.
        boolean owner = ComponentRegistry.getUserProfile().getUid().equals(manage.create_uid);
        managersText.setVisibility(owner ? View.VISIBLE : View.GONE);
        showManagersNum(manage.admin_num);
    }

    private void showManagersNum(int num) {
        // e.g. admin_num 2 gives 设置管理员（2/5）.
        managersText.setText("设置管理员（" + num + "/5）");
    }

    @Override
    public void onMessage(String key, Object value) {
        // GroupSetMangerActivity posts the new number of managers after each change
        if ("mt_group_managers_num".equals(key) && manage != null) {
            // The value must be an Integer, or the cast throws; messages that arrive before manage
            // loads are ignored.
            manage.admin_num = (Integer) value;
            showManagersNum(manage.admin_num);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code that opens GroupSetMarkActivity; the whole group/admin reply is
        // loaded again rather than reading group_number from the result.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            presenter.loadGroupAdmins(groupId);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initListener, so the bus stops calling this screen once
        // it is destroyed.
        EventBus2.getInstance().unregister(this);
        super.onDestroy();
    }
}
