/*
 * Hosts the RongIM sub-conversation list fragment in the rong_content container under the title
 * "系统消息". onCreate reuses a fragment already attached to that container, such as one restored
 * after recreation, and adds a new one only when none is found. Either way, a fresh
 * ConversationListAdapter is set on it, while the init hooks and network callbacks are left empty.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garritix.brother.brotheraides.R;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rong);
        super.onCreate(savedInstanceState);

        SubConversationListFragment fragment = (SubConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.rong_content);
        if (fragment == null) {
            fragment = new SubConversationListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.rong_content, fragment);
            transaction.commit();
        }
        // The adapter is set on every creation, for a restored fragment as well as for a newly
        // added one.
        fragment.setAdapter(new ConversationListAdapter(RongContext.getInstance()));

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String type = uri.getQueryParameter("type");
        if (type == null) {
            return;
        }

    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("系统消息");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onError(BaseResp resp) {

    }

    @Override
    public void onSuccess(BaseResp resp) {

    }
}
