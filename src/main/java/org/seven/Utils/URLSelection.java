package org.seven.Utils;

/**
 * Addresses of the game server's feeds. The server's base address is read from the system
 * property "gamebox.server", so that a run or a test can point the app at another server.
 */
public class URLSelection {

	private static String getServer() {
		// Read on every call, so setting the property takes effect from the next address built.
		return System.getProperty("gamebox.server", "http://games.example");
	}

	public static String getHomeURL() {
		return getServer() + "/home";
	}

	public static String gettypeURL() {
		return getServer() + "/type";
	}

	/**
	 * The caller appends the game id.
	 */
	public static String getDetailurl() {
		return getServer() + "/detail/";
	}

	public static String getShareContent() {
		return getServer() + "/share";
	}
}
