/*
 * Shows the account screen for a signed-in user, reading the stored account name from shared
 * preferences when the screen is created. If a name is present, it is shown, and tapping it opens
 * the password-change screen and closes this one. If there is no name, the user is sent to the
 * login screen and this activity finishes. Either way, every row and bottom-bar item then gets a
 * click listener. Rows go through dispense, and the four bar items go through this class's own
 * onClick switch.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.Map;

public class UserInfoActivity extends MyActivity implements
		android.view.View.OnClickListener {
	/**
	 * Set once by init from the "acountName" preference, and read again by the about case in
	 * onClick.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which the next line calls, because the framework
		// rejects window features requested after the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);
		init();
	}

	private void init() {
		TextView accountTv = (TextView) this
				.findViewById(R.id.userinfo_account_tv);
		Map<String, ?> map = SharedPreferencesUtil
				.getAll(getApplicationContext());
		userName = (String) map.get("acountName");

		// Null and empty both count as no stored account.
		if (userName != null && !"".equals(userName)) {
			accountTv.setText(userName);
			accountTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent modifyPwdActivity = new Intent();
					modifyPwdActivity.setClass(UserInfoActivity.this,
							ModifyPwdActivity.class);
					startActivity(modifyPwdActivity);
					finish();
				}
			});
		} else {
			Intent userLoginActivity = new Intent();
			userLoginActivity.setClass(this, UserLoginActivity.class);
			startActivity(userLoginActivity);
			// init carries on past this branch, so the listeners below are attached even when the
			// activity is finishing.
			finish();
		}

		RelativeLayout contactUsRl = (RelativeLayout) this
				.findViewById(R.id.contact_us_rl);
		contactUsRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dispense(FeekbackActivity.class);
			}
		});

		RelativeLayout sysMessageRl = (RelativeLayout) this
				.findViewById(R.id.system_message_rl);
		sysMessageRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dispense(NoticeActivity.class);
			}
		});

		RelativeLayout intimityRl = (RelativeLayout) this
				.findViewById(R.id.intimity_rl);
		intimityRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dispense(IntimityActivity.class);
			}
		});

		TextView queryHistoryTv = (TextView) this
				.findViewById(R.id.query_history_tv);
		queryHistoryTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						HistoryOrderActivity.class);
				startActivity(intent);
			}
		});
		// These four ids are handled by the onClick switch below, keyed on the view id.
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
	}

	/**
	 * Starts clazz with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance already in the task is
	 * moved to the top instead of a second one being created.
	 */
	private void dispense(final Class clazz) {
		Intent dispenseActivity = new Intent();
		dispenseActivity.setClass(UserInfoActivity.this, clazz);
		dispenseActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(dispenseActivity);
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
			// Unlike the other cases, this launch has no reorder flag, so each tap starts a new
			// instance.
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
			if (userName == null || "".equals(userName)) {
				it = new Intent();
				it.setClass(this, AboutActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(it);
			}
			break;
		}
	}
}
