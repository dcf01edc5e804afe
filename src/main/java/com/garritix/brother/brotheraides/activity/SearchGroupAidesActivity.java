/*
 * initData loads the group's plugin list once; the full list stays in plugins and a filtered copy
 * goes to the adapter. Each search change or clear refilters from the full list, so narrowing
 * loses nothing, and a new reply replaces the full list and is filtered by the text then in the
 * box. pluginId marks the matching plugin as added, both in the rows and in what the detail screen
 * is told.
 */
package com.garritix.brother.brotheraides.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.PluginBean;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.holder.SearchGroupAidesHolder;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The assistants a group ("group_id") can have, filtered by the search text; the group's own
 * ("plugin_id") is marked added. A tap opens the assistant to add or remove it.
 */
public class SearchGroupAidesActivity extends BaseFragmentActivity {

    private String groupId;
    private String pluginId;
    private CommSearchEditText searchView;
    /**
     * The unfiltered server list; the adapter only holds subsets that showMatching builds from it.
     */
    private final List<PluginBean> plugins = new ArrayList<>();
    /**
     * convert runs for each bound row, so the add or added label reflects isAdded when the row
     * binds.
     */
    private final BaseQuickAdapter<PluginBean, SearchGroupAidesHolder> adapter =
            new BaseQuickAdapter<PluginBean, SearchGroupAidesHolder>(R.layout.cn_search_group_aides_item) {
                @Override
                protected void convert(SearchGroupAidesHolder holder, PluginBean plugin) {
                    ImageLoader3.loadDefault(mContext, plugin.plugin_icon, holder.iconImage);
                    holder.nameText.setText(plugin.plugin_name);
                    holder.describeText.setText(plugin.plugin_describe);
                    holder.addText.setText(isAdded(plugin) ? R.string.group_aides_added_mark : R.string.group_aides_add);
                }
            };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_search_group_aides_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.group_aides_title));
        searchView = (CommSearchEditText) findViewById(R.id.search_group_aides_search);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_group_aides_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            PluginBean plugin = adapter.getItem(position);
            // The position indexes the filtered data, so the plugin is taken from the adapter and
            // not from plugins.
            ActivityNavigator.startGroupAidesDetailsActivity(this, plugin, groupId, isAdded(plugin));
        });
        searchView.setChangedListener(new TextCallback() {
            @Override
            public void onTextChanged(String text) {
                showMatching(text);
            }

            @Override
            public void onClear() {
                // Clearing shows the full list, because an empty filter matches every plugin.
                showMatching("");
            }
        });
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("group_id");
        pluginId = getIntent().getStringExtra("plugin_id");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        ((RemotePresenter) presenter).fetchData(ServerUrls.pluginListsUrl, params);
    }

    private boolean isAdded(PluginBean plugin) {
        // An empty or absent plugin_id marks nothing as added; otherwise the plugins whose
        // plugin_id equals it are marked.
        return !TextUtils.isEmpty(pluginId) && pluginId.equals(plugin.plugin_id);
    }

    private void showMatching(String text) {
        List<PluginBean> matching = new ArrayList<>();
        for (PluginBean plugin : plugins) {
            // Matching is a case-sensitive substring test on the name, e.g. "note" matches "notes"
            // but not "Notes"; a plugin with a null name shows only when the filter is empty.
            if (TextUtils.isEmpty(text) || (plugin.plugin_name != null && plugin.plugin_name.contains(text))) {
                matching.add(plugin);
            }
        }
        adapter.replaceData(matching);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        // A reply without data keeps the previous list.
        if (entity != null && entity.data != null) {
            plugins.clear();
            // entity.data is serialised to JSON and parsed back as a list of PluginBean.
            plugins.addAll(JsonUtils.parseList(JsonUtils.toJson(entity.data), PluginBean.class));
            // Filtering with the current box text keeps a search that was typed before the reply
            // arrived.
            showMatching(searchView.getEditText().getText().toString());
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
