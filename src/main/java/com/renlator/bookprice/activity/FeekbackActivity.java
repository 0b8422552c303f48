/*
 * Sends user feedback from a form. The name, email and opinion fields are checked in order: email
 * format only when an email is given, then opinion required, then opinion at most 200 characters.
 * If all checks pass, MessageLogic.commitFeekback sends the text with the device model, IMEI and
 * stored account name. Any non-empty message from a check or from the send is shown in an error
 * dialog. Otherwise a success dialog appears, and its button closes the activity.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.logic.MessageLogic;
import com.renlator.bookprice.utils.DateFormatValidateUtil;
import com.renlator.bookprice.utils.MobileUtil;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

public class FeekbackActivity extends MyActivity {

	private String selectMobileType;
	private static String[] mobilrTypes = new String[] { "mobile", "pad",
			"ipad", "iphone", "pad_eben" };
	private TextView mobileTypeSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 调用父类的onCreate()
		// requestWindowFeature must come before setContentView, or the window rejects the request.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);// 设置布局文件
		init();
	}

	private void init() {
		new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mobilrTypes);
		// 提交
		TextView commit = (TextView) findViewById(R.id.feedback_commit_tv);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitFeekback();
			}
		});
		// 返回
		TextView back = (TextView) findViewById(R.id.return_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeekbackActivity.this.finish();
			}
		});
	}

	/**
	 * 提交反馈
	 */
	private void commitFeekback() {
		EditText realnameET = (EditText) findViewById(R.id.feedback_your_name_et);
		EditText emailET = (EditText) findViewById(R.id.feedback_your_email_et);
		EditText opinionET = (EditText) findViewById(R.id.feedback_your_opinion_et);

		String realname = realnameET.getText().toString();
		String email = emailET.getText().toString();
		String opinion = opinionET.getText().toString();
		String imei = MobileUtil.getIMEI(this);
		// The device model reported by the platform is sent as the mobile type.
		selectMobileType = Build.MODEL;

		String uname = (String) SharedPreferencesUtil
				.getAll(getApplicationContext()).get("acountName");
		Context context = getApplicationContext();
		String errorContext = null;
		// Email is optional, so the format check runs only when the field is non-empty.
		if (email != null && !"".equals(email)
				&& !DateFormatValidateUtil.emailFormatValidate(email)) {
			errorContext = context.getString(R.string.feedback_email_formaterror);
		} else if (opinion == null || "".equals(opinion)) {
			errorContext = context.getString(R.string.feedback_opinion_notnull);
		} else if (opinion.length() > 200) {
			// The limit counts String.length(), that is, UTF-16 units.
			errorContext = context.getString(R.string.feedback_opinion_length);
		} else {
			// The returned string is an error message; null or empty means the send succeeded.
			errorContext = MessageLogic.commitFeekback(realname, email, opinion,
					selectMobileType, imei, uname);
		}

		if (errorContext != null && !"".equals(errorContext)) {
			new AlertDialog.Builder(this)
					.setTitle(context.getText(R.string.error))
					.setMessage(errorContext)
					.setPositiveButton(
							context.getText(R.string.dialog_confim),
							new DialogInterface.OnClickListener() {
								// An empty listener is enough here, because the dialog dismisses
								// itself when the button is pressed.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			// 创建对话框
			new AlertDialog.Builder(FeekbackActivity.this)
					.setTitle(context.getText(R.string.dialog_hint))
					.setMessage(context.getString(R.string.feedback_commit_success))
					.setPositiveButton(context.getText(R.string.dialog_close),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing the success dialog also finishes the feedback
									// screen.
									finish();
								}
							}).show();
		}
	}
}
