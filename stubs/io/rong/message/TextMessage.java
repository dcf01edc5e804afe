/*
 * Stand-in for the IM SDK's (io.rong) text content, written from the app's calls. Encoded as JSON
 * {content, extra, mentionedInfo}; the @-mention travels so the receiver can tell it is named.
 */
package io.rong.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Carries text, extra and an @-mention as JSON and is rebuilt from those bytes when parcelled;
 * unlike the SDK's text content it writes no user key, so sender info survives only the parcel.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
            JSONObject mention = json.optJSONObject("mentionedInfo");
            if (mention != null) {
                List<String> ids = new ArrayList<>();
                JSONArray array = mention.optJSONArray("userIdList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
                setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.valueOf(mention.getString("type")),
                        ids, mention.optString("mentionedContent", null)));
            }
        } catch (JSONException e) {
            RLog.e("TextMessage", "decode: " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("extra", extra);
            MentionedInfo mention = getMentionedInfo();
            if (mention != null) {
                JSONObject m = new JSONObject();
                m.put("type", mention.getType().name());
                m.putOpt("userIdList", mention.getMentionedUserIdList() == null ? null
                        : new JSONArray(mention.getMentionedUserIdList()));
                m.putOpt("mentionedContent", mention.getMentionedContent());
                json.put("mentionedInfo", m);
            }
        } catch (JSONException e) {
            RLog.e("TextMessage", "encode: " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            TextMessage message = new TextMessage(source.createByteArray());
            message.setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));
            return message;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
