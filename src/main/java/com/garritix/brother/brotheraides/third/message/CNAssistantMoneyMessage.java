/*
 * Carries a money-related notice as chat content tagged "CN:CNMoneyInfoSystemMessage": amount,
 * reason, bank name, card number, start and end times, creator nickname, receipt id and a type
 * string. The eleven string fields move through two forms. encode writes them as a UTF-8 JSON
 * object, and the byte[] constructor reads back each key that is present. writeToParcel and the
 * Parcel constructor copy the fields plus the sender UserInfo through a Parcel, in one fixed order
 * that differs from the constructor's argument order. Decoding and encoding both log the type
 * under the tag "clll".
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:CNMoneyInfoSystemMessage", flag = 3)
public class CNAssistantMoneyMessage extends MessageContent {

    /**
     * All values, including amount and the times, are kept as strings exactly as received; nothing
     * here parses or checks them.
     */
    private String title;
    private String start_time;
    private String amount;
    private String reason;
    /**
     * The spelling "remak" is also the JSON key in both encode and decode, so renaming the key in
     * only one place would stop the value round-tripping.
     */
    private String remak;
    private String bankname;
    private String cardno;
    private String type;
    private String end_time;
    private String create_nickname;
    private String receipt_id;

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public String getReceipt_id() {
        return receipt_id;
    }

    public void setCreate_nickname(String create_nickname) {
        this.create_nickname = create_nickname;
    }

    public String getCreate_nickname() {
        return create_nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemak(String remak) {
        this.remak = remak;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getRemak() {
        return remak;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getType() {
        return type;
    }

    public String getBankname() {
        return bankname;
    }

    public String getCardno() {
        return cardno;
    }


    /**
     * Sets eight of the eleven fields. end_time, create_nickname and receipt_id stay null, and
     * encode then leaves them out of the JSON.
     */
    public CNAssistantMoneyMessage(String type, String title, String start_time, String amount, String reason, String remak, String bankname, String cardno) {

        this.type = type;
        this.title = title;
        this.start_time = start_time;
        this.amount = amount;
        this.reason = reason;
        this.remak = remak;
        this.bankname = bankname;
        this.cardno = cardno;
    }

    /**
     * Static factory that passes its arguments straight to the eight-argument constructor in the
     * same order.
     */
    public static CNAssistantMoneyMessage obtain(String type, String title, String start_time, String amount, String reason, String remak, String bankname, String cardno) {

        return new CNAssistantMoneyMessage(type, title, start_time, amount, reason, remak, bankname, cardno);
    }

    /**
     * If the bytes are malformed or not a JSON object, the JSONException is swallowed and all
     * eleven fields keep their null values.
     */
    public CNAssistantMoneyMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // This logs before the has() check, so a payload without "type" logs the empty string
            // that optString returns.
            Logger.log("clll", new Object[]{jsonObject.optString("type")});
            // Each has() guard leaves a missing key null. For {"amount":"50"}, only amount is set.
            if (jsonObject.has("type")) {
                setType(jsonObject.optString("type"));
            }
            if (jsonObject.has("title")) {
                setTitle(jsonObject.optString("title"));
            }
            if (jsonObject.has("start_time")) {
                setStart_time(jsonObject.optString("start_time"));
            }
            if (jsonObject.has("amount")) {
                setAmount(jsonObject.optString("amount"));
            }
            if (jsonObject.has("reason")) {
                setReason(jsonObject.optString("reason"));
            }
            if (jsonObject.has("remak")) {
                setRemak(jsonObject.optString("remak"));
            }
            if (jsonObject.has("end_time")) {
                setEnd_time(jsonObject.optString("end_time"));
            }
            if (jsonObject.has("bankname")) {
                setBankname(jsonObject.optString("bankname"));
            }
            if (jsonObject.has("cardno")) {
                setCardno(jsonObject.optString("cardno"));
            }
            if (jsonObject.has("create_nickname")) {
                setCreate_nickname(jsonObject.optString("create_nickname"));
            }
            if (jsonObject.has("receipt_id")) {
                setReceipt_id(jsonObject.optString("receipt_id"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, so it depends
     * on the same field order.
     */
    public static final Parcelable.Creator<CNAssistantMoneyMessage> CREATOR = new Parcelable.Creator<CNAssistantMoneyMessage>() {

        @Override
        public CNAssistantMoneyMessage createFromParcel(Parcel source) {
            return new CNAssistantMoneyMessage(source);
        }

        @Override
        public CNAssistantMoneyMessage[] newArray(int size) {
            return new CNAssistantMoneyMessage[size];
        }
    };

    /**
     * Reads title, start_time, amount, reason, remak, bankname, cardno, type, end_time,
     * create_nickname, receipt_id, then UserInfo. This must match writeToParcel exactly, or values
     * land in neighbouring fields.
     */
    public CNAssistantMoneyMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setStart_time(ParcelUtils.readFromParcel(in));
        setAmount(ParcelUtils.readFromParcel(in));
        setReason(ParcelUtils.readFromParcel(in));
        setRemak(ParcelUtils.readFromParcel(in));
        setBankname(ParcelUtils.readFromParcel(in));
        setCardno(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setEnd_time(ParcelUtils.readFromParcel(in));
        setCreate_nickname(ParcelUtils.readFromParcel(in));
        setReceipt_id(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, with UserInfo last.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, title);
        ParcelUtils.writeToParcel(out, start_time);
        ParcelUtils.writeToParcel(out, amount);
        ParcelUtils.writeToParcel(out, reason);
        ParcelUtils.writeToParcel(out, remak);
        ParcelUtils.writeToParcel(out, bankname);
        ParcelUtils.writeToParcel(out, cardno);
        ParcelUtils.writeToParcel(out, type);
        ParcelUtils.writeToParcel(out, end_time);
        ParcelUtils.writeToParcel(out, create_nickname);
        ParcelUtils.writeToParcel(out, receipt_id);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put drops any key whose value is null, so unset fields never appear in the JSON and
            // decode back to null.
            jsonObj.put("title", getTitle());
            jsonObj.put("start_time", getStart_time());
            jsonObj.put("amount", getAmount());
            jsonObj.put("reason", getReason());
            jsonObj.put("remak", getRemak());
            jsonObj.put("bankname", getBankname());
            jsonObj.put("cardno", getCardno());
            jsonObj.put("type", getType());
            jsonObj.put("end_time", getEnd_time());
            jsonObj.put("create_nickname", getCreate_nickname());
            jsonObj.put("receipt_id", getReceipt_id());
        } catch (Exception e) {
        }
        try {
            // String concatenation turns a null type into the text "null---"; with type "A" the
            // log shows "A---".
            Logger.log("clll", new Object[]{getType() + "---"});
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when UTF-8 encoding is unsupported, in which case callers get null.
        return null;
    }
}
