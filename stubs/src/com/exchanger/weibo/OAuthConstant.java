/*
 * Stand-in for the weibo SDK's OAuthConstant, written for this project: holds the token that
 * ExchangerWeibo's stand-in authorisation grants.
 */
package com.exchanger.weibo;

public class OAuthConstant {
	private static final OAuthConstant instance = new OAuthConstant();
	private String accessToken;

	public static OAuthConstant getInstance() {
		return instance;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
