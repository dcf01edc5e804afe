/*
 * Travels between screens as a Parcelable. Fields are written and read by position, so
 * writeToParcel and the Parcel constructor must handle all five in the same order; a mismatch
 * shifts every later value.
 */
package com.garritix.brother.brotheraides.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group-assistant plugin ("plugin_bean" of the assistant list and detail screens): its id,
 * name, icon, description and the page it opens.
 */
public class PluginBean implements Parcelable {
    public String plugin_id;
    public String plugin_name;
    public String plugin_icon;
    public String plugin_describe;
    public String plugin_h5_url;

    public PluginBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, icon, description, page. A new
     * field must be added at the same place in both.
     */
    protected PluginBean(Parcel in) {
        plugin_id = in.readString();
        plugin_name = in.readString();
        plugin_icon = in.readString();
        plugin_describe = in.readString();
        plugin_h5_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plugin_id);
        dest.writeString(plugin_name);
        dest.writeString(plugin_icon);
        dest.writeString(plugin_describe);
        dest.writeString(plugin_h5_url);
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    /**
     * Android rebuilds parcelled instances through this field, which must be named CREATOR;
     * newArray serves arrays of beans.
     */
    public static final Creator<PluginBean> CREATOR = new Creator<PluginBean>() {
        @Override
        public PluginBean createFromParcel(Parcel in) {
            return new PluginBean(in);
        }

        @Override
        public PluginBean[] newArray(int size) {
            return new PluginBean[size];
        }
    };
}
