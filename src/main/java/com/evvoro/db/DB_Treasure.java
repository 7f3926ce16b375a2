/*
 * Names the treasure table and its id, name, recipe probability and debris name columns.
 */
package com.evvoro.db;

public class DB_Treasure {
    public static String tab = "treasure";

    public static String id = "id";
    public static String name = "name"; // 名称
    public static String ratio = "ratio"; // 配方概率
    public static String debris = "debris"; // 碎片名称
}
