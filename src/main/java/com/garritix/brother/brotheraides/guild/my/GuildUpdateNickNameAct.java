/*
 * Renames a guild. The id and current name come from the intent and the edit box is prefilled.
 * Submit rejects an empty name, closes at once when the name is unchanged, and otherwise sends an
 * update in which only the name is set. Responses are handled only for the settings URL with tag
 * "1": success shows a toast, posts the new name on EventBus2 and closes the screen, and failure
 * shows the server message.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.velnetor.tools.utils.ToastUtil;

/**
 * 修改公会昵称
 */
public class GuildUpdateNickNameAct extends BaseFragmentActivity{
    private EditText nameEdit;
    private String guildId;
    private String guildName;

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

    protected GuildApi newPresenter() {
        return new GuildApi();
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_update_nickname_act);
    }

    @Override
    protected void initViews() {
        guildId = getIntent().getStringExtra("guild_id");
        // Used both to prefill the box and to detect an unchanged name at submit.
        guildName = getIntent().getStringExtra("guild_name");
        nameEdit = (EditText) findViewById(R.id.guild_update_name);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.guild_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickName();
            }
        });
    }

    @Override
    protected void initData() {
        setHeaderTitle("修改昵称");
        showBack();
        if(!TextUtils.isEmpty(guildName)){
            nameEdit.setText(guildName);
            nameEdit.setSelection(guildName.length());
        }
    }

    private void submitNickName() {
        // Trimmed, so "abc " counts as "abc" for both checks below.
        String name= nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "公会名字不能为空！");
        }else{
            // An unchanged name shows success and closes without any request. For example, an
            // intent name "abc" with "abc " typed ends here.
            if (name.equals(guildName)) {
                ToastUtils.showShort(getHostActivity(),"修改成功！");
                finish();
            }else{
                ((GuildApi)presenter).updateGuildInfo(guildId,name,null,null,null,null);
            }

        }

    }
    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Only responses tagged "1" are handled. entity.tag must be non-null.
        if(ApiUrls.guildSetUrl.equals(url) && entity.tag.equals(String.valueOf(1))){
            ToastUtils.showShort(getHostActivity(),entity.getMsg());
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onRequestSuccess(url, code, entity);
        if(ApiUrls.guildSetUrl.equals(url) && entity.tag.equals(String.valueOf(1))){
            ToastUtils.showShort(getHostActivity(),"修改成功！");
            // Re-reads the box with the same trim as at submit, then posts the name for bus
            // listeners.
            String name= nameEdit.getText().toString().trim();
            EventBus2.getInstance().post("MT_Guild_Update_NickName", name);
            finish();
        }
    }
}
