/*
 * Names the props table and its columns; the icon column is p_img, and PropsData uses these same
 * strings as its field defaults.
 */
package com.evvoro.db;

public class DB_Props {
    public static String tab = "props";
    public static String id = "id";
    public static String name = "name"; // 道具名称
    public static String img = "p_img"; // 图标
    public static String type = "type"; // 道具类型
    public static String qing = "qing"; // 青铜
    public static String bai = "bai"; // 白银
    public static String huang = "huang"; // 黄金
    public static String bulletin = "bulletin"; // 视频公告id
}
