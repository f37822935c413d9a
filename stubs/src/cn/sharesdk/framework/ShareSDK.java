/*
 * Stand-in for ShareSDK, the sign-in and share service, which no registry here serves. It talks to
 * no server: a platform authorizes at once and keeps its session in memory.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	/**
	 * The same Platform for a name each time; null for no name.
	 */
	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
