/*
 * Shows the members of one group who hold the red-packet role, and lets the user remove one or
 * open a member picker to add more. initData reads the group id from the intent, and loadMembers
 * asks the GroupPresenter for the list. Responses come back through onRequestSuccess and
 * onRequestError, which cast the payload to DataEntity and route it by URL. A row tap opens a
 * confirmation dialog whose confirm calls removeMember. A successful removal, like a picker that
 * closes with RESULT_OK, calls loadMembers again, so the list is fetched anew rather than edited
 * locally.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.adapter.DispatcherAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.EditDialog;
import io.rong.imkit.utils.SpannableStringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授予红包员
 */

public class DispatcherActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String groupId;//群组id
    private ImageView backIcon;
    private TextView dispatcherTv;
    private TextView noneTv;
    /**
     * Built empty in initViews; rows appear only when the member request succeeds and
     * handleRequestSuccess passes the list to setData.
     */
    private DispatcherAdapter adapter;
    private ListView listView;
    private TextView addMemberView;
    /**
     * Holds the most recent removal dialog so onDestroy can dismiss it; each row tap overwrites it
     * with a new dialog.
     */
    private EditDialog confirmDialog = null;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // loadMembers and removeMember cast the inherited presenter field to GroupPresenter, so
        // the object created here must stay a GroupPresenter.
        return createModel();
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // The payload arrives as Object and is cast to DataEntity before routing; any other type
        // would throw ClassCastException here.
        this.handleRequestError(url, code, (DataEntity) data);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        this.handleRequestSuccess(url, code, (DataEntity) data);
    }

    protected GroupPresenter createModel() {
        return new GroupPresenter();
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_dispatcher);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        TextView dispatcherTitle = (TextView) findViewById(R.id.tv_top_title);
        backIcon = (ImageView) findViewById(R.id.iv_top_back);
        listView = (ListView) findViewById(R.id.dispatcher_lv);
        addMemberView = (TextView) findViewById(R.id.add_other_member);
        dispatcherTv = (TextView) findViewById(R.id.dispatcher_tv);
        noneTv = (TextView) findViewById(R.id.dispatcher_none_tv);
        dispatcherTitle.setText(getString(R.string.dispatcher_red));
        adapter = new DispatcherAdapter(this);
        listView.setAdapter(adapter);


    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        backIcon.setOnClickListener(this);
        addMemberView.setOnClickListener(this);
        // Row taps go to memberSelectListener, which only asks for confirmation; nothing is
        // removed until the dialog's confirm.
        adapter.setItemListener(memberSelectListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        Intent intent = this.getIntent();
        groupId = intent.getStringExtra("groupId");
        // Without a group id no request is made, so the list keeps its initial empty state.
        if (null != groupId) {
            loadMembers();
        }
    }

    /**
     * 加载成员信息
     */
    private void loadMembers() {
        // The only request parameter is the group id; the response handled in handleRequestSuccess fills
        // the list.
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        ((GroupPresenter) presenter).loadGroupMembers(ServerUrls.forbidRedpacketSelectUrl, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.add_other_member:
                // The picker receives this group's id and the BanSendReceiveRdp selection type;
                // 2001 is the request code that onActivityResult later matches.
                SelectParameter parameter = new SelectParameter();
                parameter.groupId = groupId;
                parameter.selectType = SelectParameter.SelectType.BanSendReceiveRdp;
                ActivityNavigator.startBaseSelectFriendsActivityForResult(this, parameter, 2001);
                break;
            default:
                break;
        }
    }

    public void handleRequestError(String url, int code, DataEntity entity) {
        // Errors from both the list request and the join/remove request end up here and are handed
        // to AppUtils2.
        AppUtils2.handleEntityError(entity, this);
    }

    public void handleRequestSuccess(String url, int code, DataEntity entity) {
        // Only code 0 updates the screen; other codes are ignored here.
        if (code == 0) {
            if (ServerUrls.forbidRedpacketSelectUrl.equals(url)) {
                // Null data is the empty case: the header and list are hidden and the empty text
                // is shown. Any non-null value, even an empty list, shows the list and is cast to
                // a raw List for the adapter, so the response must carry a List.
                if (entity.data != null) {
                    dispatcherTv.setVisibility(View.VISIBLE);
                    noneTv.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    List data = (List) entity.data;
                    adapter.setData(data);
                } else {
                    dispatcherTv.setVisibility(View.GONE);
                    noneTv.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else if (ServerUrls.forbidRedpacketJoinRemoveUrl.equals(url)) {
                // A join or remove succeeded: the server's message is shown, then the list is
                // fetched again to reflect the change.
                ToastUtils.show2(this, entity.msg);
                if (groupId != null) {
                    loadMembers();
                }
            }
        }
    }

    /**
     * 添加授予红包员的响应
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 2001 that comes back RESULT_OK reloads; a cancelled picker
        // leaves the current list.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                if (groupId != null) {
                    loadMembers();
                }
            }
        }
    }

    /**
     * Handles a tap on a dispatcher row with that member's uid and name, building a confirmation
     * dialog that names the member in red; name must be non-null because its length sets the
     * colour range.
     */
    private DispatcherAdapter.DispatcherItemListener memberSelectListener = (uid, name) -> {
        Activity activity = DispatcherActivity.this.getHostActivity();
        //删除红包员
        if (activity == null || uid == null) {
            return;
        }
        confirmDialog = new EditDialog(activity);
        confirmDialog.hideTitle();
        // The name starts at index 3 of the formatted string (as in DialogUtils2's dialog of the
        // same text), e.g. a name of length 3 colours characters 3 to 5.
        confirmDialog.setDescSpannable(SpannableStringUtils.addTextColor(DispatcherActivity.this.getString(R.string.move_dispatcher, name), 3, 3 + name.length(), getResources().getColor(R.color.red)));
        confirmDialog.setOkText(DispatcherActivity.this.getString(R.string.confirm));
        confirmDialog.setOkTextColor(getResources().getColor(R.color.app_theme_color));
        // The dialog is shown before its listener is attached; the confirm callback captures the
        // uid from this tap, so each dialog removes the member it names.
        confirmDialog.show();

        confirmDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                removeMember(uid);
            }
        });
    };

    /**
     * 删除红包员的成员
     */
    private void removeMember(String groupUid) {
        // Action "0" is sent for removal; the member picker sends "1" through updateRedPacketForbiddenMembers
        // when it adds members.
        Map<String, String> params = new HashMap<>();
        params.put("action", "0");
        params.put("group_id", groupId);
        // group_uid carries the uid from the tapped row.
        params.put("group_uid", groupUid);
        ((GroupPresenter) presenter).loadGroupData(ServerUrls.forbidRedpacketJoinRemoveUrl, params);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 注销，销毁dialog，和对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open confirmation dialog from outliving the activity, and
        // clearing the field drops the reference.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

    }
}
