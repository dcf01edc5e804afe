/*
 * Shows the assistant passed in the intent and offers two actions. Open asks DataRequestPresenter
 * for the assistant's authorisation for this group, and a reply carrying a GroupAssistAuth opens
 * the assistant's web page with it. Change opens the search screen with the group and the current
 * assistant id. The static showPlugin fills the shared layout and is also used by
 * GroupAidesDetailsActivity.
 */
package com.garritix.brother.brotheraides.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.PluginBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.presenter.DataRequestPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.LinkedHashMap;

/**
 * The group's assistant ("plugin_bean" of the group "group_id"): open opens its page with the
 * group's signed data (plugin/auth), change picks another assistant.
 */
public class GroupAidesActivity extends BaseFragmentActivity {

    /**
     * Null when the intent carries no plugin_bean; then the header stays unfilled and both buttons
     * do nothing.
     */
    private PluginBean plugin;
    private String groupId;
    private TextView openView;
    private TextView changeView;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new DataRequestPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_group_aides_activity);
    }

    @Override
    protected void initViews() {
        plugin = getIntent().getParcelableExtra("plugin_bean");
        groupId = getIntent().getStringExtra("group_id");
        setHeaderTitle(getString(R.string.group_aides_title));
        showPlugin(this, plugin);
        openView = (TextView) findViewById(R.id.group_aides_primary_tv);
        // The layout's two generic buttons get their labels here; the details screen reuses the
        // same layout with other labels.
        openView.setText(R.string.group_aides_open);
        changeView = (TextView) findViewById(R.id.group_aides_secondary_tv);
        changeView.setText(R.string.group_aides_change);
    }

    /** Shows the assistant's icon, name and description on a screen with cn_group_aides_activity. */
    static void showPlugin(BaseFragmentActivity screen, PluginBean plugin) {
        // Returns before touching any view, so a missing plugin leaves the layout's defaults.
        if (plugin == null) return;
        ImageLoader3.loadDefault(screen, plugin.plugin_icon, (ImageView) screen.findViewById(R.id.group_aides_icon_iv));
        ((TextView) screen.findViewById(R.id.group_aides_name_tv)).setText(plugin.plugin_name);
        ((TextView) screen.findViewById(R.id.group_aides_describe_tv)).setText(plugin.plugin_describe);
    }

    @Override
    protected void initListeners() {
        openView.setOnClickListener(this);
        changeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the back icon still works without a plugin.
        if (plugin == null) return;
        if (v == openView) {
            // LinkedHashMap keeps group_id before plugin_id in the parameter order.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("group_id", groupId);
            params.put("plugin_id", plugin.plugin_id);
            ((DataRequestPresenter) presenter).loadGroupAssistAuth(ServerUrls.pluginAuthUrl, params);
        } else if (v == changeView) {
            ActivityNavigator.startSearchGroupAidesActivity(this, groupId, plugin.plugin_id);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        // Any other reply shape is ignored without a message.
        if (entity != null && entity.data instanceof GroupAssistAuth) {
            // plugin is non-null here, because the request is sent only after onClick's null
            // check.
            ActivityNavigator.startWebViewWithGroupAssistAuth(this, plugin.plugin_h5_url, plugin.plugin_name, (GroupAssistAuth) entity.data);
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
