package com.evvoro.db;

/**
 * Column names of the membership table.
 */
public class DB_Members {
    /**
     * Static but not final, so these names can be reassigned at run time.
     */
    public static String id = "id";
    public static String name = "name"; // 会员名称
    public static String send = "send"; // 赠送金币
    public static String price = "price"; // 价格
    public static String rate = "rate"; // 几率倍数
    public static String ti = "ti"; // 提示文字
}
