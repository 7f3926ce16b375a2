/*
 * Carries one lottery's id, name and bulletin between screens as a Parcelable. writeToParcel and
 * the Parcel constructor both use the order id, name, bulletin, and LotteryListActivity fills the
 * object through the setters.
 */
package com.evvoro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One lottery of the list; handed to LotteryActivity as the extra "data".
 */
public class LotteryData implements Parcelable {
    private String id;
    private String name;
    private String bulletin;

    /**
     * Must read in writeToParcel's order; a mismatch swaps values, for example reading the name
     * into id.
     */
    protected LotteryData(Parcel in) {
        id = in.readString();
        name = in.readString();
        bulletin = in.readString();
    }

    public LotteryData() {
    }

    /**
     * Used by Android to rebuild the object from the "data" extra on the receiving screen.
     */
    public static final Creator<LotteryData> CREATOR = new Creator<LotteryData>() {
        @Override
        public LotteryData createFromParcel(Parcel in) {
            return new LotteryData(in);
        }

        @Override
        public LotteryData[] newArray(int size) {
            return new LotteryData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bulletin);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
