/*
 * Lets the stored account change its password. init shows the account name from shared preferences
 * and wires three buttons, and modify(email) checks the three input fields before passing the
 * change to UserLogic.modifyPwd. An empty or null result from that call counts as success and
 * leads to UserInfoActivity. Any other result is shown as the error, and the inputs are cleared.
 * The select-user button switches to the login screen instead.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.logic.UserLogic;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

public class ModifyPwdActivity extends MyActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_pwd);
		init();
	}
	
	private void init(){
		
		TextView selectUser = (TextView) findViewById(R.id.select_user_tv);
		
		selectUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyPwdActivity.this,UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		TextView account = (TextView) findViewById(R.id.modify_user_account_tv);
		
		// Read once here; the confirm listener captures this value, so later preference changes do
		// not reach it.
		final String email = (String) SharedPreferencesUtil.getAll(getApplicationContext()).get("acountName");
		
		account.setText(email);
		
		TextView modifyConfim = (TextView) findViewById(R.id.modify_confim_tv);
		
		modifyConfim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				modify(email);
			}
			
		});
		
		TextView back = (TextView) findViewById(R.id.return_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void modify(String email){
		
		final EditText oldPwdET = (EditText) findViewById(R.id.modify_input_current_pwd_et);
		
		final EditText newPwdET = (EditText) findViewById(R.id.modify_input_new_pwd_et);
		
		final EditText againNewPwdET = (EditText) findViewById(R.id.modify_again_input_new_pwd_et);
		
		String oldPwd = oldPwdET.getText().toString();
		String newPwd = newPwdET.getText().toString();
		String againNewPwd = againNewPwdET.getText().toString();
		
		String errorContext = "";
		
		// The checks run in order and stop at the first failure, so the server is called only when
		// all three pass; e.g. old "a", new "b" and repeat "c" give the mismatch message.
		if (oldPwd==null || "".equals(oldPwd)) {
			
			errorContext = getApplicationContext().getString(R.string.modify_current_notnull);
			
		}else if (newPwd==null || "".equals(newPwd)) {
			
			errorContext = getApplicationContext().getString(R.string.modify_new_pwd_notnull);
			
		}else if (!newPwd.equals(againNewPwd)) {
			
			errorContext = getApplicationContext().getString(R.string.modify_pwd_differ);
			
		}else {
			// The server result doubles as the error text: empty or null means the change went
			// through.
			errorContext = modify(email, oldPwd, newPwd);
		}
		
		final Context context = getApplicationContext();

		if (errorContext==null || "".equals(errorContext)) {
			new AlertDialog.Builder(this)
			.setTitle(context.getText(R.string.dialog_hint))
			.setMessage(context.getString(R.string.modify_pwd_success))
			.setPositiveButton(context.getText(R.string.dialog_close),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// On success, UserInfoActivity opens and this screen closes.
							Intent userInfoActivity = new Intent();
							userInfoActivity.setClass(ModifyPwdActivity.this, UserInfoActivity.class);
							startActivity(userInfoActivity);
							finish();
						}
					}).show();
		}else {
			
			new AlertDialog.Builder(this)
			.setTitle(context.getText(R.string.error))
			.setMessage(errorContext)
			.setPositiveButton(context.getText(R.string.dialog_confim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// After any error all three fields are cleared, so every value must be
							// typed again.
							oldPwdET.setText(null);
							newPwdET.setText(null);
							againNewPwdET.setText(null);
						}
					}).show();
		}
	}
	
	/**
	 * 执行修改密码
	 */
	public String modify(String email, String oldPwd, String newPwd){
		// Returns UserLogic's message, which modify(email) treats as an error unless it is empty
		// or null.
		return UserLogic.modifyPwd(email, oldPwd, newPwd);
	}
}
