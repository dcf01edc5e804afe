/*
 * Holds a share card made of a title, a URL and an optional list of GameShareMessageItem entries
 * as IM message content. encode and the byte[] constructor convert it to and from UTF-8 JSON, with
 * each entry turned into or built from a nested JSON object under "list". writeToParcel and the
 * Parcel constructor carry the same data plus the sender's UserInfo, delegating each entry to the
 * item's own Parcelable code.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "ShareCardMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GameShareMessage extends MessageContent {

    public String title;
    public String url;
    public List<GameShareMessageItem> shareMessageItems;

    public GameShareMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("title"))
                title = jsonObj.optString("title");
            if (jsonObj.has("url"))
                url = jsonObj.optString("url");
            // Creates the list whenever the key exists, so "list":[] decodes to an empty list
            // while a missing key leaves it null.
            if (jsonObj.has("list")) {
                if (shareMessageItems == null) {
                    shareMessageItems = new ArrayList<>();
                }
                JSONArray shareItemsArray = jsonObj.optJSONArray("list");
                for (int i = 0; i < shareItemsArray.length(); i++) {
                    // Entries that are not JSON objects come back null and are skipped, so the
                    // list can be shorter than the array.
                    JSONObject item = shareItemsArray.optJSONObject(i);
                    if (item != null) {
                        GameShareMessageItem messageItem = new GameShareMessageItem(item);
                        shareMessageItems.add(messageItem);
                    }
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        byte[] result = null;

        try {
            jsonObj.put("title", title);
            jsonObj.put("url", url);
            // A null list writes no "list" key, so decoding gives null back; an empty list writes
            // [] and decodes as empty.
            if (shareMessageItems != null) {
                JSONArray jsonArray = new JSONArray();
                for (GameShareMessageItem item : shareMessageItems) {
                    // toJson can return null, which is stored as a JSON null and later skipped by
                    // the decoder's null check.
                    jsonArray.put(item.toJson());
                }
                jsonObj.put("list", jsonArray);
            }

            result = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) { }

        // Stays null if any step above threw.
        return result;
    }

    public GameShareMessage() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // A null list is written as a -1 length marker, which createTypedArrayList reads back as
        // null, so null survives the round trip.
        dest.writeTypedList(shareMessageItems);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    protected GameShareMessage(Parcel in) {
        title = in.readString();
        url = in.readString();
        shareMessageItems = in.createTypedArrayList(GameShareMessageItem.CREATOR);
        // UserInfo is read last, matching writeToParcel.
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<GameShareMessage> CREATOR = new Creator<GameShareMessage>() {
        @Override
        public GameShareMessage createFromParcel(Parcel in) {
            return new GameShareMessage(in);
        }

        @Override
        public GameShareMessage[] newArray(int size) {
            return new GameShareMessage[size];
        }
    };
}
