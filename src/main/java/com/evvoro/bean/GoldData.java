/*
 * Carries a gold entry's id, name, price and opt flag, and moves it across Android Parcels.
 * writeToParcel writes the three strings and then one byte, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.evvoro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldData implements Parcelable {
    public String id = "id";
    public String name = "name"; // 名称
    public String price = "price"; // 价格
    public boolean opt = false;

    protected GoldData(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        // Any non-zero byte reads back as true, and writeToParcel writes 1 for true and 0 for
        // false.
        opt = in.readByte() != 0;
    }

    public GoldData() {
    }

    public static final Creator<GoldData> CREATOR = new Creator<GoldData>() {
        @Override
        public GoldData createFromParcel(Parcel in) {
            return new GoldData(in);
        }

        @Override
        public GoldData[] newArray(int size) {
            return new GoldData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeByte((byte) (opt ? 1 : 0));
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    public static Creator<GoldData> getCREATOR() {
        return CREATOR;
    }
}
