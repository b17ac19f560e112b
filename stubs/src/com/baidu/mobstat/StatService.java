// Stand-in for Baidu's statistics service: accepts the app key and debug switch and reports nothing.
package com.baidu.mobstat;

public class StatService {
	public static void setAppKey(String key) {
	}

	public static void setDebugOn(boolean on) {
	}
}
