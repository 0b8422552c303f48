/*
 * Collects an account (email or mobile number) and a password entered twice, checks them locally,
 * and sends a registration request through UserLogic. The register click starts a background
 * thread that runs reg(). reg() validates the input, calls the server only if every check passes,
 * and then posts a dialog back to the UI thread. An error dialog clears both password fields,
 * while a success dialog stores the account and password in AccountInfo and opens the login
 * screen.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.AccountInfo;
import com.renlator.bookprice.logic.UserLogic;
import com.renlator.bookprice.utils.DateFormatValidateUtil;

public class RegUesrActivity extends MyActivity {

	private EditText emailET;
	/**
	 * Agreement state, which starts true; each click on the agreement view flips it and swaps the
	 * view's background. When it is false, reg() stops with the not-agreed message.
	 */
	private boolean isSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_reg);
		init();
	}

	private void init() {
		// An optional mobile number passed by the caller pre-fills the account field; null or
		// empty leaves the field blank.
		String mobile = getIntent().getStringExtra("mobile");
		emailET = (EditText) findViewById(R.id.reg_input_email_et);
		if (mobile != null && !"".equals(mobile)) {
			emailET.setText(mobile);
		}
		TextView reg = (TextView) findViewById(R.id.reg_reg_tv);
		reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server is called off the UI thread; reg() shows its dialog on the UI thread.
				new Thread() {
					public void run() {
						reg();
					}
				}.start();
			}
		});
		TextView selectContext = (TextView) findViewById(R.id.select_confim_iv);
		selectContext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelect) {
					v.setBackgroundDrawable(v
							.getContext()
							.getResources()
							.getDrawable(
									com.renlator.bookprice.R.drawable.select_def));
				} else {
					v.setBackgroundDrawable(v
							.getContext()
							.getResources()
							.getDrawable(
									com.renlator.bookprice.R.drawable.select_down));
				}
				isSelect = !isSelect;
			}
		});
		TextView back = (TextView) findViewById(R.id.return_tv);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void reg() {
		final EditText pwdET = (EditText) findViewById(R.id.reg_input_pwd_et);
		final EditText againPwdET = (EditText) findViewById(R.id.reg_again_input_pwd_et);
		final String account = emailET.getText().toString();
		String serverMsg = null;
		String pwd = pwdET.getText().toString();
		String againPwd = againPwdET.getText().toString();
		if (isSelect) {
			if (account != null && !"".equals(account)) {
				if (DateFormatValidateUtil.emailFormatValidate(account)
						|| DateFormatValidateUtil.mobileFormatValidate(account)) {
					if (pwd != null && !"".equals(pwd)) {
						if (pwd.equals(againPwd)) {
							serverMsg = reg(account, pwd);
						} else {
							serverMsg = getApplicationContext().getString(
									R.string.reg_pwd_differ);
						}
					} else {
						serverMsg = getApplicationContext().getString(
								R.string.reg_pwd_notnull);
					}
				} else {
					serverMsg = getApplicationContext().getString(
							R.string.reg_account_formaterror);
				}
			} else {
				serverMsg = getApplicationContext().getString(
						R.string.reg_email_notnull);
			}

		} else {
			serverMsg = getApplicationContext().getString(
					R.string.reg_not_agree);
		}
		Context applicationContext = getApplicationContext();
		final String message = serverMsg;
		// Dialogs must be built on the UI thread, so the result is posted there; a null or empty
		// message selects the success dialog.
		runOnUiThread(new Runnable() {
			public void run() {
				if (message != null && !"".equals(message)) {
					new AlertDialog.Builder(RegUesrActivity.this)
							.setTitle(applicationContext.getText(R.string.error))
							.setMessage(message)
							.setPositiveButton(
									applicationContext.getText(R.string.dialog_confim),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											pwdET.setText(null);
											againPwdET.setText(null);
										}
									}).show();
				} else {
					new AlertDialog.Builder(RegUesrActivity.this)
							.setTitle(
									applicationContext.getText(R.string.dialog_hint))
							.setMessage(
									applicationContext.getString(R.string.reg_success))
							.setPositiveButton(
									applicationContext.getText(R.string.dialog_close),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Stores the just-registered account and password in
											// the object from AccountInfo.getAccountInfo(), then
											// opens the login screen and closes this one.
											AccountInfo accountInfo = AccountInfo
													.getAccountInfo();
											accountInfo.setAccount(account);
											accountInfo.setPwd(pwd);
											Intent userLoginActivity = new Intent();
											userLoginActivity
													.setClass(RegUesrActivity.this,
															UserLoginActivity.class);
											startActivity(userLoginActivity);
											finish();
										}
									}).show();
				}
			}
		});
	}

	/**
	 * 发送一个注册请求
	 * 
	 * @param email
	 * @param pwd
	 * @return 错误信息,为空代表注册成功
	 */
	private String reg(String email, String pwd) {
		// The result goes straight into the dialog choice in reg(): any non-empty string, whatever
		// its source, shows the error dialog and clears the password fields.
		return UserLogic.userReg(email, pwd);
	}

}
