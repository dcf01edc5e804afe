/*
 * Shows the current user's guild profile from a GuildDetails object and lets each member act on it
 * according to their role. initViews caches the views, bindListeners registers with EventBus2 and
 * wires clicks, and initData fills every view from getGuildDetails(), so it needs the views in
 * place first. Taps send GuildApi requests, and the results come back through onDataReply and
 * onErrorReply. Those are dispatched first by request URL and then by DataEntity.tag, and they
 * either update the shown state or open a RongIM group chat. Event-bus messages patch the same
 * GuildDetails in place, and sign-in conditions are fetched once and then reused by the picker.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.guild.bean.GuildGroupInfo;
import com.garritix.brother.brotheraides.guild.bean.GuildSigninCondition;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract.Presenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.tools.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GuildMyFragment extends BaseMvpFragment implements View.OnClickListener, MessageListener {


    private ImageView avatarView;
    private LinearLayout nicknameLayout;
    private TextView nicknameView;
    private TextView memberCountView;
    private TextView identityView;
    private TextView untieView;
    private TextView presidentView;
    private TextView conditionView;
    private TextView declarationView;
    private TextView recruitView;
    private TextView groupTitleView;
    private TextView groupContentView;
    private TextView idView;


    /**
     * Set through setGuildDetails or updateGuildDetails and may still be null until then; code
     * reads it through getGuildDetails, which puts an empty object in its place.
     */
    private GuildDetails guildDetails;


    /**
     * Null until the sign-in condition request succeeds; while null, a tap on the condition row
     * starts that request instead of opening the picker, and once filled the list is reused for
     * the rest of the fragment's life.
     */
    private List<GuildSigninCondition> signinConditions;

    /**
     * Only stores the details and does not touch any view, so it suits the time before views are
     * bound; to refresh an already shown screen use updateGuildDetails.
     */
    public void setGuildDetails(GuildDetails guildDetails) {
        this.guildDetails = guildDetails;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guild_my_fragment, container, false);
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * The click and picker handlers cast presenter to GuildApi, which holds because
     * createPresenter returns this object.
     */
    public GuildApi newPresenter() {
        return new GuildApi();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        avatarView = (ImageView) rootView.findViewById(R.id.guild_my_guild_avater);
        nicknameLayout = (LinearLayout) rootView.findViewById(R.id.guild_my_guild_nickname_lin);
        nicknameView = (TextView) rootView.findViewById(R.id.guild_my_guild_nickname);
        memberCountView = (TextView) rootView.findViewById(R.id.guild_my_guild_member);
        identityView = (TextView) rootView.findViewById(R.id.guild_my_guild_identity);
        presidentView = (TextView) rootView.findViewById(R.id.guild_my_guild_president);
        conditionView = (TextView) rootView.findViewById(R.id.guild_my_guild_condition);

        declarationView = (TextView) rootView.findViewById(R.id.guild_my_guild_declaration_content);

        groupTitleView = (TextView) rootView.findViewById(R.id.guild_my_guild_group_title);
        groupContentView = (TextView) rootView.findViewById(R.id.guild_my_guild_group_content);
        idView = (TextView) rootView.findViewById(R.id.guild_my_guild_id);
        untieView = (TextView) rootView.findViewById(R.id.guild_my_guild_group_untied);
        recruitView = (TextView) rootView.findViewById(R.id.guild_my_guild_recruit);


        // These three rows are wired here; the nickname row, group title and untie link are wired
        // in bindListeners, and the recruit link only in bindRecruit while the guild is not yet
        // recruited.
        rootView.findViewById(R.id.guild_my_guild_condition_lin).setOnClickListener(this);
        rootView.findViewById(R.id.guild_my_guild_id_lin).setOnClickListener(this);
        rootView.findViewById(R.id.guild_my_guild_declaration_lin).setOnClickListener(this);

    }

    @Override
    public void bindListeners() {
        // Paired with the unregister in onDestroyView, so bus messages reach this fragment only
        // while its view exists.
        EventBus2.getInstance().register(this);
        nicknameLayout.setOnClickListener(this);

        groupTitleView.setOnClickListener(this);
        untieView.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Every value is read through getGuildDetails, so if no details were set the screen binds
        // the fields of an empty GuildDetails.
        ImageLoader3.loadDefault(getContext(), getGuildDetails().group_pic, avatarView);

        //公会名称
        nicknameView.setText(getGuildDetails().guild_name);

        //会长
        presidentView.setText(getGuildDetails().getPresident().nickname);

        //公会人数
        memberCountView.setText(getGuildDetails().guild_num + "");

        // The same guild_id is what the id row copies to the clipboard and what every GuildApi
        // update in this file sends.
        idView.setText(getGuildDetails().guild_id);


        identityView.setText(getGuildDetails().getGuildSelf().getRole());

        conditionView.setText(getGuildDetails().signin_condition_title);


        bindDeclaration();
        bindRecruit();
        bindGroup();

    }

    /**
     * Prefixes four tab characters to indent the declaration text; also called again when a
     * declaration-update event arrives.
     */
    private void bindDeclaration() {
        declarationView.setText("\t\t\t\t" + getGuildDetails().guild_declaration);
    }


    /**
     * The recruited flag picks the grey colour and no click listener, and otherwise the theme
     * colour and this fragment as listener. Visibility is only switched on for admins and is not
     * changed for anyone else here.
     */
    private void bindRecruit() {

        boolean recruited = getGuildDetails().isRecruit();

        if (getGuildDetails().getGuildSelf().isAdmin()) {
            recruitView.setVisibility(View.VISIBLE);
        }

        recruitView.setText(recruited ? "" : "");
        recruitView.setTextColor(ApplicationHelper.getColorById(recruited ? R.color.color_b9b9b9 : R.color.app_theme_color));

        // A null listener makes taps do nothing once recruited; after a successful recruit reply,
        // onDataReply marks the guild recruited and calls this method again to switch the link
        // over.
        recruitView.setOnClickListener(recruited ? null : this);

    }

    /**
     * Both optional views are hidden first so that each branch only turns on what it needs, and
     * re-running after a state change does not leave a stale untie link visible. The choice goes
     * by role, then membership, then whether group_id and group_name are empty. For example, a
     * president outside the group with group_id "88" and an empty name gets the dissolved-group
     * label and a visible untie link.
     */
    private void bindGroup() {

        untieView.setVisibility(View.GONE);
        groupContentView.setVisibility(View.GONE);

        if (getGuildDetails().getGuildSelf().isPresident()) {
            if (getGuildDetails().isWithinGroup()) {
                groupTitleView.setText("" + getGuildDetails().group_name + ")");
                untieView.setVisibility(View.VISIBLE);
            } else {
                // For a president outside the group there are three cases: id and name both set,
                // id set without a name, or anything else (no id at all), which shows the
                // create-group message.
                if (!TextUtils.isEmpty(getGuildDetails().group_id) && !TextUtils.isEmpty(getGuildDetails().group_name)) {
                    groupTitleView.setText("");
                    untieView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                    groupTitleView.setText("进入群聊(已解散)");
                    untieView.setVisibility(View.VISIBLE);
                } else {
                    groupTitleView.setText("");
                    groupContentView.setText(getGuildDetails().create_group_msg);
                }
            }
        } else {
            if (getGuildDetails().isWithinGroup()) {
                groupTitleView.setText("" + getGuildDetails().group_name + ")");
            } else {
                // For a member outside the group: both empty shows the join message, id without
                // name shows the dissolved label, and the remaining case, which includes a name
                // with no id, shows the name.
                if (TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                    groupTitleView.setText("");
                    groupContentView.setText(getGuildDetails().join_group_msg);
                } else if (!TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                    groupTitleView.setText("进入群聊(已解散)");
                } else {
                    groupTitleView.setText("" + getGuildDetails().group_name + ")");
                    groupContentView.setText(getGuildDetails().join_group_msg);
                }
            }
        }

    }


    /**
     * Replaces the details and rebinds every view, so it must run only after initViews has cached
     * them.
     */
    public void updateGuildDetails(GuildDetails guildDetails) {
        this.guildDetails = guildDetails;
        initData();
    }


    /**
     * Admin-only and president-only rows check the role again here, so taps from other members on
     * those rows do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guild_my_guild_condition_lin: {
                if (getGuildDetails().getGuildSelf().isAdmin()) {
                    // The first tap only requests the list, and onDataReply opens the picker when
                    // it arrives; later taps open the cached list directly.
                    if (signinConditions == null) {
                        // 获取 签到条件
                        ((GuildApi) presenter).loadSigninConditions();
                    } else {
                        showConditionPicker();
                    }
                }
            }
            break;
            case R.id.guild_my_guild_declaration_lin: {
                if (getGuildDetails().getGuildSelf().isAdmin()) {
                    ActivityNavigator.startGuildUpdateDeclarationActivity(getActivity(), getGuildDetails().guild_id, getGuildDetails().guild_declaration);
                }
            }
            break;
            // Mirrors the branch structure of bindGroup so the action matches the label shown.
            // Inside the group the RongIM chat opens straight away; otherwise updateGuildType is
            // sent with a type code and the outcome is handled in onDataReply, except in the
            // dissolved or no-group cases, which only show a toast.
            case R.id.guild_my_guild_group_title: {
                if (getGuildDetails().getGuildSelf().isPresident()) {
                    if (getGuildDetails().isWithinGroup()) {
                        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP,
                                getGuildDetails().group_id, getGuildDetails().group_name);
                    } else {
                        if (!TextUtils.isEmpty(getGuildDetails().group_id) && !TextUtils.isEmpty(getGuildDetails().group_name)) {
                            ((GuildApi) presenter).updateGuildType(getGuildDetails().guild_id, 4);
                        } else if (!TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                            //进入群聊(已解散)
                            ToastUtil.showToast(getActivity(), "该群已解散，无法进入！");
                        } else {
                            ((GuildApi) presenter).updateGuildType(getGuildDetails().guild_id, 2);
                        }
                    }
                } else {
                    if (getGuildDetails().isWithinGroup()) {
                        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP,
                                getGuildDetails().group_id, getGuildDetails().group_name);
                    } else {
                        if (TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                            ToastUtil.showToast(getActivity(), "会长未创建吹牛群组！");
                        } else if (!TextUtils.isEmpty(getGuildDetails().group_id) && TextUtils.isEmpty(getGuildDetails().group_name)) {
                            ToastUtil.showToast(getActivity(), "该群已解散，无法加入！");
                        } else {
                            ((GuildApi) presenter).updateGuildType(getGuildDetails().guild_id, 4);
                        }
                    }
                }

            }
            break;
            case R.id.guild_my_guild_group_untied: {
                if (getGuildDetails().getGuildSelf().isPresident()) {
                    // Only the confirm button sends the update; cancel does nothing.
                    DialogHelper.showConfirm(getActivity(),
                            "20天只能解绑一次，是否确认？"
                            , new CancelCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    ((GuildApi) presenter).updateGuildType(getGuildDetails().guild_id, 3);
                                }
                            });
                }
            }
            break;
            case R.id.guild_my_guild_id_lin: {
                // A false result from copyPlainText shows the copy_text_null string resource; on
                // success an alert is shown whose buttons have no action.
                if (!AppUtils2.copyPlainText(getActivity(), getGuildDetails().guild_id)) {
                    ToastUtils.showOnUiThread(getActivity(), getActivity().getResources().getString(R.string.copy_text_null));
                } else {
                    DialogHelper.showAlert(getActivity(), "公会ID已复制到剪切板，快发送给好友加入公会一起赚金币吧",
                            new CancelCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                }
                            });
                }
            }
            break;

            case R.id.guild_my_guild_nickname_lin: {

                if (getGuildDetails().getGuildSelf().isPresident()) {
                    ActivityNavigator.startGuildUpdateNickNameActivity(getActivity(), getGuildDetails().guild_id, getGuildDetails().guild_name);
                }
            }
            break;
            // There is no role check here because the listener is only attached by bindRecruit for
            // admins while the guild is not recruited.
            case R.id.guild_my_guild_recruit: {
                // 公会招募
                ((GuildApi) presenter).recruitMembers(getGuildDetails().guild_id);

            }
            break;
            default:
                break;
        }

    }

    /**
     * The reply is cast to DataEntity before reaching the base class. For guild-setting requests
     * the server message is shown, with show2 for reply tags 5 and 1 and showLong for 2, 4 and 3;
     * any other reply tag shows nothing.
     */
    @Override
    public void onErrorReply(String tag, int code, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onErrorReply(tag, code, dataEntity);

        if (ApiUrls.guildSetUrl.equals(tag)) {
            if (dataEntity.tag.equals(String.valueOf(5))) {
                ToastUtils.show2(getActivity(), dataEntity.getMsg());
            } else if (dataEntity.tag.equals(String.valueOf(1))) {
                ToastUtils.show2(getActivity(), dataEntity.getMsg());
            } else if (dataEntity.tag.equals(String.valueOf(2))) {
                ToastUtils.showLong(getActivity(), dataEntity.getMsg());
            } else if (dataEntity.tag.equals(String.valueOf(4))) {
                ToastUtils.showLong(getActivity(), dataEntity.getMsg());
            } else if (dataEntity.tag.equals(String.valueOf(3))) {
                ToastUtils.showLong(getActivity(), dataEntity.getMsg());
            }
        } else if (tag.equals(ApiUrls.guildSigninConditionUrl)) {
            ToastUtils.showLong(getActivity(), "");
        }
    }


    /**
     * Dispatches on the request URL and then on the reply's own tag string; for guild settings,
     * any tag other than 1 to 5 is ignored.
     */
    @Override
    public void onDataReply(String tag, int code, Object reply) {

        DataEntity dataEntity = (DataEntity) reply;

        super.onDataReply(tag, code, dataEntity);

        if (tag.equals(ApiUrls.guildSetUrl)) {
            if (dataEntity.tag.equals(String.valueOf(5))) {
                ToastUtils.show2(getActivity(), "公会招募成功！");
                // The flag is flipped locally and bindRecruit re-run, which greys the link and
                // drops its listener without fetching the details again.
                getGuildDetails().setRecruit();
                bindRecruit();

            } else if (dataEntity.tag.equals(String.valueOf(1))) {
                ToastUtils.show2(getActivity(), "");

            } else if (dataEntity.tag.equals(String.valueOf(2))) {

                // Replies with tags 2 and 4 carry a GuildGroupInfo; tag 2 always opens the chat,
                // while tag 4 opens it only when group_id is not empty.
                GuildGroupInfo info = (GuildGroupInfo) dataEntity.data;
                RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP,
                        info.group_id, info.group_name);

            } else if (dataEntity.tag.equals(String.valueOf(4))) {
                GuildGroupInfo info = (GuildGroupInfo) dataEntity.data;
                if (!TextUtils.isEmpty(info.group_id)) {
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP,
                            info.group_id, info.group_name);
                }
            } else if (dataEntity.tag.equals(String.valueOf(3))) {

                // The group is cleared locally by setting within_group to "0" and emptying the id
                // and name, so bindGroup redraws from these fields and, with both empty, takes the
                // no-group branch.
                guildDetails.within_group = "0";
                guildDetails.group_id = "";
                guildDetails.group_name = "";

                bindGroup();

                ToastUtils.showLong(getActivity(), "");
            }

        } else if (tag.equals(ApiUrls.guildSigninConditionUrl)) {
            // Cached here, so later taps on the condition row open the picker without another
            // request.
            signinConditions = (List<GuildSigninCondition>) dataEntity.data;
            showConditionPicker();
        }

    }


    /**
     * Builds a title list in the same order as signinConditions. The picker hands back the
     * selected index, which is turned into a title and then mapped back to its condition by
     * findCondition. If two titles are equal, the first matching condition is the one sent.
     */
    private void showConditionPicker() {
        final List<String> conditionTitles = new ArrayList<>();
        for (GuildSigninCondition condition : signinConditions) {
            conditionTitles.add(condition.signin_condition_title);
        }

        com.garritix.brother.brotheraides.pickerview.view.DatePickerView pickerView = new com.garritix.brother.brotheraides.pickerview.builder.OptionsPickerBuilder(getActivity(),
                (options1, options2, options3, v, thirdWheel) -> {
                    GuildSigninCondition signinCondition = findCondition(conditionTitles.get(options1));

                    // When no condition matches, a toast is shown and no request is sent.
                    if (signinCondition == null) {
                        ToastUtil.showToast(getActivity(), "");
                    } else {

                        ((GuildApi) presenter).updateSigninCondition(getGuildDetails().guild_id,
                                signinCondition.signin_condition_type,
                                signinCondition.signin_condition_title,
                                signinCondition.signin_condition_value);

                        // The label changes right away without waiting for the server, and an
                        // error reply does not change it back.
                        conditionView.setText(signinCondition.signin_condition_title);

                    }

                }, null)
                .setTitleText("")
                .setSubmitColor(getResources().getColor(R.color.app_theme_color))
                .setCancelColor(getResources().getColor(R.color.app_theme_color))
                .setTitleSize(20)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm1))
                .setButtonTextSize(16)
                .setContentTextSize(18)
                .setTextColorCenter(0xFF000000)
                .setDividerColor(getResources().getColor(R.color.app_theme_color))
                .setCyclic(false, false, false)
                .setTextColorOut(0xFF000000)
                .setOutSideCancelable(true)

                .build();

        pickerView.setPicker(conditionTitles);
        pickerView.show();
    }


    /**
     * Linear search for the first condition whose title equals the given one; returns null if none
     * does.
     */
    private GuildSigninCondition findCondition(String title) {

        GuildSigninCondition condition = null;

        for (GuildSigninCondition candidate : signinConditions) {

            if (candidate.signin_condition_title.equals(title)) {
                condition = candidate;
                break;
            }
        }

        return condition;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus delivery once the view is gone, so onMessage no longer writes to destroyed
        // views.
        EventBus2.getInstance().unregister(this);
    }

    /**
     * A rename updates the model, the label and, while attached, the host activity, which is cast
     * to GuildMyAct; a declaration change updates the model and re-runs bindDeclaration. Other
     * event tags are ignored.
     */
    @Override
    public void onMessage(String eventTag, Object eventObj) {
        switch (eventTag) {
            case "MT_Guild_Update_NickName": {
                String value = (String) eventObj;
                getGuildDetails().guild_name = value;

                nicknameView.setText(value);

                GuildMyAct act = (GuildMyAct) getActivity();
                if (act != null) {
                    act.updateGuildName(value);
                }
            }
            break;
            case "MT_Guild_Update_Declaration": {
                String value = (String) eventObj;
                getGuildDetails().guild_declaration = value;
                bindDeclaration();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Creates an empty GuildDetails on first use and keeps it, so callers never get null here; a
     * later setGuildDetails or updateGuildDetails replaces it.
     */
    public GuildDetails getGuildDetails() {
        if (guildDetails == null) {
            guildDetails = new GuildDetails();
        }
        return guildDetails;
    }

}
