/*
 * Names the gold table and its id, name and price columns.
 */
package com.evvoro.db;

public class DB_Gold {
    public static String tab = "gold";

    public static String id = "id";
    public static String name = "name"; // 名称
    public static String price = "price"; // 价格
}
