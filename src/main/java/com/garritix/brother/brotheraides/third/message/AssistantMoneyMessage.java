/*
 * Carries a money-related system notice whose fields are all strings: a type and title, start and
 * end times, an amount, a reason and a remark, a bank name and card number, the creator, a receipt
 * id, and sender and receiver nicknames. encode writes all thirteen fields to UTF-8 JSON. The
 * byte[] constructor reads each key back only when it is present, and the type is logged on both
 * paths. writeToParcel and the protected Parcel constructor copy the same thirteen strings in one
 * fixed order and carry no UserInfo. With no no-argument constructor, instances come from the
 * eight-argument constructor, obtain, byte decoding or a Parcel.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 新消息
 *
 */
@MessageTag(value = "CN:CNMoneyInfoSystemMessage", flag = 3)
public class AssistantMoneyMessage extends MessageContent {
    private String title;
    private String start_time;
    private String amount;
    private String reason;
    private String remak;
    private String end_time;
    private String type;
    private String bankname;
    private String cardno;
    private String create_nickname;
    private String receipt_id;
    /**
     * Public, unlike the other fields. The getter turns null into an empty string, so read it
     * through getSend_nickname wherever a non-null value is needed.
     */
    public String send_nickname;
    public String receive_nickname;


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

    /**
     * Because this returns "" for null, encode always emits send_nickname, and a decoded copy
     * holds "" where the source held null.
     */
    public String getSend_nickname() {
        return send_nickname == null ? "" : send_nickname;
    }

    public String getReceive_nickname() {
        return receive_nickname == null ? "" : receive_nickname;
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
     * Sets only eight fields; end_time, create_nickname, receipt_id and both nicknames stay null
     * until a setter or decoding fills them. The argument list starts with type, not title.
     */
    public AssistantMoneyMessage(String type, String title, String start_time, String amount, String reason, String remak, String bankname, String cardno) {
        this.type = type;
        this.title = title;
        this.start_time = start_time;
        this.amount = amount;
        this.reason = reason;
        this.remak = remak;
        this.bankname = bankname;
        this.cardno = cardno;
    }

    public static AssistantMoneyMessage obtain(String type, String title, String start_time, String amount, String reason, String remak, String bankname, String cardno) {
        return new AssistantMoneyMessage(type, title, start_time, amount, reason, remak, bankname, cardno);
    }


    /**
     * 给消息赋值。
     *
     * @param data 消息的 json 数据。
     */
    public AssistantMoneyMessage(byte[] data) {
        String jsonStr = null;

        try {
            // UTF-8 support is required on every Java platform, so the empty catch below is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // A parse failure is swallowed before the log call, so every field stays null and
            // nothing is logged. After a successful parse, each key below is copied only if
            // present, and absent ones stay null.
            JSONObject jsonObjec = new JSONObject(jsonStr);
            // Logs only the type under the tag "clll".
            Logger.debug("clll",jsonObjec.optString("type"));

            if (jsonObjec.has("type")) {
                setType(jsonObjec.optString("type"));
            }
            if (jsonObjec.has("title")) {
                setTitle(jsonObjec.optString("title"));
            }
            if (jsonObjec.has("start_time")) {
                setStart_time(jsonObjec.optString("start_time"));
            }
            if (jsonObjec.has("amount")) {
                setAmount(jsonObjec.optString("amount"));
            }
            if (jsonObjec.has("reason")) {
                setReason(jsonObjec.optString("reason"));
            }
            if (jsonObjec.has("remak")) {
                setRemak(jsonObjec.optString("remak"));
            }
            if (jsonObjec.has("end_time")) {
                setEnd_time(jsonObjec.optString("end_time"));
            }
            if (jsonObjec.has("bankname")) {
                setBankname(jsonObjec.optString("bankname"));
            }
            if (jsonObjec.has("cardno")) {
                setCardno(jsonObjec.optString("cardno"));
            }

            if (jsonObjec.has("create_nickname")) {
                setCreate_nickname(jsonObjec.optString("create_nickname"));
            }
            if (jsonObjec.has("receipt_id")) {
                setReceipt_id(jsonObjec.optString("receipt_id"));
            }

            if (jsonObjec.has("send_nickname")) {
                // The two nickname fields are assigned directly because they have no setters.
                send_nickname = jsonObjec.optString("send_nickname");
            }

            if (jsonObjec.has("receive_nickname")) {
                receive_nickname = jsonObjec.optString("receive_nickname");
            }

        } catch (JSONException e) {
        }

    }


    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Except for the two nicknames, a null value makes put drop the key. For obtain("1",
            // "Refund", "t0", "10", null, null, null, null), the JSON holds type, title,
            // start_time and amount, plus send_nickname and receive_nickname as empty strings.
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
            jsonObj.put("send_nickname", getSend_nickname());
            jsonObj.put("receive_nickname", getReceive_nickname());

        } catch (Exception e) {
        }

        try {
            // Logs the type, with a "---" suffix, before the JSON is returned.
            Logger.debug("clll",getType()+"---");
            // Returns null only if UTF-8 encoding fails, which a required platform charset does
            // not do.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }



    /**
     * Nothing special such as a file descriptor is written, so the content flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // The write order is title, start_time, amount, reason, remak, end_time, type, bankname,
        // cardno, create_nickname, receipt_id, send_nickname, receive_nickname. The Parcel
        // constructor reads in this same order, and writeString preserves nulls.
        dest.writeString(this.title);
        dest.writeString(this.start_time);
        dest.writeString(this.amount);
        dest.writeString(this.reason);
        dest.writeString(this.remak);
        dest.writeString(this.end_time);
        dest.writeString(this.type);
        dest.writeString(this.bankname);
        dest.writeString(this.cardno);
        dest.writeString(this.create_nickname);
        dest.writeString(this.receipt_id);
        dest.writeString(this.send_nickname);
        dest.writeString(this.receive_nickname);
    }

    public static final Parcelable.Creator<AssistantMoneyMessage> CREATOR = new Parcelable.Creator<AssistantMoneyMessage>() {
        public AssistantMoneyMessage createFromParcel(Parcel source) {
            return new AssistantMoneyMessage(source);
        }

        public AssistantMoneyMessage[] newArray(int size) {
            return new AssistantMoneyMessage[size];
        }
    };

    /**
     * Protected and reached through CREATOR. Every read must line up with writeToParcel, because
     * one misplaced read shifts all later fields; for example, reading type before end_time would
     * put the end time into type.
     */
    protected AssistantMoneyMessage(Parcel in) {

        this.title = in.readString();
        this.start_time = in.readString();
        this.amount = in.readString();
        this.reason = in.readString();
        this.remak = in.readString();
        this.end_time = in.readString();
        this.type = in.readString();
        this.bankname = in.readString();
        this.cardno = in.readString();
        this.create_nickname = in.readString();
        this.receipt_id = in.readString();
        this.send_nickname = in.readString();
        this.receive_nickname = in.readString();

    }
}
