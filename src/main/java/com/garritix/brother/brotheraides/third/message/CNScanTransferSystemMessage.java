/*
 * Scan-transfer system notice that carries a title and transfer details, all as strings: amount,
 * recipient name, pay status, pay time, type, creator uid and receiver uid. encode() writes the
 * eight values under JSON keys of the same names as UTF-8, and the byte[] constructor reads them
 * back. writeToParcel and the Parcel constructor move them through ParcelUtils in one fixed order,
 * followed by UserInfo. obtain and the one-argument constructor set only the title; the other
 * seven come from the setters or from a decoded payload.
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

@MessageTag(value = "CN:CNScanTransferSystemMessage", flag = MessageTag.ISCOUNTED)
public class CNScanTransferSystemMessage extends MessageContent {


    private String title;

    /**
     * Every field stays null, so encode() on this instance writes an empty JSON object.
     */
    public  CNScanTransferSystemMessage(){

    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title is set, so the seven transfer fields stay null and are left out of encode()
     * until their setters are called.
     */
    public CNScanTransferSystemMessage(String title) {
        this.title = title;
    }

    public static CNScanTransferSystemMessage obtain(String title) {
        return new CNScanTransferSystemMessage(title);
    }


    /**
     * Each key fills its field only if present. For example, {"title":"t","amount":"5"} gives
     * title "t" and amount "5" and leaves the other six fields null. A JSONException, such as from
     * malformed text, is swallowed without any output.
     */
    public CNScanTransferSystemMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }
            if (jsonObj.has("amount")) {
                amount = jsonObj.optString("amount");
            }
            if (jsonObj.has("to_uname")) {
                to_uname = jsonObj.optString("to_uname");
            }
            if (jsonObj.has("paystatus")) {
                paystatus = jsonObj.optString("paystatus");
            }
            if (jsonObj.has("paytime")) {
                paytime = jsonObj.optString("paytime");
            }
            if (jsonObj.has("type")) {
                type = jsonObj.optString("type");
            }
            if (jsonObj.has("create_uid")) {
                create_uid = jsonObj.optString("create_uid");
            }
            if (jsonObj.has("receive_uid")) {
                receive_uid = jsonObj.optString("receive_uid");
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Each string is read with ParcelUtils.readFromParcel(in), which pairs with
     * ParcelUtils.writeToParcel(dest, String) in writeToParcel. The order is title, amount,
     * to_uname, paystatus, paytime, type, create_uid, receive_uid, then UserInfo. Any change must
     * be made in both places.
     */
    public CNScanTransferSystemMessage(Parcel in) {

        title=ParcelUtils.readFromParcel(in);//该类为工具类，消息属性
        amount=ParcelUtils.readFromParcel(in);
        to_uname=ParcelUtils.readFromParcel(in);
        paystatus=ParcelUtils.readFromParcel(in);
        paytime=ParcelUtils.readFromParcel(in);
        type=ParcelUtils.readFromParcel(in);
        create_uid=ParcelUtils.readFromParcel(in);
        receive_uid=ParcelUtils.readFromParcel(in);
        //这里可继续增加你消息的属性
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<CNScanTransferSystemMessage> CREATOR = new Creator<CNScanTransferSystemMessage>() {

        @Override
        public CNScanTransferSystemMessage createFromParcel(Parcel source) {
            return new CNScanTransferSystemMessage(source);
        }

        @Override
        public CNScanTransferSystemMessage[] newArray(int size) {
            return new CNScanTransferSystemMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This order must mirror the Parcel constructor field for field. The flags argument is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, amount);
        ParcelUtils.writeToParcel(dest, to_uname);
        ParcelUtils.writeToParcel(dest, paystatus);
        ParcelUtils.writeToParcel(dest, paytime);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, create_uid);
        ParcelUtils.writeToParcel(dest, receive_uid);
        //这里可继续增加你消息的属性
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * 包装传输数据
     */
    public byte[] encode() {
        // Getters that return null remove their keys instead of writing them. Any exception while
        // filling the object is ignored, and the keys already put are still encoded.
        JSONObject jsonObj = new JSONObject();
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
        // This returns null only when UTF-8 encoding is unavailable.
        return null;
    }
    /**
     * These fields are declared after encode() and the constructors that use them, which Java
     * permits for instance fields referenced inside methods and constructors.
     */
    private String amount;
    private String to_uname;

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

    /**
     * Like the fields above, these five are filled only by their setters, by the byte[]
     * constructor or by the Parcel constructor.
     */
    private String paystatus;
    private String paytime;
    private String type;
    private String create_uid;
    private String receive_uid;

}
