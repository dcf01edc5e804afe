/*
 * Defines a Rong IM message tagged "CN:CNScanTransferSystemMessage", counted and persisted, that
 * reports a scan-to-pay transfer: title text, amount, payee name, status, time, type, and payer
 * and payee ids. The eight string fields go to and from UTF-8 JSON in encode() and the byte[]
 * constructor under the same key names. They also pass through ParcelUtils in one set order,
 * followed by UserInfo, in writeToParcel() and the Parcel constructor. Only title can be given at
 * construction; the rest come from setters, decoding or the parcel.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:CNScanTransferSystemMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ScanTransferMessage extends MessageContent{

    public ScanTransferMessage() {
    }

    private String title;   //提示消息的载体

    private String amount;   //支付金额
    private String to_uname;  //收款方
    private String paystatus;   //支付状态
    private String paytime;   //支付时间
    private String type;   //支付类型
    private String create_uid;   //付款人id
    private String receive_uid;   //收款人id

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets only title; the payment fields stay null and are left out by encode().
     */
    public ScanTransferMessage(String title) {
        this.title = title;
    }


    public static ScanTransferMessage obtain(String title) {

        return new ScanTransferMessage(title);
    }


    /**
     * Each field is taken only if its key is present, so missing keys leave nulls; parse errors
     * are swallowed, giving an object whose fields are all null.
     */
    public ScanTransferMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);


            if (jsonObject.has("title")) {
                title = jsonObject.optString("title");
            }

            if (jsonObject.has("amount")) {
                amount = jsonObject.optString("amount");
            }
            if (jsonObject.has("to_uname")) {
                to_uname = jsonObject.optString("to_uname");
            }
            if (jsonObject.has("paystatus")) {
                paystatus = jsonObject.optString("paystatus");
            }
            if (jsonObject.has("paytime")) {
                paytime = jsonObject.optString("paytime");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("create_uid")) {
                create_uid = jsonObject.optString("create_uid");
            }
            if (jsonObject.has("receive_uid")) {
                receive_uid = jsonObject.optString("receive_uid");
            }


        } catch (JSONException e) {
        }
    }

    /**
     * Must read in the same order writeToParcel() writes: title, the seven payment fields, then
     * UserInfo.
     */
    public ScanTransferMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);

        amount = ParcelUtils.readFromParcel(in);
        to_uname = ParcelUtils.readFromParcel(in);
        paystatus = ParcelUtils.readFromParcel(in);
        paytime = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        create_uid = ParcelUtils.readFromParcel(in);
        receive_uid = ParcelUtils.readFromParcel(in);

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ScanTransferMessage> CREATOR = new Creator<ScanTransferMessage>() {
        @Override
        public ScanTransferMessage createFromParcel(Parcel source) {
            return new ScanTransferMessage(source);
        }

        @Override
        public ScanTransferMessage[] newArray(int size) {
            return new ScanTransferMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order shared with the Parcel constructor; reordering either side alone shifts every
        // value after the change.
        ParcelUtils.writeToParcel(dest, title);

        ParcelUtils.writeToParcel(dest, amount);
        ParcelUtils.writeToParcel(dest, to_uname);
        ParcelUtils.writeToParcel(dest, paystatus);
        ParcelUtils.writeToParcel(dest, paytime);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, create_uid);
        ParcelUtils.writeToParcel(dest, receive_uid);

        ParcelUtils.writeToParcel(dest, getUserInfo());

    }

    @Override
    public byte[] encode() {
        // With Android's org.json a null value removes the key, so only fields that are set
        // appear; an instance from obtain("hi") encodes as {"title":"hi"}.
        JSONObject jsonObj = new JSONObject();

        // Errors from put() are ignored; keys added before the failure are still encoded.
        try {
            jsonObj.put("title", getTitle());

            jsonObj.put("amount", getAmount());
            jsonObj.put("to_uname", getTo_uname());
            jsonObj.put("paystatus", getPaystatus());
            jsonObj.put("paytime", getPaytime());
            jsonObj.put("type", getType());
            jsonObj.put("create_uid", getCreate_uid());
            jsonObj.put("receive_uid", getReceive_uid());
        } catch (Exception e) {

        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Only reached when UTF-8 is reported unsupported; callers then receive null.
        return null;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTo_uname() {
        return to_uname;
    }

    public void setTo_uname(String to_uname) {
        this.to_uname = to_uname;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getReceive_uid() {
        return receive_uid;
    }

    public void setReceive_uid(String receive_uid) {
        this.receive_uid = receive_uid;
    }
}
