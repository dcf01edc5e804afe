/*
 * Loads and saves the user's own card in one group. initData asks the server for the card, using
 * the user's own uid as other_uid. show fills the fields, rebuilding the description lines. The
 * save button collects the trimmed fields and the non-empty descriptions and sends them.
 * onRequestSuccess tells the two replies apart by URL: a card reply fills the form, and a save
 * reply closes with RESULT_OK. The description count is capped at MAX_DESCRIPTIONS both when
 * loading and when adding.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.GroupUserInfoBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * My card within a group ("groupId"): my group nickname, phone, Alipay and WeChat accounts and up
 * to ten lines of description, as the other members see them. Each field has a clear button;
 * "保存" saves the card and returns RESULT_OK to the group page.
 */
public class GroupPersonalInfosActivity extends BaseFragmentActivity {

    /**
     * The cap on description lines. Server data beyond it is cut off when loading, and the add
     * button refuses more.
     */
    private static final int MAX_DESCRIPTIONS = 10;

    EditText mEtGroupNickname;
    EditText mEtMobilePhoneNumber;
    EditText mEtZhiFuBao;
    EditText mEtWeiXinNumber;
    LinearLayout mLlDescContainer;
    ImageView mIvClearNickname;
    ImageView mIvClearPhoneNumber;
    ImageView mIvClearWeiXinNumber;
    ImageView mIvClearZhifubao;
    NestedScrollView mScrollView;

    private Unbinder unbinder;
    private String groupId;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_group_personal_infos);
    }

    @Override
    protected void initViews() {
        // The returned Unbinder is kept so onDestroy can release the binding.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle("我在本群的信息");
        commTitle.setRightTxt("保存");
        // Saving is started only from the right title text. The clear buttons change the form but
        // send nothing.
        commTitle.getRightTv().setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupId");
        Map<String, String> params = new HashMap<>();
        // Passing the user's own uid as other_uid asks for their own card rather than another
        // member's.
        params.put("other_uid", myUid());
        params.put("group_id", groupId);
        ((UserPresenter) presenter).requestGroupMemberInfo(ServerUrls.groupGetUserInfoUrl, params);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear_nickname) {
            mEtGroupNickname.setText("");
        } else if (id == R.id.iv_clear_phone_number) {
            mEtMobilePhoneNumber.setText("");
        } else if (id == R.id.iv_clear_zhifubao) {
            mEtZhiFuBao.setText("");
        } else if (id == R.id.iv_clear_wei_xin_number) {
            mEtWeiXinNumber.setText("");
        } else if (id == R.id.ll_add_describe) {
            // Each child of the container is one description line, so the child count is the line
            // count. With 10 lines present, the tap shows the limit toast instead.
            if (mLlDescContainer.getChildCount() < MAX_DESCRIPTIONS) {
                addDescription("").requestFocus();
                // The scroll is posted so it runs after the new line has been laid out. Otherwise
                // fullScroll would stop short of the new line.
                mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
            } else {
                ToastUtils.show2(this, "最多添加" + MAX_DESCRIPTIONS + "条描述");
            }
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        if (ServerUrls.groupGetUserInfoUrl.equals(url)) {
            Object card = ((DataEntity) data).data;
            // A reply whose data is not a GroupUserInfoBean is ignored, and the form keeps
            // whatever it showed.
            if (card instanceof GroupUserInfoBean) {
                show((GroupUserInfoBean) card);
            }
        } else if (ServerUrls.groupSetBasicInfoUrl.equals(url)) {
            // Any reply on the save URL that reaches this success path closes the screen.
            // RESULT_OK carries no extras, so the caller must reload the card itself.
            ToastUtils.show2(this, "保存成功");
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // Errors with no data are dropped silently. Any other error data is cast to DataEntity for
        // the shared handler.
        if (data != null) {
            AppUtils2.handleEntityError((DataEntity) data, this);
        }
    }

    private void show(GroupUserInfoBean card) {
        mEtGroupNickname.setText(card.getRemarks());
        mEtMobilePhoneNumber.setText(card.getPhone());
        mEtZhiFuBao.setText(card.getAlipay_account());
        mEtWeiXinNumber.setText(card.getWechat_account());
        // The old lines are cleared first so that loading the card again does not duplicate
        // descriptions.
        mLlDescContainer.removeAllViews();
        List<String> descriptions = card.getDescription();
        if (descriptions != null) {
            for (int i = 0; i < descriptions.size() && i < MAX_DESCRIPTIONS; i++) {
                addDescription(descriptions.get(i));
            }
        }
    }

    private EditText addDescription(String text) {
        EditText line = new EditText(this);
        line.setHint("添加描述");
        line.setText(text);
        mLlDescContainer.addView(line);
        return line;
    }

    private void save() {
        // Blank and whitespace-only lines are dropped and the others are trimmed. For example,
        // "a", "  " and "b " are saved as ["a","b"].
        JSONArray descriptions = new JSONArray();
        for (int i = 0; i < mLlDescContainer.getChildCount(); i++) {
            String line = ((EditText) mLlDescContainer.getChildAt(i)).getText().toString().trim();
            if (!TextUtils.isEmpty(line)) descriptions.put(line);
        }
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("remarks", mEtGroupNickname.getText().toString().trim());
        params.put("phone", mEtMobilePhoneNumber.getText().toString().trim());
        params.put("alipay_account", mEtZhiFuBao.getText().toString().trim());
        params.put("wechat_account", mEtWeiXinNumber.getText().toString().trim());
        // Descriptions are sent as one JSON array string, not as separate parameters.
        params.put("description", descriptions.toString());
        ((UserPresenter) presenter).saveGroupMemberInfo(ServerUrls.groupSetBasicInfoUrl, params);
    }

    /**
     * Returns "" when no uid is stored. The card request is still sent with that empty uid.
     */
    private static String myUid() {
        return ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPreferences().getString("uid", "");
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if the bind in initViews happened, so a screen closed before that point is
        // handled.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
