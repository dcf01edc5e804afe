/*
 * Shows a group's notice read-only, with the time it was last changed. When the caller allows
 * editing, the right title button toggles into edit mode on the first tap. The second tap sends
 * the trimmed text through UserPresenter. The screen closes only when the server answers the group
 * info URL with state "ok", and it hands the saved text back to the caller.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * A group's notice ("content") with the time it was last changed. The owner and the managers
 * ("type" true) may edit it: "编辑" opens the text, "完成" saves it for the group ("id") and
 * returns it to the caller under "nickname".
 */
public class GroupNoticeActivity extends BaseActivity implements ResponseCallback {

    private UserPresenter presenter;
    private EditText noticeEdit;
    private String groupId;
    private boolean canEdit;
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("群公告");
        // Without the "type" extra, editing is off: the right button is hidden, and onClick also
        // ignores taps on it.
        canEdit = getIntent().getBooleanExtra("type", false);
        rightTitleView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        rightTitleView.setText("编辑");
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        noticeEdit = (EditText) findViewById(R.id.et_group_notice);
        TextView timeText = (TextView) findViewById(R.id.tv_group_notice_time);
        groupId = getIntent().getStringExtra("id");
        noticeEdit.setText(getIntent().getStringExtra("content"));
        // The text box starts disabled and becomes editable only after the first tap on the edit
        // button.
        noticeEdit.setEnabled(false);
        String time = getIntent().getStringExtra("group_notice_modify_time");
        // The "更新于 " prefix is shown only when a change time was passed. Otherwise the line is
        // blank.
        timeText.setText(TextUtils.isEmpty(time) ? "" : "更新于 " + time);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_top_righttitle && canEdit) {
            // The first tap switches to edit mode and puts the cursor at the end of the text.
            // editing is never reset, so every later tap sends the notice again.
            if (!editing) {
                editing = true;
                noticeEdit.setEnabled(true);
                noticeEdit.requestFocus();
                noticeEdit.setSelection(noticeEdit.getText().length());
                rightTitleView.setText("完成");
            } else {
                // Trimmed text is sent. For example, "  hello " is saved as "hello", and the same
                // trimmed value is returned on success.
                presenter.setGroupAnnouncement(groupId, noticeEdit.getText().toString().trim());
            }
        }
        // Every click, including the edit button, is also passed on to the base class handler.
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only replies for the group info URL are acted on. A state other than "ok" shows the
        // server message and leaves the screen in edit mode so the user can retry.
        if (ServerUrls.groupSetBasicInfoUrl.equals(resp.getUrl())) {
            if ("ok".equals(resp.getState())) {
                setResult(RESULT_OK, new Intent().putExtra("nickname", noticeEdit.getText().toString().trim()));
                finish();
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // Failed requests go to the shared error handler and leave the screen as it is.
        AppUtils2.handleResponseError(resp, this);
    }
}
