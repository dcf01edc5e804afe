/*
 * Adds or removes one assistant for a group with a single button. The plugin_is_exit flag decides
 * the label and the type sent to the server. A click sends the group id, plugin id and type
 * through RemotePresenter. A reply whose DataEntity reports success shows a toast and closes the
 * screen; any other reply goes to the shared error handler.
 */
package com.garritix.brother.brotheraides.activity;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.PluginBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.LinkedHashMap;

/**
 * One assistant ("plugin_bean") for the group "group_id": adds it to the group, or removes it
 * when the group has it already ("plugin_is_exit").
 */
public class GroupAidesDetailsActivity extends BaseFragmentActivity {

    private PluginBean plugin;
    /**
     * Fixed at start from the intent; the screen finishes after a successful change, so the flag
     * is never updated.
     */
    private boolean added;
    private TextView actionView;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_group_aides_activity);
    }

    @Override
    protected void initViews() {
        plugin = getIntent().getParcelableExtra("plugin_bean");
        added = getIntent().getBooleanExtra("plugin_is_exit", false);
        setHeaderTitle(getString(R.string.group_aides_detail_title));
        GroupAidesActivity.showPlugin(this, plugin);
        actionView = (TextView) findViewById(R.id.group_aides_primary_tv);
        actionView.setText(added ? R.string.group_aides_remove : R.string.group_aides_add);
        // The shared layout's second button has no use on this screen.
        findViewById(R.id.group_aides_secondary_tv).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == actionView && plugin != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The group id is read from the intent on each click rather than kept in a field.
            params.put("group_id", getIntent().getStringExtra("group_id"));
            params.put("plugin_id", plugin.plugin_id);
            // Example: with plugin_is_exit true the label reads remove and type "2" is sent; false
            // gives add and "1".
            params.put("type", added ? "2" : "1");
            ((RemotePresenter) presenter).fetchData(ServerUrls.pluginSetUrl, params);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        if (entity != null && entity.isSuccess()) {
            ToastUtils.show(this, getString(added ? R.string.group_aides_removed : R.string.group_aides_added));
            finish();
        } else {
            // A null entity, or a reply that arrives as data but without success, is handled as an
            // error.
            onRequestError(url, code, data);
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
