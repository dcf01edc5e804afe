/*
 * Lets the user edit and save their nickname. initData fills the field from stored preferences.
 * Tapping the right title button sends the trimmed text through UserPresenter. When the server
 * confirms, onSuccess stores the name locally, posts a friend-info change event, updates RongIM's
 * cached and current user info, and refreshes red-packet user info through a callback that retries
 * on failure.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.redpacket.RedPacketAuthenticator;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 设置昵称页面
 *
 */
public class NickNameActivity extends BaseActivity implements
		ResponseCallback {
	ImageView clearButton;
	PreferenceStore sharedPrefs;
	private UserPresenter presenter;
	EditText nickNameEdit;
	/**用户昵称*/
	String nickName;
	/**
	 * Counts consecutive red-packet user-info failures; any completed success resets it to 0.
	 */
	private int failCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nick_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		presenter = new UserPresenter();
		presenter.attachView(this);
		nickNameEdit = (EditText) findViewById(R.id.etNickName);
		clearButton = (ImageView) findViewById(R.id.ivguanbis);
		AppUtils2.setEnterKeyListener(nickNameEdit);
		nickNameEdit.setHint(getString(R.string.nickname));
	}

	@Override
	public void initListener() {
		clearButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sharedPrefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
		// Names longer than 16 characters are cut for display. For example, a 20-character name
		// shows its first 16, and the cursor is placed after the 16th.
		String existNick = sharedPrefs.getPrefs()
				.getString("nickname", "");
		String filaNickName;
		if (existNick.length() > 16) {
			filaNickName = existNick.substring(0, 16);
		} else {
			filaNickName = existNick;
		}
		nickNameEdit.setText(filaNickName);
		nickNameEdit.setSelection(filaNickName.length());
		// Tested on the untruncated name, which gives the same result, since truncation never
		// empties a non-empty string.
		if (!TextUtils.isEmpty(existNick)) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		/**
		 * 输入内容为空时隐藏清除按钮
		 */
		nickNameEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// Keeps the clear button in step with typing: hidden only when the field is empty.
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void initTitle() {
		super.initTitle();
		backView.setVisibility(View.VISIBLE);
		//设置标题昵称
		titleText.setText(getString(R.string.nickname));
		/**
		 * 设置标题栏右边按钮为保存
		 */
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setText(getString(R.string.de_save));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivguanbis:
			nickNameEdit.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		// The right title button saves. The text is trimmed first, so an input of only spaces
		// counts as empty. An empty name shows a toast and returns before super.onClick.
		case R.id.tv_top_righttitle:
			nickName = nickNameEdit.getText().toString().trim();
			if(TextUtils.isEmpty(nickName)){
				ToastUtils.show(NickNameActivity.this,getString(R.string.name_is_null));
				return;
			}else{
				//提交昵称到服务器
				presenter.updateNicknameAndSex(nickName,null);
			}
			break;
		}
		// Reached for every other click, such as the back view, and after a save request or a
		// clear.
		super.onClick(v);
	}

	@Override
	public void onError(BaseResp resp) {
		AppUtils2.handleResponseError(resp, this);
	}

	@Override
	public void onSuccess(BaseResp resp) {
		// Only state "ok" with a body that parses as LoginResp counts as saved. An unparsable body
		// shows the error toast, and the activity stays open.
		if (resp.getState().equals("ok")) {
			LoginResp data = JsonUtils.fromJson(resp.getData(), LoginResp.class);
			if(data==null) {
				ToastUtils.show("请求出错，请重试！");
				return;
			}
			ToastUtils.show(this,getString(R.string.save_success));
			//保存设置的昵称到本地存储
			sharedPrefs.getPrefs().putString("nickname", nickName);
			// The locally stored name is the trimmed input. RongIM receives data.getNickname()
			// from the server, with an empty head picture URL passed as a null portrait. Both
			// RongIM calls use the uid from preferences, or an empty string if none is stored.
			EventBus2.getDefault()
					.post("mt_contact_change_friend_info", true);
			//设置保存到服务端的昵称为融云的用户昵称
			Uri portrait = TextUtils.isEmpty(data.getHeadpic()) ? null : Uri.parse(data.getHeadpic());
			//改变融云的用户缓存
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(
							sharedPrefs.getPrefs().getString("uid", ""),
							data.getNickname(), portrait));
			//设置当前的用户信息为融云用户信息
			RongIM.getInstance().setCurrentUserInfo(
					new UserInfo(
							sharedPrefs.getPrefs().getString("uid", ""),
							data.getNickname(), portrait));
			//获取用户信息 redpack
			RedPacketAuthenticator.fetchUserInfo(userInfoCallback);
			//保存昵称之后 直接关闭activity
			finish();
		} else {
			ToastUtils.show(this, resp.getMessage());
		}
	}

	@Override
	public void showLoading() {
		super.showLoading();
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	/**
	 * Runs after the activity may already have finished, so it touches only the user profile and
	 * an application-level toast.
	 */
	private OkHttpModelCallBack<BaseModel> userInfoCallback = new OkHttpModelCallBack<BaseModel>() {
		@Override
		public void onSuccess(BaseModel baseModel) {
			this.handleResult(baseModel);
		}

		public void handleResult(BaseModel baseModel) {
			failCount = 0;
			if (null != baseModel && baseModel.isSuccess()) {
				//重新获取用户信息数据成功 保存
				ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(true);
			}
		}

		@Override
		public void onFail(String errorMsg) {
			// The counter rises before the check. Failures 1 through 3 each trigger another fetch.
			// The fourth failure in a row shows the toast instead, which makes at most four
			// attempts.
			++failCount;
			ComponentRegistry.getUserProfile().setJrmfUpdateUserinfoState(false);
			// 失败后最多重试3次
			if (failCount <= 3) {
				RedPacketAuthenticator.fetchUserInfo(userInfoCallback);
			} else {
				ToastUtils.showMessage(ApplicationHelper.sContext, "获取用户信息失败");
			}
		}
	};
}
