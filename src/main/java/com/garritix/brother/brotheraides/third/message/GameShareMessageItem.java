/*
 * Holds one entry of a share card: an image URL and three text lines. toJson and the JSONObject
 * constructor convert it to and from the nested object GameShareMessage stores under "list".
 * writeToParcel and the Parcel constructor copy the four strings in one fixed order, and CREATOR
 * lets a parent read the entries back as a typed list.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameShareMessageItem implements Parcelable {

    public String imageUrl;
    public String line1;
    public String line2;
    public String line3;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are left out, because put with null removes the key; returns null instead of a
     * partial object if any put throws.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imageUrl", imageUrl);
            jsonObj.put("line1", line1);
            jsonObj.put("line2", line2);
            jsonObj.put("line3", line3);
        } catch (Exception e) {
            jsonObj = null;
        }

        return jsonObj;
    }

    /**
     * The caller must pass a non-null object; keys that are absent leave their fields null.
     */
    public GameShareMessageItem(JSONObject object) {
        if (object.has("imageUrl")) {
            this.imageUrl = object.optString("imageUrl");
        }
        if (object.has("line1")) {
            this.line1 = object.optString("line1");
        }
        if (object.has("line2")) {
            this.line2 = object.optString("line2");
        }
        if (object.has("line3")) {
            this.line3 = object.optString("line3");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in the order the Parcel constructor reads them; reordering
        // one side swaps the lines.
        dest.writeString(imageUrl);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(line3);
    }

    public GameShareMessageItem() {
    }

    protected GameShareMessageItem(Parcel in) {
        imageUrl = in.readString();
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
    }

    public static final Creator<GameShareMessageItem> CREATOR = new Creator<GameShareMessageItem>() {
        @Override
        public GameShareMessageItem createFromParcel(Parcel in) {
            return new GameShareMessageItem(in);
        }

        @Override
        public GameShareMessageItem[] newArray(int size) {
            return new GameShareMessageItem[size];
        }
    };
}
