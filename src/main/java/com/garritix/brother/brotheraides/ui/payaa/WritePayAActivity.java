package com.garritix.brother.brotheraides.ui.payaa;

import android.os.Bundle;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imlib.model.Conversation;

/**
 * 群收款 (group AA): the start of an AA collection in the group "id". It leads to the choice of
 * the participants (DegreePeopleActivity), then to their shares (WritePayADetailActivity). An AA
 * collection needs a group: another conversation type is refused.
 */
public class WritePayAActivity extends BaseActivity {

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_write_pay_aa);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("群收款");
    }

    @Override
    public void initListener() {
        findViewById(R.id.write_aa_choose).setOnClickListener(this);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("id");
        Object type = getIntent().getSerializableExtra("conversationType");
        if (type != Conversation.ConversationType.GROUP) {
            ToastUtils.show2(this, "仅支持在群聊中发起AA收款");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_aa_choose) {
            ActivityNavigator.startDegreePeopleActivity(this, groupId);
        }
        super.onClick(v);
    }
}
