/*
 * Lets the user choose a "chuiniu number", shows the cached avatar and nickname from preferences,
 * and checks the input after every edit. The title bar's right text is clickable only while the
 * input passes isValidNumber. Tapping it opens a dialog that restates the value, and confirming
 * that dialog sends the value through the RemotePresenter. onRequestSuccess or onRequestError then
 * route the reply, and a success for setUserInfoUrl stores the number locally and closes the
 * screen.
 */
package com.garritix.brother.brotheraides.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.EditDialog;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetChuiniuActivity extends BaseFragmentActivity implements
        View.OnClickListener{
    private CommTitle titleBar = null;
    private EditDialog editDialog = null;
    private ImageView portraitView;
    private TextView nameView;
    private EditText inputField;
    private ImageView cleanIcon;
    private TextView tipsView, warningView;
    private PrefsEditor prefs;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String tag, int requestCode, Object obj) {
        // The cast assumes the presenter always passes a DataEntity or null; any other type throws
        // ClassCastException here.
        showSetError(tag, requestCode, (DataEntity) obj);
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, Object obj) {
        handleSetSuccess(tag, requestCode, (DataEntity) obj);
    }

    public RemotePresenter newPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_set_chuiniu_activity);
    }

    @Override
    public void initViews() {
        titleBar = (CommTitle) findViewById(R.id.set_chuiniu_commtitle);
        titleBar.setLeftVisible(View.GONE);
        titleBar.setTitle("设置吹牛号");
        titleBar.setLeftTxt("取消");
        titleBar.setRightTxt("确定");
        titleBar.setRightVisible(View.GONE);
        // Stays unclickable until afterTextChanged sees valid input, so an empty field can never
        // be submitted.
        titleBar.setRightTvClick(false);//默认不可点击

        portraitView = (ImageView) findViewById(R.id.set_chuiniu_portrait);
        nameView = (TextView) findViewById(R.id.set_chuiniu_name);

        cleanIcon = (ImageView) findViewById(R.id.set_chuiniu_clean);
        inputField = (EditText) findViewById(R.id.set_chuiniu_edittext);
        tipsView = (TextView)findViewById(R.id.set_chuiniu_tips);
        warningView = (TextView)findViewById(R.id.set_chuiniu_warning);

    }

    @Override
    public void initListeners() {
        titleBar.getLeftTv().setOnClickListener(this);
        titleBar.getRightTv().setOnClickListener(this);
        cleanIcon.setOnClickListener(this);
        inputField.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
        // prefs is also read in handleSetSuccess; if it stays null, a successful submission is not
        // saved locally.
        prefs = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefsEditor();

        String headpic = prefs.getString("headpic", "");
        String nickName = prefs.getString("nickname", "");
        nameView.setText(nickName);

        // With no stored head picture, no load is started and the layout's own image stays.
        if(!TextUtils.isEmpty(headpic)) {
            ImageLoader2.loadImage(portraitView, headpic + ServerUrls.ossStyleSuffix,
                    R.mipmap.icon_head,
                    R.mipmap.icon_head,
                    R.mipmap.icon_head,
                    60, 60, 4);
        }

        // The dialog is built once here and reused by every confirm tap, so onClick relies on
        // initData having run first.
        createEditDialog();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not shift
            // as it appears and disappears.
            if (s.length() > 0) {
                cleanIcon.setVisibility(View.VISIBLE);
            } else {
                cleanIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validates the whole current text, not just the changed range, for example "abc12" (5
            // chars) shows the warning and disables confirm, while "abc123" hides it and enables
            // confirm.
            if (inputField != null) {
                String input = inputField.getText().toString();
                if(!isValidNumber(input)) {
                    warningView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    titleBar.setRightTvClick(false);
                } else {
                    warningView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    titleBar.setRightTvClick(true);
                }
            }
        }


    };

    private void createEditDialog() {
        editDialog = new EditDialog(SetChuiniuActivity.this);
        // onCancel below is empty, so pressing this button sends nothing and the user can keep
        // editing.
        editDialog.setCancelText("修改");
        editDialog.setOkText("确定");
        editDialog.hideTitle();
        editDialog.setListener(new CancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Submission happens only from this confirm callback, never directly from the
                // title bar tap.
                submitChuiniuNumber();
            }
        });

    }

    private void submitChuiniuNumber() {
        if(presenter != null) {
            // Reads the field at submit time; the request is silently skipped when no presenter
            // exists.
            String chuiniuNumber = inputField.getText().toString();

            LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();
            // The server key is chuiniu_num, while handleSetSuccess stores the value locally under
            // chuiniu_number.
            mapParam.put("chuiniu_num", chuiniuNumber);
            ((RemotePresenter)presenter).fetchData(ServerUrls.setUserInfoUrl, mapParam);
        }
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        if (vid==titleBar.getLeftTvId()){
            AppUtils2.hideKeyboard(this, inputField);
            finish();
        }else if (vid==titleBar.getRightTvId()){

            if(inputField != null) {
                String chuiniuNumber = inputField.getText().toString();
                String template = getResources().getString(R.string.set_chuiniu_dialog_tips);
                // The string resource is formatted with the current input as its only argument,
                // producing the confirmation text.
                String descText = String.format(template, chuiniuNumber);


                editDialog.setDescText(descText);
                editDialog.show();
            }


        } else if(vid == cleanIcon.getId()) {
            // Setting empty text fires the watcher, which hides the clear icon, shows the warning
            // and disables confirm.
            inputField.setText("");
        }
    }

    /**
     * Valid means 6 to 20 chars, an ASCII letter first, then only ASCII letters, digits,
     * underscore or hyphen, for example "a_b-12" passes, "1abcde" fails on the first char and
     * "abc" fails on length.
     */
    private boolean isValidNumber(final String chuiniuNumber) {
        boolean valid = false;
        if(!TextUtils.isEmpty(chuiniuNumber)) {
            int size = chuiniuNumber.length();
            // The ^ and $ anchors make find() match only the whole string; the length check is
            // done separately below.
            Pattern pattern = Pattern.compile("(^[A-Za-z][\\w-]*$)");
            Matcher matcher = pattern.matcher(chuiniuNumber);

            if(size >= 6 && size <= 20) {
                valid = matcher.find();
            }
        }

        return valid;
    }

    public void showSetError(String tag, int requestCode, DataEntity entity) {
        // A null entity means no usable reply, so only a generic toast is shown; otherwise the
        // server's msg appears in a single-button dialog.
        if (entity == null) {
            ToastUtils.showOnUiThread(this, "请求失败");
        } else {
            EditDialog dialog = new EditDialog(SetChuiniuActivity.this);
            dialog.setTitleText("设置吹牛号失败");
            dialog.setDescText(entity.msg);
            dialog.setOkText("确定");
            dialog.hideCancel();
            dialog.show();
        }
    }


    public void handleSetSuccess(String tag, int requestCode, DataEntity entity) {
        // Replies with any other tag are ignored and the screen stays open.
        if(entity != null && ServerUrls.setUserInfoUrl.equals(tag)) {

            if(prefs != null) {
                // Stores the field's current text, which is what was submitted unless it was
                // edited meanwhile.
                String chuiniuNumber = inputField.getText().toString();
                prefs.putString("chuiniu_number", chuiniuNumber);
            }

            ToastUtils.showOnUiThread(this, "设置吹牛号成功");
            finish();
        }
    }
}
