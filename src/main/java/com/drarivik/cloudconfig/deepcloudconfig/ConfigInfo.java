package com.drarivik.cloudconfig.deepcloudconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One config of the cloud data: its type, its section and its data (a JSON object as text).
 */
public class ConfigInfo implements Parcelable {
    private final int type;
    private final String section;
    private final String data;

    public ConfigInfo(int type, String section, String data) {
        this.type = type;
        this.section = section;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(section);
        dest.writeString(data);
    }

    public static final Creator<ConfigInfo> CREATOR = new Creator<ConfigInfo>() {
        @Override
        public ConfigInfo createFromParcel(Parcel in) {
            return new ConfigInfo(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }
    };
}
