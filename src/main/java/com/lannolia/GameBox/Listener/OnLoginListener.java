/*
 * Callback contract for sign-in and sign-up events; each handler returns a boolean result.
 */
package com.lannolia.GameBox.Listener;

import com.lannolia.GameBox.Model.UserInfo;

import java.util.HashMap;

public interface OnLoginListener{
	
	public boolean onSignin(String userName,HashMap<String, Object> userResult);

	public boolean onSignUp(UserInfo userInfo);
	
	
}
