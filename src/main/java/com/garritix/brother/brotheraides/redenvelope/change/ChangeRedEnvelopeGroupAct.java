/*
 * Lets a user compose and pay for a group red packet. It reads the target conversation from the
 * intent and collects amount, count, greeting and optional recipients. It checks them against
 * limits from the loaded card info, then pays either from the balance with a password or from a
 * bank card. The text of the mode toggle (stateView) decides how the live total in amountView is
 * computed, which checks apply and which style is sent. Server results return through
 * handleSuccess and handleError, keyed by ServerUrls action: they refresh cardInfo and open
 * password popups, and a created packet becomes a local chat message before the screen closes.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.bean.RedResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.helper.DataEntityDialog;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.library.controls.custombuttom.CustomButtomDialog;
import com.garritix.brother.brotheraides.library.controls.custombuttom.bean.CustomButtom;
import com.garritix.brother.brotheraides.library.util.FloatParser;
import com.garritix.brother.brotheraides.presenter.PresenterContract.Presenter;
import com.garritix.brother.brotheraides.redenvelope.change.a.RedpacketRequest;
import com.garritix.brother.brotheraides.redenvelope.change.b.RedpacketDialogs;
import com.garritix.brother.brotheraides.redenvelope.change.bean.BankCardInfo;
import com.garritix.brother.brotheraides.redenvelope.change.bean.BankList;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.AvatarLoader;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.e.ads.banner2.UnifiedBannerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks. onClick calls the base class only on paths that reach the end of the
 * switch, so early returns during submit skip it.
 */
public class ChangeRedEnvelopeGroupAct extends BaseFragmentActivity implements View.OnClickListener{
	
    /**
     * While the toggle label reads 改为普通红包, moneyEdit holds the total to split randomly. While it
     * reads 改为随机红包, moneyEdit holds the fixed amount per packet and the total is that amount times
     * countEdit.
     */
    private EditText greetingEdit,moneyEdit,countEdit;
    LinearLayout peopleLayout;
    /**
     * amountView shows the computed total, and that text is what gets charged and put in the chat
     * message. stateView's text is the mode flag read by validation, the watcher and both request
     * builders, so changing those strings changes behaviour.
     */
    private TextView amountView, submitButton,stateView,stateTitleView,amountTitleView
            ,peopleCountView,peopleView,backView;
    private RelativeLayout addStaffLayout;
    /**
     * The pattern ######0.00 gives exactly two decimals and at least one integer digit, e.g. 5
     * becomes 5.00 and 0.5 becomes 0.50.
     */
    DecimalFormat moneyFormat;
    /**
     * Chosen recipients. Null or empty means the whole group, and then specify is sent as an empty
     * string with no member list.
     */
    List<Friend> selectedFriends;
    private Conversation.ConversationType conversationType; // 聊天类型
    private String groupId; //聊天会话id
    private RedpacketDialogs payManager; // 支付管理类
    private BankCardInfo cardInfo;
    /**
     * Total read from amountView when submit is pressed or the balance popup opens. It is reused
     * by the method list, the balance comparison and the password dialogs.
     */
    private String amount;
    private ViewGroup bannerContainer;
    private UnifiedBannerView bannerView; 
    /**
     * Plain JSON array of uid/nickname pairs saved by sendRedPacket and attached to the RedMessage
     * once creation succeeds.
     */
    private String extraJson;
    /**
     * Background of the enabled submit button, kept so that handleSuccess can restore it after
     * disableSubmit.
     */
    private Drawable submitBackground;
    
	@Override
	public void onRequestError(String action, int code, Object entity) {
		// Both callbacks cast entity to DataEntity, so the presenter must deliver a DataEntity or
		// null.
		handleError(action, code, (DataEntity) entity);
	}
	
	@Override
	public void onRequestSuccess(String action, int code, Object entity) {
		handleSuccess(action, code, (DataEntity) entity);
	}
	@Override
	protected Presenter createPresenter() {
		// The casts of presenter to RedpacketRequest elsewhere in this class rely on this
		// returning newPresenter's result.
		return newPresenter();
	}
	
	@Override
	protected void initLayout() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.app_page_bg), Color.BLACK, true);
        setContentView(R.layout.change_redenvelope_group_act);
	}
	
	/**
	 * Overriding this lets a subclass supply its own RedpacketRequest while the casts keep
	 * working.
	 */
	protected RedpacketRequest newPresenter(){
        return new RedpacketRequest();
    }

	@Override
	protected void initViews() {
        TextView middle = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.tv_top_backs).setOnClickListener(this);
        ImageView iv_top_add = (ImageView) findViewById(R.id.iv_top_add);
        iv_top_add.setOnClickListener(this);
        middle.setText("发红包");
        iv_top_add.setVisibility(View.VISIBLE);
        moneyFormat = new DecimalFormat("######0.00");
        amountView = (TextView) findViewById(R.id.iv_submit);
        submitButton = (TextView) findViewById(R.id.tv_login);
        stateView=(TextView) findViewById(R.id.tv_red_state);
        stateTitleView=(TextView) findViewById(R.id.tv_red_state_title);
        amountTitleView=(TextView) findViewById(R.id.tv_jine_title);
        peopleCountView=(TextView) findViewById(R.id.tv_peo_num);
        peopleView = (TextView) findViewById(R.id.tv_peo);
        //留言
        greetingEdit = (EditText) findViewById(R.id.add_feed_content);
        // The hint falls back from the configured greeting to the bundled red_greetings string
        // when the config is empty. Both request builders use the same chain when the field is
        // left blank.
        String greetings = ConfigManager.getInstance().getGreetings();
        if (TextUtils.isEmpty(greetings)) {
            greetings = ApplicationHelper.getStringById(R.string.red_greetings);
        }
        greetingEdit.setHint(greetings);
        AppUtils2.setEnterKeyListener(greetingEdit);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        // Amount text passes through DecimalMaxIntFilter, and the decimal input type set below
        // allows a dot to be typed.
        InputFilter[] filters = {new DecimalMaxIntFilter()};
        moneyEdit.setFilters(filters);
        countEdit = (EditText) findViewById(R.id.et_red_num);
        
        addStaffLayout = (RelativeLayout) findViewById(R.id.rl_addstaff);
        peopleLayout = (LinearLayout) findViewById(R.id.ll_peo_mun);
        
        TextView tvWenzi=(TextView) findViewById(R.id.tvWenzi);
        backView=(TextView) findViewById(R.id.tv_top_backs);
        //设置可以输入 .
        int dataType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        moneyEdit.setInputType(dataType);
        tvWenzi.setText(getResources().getString(R.string.weiLing));
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
        submitButton.setOnClickListener(this);
        // The same watcher is attached to amount and count, so the total is recomputed when either
        // field changes.
        moneyEdit.addTextChangedListener(moneyWatcher);
        addStaffLayout.setOnClickListener(this);
        stateView.setOnClickListener(this);
        countEdit.addTextChangedListener(moneyWatcher);
        backView.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
        // The extras conversationType and id name the target conversation. An optional user_info
        // preselects a single recipient.
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        groupId = getIntent().getStringExtra("id");
        UserInfo userInfo = (UserInfo) getIntent().getParcelableExtra("user_info");
        if (userInfo != null) {
            peopleView.setText(userInfo.getName());
            // Replaces any earlier ids with this user's id, so the selector opened from
            // rl_addstaff gets it as the current selection.
            userIdsBuilder.setLength(0);
            userIdsBuilder.append(userInfo.getUserId());
            if (selectedFriends == null)
                selectedFriends = new ArrayList<>();
            selectedFriends.add(new Friend(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri()));

            // With one preset user the count becomes 1 and the selected-people row is shown with
            // 已选择1人 (one chosen).
            countEdit.setText(selectedFriends.size()+"");
            String text_membercount = "已选择"+selectedFriends.size()+"人";
            peopleCountView.setText(text_membercount);
            peopleLayout.setVisibility(View.VISIBLE);
        }
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
        // The banner loads only when AdManager returns a view. onDestroy destroys it under the
        // same null check.
        this.bannerView = AdManager.getInstance().createBannerView(this, this.bannerContainer, "BANNER_POS_ID_PLACEHOLDER");
        if (this.bannerView != null) {
            this.bannerView.loadAD();
        }
	}
	
    @Override
    protected void onResume() {
        // Bank card data is requested again on every resume, including on return from the
        // bank-binding screen started in showPayMethods.
        super.onResume();
    	((RedpacketRequest)presenter).loadBankCards();
    }
	
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_backs :
                finish();
                break;
            case R.id.iv_top_add :
                // The menu popup is anchored on amountView. Only the red_Detail item has an
                // action, which opens the red-packet records screen.
                AvatarLoader.showMenuPopup(this, amountView, new AvatarLoader.AvatarLoaderListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        switch (id) {
                            case R.id.red_Detail:
                            	ActivityNavigator.startRedPaperActivity(ChangeRedEnvelopeGroupAct.this);
                                break;
                        }
                    }
                });
                break;
            case R.id.rl_addstaff:
                SelectParameter param = new SelectParameter();
                param.groupId = groupId;
                param.isSelectSelf = true;
                // When the label shows 群内所有人 (everyone in the group), no ids are preselected.
                // Otherwise the space-separated ids from userIdsBuilder are passed. The result
                // arrives in onActivityResult under request code 112, and that method does not
                // check the code.
                String s = peopleView.getText().toString().trim();
                if ("群内所有人".equals(s)) {
                    param.friendIds = "";
                } else {
                    param.friendIds = userIdsBuilder.toString();
                }
                param.selectType = SelectParameter.SelectType.NONE;
                ActivityNavigator.startBaseSelectFriendsActivityForResult(this, param, 112);
                break;
            case R.id.tv_login:
                // The submit path runs only when AppUtils2.isWithinInterval(500) returns false.
                // Otherwise the case returns at its end without calling super.onClick.
                if (!AppUtils2.isWithinInterval(500)) {
                    // amount comes from the displayed total, not from the fields, so it matches
                    // what the watcher last showed.
                    amount = AppUtils2.formatMoney(amountView.getText().toString().trim());
                    String moneyStr = moneyEdit.getText().toString().trim();
                    String countStr = countEdit.getText().toString().trim();
                    String state = stateView.getText().toString().trim();
                    if (TextUtils.isEmpty(moneyStr)) {
                    	DialogUtils2.createRedpocketDialog(this,"单个红包不能小于0元").show();
                        return;
                    }
                    // Random mode, where moneyEdit is the total. With default limits: total 0.05
                    // and count 10 give 0.005 each, below the 0.01 minimum, so the first dialog
                    // shows. Total 300 and count 150 give 2 each but exceed 100 packets. Total 300
                    // and count 1 give 300, above the 200 maximum.
                    if (state.equals("改为普通红包")) {
                        if (!TextUtils.isEmpty(countStr)) {
                            // A count of 0 would divide by zero, so it goes to the count message
                            // instead.
                            if (Double.parseDouble(countStr) != 0) {
                                Double total = FloatParser.parseDouble(moneyStr);//金额
                                Double packetCount = Double.parseDouble(countStr);//个数
                                Double perPacket = total / packetCount;//单个金额
                                if (perPacket < getMinAmount()) {
                                	DialogUtils2.createRedpocketDialog(this,"单个红包不能小于" + getMinAmount() + "元").show();
                                	return;
                                } else if (Double.parseDouble(countStr) > 100) {
                                	DialogUtils2.createRedpocketDialog(this,"个数不能超过100").show();
                                	return;
                                } else if (perPacket > getMaxAmount() || perPacket < getMinAmount()) {
                                	DialogUtils2.createRedpocketDialog(this,"单个红包不能超过" + getMaxAmount() + "元").show();
                                	return;
                                }
                                // Funding choice. If the balance covers the amount, e.g. 10.00
                                // against 6.00, the balance password popup opens. Otherwise a
                                // bound default card goes straight to card confirmation. Otherwise
                                // the method list opens. getCardInfo supplies an empty
                                // BankCardInfo if nothing has loaded.
                                String balance = getCardInfo().balance;
                                double dBalance = FloatParser.parseDouble(balance);
                                double damount = FloatParser.parseDouble(amount);
                                if (dBalance >= damount) {
                                    showBalancePay();
                                    return;
                                } else if (getCardInfo().is_bind_card == 1 && getCardInfo().default_card != null) {
                                    String cardIdText = String.valueOf(getCardInfo().default_card.id);
                                    showBankCardPay(amount, getCardInfo().default_card.cardno, getCardInfo().default_card.cardbank, cardIdText);
                                    return;
                                } else {
                                    showPayMethods();
                                }
                            } else {
                            	DialogUtils2.createRedpocketDialog(this,"红包个数不能小于0个").show();
                            }
                        } else {
                        	DialogUtils2.createRedpocketDialog(this,"红包个数不能为空").show();
                        }
                    } else if (state.equals("改为随机红包")) {
                        if (TextUtils.isEmpty(countStr)) {
                        	DialogUtils2.createRedpocketDialog(this,"红包个数不能为空").show();
                            return;
                        }
                        Double packetCount = Double.parseDouble(countStr);
                        Double perPacket = FloatParser.parseDouble(moneyStr);
                        if (packetCount > 100) {
                        	DialogUtils2.createRedpocketDialog(this,"个数不能超过100").show();
                        	return;
                        } else if (perPacket > getMaxAmount()) {
                            DialogUtils2.createRedpocketDialog(this,"单个红包不能超过" + getMaxAmount() + "元").show();
                            return;
                        } else if (packetCount == 0) {
                        	DialogUtils2.createRedpocketDialog(this,"红包个数不能小于0个").show();
                        	return;
                        } else if (perPacket == 0) {
                        	DialogUtils2.createRedpocketDialog(this,"单个红包不能小于0元").show();
                        	return;
                        } else if (Double.parseDouble(countStr) <= 100) {
                            String balance = getCardInfo().balance;
                            double dBalance = FloatParser.parseDouble(balance);
                            double damount = FloatParser.parseDouble(amount);
                            if (dBalance >= damount) {
                                showBalancePay();
                                return;
                            } else if (getCardInfo().is_bind_card == 1 && getCardInfo().default_card != null) { // 选择绑定银行卡的支付方式
                                String cardIdText = String.valueOf(getCardInfo().default_card.id);
                                showBankCardPay(amount, getCardInfo().default_card.cardno, getCardInfo().default_card.cardbank, cardIdText);
                                return;
                            } else {
                                showPayMethods();
                            }
                        }
                    }
                    // Breaking here lets super.onClick run after a submit that passed validation.
                    break;
                }
                return;
            case R.id.tv_red_state:
                // The toggle rewrites amountView so the total matches the new mode. Entering
                // random mode keeps the typed value as the total; entering fixed mode multiplies
                // it by the count, e.g. 2 and 3 give 6 before formatMoney. Blank inputs leave
                // amountView as it was.
                final String money1 = moneyEdit.getText().toString().trim();
                final String countStr1 = countEdit.getText().toString().trim();
                if (stateView.getText().toString().equals("改为随机红包")) {
                    if (!AppUtils.isBlank(money1)) {
                        String cMoney = AppUtils2.formatMoney(money1);
                        amountView.setText(cMoney);
                    }
                    // 每人抽到的金额随机 says each share is random, and the amount title becomes 总金额
                    // (total). The other branch shows 每人收到固定金额 (fixed per person) and 单个金额 (single
                    // amount).
                    stateTitleView.setText("每人抽到的金额随机,");
                    stateView.setText("改为普通红包");
                    amountTitleView.setText("总金额");
                } else {
                    if (!AppUtils.isBlank(money1) && !AppUtils.isBlank(countStr1)) {
                        double money = Double.parseDouble(money1);
                        double count = Double.parseDouble(countStr1);
                        double amount = money * count;// 总金额
                        String bMoney = AppUtils2.formatMoney(amount + "");
                        amountView.setText(bMoney);
                    }
                    stateTitleView.setText("每人收到固定金额,");
                    stateView.setText("改为随机红包");
                    amountTitleView.setText("单个金额");
                }
                break;
        }
        super.onClick(view);
    }

    private BaseRespDialog redPacketDialog = null;

    private void handleRedPacketResp(BaseResp resp){
        if(102913 == resp.getCode()){
            redPacketDialog = new BaseRespDialog(this, resp, amount, getString(R.string.redpacket));
            redPacketDialog.setResultListener(dialogCallback);
        } else{
            AppUtils2.handleResponseError(resp, this);
        }
    }

    private BaseRespDialog.BaseRespResultListener dialogCallback = new BaseRespDialog.BaseRespResultListener() {
        @Override
        public void onResult(String tradePwd) {
            sendRedPacket(tradePwd);
        }
    };

    @Override
    protected void onDestroy() {
        // Open dialogs and the banner are released with the activity. getPayManager creates a
        // manager first if none existed, so the dismiss call never sees null.
        super.onDestroy();
        if(redPacketDialog != null)
            redPacketDialog.dismiss();
        if (bannerView != null)
            bannerView.destroy();
        
        getPayManager().dismissDialog();
    }

    // 零钱支付
    private void showBalancePay() {
        // amount is recomputed because this popup is also reached from the method list. Tapping
        // the popup's view returns to that list, and a finished password goes to sendRedPacket.
        amount = AppUtils2.formatMoney(amountView.getText().toString().trim());
        getPayManager().showAmountPopup(this, amount, getString(R.string.redpacket), cardInfo.balance, new BalancePayPopup.PasswordListener() {

            @Override
            public void onViewClick(View view) {
                showPayMethods();
            }

            @Override
            public void onPasswordInput(String pwd, boolean isFinish) {
                if (isFinish) {
                    sendRedPacket(pwd);
                }
            }
        });
        
        // The analytics event is reported when the popup is shown, not when payment succeeds.
        AnalyticsReporter.reportEvent("send_rdp", "发零钱红包");
    }

    /**
     * Space-prefixed recipient ids, e.g. " u1 u2", passed back to the selector as the current
     * selection.
     */
    private StringBuilder userIdsBuilder = new StringBuilder();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is handled, whatever requestCode and resultCode are.
        if (data != null) {
            selectedFriends = data.getParcelableArrayListExtra("SELECTED_MEMBER");
            if (selectedFriends != null && selectedFriends.size() > 0) {
                StringBuilder sb = new StringBuilder();
                if (userIdsBuilder.length() != 0) {
                    // Old ids are cleared so the builder holds only this selection.
                    userIdsBuilder.delete(0, userIdsBuilder.length());
                }
                for (Friend info : selectedFriends) {
                    // The display name prefers the member's group nickname from the Rong cache and
                    // falls back to the friend's name. Each name is prefixed by a space.
                    GroupUserInfo ui = RongUserInfoManager.getInstance().getGroupUserInfo(groupId, info.getUserId());
                    userIdsBuilder.append(" ").append(info.getUserId());
                    String name = info.getName();

                    if (ui != null) {
                        sb.append(" ").append(ui.getNickname());
                    } else {
                        sb.append(" ").append(info.getName());
                    }
                }
                // isAll overrides the list. Recipients are cleared so the packet goes to the whole
                // group, and the count is blanked so the user types it.
                boolean isAll = data.getBooleanExtra("isAll", false);
                if (isAll) {
                    selectedFriends = null; // 群内所有人
                    peopleView.setText("群内所有人");
                    peopleLayout.setVisibility(View.GONE);
                    countEdit.setText("");
                } else {
                    peopleView.setText(sb.toString());
                    countEdit.setText(""+selectedFriends.size());
                    String text_membercount = "已选择"+selectedFriends.size()+"人";
                    peopleCountView.setText(text_membercount);
                    peopleLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // A missing or empty list is treated the same as choosing everyone.
                selectedFriends = null; // 群内所有人
                peopleView.setText("群内所有人");
                peopleCountView.setText("群内所有人");
                peopleLayout.setVisibility(View.GONE);
                countEdit.setText("");
            }
        }
    }

    private void sendRedPacket(String pwd){
        // The password goes through AppUtils.buildUidKey before it is placed in the request, so
        // the raw text is not sent.
        String md5Pwd = AppUtils.buildUidKey(pwd);
        String amountText = AppUtils2.formatMoney(amountView.getText().toString().trim());

        // The typed greeting is used untrimmed when it is not blank. Otherwise the configured
        // greeting is used, then red_greetings.
        String greetings = greetingEdit.getText().toString();
        if(AppUtils.isBlank(greetings)) {
            greetings = ConfigManager.getInstance().getGreetings();
            if (TextUtils.isEmpty(greetings)) {
                greetings = ApplicationHelper.getStringById(R.string.red_greetings);
            }
        }
        // type is 2 on this path. style is 2 while the label reads 改为随机红包 (fixed mode) and 1
        // otherwise.
        String type = "2";
        String isChecked = stateView.getText().toString();
        String style = "1";

        if (isChecked.equals("改为随机红包")) {
            style = "2";
        }

        String moveStr = "";
        String specify = "";
        JSONArray array = new JSONArray();
        // With recipients, specify becomes 1 and specify_member is the ids joined by commas with
        // the trailing comma cut off, e.g. u1,u2. The same loop fills redpacket_extra with
        // uid/nickname objects in selection order.
        if (selectedFriends != null&&selectedFriends.size()!=0) {
            StringBuilder buffer = new StringBuilder();
            specify = "1";
            for (int i = 0; i < selectedFriends.size(); i++) {
                buffer.append(selectedFriends.get(i).getUserId() + ",");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", selectedFriends.get(i).getUserId());
                    jsonObject.put("nickname", selectedFriends.get(i).getName());
                    array.put(i, jsonObject);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
            specify = "1";
            moveStr = buffer.toString().substring(0, buffer.toString().length() - 1);
        } else {
            specify = "";
        }

        String numStr = countEdit.getText().toString().trim();
        JSONObject json=new JSONObject();
        try {
        	json.put("group_id", groupId);
        	json.put("amount",amountText);
        	json.put("greetings", greetings);
        	json.put("pay_pwd", md5Pwd);
        	json.put("type", type);
        	json.put("number", numStr);
        	json.put("style", style);
        	json.put("specify", specify);
        	json.put("specify_member", moveStr);
        	json.put("is_send", "1");
        	json.put("redpacket_extra", array);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
        // The JSON is encrypted with AesCipher defaults and sent as one payload. extraJson keeps
        // the plain recipient array for the chat message built after success.
        String tmp = json.toString();
        extraJson = array.toString();
        String lastData = AesCipher.encryptWithDefaults(tmp);
        
        ((RedpacketRequest)presenter).sendEncryptedData(lastData);
    }

    private TextWatcher moneyWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read whichever one changed, because either affects the total.
            String str = moneyEdit.getText().toString().trim();
            String countStr = countEdit.getText().toString().trim();
            String isChecked = stateView.getText().toString().trim();
            // Random mode shows the typed total through moneyFormat, e.g. 5 becomes 5.00. An empty
            // field shows the ling string.
            if (isChecked.equals("改为普通红包")) {
                if (str.equals("")) {
                    amountView.setText(getResources().getString(R.string.ling));
                } else {
                    // A lone "." is skipped, because parseDouble would throw on it.
                    if (!str.equals(".")) {
                        String bMoney = moneyFormat.format(Double.parseDouble(str));
                        amountView.setText(bMoney);
                    }
                }
            } else if (isChecked.equals("改为随机红包")) {
                if (AppUtils.isBlank(str)) {
                    amountView.setText(getResources().getString(R.string.ling));
                } else if ((!str.equals(".")) && (Double.parseDouble(str) != 0.0) && !AppUtils.isBlank(countStr) && (Double.parseDouble(countStr) != 0)) {
                    double money = Double.parseDouble(str);
                    double count = Double.parseDouble(countStr);
                    double myMoney = money * count;
                    String bMoney = moneyFormat.format(myMoney);
                    amountView.setText(bMoney);
                }
            }
        }

    };

    /**
     * The confirmation shows amount, card number and bank. Confirming starts submitRedPacket with
     * this card id, and the method button goes back to the pay-method list.
     */
    private void showBankCardPay(final String money, String cardNo, String cardName, final String cardId_text) {
        BankCardConfirmDialog confirmDialog = new BankCardConfirmDialog();
        confirmDialog.setPaymentInfo(money, cardNo, cardName);
        confirmDialog.setConfirmListener(new BankCardConfirmDialog.ConfirmClickListener() {

            @Override
            public void onConfirmClick(View view) {
                switch (view.getId()) {
                    // 确认
                    case R.id.bankcard_confirmpay:
                        submitRedPacket(money, cardId_text);
                        break;
                    // 选择支付方式
                    case R.id.select_paymethod_type:
                        showPayMethods();
                        break;
                    default:
                        break;
                }
            }
        });

        confirmDialog.show(this);
    }

    // 选择支付方式
    private void showPayMethods() {
        // Nothing opens while cardInfo is null. Calls to getCardInfo fill it with an empty
        // BankCardInfo first.
        if (cardInfo != null) {
            List<CustomButtom> items = new ArrayList<>();
            final String balance = getCardInfo().balance;
            // The balance item is greyed when the balance is empty or below the amount, e.g. 3.00
            // against 6.00.
            if (TextUtils.isEmpty(balance) || FloatParser.parseDouble(amount) > FloatParser.parseDouble(balance)) {
                items.add(new CustomButtom(0, "零钱（剩余" + balance +"）", getResources().getColor(R.color.app_txt_999999)));
            } else {
                items.add(new CustomButtom(0, "零钱（剩余" + balance + "）"));
            }

            // Item ids are 0 for the balance, 1 to n for cards in list order, and 1000 for adding
            // a card. Card labels are the bank name plus the last four digits in full-width
            // parentheses, so cardno needs at least four characters.
            List<BankList> bankcards = getCardInfo().banklist;
            if (bankcards != null && !bankcards.isEmpty()) {
                for (int i = 0; i < bankcards.size(); i++) {
                    BankList bankCard = bankcards.get(i);
                    String lastNum = bankCard.cardno.substring(bankCard.cardno.length() - 4);
                    items.add(new CustomButtom(i + 1, bankCard.cardbank + "（" + lastNum + "）"));
                }
            }
            items.add(new CustomButtom(1000, "添加银行卡支付"));

            final CustomButtomDialog buttomDialog = getPayManager().createPayMethodPopup(this,items);
            buttomDialog.setItemClickListener(new CustomButtomDialog.ItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    CustomButtom button = (CustomButtom) adapterView.getAdapter().getItem(position);
                    switch (button.id) {
                        case 0: // 零钱余额
                            // The balance is used only when it is at least the amount. A lower
                            // balance leaves the tap without effect and the dialog stays open.
                            if (FloatParser.parseDouble(balance) >= FloatParser.parseDouble(amount)) {
                                buttomDialog.dismiss();
                                showBalancePay();
                            }
                            break;
                        case 1000: // 绑定银行卡
                            buttomDialog.dismiss();
                            // Bank binding receives the account's real name, and onResume reloads
                            // the cards on return.
                            ActivityNavigator.startBindBankActivity(ChangeRedEnvelopeGroupAct.this, getCardInfo().truename);
                            break;
                        default:
                            buttomDialog.dismiss();
                            // The card is found again by its label text, so two cards with the
                            // same bank and last four digits resolve to the first.
                            BankList bankCard = findBankCardByText(button.text);
                            showBankCardPay(amount, bankCard.cardno, bankCard.cardbank, bankCard.card_id);
                            break;
                    }
                }

                @Override
                public void onDialogClick(View view) {
                }
            });

            buttomDialog.show(this);
        }
    }

    public void handleError(String action, int code, DataEntity entity) {
        // The base class sees every error before the action-specific handling below.
        super.onRequestError(action, code, entity);

        if (ServerUrls.accountBalanceUrl.equals(action)) { // 红包的请求失败，禁用确认按钮
            disableSubmit();
        } else if (ServerUrls.rechargeValidateUrl.equals(action)) {
            // A 503 on the validation call opens the timeout dialog. Otherwise the server message
            // is shown, or a fixed message when there is no entity.
            if (503 == code) {
                getPayManager().showTimeoutDialog(ChangeRedEnvelopeGroupAct.this);
            } else if (null == entity) {
                getPayManager().showMessageDialog(ChangeRedEnvelopeGroupAct.this, "支付出错，请得试！");
            } else {
                getPayManager().showMessageDialog(ChangeRedEnvelopeGroupAct.this, entity.getMsg());
            }
        } else if (ServerUrls.redpacketRechargeUrl.equals(action) || ServerUrls.redpacketCreateUrl.equals(action)) {
            // Code 106004 on recharge or create opens a DataEntityDialog, and its password result
            // retries through sendRedPacket.
            if(106004 == code){
                DataEntityDialog dialog = new DataEntityDialog(this, entity, amount, getResources().getString(R.string.inzhi));
                dialog.setResultListener(new DataEntityDialog.DataEntityResultListener() {
                    @Override
                    public void onResult(String pwd) {
                        sendRedPacket(pwd);
                    }
                });
            }
            else {
                // 其他错误的直接在这里处理
                AppUtils2.handleEntityError(entity, this);
            }
        }
    }

    // 禁用确认按钮
    private void disableSubmit() {
        // The background is saved only while the button is enabled, so a second disable cannot
        // overwrite the original with the disabled shape.
        if (submitButton.isEnabled()) {
            submitBackground = submitButton.getBackground();
        }
        submitButton.setBackgroundResource(R.drawable.main_shape_pay_bg);
        submitButton.setEnabled(false);
    }

    public void handleSuccess(String action, int code, DataEntity entity) {
        super.onRequestSuccess(action, code, entity);

        // A balance response with an entity stores its data in cardInfo and re-enables submit with
        // the saved background. A null entity disables it.
        if (ServerUrls.accountBalanceUrl.equals(action)) {
            // 如果请求返回数据为空，也禁用确认按钮
            if (entity == null) {
                disableSubmit();
            } else {
                cardInfo = (BankCardInfo) entity.data;
                if (!submitButton.isEnabled()) {
                    submitButton.setBackgroundDrawable(submitBackground);
                    submitButton.setEnabled(true);
                }
            }
        } else if (ServerUrls.redpacketRechargeUrl.equals(action)){
            // Card payment second step. The recharge response carries card_id and own_order_id,
            // the password popup sends them to submitCardCode, and a successful validation
            // response then finishes the screen.
            RechargeEntity data = (RechargeEntity) entity.data;
            if (data == null) {
                ToastUtils.show("支付出错，请得试！");
            } else {
                // 调取支付密码
                BankList bankCard = findBankCardById(data.card_id);
                // findBankCardById returns an empty BankList for an unknown id, so the popup then
                // gets that object's default cardno and cardbank.
                getPayManager().showRedpacketPopup(this, data, amount,getString(R.string.redpacket), bankCard.cardno,bankCard.cardbank, new PaymentPasswordPopup.PaymentListener() {

                    @Override
                    public void onPasswordInput(RechargeEntity data, String password, boolean passwordFinished) {
                        if (passwordFinished && data != null) {
                            ((RedpacketRequest)presenter).submitCardCode(data.card_id, password, data.own_order_id);
                        }
                    }

                    @Override
                    public void onViewClick(View view) {
                        showPayMethods();
                    }
                });
            }
        }else if (ServerUrls.rechargeValidateUrl.equals(action)) {
            finish();
        }  else if (ServerUrls.redpacketCreateUrl.equals(action)){
            // The response JSON is parsed into a RedResp, which becomes a RedMessage carrying
            // extraJson, the greeting and the displayed amount.
            if (entity==null){ 
            	ToastUtils.show("支付出错，请得试！");
            }else {
                // 发送消息
                RedResp redResp = ResponseParser.parseRedPacket(entity.getJson());
                String message = redResp.getBlessing();
                RedMessage redMessage = RedMessage.obtainExtra("99", redResp.getReceiveId(), redResp.getReceiveName(),
                        redResp.getReceivePic(), redResp.getSendId(), redResp.getSendName(), redResp.getSendPic(), redResp.getRedpacketId(),
                        message, extraJson, redResp.getRedpacket_style());
                redMessage.amount = amountView.getText().toString().trim();
                Message myMessage = Message.obtain(groupId, conversationType, redMessage);
                // The message is inserted locally under the sender's id rather than sent, then
                // marked SENT when the insert succeeds. The screen finishes without waiting for
                // that callback.
                RongIM.getInstance().insertMessage(conversationType, groupId, redResp.getSendId(), myMessage.getContent(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message inserted) {
                        if (inserted != null) {
                            RongIM.getInstance().setMessageSentStatus(inserted.getMessageId(), Message.SentStatus.SENT);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                ToastUtils.showOnUiThread("红包发送成功");
                finish();
            }
        }
    }

    /**
     * Builds the card-payment request with the same greeting chain, style and recipient encoding
     * as sendRedPacket. Here the greeting is trimmed, the count is parsed to an integer, and the
     * values go to submitRedpacket as separate arguments with type 2 and the card id.
     */
    private void submitRedPacket(String amountText, String cardId) {
        String greetings = "";
        if (AppUtils.isBlank(greetingEdit.getText().toString())) {
            greetings = ConfigManager.getInstance().getGreetings();
            if (TextUtils.isEmpty(greetings)) {
                greetings = ApplicationHelper.getStringById(R.string.red_greetings);
            }
        } else {
            greetings = greetingEdit.getText().toString().trim();
        }
        String numStr = countEdit.getText().toString().trim();
        String isChecked = stateView.getText().toString();

        String style = "1";
        if (isChecked.equals("改为随机红包")) {
            style = "2";
        }
        String specify = "";
        String moveStr = "";
        JSONArray array = new JSONArray();
        if (selectedFriends != null&&selectedFriends.size()!=0) {
            StringBuilder buffer = new StringBuilder();
            specify = "1";
            for (int i = 0; i < selectedFriends.size(); i++) {
                buffer.append(selectedFriends.get(i).getUserId() + ",");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", selectedFriends.get(i).getUserId());
                    jsonObject.put("nickname", selectedFriends.get(i).getName());
                    array.put(i, jsonObject);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
            specify = "1";
            moveStr = buffer.toString().substring(0, buffer.toString().length() - 1);
        } else {
            specify = "";
        }
        ((RedpacketRequest)presenter).submitRedpacket(amountText, FloatParser.parseInteger(numStr), greetings, style, specify, moveStr, array.toString(), "", groupId, "2", cardId);
    }
    
    // 查找绑定的银行卡
    private BankList findBankCardByText(String text) {
        // Rebuilds each card's label the same way showPayMethods does and returns the first match.
        // If nothing matches or no list is loaded, it returns a new empty BankList, never null.
        String lastNum;
        if (cardInfo != null && cardInfo.banklist != null && !cardInfo.banklist.isEmpty()) {
            for (BankList bank : cardInfo.banklist) {
                lastNum = bank.cardno.substring(bank.cardno.length() - 4);
                if ((bank.cardbank + "（" + lastNum + "）").equals(text)) {
                    return bank;
                }
            }
        }

        return new BankList();
    }

    // 通过id查找银行卡
    private BankList findBankCardById(String cardId) {
        // Matches on the card_id string. A blank id or a missing list gives a new empty BankList
        // rather than null.
        if (!TextUtils.isEmpty(cardId) && cardInfo != null && cardInfo.banklist != null && !cardInfo.banklist.isEmpty()) {
            for (BankList bank : cardInfo.banklist) {
                if (cardId.equals(bank.card_id)) {
                    return bank;
                }
            }
        }
        return new BankList();
    }

    /**
     * Maximum per packet from the server config, falling back to 200 when config is missing or
     * parseOrDefault rejects the value.
     */
    public double getMaxAmount() {
        if(cardInfo != null && cardInfo.redpacket != null){
            return FloatParser.parseOrDefault(cardInfo.redpacket.dayone_max_redpacket_amount, 200d);
        }

        return 200d;
    }

    /**
     * Minimum per packet, falling back to 0.01 the same way.
     */
    public double getMinAmount() {
        if(cardInfo != null && cardInfo.redpacket != null){
            return FloatParser.parseOrDefault(cardInfo.redpacket.oneone_min_redpacket_amount, 0.01d);
        }

        return 0.01d;
    }

    public String getDefaultCardIdText(){
        return String.valueOf(getDefaultCardId());
    }

    /**
     * 0 means there is no card info or no default card.
     */
    public long getDefaultCardId(){
        if(cardInfo != null){
            return (cardInfo.default_card != null) ? cardInfo.default_card.id : 0;
        }

        return 0;
    }

    /**
     * Creates an empty BankCardInfo when none is loaded, so callers never get null. This also
     * leaves cardInfo non-null for the check in showPayMethods.
     */
    public BankCardInfo getCardInfo() {
        if (cardInfo == null) {
            cardInfo = new BankCardInfo();
        }
        return cardInfo;
    }

    /**
     * One RedpacketDialogs instance, created on first use and shared by every payment popup, then
     * dismissed in onDestroy.
     */
    public RedpacketDialogs getPayManager() {
        if (payManager == null) {
            payManager = new RedpacketDialogs();
        }
        return payManager;
    }
}
