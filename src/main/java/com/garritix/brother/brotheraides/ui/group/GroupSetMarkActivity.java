/*
 * Lets a manager enter the group number for the group passed as "groupId". A tap on the save text
 * in the title bar trims the input, refuses it if it is empty, and asks for confirmation in a
 * dialog; only onConfirm sends it through updateGroupSetting. When the server accepts, the screen
 * returns RESULT_OK with the number and closes. Failures go to the shared error handler and leave
 * the screen open.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.AppDialogs;

/**
 * 设置群聊号 ("groupId", request code 102): the number is confirmed first, since it cannot be
 * changed afterwards, then saved as the group's group_number. The result carries it under
 * "group_number".
 */
public class GroupSetMarkActivity extends BaseActivity {

    private UserPresenter presenter;
    private String groupId;
    private EditText numberEdit;
    /**
     * Holds the trimmed value from the last save tap, so the result sent back is the text that was
     * confirmed, not whatever the field holds later.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.group_set_mark_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("群聊号");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("保存");
    }

    @Override
    public void initView() {
        numberEdit = (EditText) findViewById(R.id.group_set_mark_et);
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_top_righttitle) {
            number = numberEdit.getText().toString().trim();
            // Input made only of whitespace trims to empty and is refused here, with no request
            // sent.
            if (TextUtils.isEmpty(number)) {
                ToastUtils.show2(this, "请输入群聊号");
                return;
            }
            AppDialogs.getInstance().showDeleteFriendDialog(this, 3, number, new AppDialogs.DialogCallback2() {
                @Override
                public void onConfirm() {
                    // Passes the number with 2, where GroupManagerActivity passes the review flag
                    // with 1.
                    presenter.updateGroupSetting(groupId, number, 2);
                }

                @Override
                public void onInput(String input) {
                }

                @Override
                public void onResult(String input1, String input2) {
                }
            });
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.groupSetBasicInfoUrl.equals(resp.getUrl())) {
            ToastUtils.show2(this, "设置成功");
            // GroupManagerActivity checks for request code 102 and RESULT_OK, then reloads its
            // settings instead of reading this extra.
            setResult(RESULT_OK, new Intent().putExtra("group_number", number));
            finish();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }
}
