/*
 * Collects an account, either an email or a mobile number, and a password, prefilling both from
 * AccountInfo or, failing that, from the saved preferences. Tapping the login text runs login on a
 * new thread. login validates the input, asks UserLogic.login for an error message, then moves to
 * the UI thread. There it either shows that message in a dialog or saves the credentials and
 * leaves. The screen it goes to after a good login depends on the "dispather" extra it was started
 * with.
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

import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.info.AccountInfo;
import com.renlator.bookprice.logic.UserLogic;
import com.renlator.bookprice.utils.DateFormatValidateUtil;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.Map;

public class UserLoginActivity extends MyActivity implements
		android.view.View.OnClickListener {
	/**
	 * All stored preferences, loaded in init and reused by login to write the account back before
	 * saving.
	 */
	private Map<String, Object> map;
	private String userName;
	private EditText emailText;
	/**
	 * Taken from the launching intent's "mobile" extra and passed on to the registration screen.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		init();
	}

	private void init() {
		TextView backTv = (TextView) this.findViewById(R.id.return_tv);
		backTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView userLoginTv = (TextView) this
				.findViewById(R.id.login_login_tv);
		userLoginTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server is called off the UI thread; login() shows its result on the UI thread.
				new Thread() {
					public void run() {
						login();
					}
				}.start();
			}
		});

		TextView userRegTv = (TextView) this.findViewById(R.id.login_new_reg_tv);
		userRegTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent regUesrActivity = new Intent();
				regUesrActivity.setClass(UserLoginActivity.this,
						RegUesrActivity.class);
				regUesrActivity.putExtra("mobile", mobile);
				regUesrActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(regUesrActivity);
				finish();
			}
		});

		map = (Map<String, Object>) SharedPreferencesUtil
				.getAll(getApplicationContext());

		// The in-memory AccountInfo wins, and the "acountName" and "acountPwd" preferences are
		// read only when its account is null or empty.
		AccountInfo accountInfo = AccountInfo.getAccountInfo();
		userName = accountInfo.getAccount();
		String pwd = accountInfo.getPwd();
		if (userName == null || "".equals(userName)) {
			userName = (String) map.get("acountName");
			pwd = (String) map.get("acountPwd");
		}
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);

		emailText = (EditText) findViewById(R.id.login_email_et);
		EditText pwdText = (EditText) findViewById(R.id.login_pwd_et);
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		if (userName != null && !"".equals(userName)) {
			emailText.setText(userName);
			pwdText.setText(pwd);
		}
	}

	/**
	 * Runs on the worker thread started in init. A null or empty errorMessage means success, and
	 * any other value is shown to the user.
	 */
	private void login() {
		EditText emailText = (EditText) findViewById(R.id.login_email_et);
		EditText pwdText = (EditText) findViewById(R.id.login_pwd_et);
		String account = emailText.getText().toString();
		String pwd = pwdText.getText().toString();
		Context context = getApplicationContext();
		String errorMessage = null;
		// Checks run in order: empty account, then format, where either an email or a mobile
		// number passes, then empty password. UserLogic.login is reached only when all of them
		// pass, and its return value is treated as the error message.
		if (account == null || "".equals(account)) {
			errorMessage = context.getString(R.string.login_input_email);
		} else if (DateFormatValidateUtil.emailFormatValidate(account)
				|| DateFormatValidateUtil.mobileFormatValidate(account)) {

			if (pwd == null || "".equals(pwd)) {
				errorMessage = context.getString(R.string.login_input_pwd);
			} else {
				errorMessage = UserLogic.login(account, pwd);
			}
		} else {
			errorMessage = context.getString(R.string.reg_account_formaterror);
		}

		// Copied to a final local so the anonymous Runnable can capture it.
		final String message = errorMessage;
		runOnUiThread(new Runnable() {
			public void run() {
				if (message != null && !"".equals(message)) {
					new AlertDialog.Builder(UserLoginActivity.this)
							.setTitle(context.getText(R.string.error))
							.setMessage(message)
							.setPositiveButton(
									context.getText(R.string.dialog_confim),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Only the password is cleared, so the account stays
											// filled in for the next attempt.
											pwdText.setText(null);
										}
									}).show();
				} else {
					// On success, the credentials are written under the same keys init reads, so
					// the next launch prefills them.
					map.put("acountName", account);
					map.put("acountPwd", pwd);
					SharedPreferencesUtil.save(context, map);

					Intent intent = getIntent();
					String dispather = intent.getStringExtra("dispather");

					// Any caller other than "OrderActivity", including one with no extra at all,
					// goes to the user info screen. Calling equals on the literal is what lets a
					// null extra fall into this branch.
					if (!"OrderActivity".equals(dispather)) {
						Intent userInfoActivity = new Intent();
						userInfoActivity.setClass(UserLoginActivity.this,
								UserInfoActivity.class);
						userInfoActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(userInfoActivity);
					} else {
						// In the order flow no activity is started; the credentials travel back as
						// the result intent's "email" and "pwd" extras when finish runs below.
						Intent orderActivity = new Intent();
						orderActivity.setClass(UserLoginActivity.this,
								OrderActivity.class);
						orderActivity.putExtra("email", account);
						orderActivity.putExtra("pwd", pwd);
						orderActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						UserLoginActivity.this.setResult(RESULT_CANCELED, orderActivity);
					}
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.ranking_list:
			it = new Intent();
			it.setClass(this, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			break;
		case R.id.my_collect:
			it = new Intent();
			it.setClass(this, MycollectActivity.class);
			startActivity(it);
			break;
		case R.id.book_search:
			it = new Intent();
			it.setClass(this, SearchBookActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			break;
		case R.id.about:
			// With a known account, the about item opens the user info screen and closes login;
			// otherwise it opens the about page.
			if (userName != null && !"".equals(userName)) {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivity.this, UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(UserLoginActivity.this, AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		}
	}
}
