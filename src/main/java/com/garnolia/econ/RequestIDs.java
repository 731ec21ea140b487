/*
 * Request codes passed to startActivityForResult, so that sign-in and Play Games screen results
 * can be told apart.
 */
package com.garnolia.econ;

public class RequestIDs {
	public static final int NONE = 0x0;
	public static final int REQUEST_GOOGLE_PLAY_LOGIN = 0x1;
	public static final int REQUEST_LEADERBOARDS = 0x2;
	public static final int REQUEST_ACHIEVEMENTS = 0x3;
	public static final int REQUEST_LOGIN_SHOW_LEADERBOARDS = 0x4;
	public static final int REQUEST_LOGIN_SHOW_ACHIEVEMENTS = 0x5;
}
