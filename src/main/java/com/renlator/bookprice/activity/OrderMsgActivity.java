/*
 * Shows the order-information screen and routes its buttons to other screens. The stored account
 * name is read once when the screen is built, and it decides whether the about button opens the
 * about screen or the user-info screen. Most targets are started with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance is brought forward instead of being
 * stacked again.
 */
package com.renlator.bookprice.activity;

import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

public class OrderMsgActivity extends MyActivity implements OnClickListener {
	/**
	 * Taken from shared preferences in init(); null or empty means no account name is stored, and
	 * later changes to the stored value are not seen by this instance.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this call
		// has to stay above it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_msg);
		init();
	}

	private void init() {

		Map<String, ?> map = SharedPreferencesUtil
				.getAll(getApplicationContext());
		userName = (String) map.get("acountName");

		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
		findViewById(R.id.order_track).setOnClickListener(this);
		// The history-background view opens order history and finishes this screen, unlike the
		// order_track button, which leaves this screen on the back stack.
		final TextView orderHistoryTV = (TextView) findViewById(R.id.order_hostory_bg);
		orderHistoryTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderMsgActivity.this,
						HistoryOrderActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ranking_list:
			Intent rankingIntent = new Intent();
			rankingIntent.setClass(this, MainActivity.class);
			rankingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(rankingIntent);
			break;

		case R.id.my_collect:
			Intent collectIntent = new Intent();
			collectIntent.setClass(this, MycollectActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.book_search:
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, SearchBookActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(searchIntent);
			break;
		case R.id.order_track:
			Log.i("order_track", "order_track");
			Intent intent = new Intent(this, HistoryOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.about:
			// Example: with no stored account name (null or ""), the about screen opens and this
			// one stays; with a name, user info opens and this screen finishes.
			if (userName == null || "".equals(userName)) {
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(this, AboutActivity.class);
				aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(aboutIntent);
			} else {
				Intent userInfoIntent = new Intent();
				userInfoIntent.setClass(this, UserInfoActivity.class);
				userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(userInfoIntent);
				finish();
			}

			break;
		}
	}
}
