/*
 * Lists the game table's column names as static strings, from id and name through the
 * activation-code path and last recharge time to the bulletin.
 */
package com.evvoro.db;

public class DB_Game {
    public static String id = "id"; // ID
    public static String name = "name"; // 游戏名称
    public static String img = "img"; // 游戏图标
    public static String figure = "figure"; // 会员形象图
    public static String cdkurl = "cdkurl"; // 激活码路径
    public static String updatetime = "updatetime"; // 最近充值时间
    public static String bulletin = "bulletin"; // 公共信息
}
