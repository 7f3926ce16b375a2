package com.evvoro.db;

/**
 * Column names of the user table; manager and uids link users up and down the hierarchy.
 */
public class DB_User {
	public static String id = "id"; // 用户ID
	// 用户唯一标识
	public static String usermac = "usermac";
	// 上级用户id
	public static String manager = "manager";
	// 余额
	public static String balance = "balance";
	// 会员有效
	public static String members = "members";
	// 加入时间
	public static String addtime = "addtime";
	// 下级用户id
	public static String uids = "uids";
	// 手机号
	public static String phone = "phone";
	// QQ
	public static String qq = "qq";
}
