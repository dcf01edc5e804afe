/*
 * Screen for creating a guild: it loads the admission conditions from the server, lets the user
 * pick one in an options picker, checks the name, and submits the name, declaration and chosen
 * condition. Responses arrive through onRequestError and onRequestSuccess, which cast the payload
 * to DataEntity and branch on the request URL in handleError and handleSuccess. The
 * signinConditions list is the shared state: the conditions response fills it, the picker marks
 * it, and both submission and the exit check read it. Back, from the header button or the key,
 * goes through confirmExit, which asks before discarding typed input.
 */
package com.garritix.brother.brotheraides.guild.create;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.ConfirmDialog;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildInfo;
import com.garritix.brother.brotheraides.guild.bean.GuildSigninCondition;
import com.garritix.brother.brotheraides.helper2.DialogHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.pickerview.builder.OptionsPickerBuilder;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建公会
 */
public class GuildCreateAct extends BaseFragmentActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText declarationEdit;
    /**
     * Empty until the conditions request succeeds; until then the picker has no entries and
     * submission reports a missing condition.
     */
    private List<GuildSigninCondition> signinConditions = new ArrayList<>();
    private TextView conditionText;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int code, Object o) {
        // The cast assumes every response payload is a DataEntity; handleError later reads
        // entity.msg from it.
        DataEntity result = (DataEntity) o;
        handleError(url, code, result);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object o) {
        DataEntity result = (DataEntity) o;
        handleSuccess(url, code, result);
    }

    /**
     * Every use of presenter in this class casts it to GuildApi, which matches this return type.
     */
    protected GuildApi newPresenter() {
        return new GuildApi();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_create_act);
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.guild_create_name);
        declarationEdit = (EditText) findViewById(R.id.guild_create_declaration);
        conditionText = (TextView) findViewById(R.id.guild_create_apply_condition_txt);
        findViewById(R.id.guild_create_ok).setOnClickListener(this);
        findViewById(R.id.guild_create_apply_condition_lin).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        setHeaderTitle("创建公会");
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        ((GuildApi) presenter).loadSigninConditions();
    }

    /**
     * Checks run in order: empty name, then a name shorter than 3 characters ("ab" is rejected,
     * "abc" passes), then a selected condition. The create request is sent only when all three
     * pass. The declaration may be empty, and the name is not trimmed, so spaces count toward its
     * length.
     */
    private void submitGuild() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "公会名字不能为空！");
        } else if (name.length() < 3) {
            ToastUtil.showToast(this, "公会名字太短！");
        } else {
            GuildSigninCondition condition = getSelectedCondition();
            if (condition == null) {
                ToastUtil.showToast(this, "入会条件不能为空！");
            } else {
                String declaration = declarationEdit.getText().toString();
                ((GuildApi) presenter).createGuild(name, declaration, condition.signin_condition_type, condition.signin_condition_title,
                        condition.signin_condition_value);
            }
        }
    }

    /**
     * A failed conditions load closes the screen, because no condition could then be chosen. A
     * failed create keeps the form open and shows the server message in an alert.
     */
    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        if (url.equals(ApiUrls.guildSigninConditionUrl)) {
            ToastUtils.showLong(this, "进入创建公会失败，请重试！");
            finish();
        } else if (url.equals(ApiUrls.guildCreateUrl)) {
            DialogHelper.showAlert(this, entity.msg);
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onRequestSuccess(url, code, entity);
        if (url.equals(ApiUrls.guildSigninConditionUrl)) {
            // Unchecked cast that relies on the presenter parsing this URL's data as a list of
            // GuildSigninCondition. addAll appends to whatever the list already holds.
            List<GuildSigninCondition> list = (List<GuildSigninCondition>) entity.data;
            signinConditions.addAll(list);
        } else if (url.equals(ApiUrls.guildCreateUrl)) {
            GuildInfo info = (GuildInfo) entity.data;
            // The creation event is posted before any dialog appears, so listeners hear of it even
            // if the user never confirms.
            EventBus2.getInstance().post("MT_Guild_Create_OK", info.task);
            // The reward dialog appears only when the task has a non-empty title and a positive
            // coin amount; with coin 0 the screen goes straight to the guild. When the dialog is
            // shown, navigation waits for its confirm.
            if (!TextUtils.isEmpty(info.getTask().title) && info.getTask().coin > 0) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setContent(R.mipmap.icon_coins, "成功创建公会,获得", info.getTask().coin + "金币", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openGuildAndFinish(info.guild_id);
                    }
                });
                dialog.show(this);
            } else {
                openGuildAndFinish(info.guild_id);
            }
        }
    }

    /**
     * Opens the new guild's screen, then closes this one so back does not return to the form.
     */
    private void openGuildAndFinish(String guildId) {
        ActivityNavigator.startGuildMyActivity(this, guildId);
        finish();
    }

    /**
     * Returns the first selected condition, or null when none is selected. submitGuild treats null
     * as a missing condition and hasUnsavedInput treats it as no input.
     */
    private GuildSigninCondition getSelectedCondition() {
        for (GuildSigninCondition c : signinConditions) {
            if (c.isSelected()) {
                return c;
            }
        }
        return null;
    }

    /**
     * Writes every element's flag, true only where the title matches. With duplicate titles all
     * matches become selected, and getSelectedCondition returns the first of them.
     */
    private void selectConditionByTitle(String title) {
        for (GuildSigninCondition c : signinConditions) {
            c.setSelected(c.signin_condition_title.equals(title));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guild_create_ok: {
                submitGuild();
                break;
            }
            case R.id.guild_create_apply_condition_lin: {
                showConditionPicker(signinConditions);
                break;
            }
        }
    }

    /**
     * 入会条件选择
     */
    private void showConditionPicker(List<GuildSigninCondition> signinConditions) {
        // Titles are listed in the same order as signinConditions, so the picker index options1
        // points at the same position in conditions.
        final List<String> conditions = new ArrayList<>();
        for (GuildSigninCondition c : signinConditions) {
            conditions.add(c.signin_condition_title);
        }
        DatePickerView datePickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v, view) -> {
            // The choice is stored by re-marking the list by title, not by index.
            String title = conditions.get(options1);
            conditionText.setText(title);
            selectConditionByTitle(title);
        }, null)
                .setTitleText("入会条件").setSubmitColor(getResources().getColor(R.color.app_theme_color))
                .setCancelColor(getResources().getColor(R.color.app_theme_color))
                .setTitleSize(20).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm1))
                .setButtonTextSize(16).setContentTextSize(18)
                .setTextColorCenter(0xFF000000).setDividerColor(getResources().getColor(R.color.app_theme_color))
                .setCyclic(false, false, false)
                .setTextColorOut(0xFF000000).setOutSideCancelable(true).build();

        datePickerView.setPicker(conditions);
        datePickerView.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first key-down of a back press; repeats from holding the key fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否有尚未保存的输入
     */
    private boolean hasUnsavedInput() {
        String name = nameEdit.getText().toString();
        String declaration = declarationEdit.getText().toString();
        // True if the name or declaration is non-empty or a condition is selected; any one of them
        // triggers the confirm dialog.
        return !TextUtils.isEmpty(name) || getSelectedCondition() != null || !TextUtils.isEmpty(declaration);
    }

    /**
     * With unsaved input the dialog decides: cancel does nothing and leaves the screen open,
     * confirm finishes it.
     */
    private void confirmExit() {
        if (hasUnsavedInput()) {
            DialogHelper.showConfirm(this, "信息将不保存，确定退出？", new CancelCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
