/*
 * Stand-in for ShareSDK's Platform (see ShareSDK): showUser authorizes at once and reports the
 * user on a thread of its own, as the service does; the session lasts until removeAccount.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;
	private volatile boolean valid;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	/**
	 * Unlike ShareSDK, this never calls onError or onCancel.
	 */
	public void showUser(String account) {
		new Thread() {
			public void run() {
				valid = true;
				HashMap<String, Object> user = new HashMap<String, Object>();
				user.put("nickname", name + " user");
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
				}
			}
		}.start();
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
	}
}
