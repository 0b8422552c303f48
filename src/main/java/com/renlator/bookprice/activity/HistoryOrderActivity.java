/*
 * Shows the order history as a paged list with a "next page" footer, plus a menu bar that moves to
 * other screens. initDate loads the first page and the total count, and showDate builds the list
 * and its footer. Each footer click raises the offset num by 20 and runs pageRunnable on a worker
 * thread, which posts the page to handler so the UI thread appends it. The refresh button resets
 * num to 0 and reloads on another thread, then refreshHandler rebuilds the footer and the adapter.
 * The fields num, orderInfos, hostoryOrder and total are read and written by these threads and by
 * the UI thread.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.BookApplication;
import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.HostroyOrderAdapter;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.OrderLogic;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Account name read from shared preferences in init; it decides between the about screen and
	 * the user-info screen.
	 */
	private String userName;

	/**
	 * Rows loaded so far, and the list each later page is appended to; initDate and the refresh
	 * thread replace it.
	 */
	ArrayList<HostoryOrder.HostoryOrderInfo> orderInfos = null;

	/**
	 * 下一页实现
	 */
	protected final Runnable pageRunnable = new Runnable() {

		@Override
		public void run() {
			OrderLogic orderLogic = new OrderLogic();
			// Fetches the page starting at offset num, passed as a string; the footer click has
			// already raised num by 20.
			hostoryOrder = orderLogic.getHostoryOrder("", "", HistoryOrderActivity.this, num + "");

			// May be null when the load fails; handler case 1 then steps num back.
			ArrayList<HostoryOrder.HostoryOrderInfo> nextOrderInfos = (ArrayList<HostoryOrder.HostoryOrderInfo>) hostoryOrder.getHostoryOrderInfos();
			// The page goes to the UI thread, which appends it to the adapter's list.
			Message msg = new Message();
			// what 1 selects the append branch in handler.
			msg.what = 1;
			msg.obj = nextOrderInfos;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created on the UI thread, so the list and footer changes made in handleMessage run there.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				listView.removeFooterView(nextPageLayout);
				listView.invalidate();
				break;
			case 1:
				// Appending keeps every earlier page in the list, so the adapter shows all rows loaded
				// so far. A failed load adds nothing and steps the offset back for the next click.
				if (msg.obj != null) {
					orderInfos.addAll((ArrayList<HostoryOrder.HostoryOrderInfo>) msg.obj);
				} else {
					// Undoes the +20 from the click so a retry asks for the same offset; e.g. num
					// 40 falls back to 20.
					num = num - 20;
				}
				listView.setAdapter(hostroyOrderAdapter);
				// Restores the row recorded by onScroll, because setting the adapter again sends
				// the list back to the top.
				listView.setSelection(lastItem);
				// The footer is removed once the loaded page is the last one: with total 45, num
				// 20 gives 45 > 40 so the footer stays, and num 40 gives 45 <= 60 so it is
				// removed.
				if (total <= num + 20) {
					listView.removeFooterView(nextPageLayout);
					listView.invalidate();
				} else {
					nextpage_tv.setText("下一页");
					nextPageLayout.setEnabled(true);
					nextpage_tv.setEnabled(true);
				}
				nextPageLayout.setFocusableInTouchMode(true);
				// A new adapter over the same orderInfos list, used by the next setAdapter call.
				hostroyOrderAdapter = new HostroyOrderAdapter(HistoryOrderActivity.this, orderInfos, listView);
				hostroyOrderAdapter.notifyDataSetChanged();;
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Wires the menu bar and the refresh button by view id; showDate calls it right after
	 * showPage.
	 */
	private void init() {
		userName = (String) SharedPreferencesUtil.getAll(getApplicationContext()).get("acountName");

		findViewById(R.id.about).setOnClickListener(this);

		findViewById(R.id.my_collect).setOnClickListener(this);

		findViewById(R.id.ranking_list).setOnClickListener(this);

		findViewById(R.id.book_search).setOnClickListener(this);

		findViewById(R.id.order_track).setOnClickListener(this);

		findViewById(R.id.about).setFocusable(true);

		findViewById(R.id.order_track).setFocusableInTouchMode(true);

		// Highlights the order_track item as the current menu entry.
		findViewById(R.id.order_track).setBackgroundResource(R.drawable.focused_menu_bg);

		findViewById(R.id.history_refresh_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ProgressDialog progressDialog = new ProgressDialog(HistoryOrderActivity.this);
				progressDialog.setTitle("请等待");
				progressDialog.setMessage("正在刷数据...");
				progressDialog.show();
				// Created on the UI thread inside the click, so its handleMessage runs there after
				// the worker thread below has finished loading.
				final Handler refreshHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ListView listView = (ListView) findViewById(R.id.history_order_list_lv);

						// Removing first means the footer is never attached twice; it is added
						// back only when total exceeds num + 20, which after a refresh means more
						// than 20 rows.
						listView.removeFooterView(nextPageLayout);
						if (orderInfos != null && total > num + 20) {
							listView.addFooterView(nextPageLayout);
							nextpage_tv.setText("下一页");
							nextpage_tv.setEnabled(true);
						}
						// Same click handling as in showDate: disable the footer, add 20 to num
						// and load the page on a worker thread.
						nextpage_tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Log.d("next", "next");
								// Disabling the footer and its text stops a second click from
								// starting another load before this one posts back.
								nextPageLayout.setEnabled(false);
								nextpage_tv.setEnabled(false);
								nextPageLayout.setFocusableInTouchMode(false);
								nextpage_tv.setText("加载中....");
								LogUtils.log("A004", getApplicationContext());
								num = num + 20;
								Thread pageDate = new Thread(pageRunnable);
								pageDate.start();
							}
						});

						// A failed reload keeps the rows already shown.
						if (orderInfos != null) {
							hostroyOrderAdapter = new HostroyOrderAdapter(HistoryOrderActivity.this, hostoryOrder.getHostoryOrderInfos(), listView);
							listView.setCacheColorHint(Color.WHITE);
							listView.setAdapter(hostroyOrderAdapter);
						}
						if (progressDialog != null) {
							progressDialog.cancel();
						}
					}
				};
				new Thread() {
					public void run() {
						super.run();
						OrderLogic orderLogic = new OrderLogic();
						// Resets the offset so the reload starts at the first page; refreshHandler
						// then compares total against num + 20.
						num = 0;
						hostoryOrder = orderLogic.getHostoryOrder("", "", HistoryOrderActivity.this, num + "");
						orderInfos = (ArrayList<HostoryOrder.HostoryOrderInfo>) hostoryOrder.getHostoryOrderInfos();
						total = hostoryOrder.getTotalCount();
						// Any message wakes refreshHandler; its contents are not read.
						refreshHandler.sendEmptyMessage(0);
					};

				}.start();
			}
		});
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		// Each menu item except order_track opens its screen and finishes this one; ranking_list
		// goes to BooksActivity or to MainActivity depending on Cache.isBooks.
		case R.id.ranking_list: {

			findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);

			LogUtils.log("A001", getApplicationContext());
			Intent rankingIntent = new Intent();
			if (Cache.isBooks) {
				rankingIntent.setClass(getApplicationContext(), BooksActivity.class);

			} else {
				rankingIntent.setClass(getApplicationContext(), MainActivity.class);
			}
			rankingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(rankingIntent);
			finish();
			break;
		}
		case R.id.my_collect: {
			findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);
			Intent collectIntent = new Intent();
			collectIntent.setClass(this, MycollectActivity.class);
			startActivity(collectIntent);
			finish();
			break;
		}
		case R.id.book_search: {
			findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, SearchBookActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(searchIntent);
			finish();
			break;
		}
		// order_track is the item highlighted in init, so it only logs.
		case R.id.order_track: {
			Log.i("order_track", "order_track");
			break;
		}
		case R.id.about: {
			// A null or empty account name leads to AboutActivity, and any other name leads to
			// UserInfoActivity.
			if (userName == null || "".equals(userName)) {
				intent = new Intent();
				intent.setClass(this, AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			} else {
				intent = new Intent();
				intent.setClass(this, UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
			break;
		}
		}

	}

	@Override
	protected void initDate() {
		// next() inflates the footer first, because showDate and the refresh handler both use
		// nextPageLayout and nextpage_tv.
		next();
		OrderLogic orderLogic = new OrderLogic();
		// Loads the page at the current num, 0 on a new instance, along with the total row count
		// that decides whether a footer is needed.
		hostoryOrder = orderLogic.getHostoryOrder("", "", this, num + "");
		orderInfos = (ArrayList<HostoryOrder.HostoryOrderInfo>) hostoryOrder.getHostoryOrderInfos();
		total = hostoryOrder.getTotalCount();
		Log.i("HistoryOrderActivity", "list count: " + total);
	}

	@Override
	protected void pageDispense() {
		finish();
	}

	@Override
	protected int readDataReslut() {
		// Result type of the latest history load; pageRunnable also replaces hostoryOrder, so this
		// may come from a next-page load.
		return hostoryOrder.getReadReslutType();
	}

	@Override
	protected void showDate() {
		showPage(R.layout.history_order_list);

		init();

		listView = (ListView) findViewById(R.id.history_order_list_lv);
		listView.setOnScrollListener(this);

		hostroyOrderAdapter = new HostroyOrderAdapter(this, orderInfos, listView);

		// Adds the footer only when fewer rows than total have arrived; e.g. total 45 with 20 rows
		// shows it, while total 12 with 12 rows does not.
		if (orderInfos != null && total > orderInfos.size()) {
			listView.addFooterView(nextPageLayout);
			nextpage_tv.setText("下一页");
		}

		nextpage_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("next", "next");
				nextPageLayout.setEnabled(false);
				nextpage_tv.setEnabled(false);
				nextPageLayout.setFocusableInTouchMode(false);
				nextpage_tv.setText("加载中....");
				LogUtils.log("A004", getApplicationContext());
				// num holds the offset of the page being requested: 0, then 20, 40 and so on.
				num = num + 20;
				Thread pageDate = new Thread(pageRunnable);
				pageDate.start();
			}
		});

		listView.setCacheColorHint(Color.WHITE);
		listView.setAdapter(hostroyOrderAdapter);
	}

	private HostoryOrder hostoryOrder;

	HostroyOrderAdapter hostroyOrderAdapter = null;

	private TextView nextpage_tv;

	View nextPageLayout;

	ListView listView = null;

	/**
	 * Offset of the last requested page, in steps of 20; the UI thread and the refresh thread both
	 * write it.
	 */
	private int num = 0;

	/**
	 * Static, like total, so the value is shared by every instance of this activity; onScroll sets
	 * it and handler reads it after a page is appended.
	 */
	private static int lastItem;

	private static int total;

	/**
	 * 加载更多
	 */
	private void next() {

		// Inflated without a parent so that addFooterView can attach it.
		nextPageLayout = LayoutInflater.from(this).inflate(R.layout.next_page, null);

		nextpage_tv = (TextView) nextPageLayout.findViewById(R.id.nextpage_tv);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Two rows above the visible bottom; e.g. first visible 10 with 8 visible gives 16, the
		// row selected after the next append.
		lastItem = firstVisibleItem + visibleItemCount - 2;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back asks for confirmation before leaving; the positive button sends the home intent and
		// then calls the application's exit(), and the neutral button only closes the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Context context = getApplicationContext();
			new AlertDialog.Builder(this).setTitle(context.getText(R.string.dialog_hint)).setMessage(context.getText(R.string.exit_qr))
					.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

							((BookApplication) getApplication()).exit();

						}
					}).setNeutralButton(context.getText(R.string.clear_mycollect_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			// Returning true consumes Back so the default finish does not also run; every other
			// key returns false.
			flag = true;
		}
		return flag;
	}
}
