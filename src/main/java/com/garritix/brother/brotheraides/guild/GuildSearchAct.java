/*
 * Lets the user look up a guild to join. search trims the input and chooses the lookup: all digits
 * is taken as an id, anything else as a name. Only replies whose url equals
 * ApiUrls.guildRecommendUrl are handled on success. A non-empty list opens the result screen, and
 * an empty or missing one gives a toast. The fields are protected so that the subclass for the
 * recommendation flow can reuse the screen and hide the recommend link.
 */
package com.garritix.brother.brotheraides.guild;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommendList;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.ArrayList;

/**
 * 要加入公会: search a guild by its id (digits only) or by name; the guilds found open in the
 * result list, where the user applies to join. A link leads to the recommended guilds.
 */
public class GuildSearchAct extends BaseFragmentActivity {

    protected EditText searchEdit;
    /**
     * The link to the recommended guilds. A subclass may hide it after calling super.initViews.
     */
    protected View recommendView;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new GuildApi();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_search_act);
    }

    @Override
    protected void initViews() {
        setHeaderTitle("加入公会");
        showBack();
        searchEdit = (EditText) findViewById(R.id.guild_search_input);
        recommendView = findViewById(R.id.guild_search_recommend);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.guild_search_btn).setOnClickListener(v -> search());
        recommendView.setOnClickListener(v -> ActivityNavigator.startGuildRecommendActivity(this));
    }

    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        // Input that is empty once trimmed sends no request.
        if (TextUtils.isEmpty(keyword)) {
            // The digits check sends "12345" to the id lookup, while "a12" or "abc" goes to the
            // name lookup.
            ToastUtils.show2(this, "请输入公会名称或ID");
        } else if (TextUtils.isDigitsOnly(keyword)) {
            ((GuildApi) presenter).searchGuildById(true, keyword, 1);
        } else {
            ((GuildApi) presenter).searchGuildsByName(true, keyword, 1);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        if (ApiUrls.guildRecommendUrl.equals(url)) {
            GuildRecommendList result = (GuildRecommendList) ((DataEntity) data).data;
            // A null result, a null list and an empty list all count as nothing found.
            if (result == null || result.list == null || result.list.isEmpty()) {
                ToastUtils.show2(this, "没有找到相关公会");
            } else {
                // The guilds are passed as a new ArrayList of the Parcelable items.
                ActivityNavigator.startGuildSearchResultActivity(this, new ArrayList<>(result.list));
            }
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
