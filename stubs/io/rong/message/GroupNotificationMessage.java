/*
 * Stand-in for the IM SDK's (io.rong) group notice, written from the app's calls: operation is
 * Create, Dismiss, Kicked, Add, Quit or Rename, data the JSON the app parses; string fields encoded
 * as JSON.
 */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Carries a group event as five JSON strings and is rebuilt from those bytes when parcelled; the
 * sender's user info travels only through the parcel, whereas the SDK's own content also writes it
 * into the encoded JSON under the key user.
 */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {

    private String operatorUserId;
    private String operation;
    private String data;
    private String message;
    private String extra;

    public GroupNotificationMessage(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            operatorUserId = json.optString("operatorUserId", null);
            operation = json.optString("operation", null);
            data = json.optString("data", null);
            message = json.optString("message", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "decode: " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operatorUserId", operatorUserId);
            json.putOpt("operation", operation);
            json.putOpt("data", data);
            json.putOpt("message", message);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            RLog.e("GroupNotificationMessage", "encode: " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel in) {
            GroupNotificationMessage message = new GroupNotificationMessage(in.createByteArray());
            message.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            return message;
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };
}
