/*
 * One shared holder for an account name and password, created when the class loads and reached
 * through getAccountInfo; the values live only in memory.
 */
package com.renlator.bookprice.info;

public class AccountInfo {
	private static AccountInfo accountInfo = new AccountInfo();
	private String account;
	private String pwd;

	public static AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
