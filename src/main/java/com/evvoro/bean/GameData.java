/*
 * Carries one game between screens as a Parcelable. writeToParcel writes its six strings in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.evvoro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameData implements Parcelable {
    /**
     * The no-arg constructor leaves each field holding its own name as text until it is set.
     */
    public String id = "id";
    public String name = "name"; // 游戏名称
    public String img = "img"; // 游戏图标
    public String figure = "figure"; // 会员形象图
    public String cdkurl = "cdkurl"; // 激活码路径
    public String bulletin = "bulletin"; // 公共信息

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GameData(Parcel in) {
        id = in.readString();
        name = in.readString();
        img = in.readString();
        figure = in.readString();
        cdkurl = in.readString();
        bulletin = in.readString();
    }

    public GameData() {
    }

    public static final Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel in) {
            return new GameData(in);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field here needs the same change in the Parcel constructor, or every
        // later field is read shifted.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(figure);
        dest.writeString(cdkurl);
        dest.writeString(bulletin);
    }
}
