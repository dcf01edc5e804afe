/*
 * Stand-in for the IM SDK's (io.rong) parcel helpers, written from the app's calls. Each helper is
 * one plain Parcel call, so it reads what the app's message classes write with Parcel.writeString
 * and writeInt, and the reverse.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return in.readParcelable(type.getClassLoader());
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readLong();
    }

    public static <T> List<T> readListFromParcel(Parcel in, Class<T> type) {
        List<T> list = new ArrayList<>();
        in.readList(list, type.getClassLoader());
        return list;
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, long value) {
        out.writeLong(value);
    }

    /** A null value is written as null and read back as null. */
    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeParcelable(value, 0);
    }

    public static void writeListToParcel(Parcel out, List<?> list) {
        out.writeList(list);
    }
}
