/*
 * Subclasses FileMessageContent with every hook left empty, so it adds no fields of its own to the
 * JSON or Parcel forms and only passes byte data or a Parcel to the base constructors.
 */
package com.garritix.brother.brotheraides.third.message;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The annotation silences Android lint's Parcelable CREATOR check; the class still declares a
 * public CREATOR below.
 */
@SuppressLint("ParcelCreator")
public class TestMessageContent extends FileMessageContent{

    public TestMessageContent(byte[] data) {
        super(data);
    }

    @Override
    public void parseRead(@NonNull Parcel in) {

    }

    @Override
    public void parseData(@NonNull JSONObject jsonObject) {

    }

    @Override
    public void encode(@NonNull JSONObject jsonObject) {

    }

    @Override
    public void writeToParcel(@NonNull Parcel dest) {

    }

    public TestMessageContent(Parcel in) {
        super(in);
    }

    public static final Creator<TestMessageContent> CREATOR = new Creator<TestMessageContent>() {

        @Override
        public TestMessageContent createFromParcel(Parcel source) {

            return new TestMessageContent(source);
        }

        @Override
        public TestMessageContent[] newArray(int size) {

            return new TestMessageContent[size];
        }
    };
}
