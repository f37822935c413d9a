package com.lannolia.GameBox.Model;

/**
 * A signed-up user, as handed to OnLoginListener.onSignUp.
 */
public class UserInfo {
}
