/*
 * Shows the new-message settings screen with four switches: message alerts, sound, vibration and
 * poke. The message-alert and poke switches send a request through the WalletPresenter, and
 * onRequestSuccess applies the server's reply. Sound and vibration are stored locally in
 * NotifySettings right away. initViews, then initListeners, then initData must run in that order,
 * because the listeners and initData use the views that initViews looks up. The other two rows
 * open the system auto-start and background-run settings through AutoStartHelper.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import ch.ielse.view.SwitchView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.process.autostart.AutoStartHelper;
import com.garritix.brother.brotheraides.view.CommTitle;

import io.rong.imkit.RongIM;

import java.util.LinkedHashMap;

/**
 * 新消息提示页面
 * */
public class NewInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout autoStartLayout;
	private LinearLayout backstageLayout;
	private CommTitle titleBar;
	private SwitchView newInfoSwitch;
	private SwitchView noiseSwitch;
	private SwitchView vibrationSwitch;
	private PreferenceStore sharedPrefs;
	private SwitchView pokeSwitch;
	/**
	 * Stays null until initData creates it, so onClick can only reach the settings screens after
	 * initData has run.
	 */
	private AutoStartHelper autoStartHelper = null;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_new_info);
	}

	@Override
	public void initViews() {
		sharedPrefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
		titleBar = (CommTitle) findViewById(R.id.newInfoActivityTitle);
		newInfoSwitch = (SwitchView) findViewById(R.id.btNewInfo);
		noiseSwitch = (SwitchView) findViewById(R.id.btNoise);
		vibrationSwitch = (SwitchView) findViewById(R.id.btVibration);
		pokeSwitch=(SwitchView)findViewById(R.id.new_message_poke_switchview);

		titleBar.setTitle(getString(R.string.new_message_show));
		autoStartLayout = (LinearLayout) findViewById(R.id.auto_start_app);
		backstageLayout = (LinearLayout) findViewById(R.id.backstage_optimization_app);
	}

	@Override
	public void initListeners() {
		newInfoSwitch.setOnStateChangedListener(msgNotifyListener);
		noiseSwitch.setOnStateChangedListener(noiseListener);
		vibrationSwitch.setOnStateChangedListener(vibrationListener);
		pokeSwitch.setOnStateChangedListener(pokeListener);
		titleBar.getLeftIv().setOnClickListener(this);
		autoStartLayout.setOnClickListener(this);
		backstageLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Stored "0" means alerts on: the switch opens and RongIM quiet hours are turned off.
		// Stored "1" does the reverse. An empty or any other value leaves both the switch and
		// RongIM as they are.
		String default_msg = NotifySettings.getInstance().getMsgNotify();
		autoStartHelper = new AutoStartHelper();
		if (!TextUtils.isEmpty(default_msg)) {
			if (default_msg.equals("0")) {
				newInfoSwitch.setOpened(true);
				RongIM.getInstance().setNotificationQuiteHoursConfigured(false);
			} else if (default_msg.equals("1")) {
				newInfoSwitch.setOpened(false);
				RongIM.getInstance().setNotificationQuiteHoursConfigured(true);
			}
		}
		// Runs after the message-alert branch, so sound, vibration and poke are drawn from their
		// own stored values rather than from the alert value.
		refreshSwitchStates();
	}

	@Override
	public void onClick(View v) {
		// The back icon belongs to CommTitle and is matched by reference; the two settings rows
		// are matched by layout id.
		if (v == titleBar.getLeftIv()) {
			finish();
		} else if (v.getId() == R.id.auto_start_app) {
			autoStartHelper.openAutoStartSettings(this);
		} else if (v.getId() == R.id.backstage_optimization_app) {
			autoStartHelper.openBackgroundRunSettings(this);
		}
	}

	@Override
	public void onRequestError(String finalUrl, int status, Object reply) {
		DataEntity entity = (DataEntity) reply;
		super.onRequestError(finalUrl, status, entity);
	}

	@Override
	public void onRequestSuccess(String finalUrl, int status, Object reply) {
		DataEntity entity = (DataEntity) reply;
		super.onRequestSuccess(finalUrl, status, entity);
		// Only a status-0 reply is applied: the returned msg_notify is stored first. "1" then
		// turns on quiet hours and switches sound and vibration off. Any other value, including
		// null, turns them back on.
		if (finalUrl.equals(ServerUrls.setMsgNotifyUrl)) {
			if (status == 0) {
				DataSelf data = (DataSelf) entity.data;
				NotifySettings.getInstance()
						.setMsgNotify(data.getMsg_notify());

				if ("1".equals(data.getMsg_notify())) {
					RongIM.getInstance().setNotificationQuiteHoursConfigured(true);
					turnOffAlerts();
				} else {
					RongIM.getInstance().setNotificationQuiteHoursConfigured(false);
					turnOnAlerts();
				}
			}
		}else if(finalUrl.equals(ServerUrls.setPokeStatusUrl)) {
		   // The poke value returned by the server is copied into the user profile only when the
		   // reply has a body. refreshSwitchStates reads that profile the next time the screen
		   // opens.
		   if (status == 0) {
			   DataSelf data = (DataSelf)entity.data;
			   if(data!=null) {
				   ComponentRegistry.getUserProfile().setPokeMessage(data.poke);
			   }
		   }
		}
	}

	/**
	 * Each value maps to a switch only when it matches one of two exact strings: "btnoise"/"nbt"
	 * for sound, "vibtrue"/"vibfalse" for vibration. Anything else keeps the layout default. Poke
	 * always gets a state from the profile flag.
	 */
	private void refreshSwitchStates() {
		String default_noise = NotifySettings.getInstance().getNoise();
		String default_vibration = NotifySettings.getInstance().getVibration();
		if (!TextUtils.isEmpty(default_noise)) {
			if (default_noise.equals("btnoise")) {
				noiseSwitch.setOpened(true);
			} else if (default_noise.equals("nbt")) {
				noiseSwitch.setOpened(false);
			}
		}
		if (!TextUtils.isEmpty(default_vibration)) {
			if (default_vibration.equals("vibtrue")) {
				vibrationSwitch.setOpened(true);
			} else if (default_vibration.equals("vibfalse")) {
				vibrationSwitch.setOpened(false);
			}
		}
		if(ComponentRegistry.getUserProfile().isPokeEnabled()) {
			pokeSwitch.setOpened(true);
		}else{
			pokeSwitch.setOpened(false);
		}
	}

	/**
	 * The switch flips at once, but the stored setting and RongIM change only when
	 * onRequestSuccess sees the setMsgNotifyUrl reply. On: msg_notify "0". Off: "1".
	 */
	private SwitchView.OnStateChangedListener msgNotifyListener = new SwitchView.OnStateChangedListener() {

		@Override
		public void toggleToOn(SwitchView v) {
			v.toggleSwitch(true);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("msg_notify", "0");
			((WalletPresenter) NewInfoActivity.this.presenter).loadSelfInfo(ServerUrls.setMsgNotifyUrl, map);
		}

		@Override
		public void toggleToOff(SwitchView v) {
			v.toggleSwitch(false);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("msg_notify", "1");
			((WalletPresenter) NewInfoActivity.this.presenter).loadSelfInfo(ServerUrls.setMsgNotifyUrl, map);
		}
	};
	/**
	 * Sound has no server call; its stored string changes together with the switch.
	 */
	private SwitchView.OnStateChangedListener noiseListener = new SwitchView.OnStateChangedListener() {

		@Override
		public void toggleToOn(SwitchView v) {
			v.toggleSwitch(true);
			NotifySettings.getInstance().setNoise("btnoise");
		}

		@Override
		public void toggleToOff(SwitchView v) {
			v.toggleSwitch(false);
			NotifySettings.getInstance().setNoise("nbt");
		}
	};
	/**
	 * Vibration works like sound and writes only "vibtrue" or "vibfalse" to NotifySettings.
	 */
	private SwitchView.OnStateChangedListener vibrationListener = new SwitchView.OnStateChangedListener() {

		@Override
		public void toggleToOn(SwitchView v) {
			v.toggleSwitch(true);
			NotifySettings.getInstance().setVibration("vibtrue");
		}

		@Override
		public void toggleToOff(SwitchView v) {
			v.toggleSwitch(false);
			NotifySettings.getInstance().setVibration("vibfalse");
		}
	};

	/**
	 * Poke uses loadSelfDetail instead of loadSelfInfo. On sends poke "0", off sends "1". The
	 * reply is handled under setPokeStatusUrl.
	 */
	private SwitchView.OnStateChangedListener pokeListener = new SwitchView.OnStateChangedListener() {

		@Override
		public void toggleToOn(SwitchView v) {
			v.toggleSwitch(true);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("poke", "0");
			((WalletPresenter) NewInfoActivity.this.presenter).loadSelfDetail(ServerUrls.setPokeStatusUrl, map);
		}

		@Override
		public void toggleToOff(SwitchView v) {
			v.toggleSwitch(false);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("poke", "1");
			((WalletPresenter) NewInfoActivity.this.presenter).loadSelfDetail(ServerUrls.setPokeStatusUrl, map);
		}
	};

	/**
	 * Writes the same strings the sound and vibration listeners use, so refreshSwitchStates
	 * restores these states on the next visit.
	 */
	private void turnOnAlerts() {
		noiseSwitch.setOpened(true);
		vibrationSwitch.setOpened(true);
		NotifySettings.getInstance().setNoise("btnoise");
		NotifySettings.getInstance().setVibration("vibtrue");
	}

	private void turnOffAlerts() {
		noiseSwitch.setOpened(false);
		vibrationSwitch.setOpened(false);
		NotifySettings.getInstance().setNoise("nbt");
		NotifySettings.getInstance().setVibration("vibfalse");
	}

	/**
	 * The switch listeners cast presenter to WalletPresenter, so whatever is returned here and in
	 * initPresenter must remain that type.
	 */
	public WalletPresenter createPresenter() {
		return new WalletPresenter();
	}

	public PresenterContract.Presenter initPresenter() {
		return createPresenter();
	}

}
