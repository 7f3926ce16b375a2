/*
 * Names the debris table and its columns as static strings. The table has a user id, ten fixed
 * debris slots from debris1 to debris10 that each hold one fragment id, and props_id, which links
 * a row to the table named by DB_Props.tab.
 */
package com.evvoro.db;

public class DB_Debris {
    public static String tab = "debris";

    public static String id = "id";
    public static String userid = "userid"; // 用户ID
    public static String debris1 = "debris1"; // 碎片ID
    public static String debris2 = "debris2"; // 碎片ID
    public static String debris3 = "debris3"; // 碎片ID
    public static String debris4 = "debris4"; // 碎片ID
    public static String debris5 = "debris5"; // 碎片ID
    public static String debris6 = "debris6"; // 碎片ID
    public static String debris7 = "debris7"; // 碎片ID
    public static String debris8 = "debris8"; // 碎片ID
    public static String debris9 = "debris9"; // 碎片ID
    public static String debris10 = "debris10"; // 碎片ID
    public static String props_id = "props_id"; // props表ID
}
