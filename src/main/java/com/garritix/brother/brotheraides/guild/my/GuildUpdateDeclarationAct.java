/*
 * Edits a guild's declaration. The guild id and current text come from the launching intent, the
 * edit box is prefilled, and the confirm button sends the trimmed text. A response is handled only
 * when it is for the guild settings URL and tagged "1". Success shows a toast, posts the new text
 * on EventBus2 and closes the screen; failure shows the server message and keeps it open.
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

/**
 * 修改公会宣言
 */
public class GuildUpdateDeclarationAct extends BaseFragmentActivity{
    private String guildId;
    private String declaration;
    private EditText declarationEdit;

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
        setContentView(R.layout.guild_update_declaration_act);
    }

    @Override
    protected void initViews() {
        guildId = getIntent().getStringExtra("guild_id");
        // Null when the extra is absent; initData then skips the prefill.
        declaration = getIntent().getStringExtra("declaration");
        declarationEdit = (EditText) findViewById(R.id.guild_update_declaration);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.guild_update_declaration_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeclaration();
            }
        });
    }

    @Override
    protected void initData() {
        setHeaderTitle("修改宣言");
        showBack();
        if(!TextUtils.isEmpty(declaration)){
            declarationEdit.setText(declaration);
            // Puts the cursor after the prefilled text so typing appends to it.
            declarationEdit.setSelection(declaration.length());
        }

    }

    private void submitDeclaration() {
        // There is no emptiness check, so whitespace-only input is sent as an empty string.
        String newDeclaration = declarationEdit.getText().toString().trim();
        ((GuildApi)presenter).updateGuildDeclaration(guildId,newDeclaration);
    }

    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Only responses tagged "1" are handled. Others from the same URL are ignored. entity.tag must
        // be non-null for this equals call.
        if(url.equals(ApiUrls.guildSetUrl) && entity.tag.equals(String.valueOf(1))){
            ToastUtils.showShort(getHostActivity(),entity.getMsg());
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onRequestSuccess(url, code, entity);
        if(url.equals(ApiUrls.guildSetUrl) && entity.tag.equals(String.valueOf(1))){
            ToastUtils.showShort(getHostActivity(),"修改成功！");
            // Reads the box again instead of keeping the text that was sent, trimmed the same way
            // as at submit. The new text is posted for bus listeners.
            String newDeclaration = declarationEdit.getText().toString().trim();
            EventBus2.getInstance().post("MT_Guild_Update_Declaration",newDeclaration);
            finish();
        }
    }
}
