/*
 * Hosts one guild's pages in tabs. The guild id comes from the launching intent, initData sends a
 * details request, and its success sets up the header and the tab fragments. Requests carry a tag:
 * "0" for the first load, which creates the tabs, and "1" for reloads triggered by bus messages,
 * which push new details into the existing my and member fragments. The activity is registered on
 * EventBus2 from initListeners until onDestroy. Leaving goes through a quit dialog and then a
 * confirm dialog before the quit request; its success posts a quit event and closes the screen.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.QuitDialog;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.library.controls.smarttablayout.PagerItem;
import com.garritix.brother.brotheraides.library.controls.smarttablayout.PagerItemAdapter;
import com.garritix.brother.brotheraides.library.controls.smarttablayout.SmartTabLayout;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GuildMyAct extends BaseFragmentActivity implements MessageListener{
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private GuildMyFragment myFragment;
    private GuildMemberFragment memberFragment;
    /**
     * Read once in initViews and reused for every details reload.
     */
    private String guildId;
    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int code, Object o) {
        DataEntity result = (DataEntity) o;
        handleError(url, code, result);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object o) {
        DataEntity result = (DataEntity) o;
        handleSuccess(url, code, result);
    }
    protected GuildApi newPresenter(){return new GuildApi();}
    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_my_act);
    }

    @Override
    protected void initViews() {
        // Null when the intent has no "guild_id" extra; the requests then carry null.
        guildId = getIntent().getStringExtra("guild_id");
        tabLayout = (SmartTabLayout) findViewById(R.id.guild_my_smarttablayout);
        viewPager = (ViewPager) findViewById(R.id.guild_my_vPager);
        tabLayout.getTabStrip().setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout.setCustomTabView(R.layout.guild_my_title_view, R.id.tv_left_tab);
    }

    @Override
    protected void initListeners() {
        // Paired with the unregister in onDestroy; onMessage receives bus messages between these
        // two calls.
        EventBus2.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus2.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        ((GuildApi)presenter).sendGuildRequest(guildId, String.valueOf(0));
    }

    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Any failed details load closes the screen, whether it is the first load or a reload,
        // since the handler does not check the tag.
        if (url.equals(ApiUrls.guildSelectUrl)) {
            ToastUtil.showLongToast(this, getResources().getString(R.string.guild_enter_guild_fail));
            finish();
        } else if (ApiUrls.guildQuitUrl.equals(url)) {
            DialogHelper.showAlert(this, entity.getMsg());
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onRequestSuccess(url, code, entity);
        if (url.equals(ApiUrls.guildSelectUrl)) {
            final GuildDetails details = (GuildDetails) entity.data;
            showGuildInfo(details);
            // Tag "0" builds new fragments, and any other tag updates the existing ones. The null
            // checks skip fragments that do not exist yet. Only the my and member fragments are
            // refreshed; the task and apply fragments keep the details they were created with.
            if (String.valueOf(0).equals(entity.tag)) {
                setupTabs(details);
            } else {
                if(myFragment!=null){
                    myFragment.updateGuildDetails(details);
                }
                if(memberFragment!=null){
                    memberFragment.onDetailsLoaded(details);
                }
            }

        } else if (url.equals(ApiUrls.guildQuitUrl)) {
            // The quit event is posted before finishing, for bus listeners.
            ToastUtils.showShort(getHostActivity(), getString(R.string.guild_quit_guild_ok));
            // 离开公会
            EventBus2.getInstance().post("MT_Guild_Quit_OK", null);
            finish();
        }
    }

    /**
     * Shows a new guild name in the header (GuildMyFragment, after a rename).
     */
    public void updateGuildName(String name) {
        setHeaderTitle(name);
    }

    /**
     * Runs on every details load, so the quit click listener is replaced each time and captures
     * the latest details. The quit request uses details.guild_id, not the intent's guildId.
     */
    private void showGuildInfo(final GuildDetails details) {
        setHeaderTitle(details.guild_name);
        showBack();
        commTitle.setRightImageResource(R.mipmap.guild_quit);
        commTitle.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitDialog quitDialog = new QuitDialog(GuildMyAct.this);
                quitDialog.setListener(new QuitDialog.QuitListener() {
                    @Override
                    public void onQuit() {
                        DialogHelper.showConfirm(GuildMyAct.this, getResources().getString(R.string.guild_quit_confirm),
                                new CancelCallback() {
                            @Override
                            public void onCancel() {

                            }
                            @Override
                            public void onConfirm() {
                                ((GuildApi)presenter).leaveGuild(details.guild_id);
                            }
                        });
                    }
                });
                quitDialog.show(GuildMyAct.this);
            }
        });
    }

    /**
     * Every member gets three tabs; the apply list tab is added only when the current member is an
     * admin. Each fragment receives the same details object before it is attached. The my and
     * member fragments are kept in fields for later updates; the task and apply fragments are not.
     */
    private void setupTabs(GuildDetails details) {
        List<PagerItem> tabs = new ArrayList<>();
        myFragment = new GuildMyFragment();
        myFragment.setGuildDetails(details);
        memberFragment = new GuildMemberFragment();
        memberFragment.setGuildDetails(details);
        GuildTaskFragment taskFragment = new GuildTaskFragment();
        taskFragment.setGuildDetails(details);

        tabs.add(new PagerItem(getString(R.string.guild_my), myFragment));
        tabs.add(new PagerItem(getString(R.string.guild_member), memberFragment));
        tabs.add(new PagerItem(getString(R.string.guild_task), taskFragment));
        if (details.getGuildSelf().isAdmin()) {
            GuildApplyListFragment applyListFragment = new GuildApplyListFragment();
            applyListFragment.setGuildDetails(details);
            tabs.add(new PagerItem(getString(R.string.guild_apply), applyListFragment));
        }

        viewPager.setAdapter(new PagerItemAdapter(getSupportFragmentManager(), tabs));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onMessage(String type, Object object) {
        switch (type) {
            case "MT_Guild_Apply_Agree":
            case "MT_Guild_Update_Info":
                ((GuildApi)presenter).sendGuildRequest(guildId, String.valueOf(1));
                break;

        }
    }
}
