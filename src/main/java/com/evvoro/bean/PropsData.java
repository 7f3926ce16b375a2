/*
 * Carries one prop's id, name, icon, type, the three tier values and a bulletin id as strings, and
 * lets it pass through Android Parcels.
 */
package com.evvoro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PropsData implements Parcelable {
    public String id = "id";
    public String name = "name"; // 道具名称
    /**
     * The default here matches DB_Props.img, which is p_img rather than img.
     */
    public String img = "p_img"; // 图标
    public String type = "type"; // 道具类型
    public String qing = "qing"; // 青铜
    public String bai = "bai"; // 白银
    public String huang = "huang"; // 黄金
    public String bulletin = "bulletin"; // 视频公告id

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected PropsData(Parcel in) {
        id = in.readString();
        name = in.readString();
        img = in.readString();
        type = in.readString();
        qing = in.readString();
        bai = in.readString();
        huang = in.readString();
        bulletin = in.readString();
    }

    public PropsData() {
    }

    /**
     * Parcelable needs this public static CREATOR field, which Android looks up to rebuild single
     * PropsData objects and arrays of them.
     */
    public static final Creator<PropsData> CREATOR = new Creator<PropsData>() {
        @Override
        public PropsData createFromParcel(Parcel in) {
            return new PropsData(in);
        }

        @Override
        public PropsData[] newArray(int size) {
            return new PropsData[size];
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
        dest.writeString(img);
        dest.writeString(type);
        dest.writeString(qing);
        dest.writeString(bai);
        dest.writeString(huang);
        dest.writeString(bulletin);
    }
}
