/*
 * User record with public fields, all set by one constructor in the order id, name, alias, avatar
 * URL.
 */
package com.caltetix.mall.model;

public class User {
	public String Uid; // 用户id
	public String UserName; // 用户名
	public String Alias; // 别名
	public String HeadUrl; // 头像

	public User(String uid, String userName, String alias, String headUrl) {
		Uid = uid;
		UserName = userName;
		Alias = alias;
		HeadUrl = headUrl;
	}
	
}
