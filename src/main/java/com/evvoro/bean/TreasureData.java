/*
 * Carries a treasure's id, name, recipe probability and debris name as strings, and serializes
 * them through Android Parcels.
 */
package com.evvoro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TreasureData implements Parcelable {
    public String id = "id";
    public String name = "name"; // 名称
    public String ratio = "ratio"; // 配方概率
    public String debris = "debris"; // 碎片名称

    /**
     * The read order mirrors writeToParcel: id, name, ratio, debris. The Parcel stores no field
     * tags, so a mismatch silently swaps values.
     */
    protected TreasureData(Parcel in) {
        id = in.readString();
        name = in.readString();
        ratio = in.readString();
        debris = in.readString();
    }

    public TreasureData() {
    }

    public static final Creator<TreasureData> CREATOR = new Creator<TreasureData>() {
        @Override
        public TreasureData createFromParcel(Parcel in) {
            return new TreasureData(in);
        }

        @Override
        public TreasureData[] newArray(int size) {
            return new TreasureData[size];
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ratio);
        dest.writeString(debris);
    }
}
