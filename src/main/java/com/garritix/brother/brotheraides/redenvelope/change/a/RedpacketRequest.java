/*
 * Sends the red-packet and bank-card requests of this flow and reports each result to the
 * presenter through deliverSuccess or deliverFailure, with showLoading before each post and
 * hideLoading in each onFinish. Each public method builds a parameter map, posts it with
 * RequestHelper.postObject and passes an ObjectCallback whose two onSuccess and two onFailed
 * overloads all lead into one shared handler, so the outcome is the same whichever overload the
 * network layer calls. loadBankCards sends a plain parameter. submitRedpacket, submitCardCode and
 * transferRedpacket turn a map into JSON with Gson, encrypt it with AesCipher.encryptWithDefaults
 * and send it as the single "data" field. sendEncryptedData receives that field already built. The
 * requests are asynchronous and independent of one another, so callers see results only through
 * the presenter callbacks.
 */
package com.garritix.brother.brotheraides.redenvelope.change.a;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.network.ResponseEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.redenvelope.change.bean.BankCardInfo;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 发红包请求
 */
public class RedpacketRequest extends BasePresenter {

    /**
     * 加载银行卡列表
     */
    public void loadBankCards() {
        // The only parameter is extra=1, and it is posted unencrypted, unlike the "data" field of
        // the other requests in this class.
        Map<String, String> params = new HashMap<>();
        params.put("extra", "1");
        // Paired with the hideLoading in onFinish below, so each call here makes one show and one
        // hide.
        showLoading();
        RequestHelper.postObject(ServerUrls.accountBalanceUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String message, int code, ResponseEntity obj) {
                // Generic types are erased at runtime, so this cast checks only that obj is a
                // DataEntity; the BankCardInfo element type is taken as declared.
                handleSuccess(call, message, code, (DataEntity<BankCardInfo>) obj);
            }

            @Override
            public void onSuccess(Call call, String message, int code, Object t) {
                handleSuccess(call, message, code, (DataEntity<BankCardInfo>) t);
            }

            // Runs the ObjectCallback's own success handling first and then hands the response to
            // the presenter; loadBankCards is the only request in this class whose handlers also
            // call the super methods.
            public void handleSuccess(Call call, String message, int code, DataEntity<BankCardInfo> dataEntity) {
                super.onSuccess(call, message, code, dataEntity);
                deliverSuccess(message, code, dataEntity);
            }

            @Override
            public void onFailed(Call call, String message, int code, ResponseEntity obj, Exception e) {
                handleFailure(call, message, code, (DataEntity<BankCardInfo>) obj, e);
            }

            @Override
            public void onFailed(Call call, String message, int code, Object t, Exception e) {
                handleFailure(call, message, code, (DataEntity<BankCardInfo>) t, e);
            }

            // Keeps the same order as on success: library handling first, then deliverFailure with
            // the message, the code and whatever entity came back.
            public void handleFailure(Call call, String message, int code, DataEntity<BankCardInfo> responseEntity, Exception e) {
                super.onFailed(call, message, code, responseEntity, e);
                deliverFailure(message, code, responseEntity);
            }

            @Override
            public void onFinish() {
                // Hides the indicator immediately, without the 800 ms delay that submitRedpacket
                // and submitCardCode use.
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Shortcut for a single packet: number is fixed at 1, style, specify and type are empty
     * strings, and group id is null, so Gson's default settings leave group_id out of the JSON
     * while the empty strings are sent as "".
     */
    public void sendRedpacket(String amount, String memo, String specifyMember, String redpacketExtra, String toUid, String cardId) {
        submitRedpacket(amount, 1, memo, "", "", specifyMember, redpacketExtra, toUid, null, "", cardId);
    }

    /**
     * 提交红包充值请求，参数按顺序写入 amount、number、greetings、style、specify、
     * specify_member、redpacket_extra、to_uid、group_id、type、card_id
     */
    public void submitRedpacket(String amount, int number, String memo, String style,
                                String specify, String specifyMember, String redpacketExtra,
                                String toUid, String groupId, String redpacketType, String cardId) {
        // The amount passes through AppUtils2.formatMoney before it is sent; transferRedpacket
        // sends its amount unchanged.
        String money = AppUtils2.formatMoney(amount);
        // A raw Map instead of Map<String, String> lets number stay an int, so Gson writes it as a
        // JSON number, for example "number":1 rather than "number":"1".
        Map requestMap = new HashMap();
        requestMap.put("amount", money);
        requestMap.put("number", number);
        requestMap.put("greetings", memo);
        requestMap.put("style", style);
        requestMap.put("specify", specify);
        requestMap.put("specify_member", specifyMember);
        requestMap.put("redpacket_extra", redpacketExtra);
        requestMap.put("to_uid", toUid);
        requestMap.put("group_id", groupId);
        requestMap.put("type", redpacketType);
        requestMap.put("card_id", cardId);
        Map<String, String> params = new HashMap<>();
        // The whole request becomes one encrypted string under "data", and no other form field is
        // posted.
        params.put("data", AesCipher.encryptWithDefaults(new Gson().toJson(requestMap)));

        showLoading();
        //红包充值
        RequestHelper.postObject(ServerUrls.redpacketRechargeUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String message, int code, ResponseEntity obj) {
                // Only deliverSuccess runs here; this callback does not call the ObjectCallback
                // super handlers, on success or on failure.
                validateSuccess(call, message, code, (DataEntity<RechargeEntity>) obj);
            }

            @Override
            public void onSuccess(Call call, String message, int code, Object t) {
                validateSuccess(call, message, code, (DataEntity<RechargeEntity>) t);
            }

            public void validateSuccess(Call call, String message, int code, DataEntity<RechargeEntity> dataEntity) {
                deliverSuccess(message, code, dataEntity);
            }

            @Override
            public void onFailed(Call call, String message, int code, ResponseEntity obj, Exception e) {
                handleFailure(call, message, code, (DataEntity<RechargeEntity>) obj, e);
            }

            @Override
            public void onFailed(Call call, String message, int code, Object t, Exception e) {
                handleFailure(call, message, code, (DataEntity<RechargeEntity>) t, e);
            }

            public void handleFailure(Call call, String message, int code, DataEntity<RechargeEntity> responseEntity, Exception e) {
                deliverFailure(message, code, responseEntity);
            }

            // hideLoading is posted through EventBus2 with an 800 ms delay, so a request that
            // finishes at t=0 clears the indicator at about t=800 ms.
            @Override
            public void onFinish() {
                // 延迟隐藏加载框
                EventBus2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 800);
            }
        });
    }

    /**
     * 创建红包
     *
     * @param data 已编码的 data 参数
     */
    public void sendEncryptedData(String data) {

        // The string is posted unchanged, so the caller must already have encoded it; nothing in
        // this method encrypts it.
        Map<String, String> params = new HashMap<>();
        params.put("data", data);

        showLoading();
        //创建红包
        RequestHelper.postObject(ServerUrls.redpacketCreateUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String message, int code, ResponseEntity obj) {
                sendDataSuccess(call, message, code, (DataEntity<RechargeEntity>) obj);
            }

            @Override
            public void onSuccess(Call call, String message, int code, Object t) {
                sendDataSuccess(call, message, code, (DataEntity<RechargeEntity>) t);
            }

            // Passes the response straight to the presenter, and the failure path below does the
            // same, with no super calls.
            public void sendDataSuccess(Call call, String message, int code, DataEntity<RechargeEntity> data) {
                deliverSuccess(message, code, data);
            }

            @Override
            public void onFailed(Call call, String message, int code, ResponseEntity responseEntity, Exception e) {
                sendDataFailure(call, message, code, (DataEntity<RechargeEntity>) responseEntity, e);
            }

            @Override
            public void onFailed(Call call, String message, int code, Object t, Exception e) {
                sendDataFailure(call, message, code, (DataEntity<RechargeEntity>) t, e);
            }

            public void sendDataFailure(Call call, String message, int code, DataEntity<RechargeEntity> responseEntity, Exception e) {
                deliverFailure(message, code, responseEntity);
            }

            @Override
            public void onFinish() {
                // Immediate hide, the same as loadBankCards.
                hideLoading();
            }
        });
    }

    /**
     * 提交卡的 code
     *
     * @param bindId   卡 id
     * @param code     code
     * @param orderNum 订单号
     */
    public void submitCardCode(String bindId, String code, String orderNum) {
        // The arguments bindId, code and orderNum are sent under the keys card_id, code and
        // own_order_id.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("card_id", bindId);
        requestMap.put("code", code);
        requestMap.put("own_order_id", orderNum);

        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encryptWithDefaults(new Gson().toJson(requestMap)));

        showLoading();
        // Inside this callback, the parameter named code is the response code and hides the
        // method's code argument.
        RequestHelper.postObject(ServerUrls.rechargeValidateUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String message, int code, ResponseEntity obj) {
                validSuccess(call, message, code, (DataEntity<RechargeEntity>) obj);
            }

            @Override
            public void onSuccess(Call call, String message, int code, Object t) {
                validSuccess(call, message, code, (DataEntity<RechargeEntity>) t);
            }

            public void validSuccess(Call call, String message, int code, DataEntity<RechargeEntity> object) {
                deliverSuccess(message, code, object);
            }

            @Override
            public void onFailed(Call call, String message, int code, ResponseEntity responseEntity, Exception e) {
                handleFailure(call, message, code, (DataEntity<RechargeEntity>) responseEntity, e);
            }

            @Override
            public void onFailed(Call call, String message, int code, Object t, Exception e) {
                handleFailure(call, message, code, (DataEntity<RechargeEntity>) t, e);
            }

            public void handleFailure(Call call, String message, int code, DataEntity<RechargeEntity> responseEntity, Exception e) {
                deliverFailure(message, code, responseEntity);
            }

            // The same 800 ms delayed hide as in submitRedpacket.
            @Override
            public void onFinish() {
                // 延迟隐藏加载框
                EventBus2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 800);
            }
        });
    }


    /**
     * Builds six fields: checkCharge is sent as is_send and payType as type, and pay_pwd is
     * carried only inside the encrypted data field.
     */
    public void transferRedpacket(String toUid, String amount, String greetings, String payPwd, String payType, String checkCharge) {
        // Typed as Map<String, String>, so every value, amount included, becomes a JSON string,
        // and amount does not go through formatMoney here.
        Map<String, String> requestMap = new HashMap();
        requestMap.put("to_uid", toUid);
        requestMap.put("amount", amount);
        requestMap.put("greetings", greetings);
        requestMap.put("pay_pwd", payPwd);
        requestMap.put("type", payType);
        requestMap.put("is_send", checkCharge);

        Map<String, String> params = new HashMap<>();
        params.put("data", AesCipher.encryptWithDefaults(new Gson().toJson(requestMap)));

        showLoading();
        // Posts to the same create URL as sendEncryptedData but encrypts its own payload first;
        // the callback handling matches that method's.
        RequestHelper.postObject(ServerUrls.redpacketCreateUrl, params, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String message, int code, ResponseEntity obj) {
                sendDataSuccess(call, message, code, (DataEntity<RechargeEntity>) obj);
            }

            @Override
            public void onSuccess(Call call, String message, int code, Object t) {
                sendDataSuccess(call, message, code, (DataEntity<RechargeEntity>) t);
            }

            public void sendDataSuccess(Call call, String message, int code, DataEntity<RechargeEntity> data) {
                deliverSuccess(message, code, data);
            }

            @Override
            public void onFailed(Call call, String message, int code, ResponseEntity responseEntity, Exception e) {
                sendDataFailure(call, message, code, (DataEntity<RechargeEntity>) responseEntity, e);
            }

            @Override
            public void onFailed(Call call, String message, int code, Object t, Exception e) {
                sendDataFailure(call, message, code, (DataEntity<RechargeEntity>) t, e);
            }

            public void sendDataFailure(Call call, String message, int code, DataEntity<RechargeEntity> responseEntity, Exception e) {
                deliverFailure(message, code, responseEntity);
            }

            @Override
            public void onFinish() {
                // Hides the indicator at once, with no delay.
                hideLoading();
            }
        });
    }
}
