/*
 * Stand-in for the RongCloud IM SDK's MessageContent: the base of message bodies, carrying the
 * sender's user info when RongIM attaches it.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
