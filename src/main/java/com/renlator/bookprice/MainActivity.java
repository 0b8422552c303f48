/*
 * Shows the ranking groups read from the book service and acts as the menu hub. initDate loads the
 * groups, readDataReslut reports 1 when that read returned null and 0 otherwise, and showDate
 * builds the list and the menu. Tapping a group opens its books, and the menu buttons log a key
 * and switch screens. The back key asks before leaving the app through BookApplication.exit().
 */
package com.renlator.bookprice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlator.bookprice.activity.AboutActivity;
import com.renlator.bookprice.activity.BaseActivity;
import com.renlator.bookprice.activity.BooksActivity;
import com.renlator.bookprice.activity.HistoryOrderActivity;
import com.renlator.bookprice.activity.MycollectActivity;
import com.renlator.bookprice.activity.SearchBookActivity;
import com.renlator.bookprice.adpader.BookTypeListAdapter;
import com.renlator.bookprice.info.BookTypeInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.BookLogic;

import java.util.List;

/**
 * 排行榜: the book groups from the service; a group opens its books.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private List<BookTypeInfo> bookTypes;

	@Override
	protected void initDate() {
		// Null when the service can't be read; readDataReslut turns that into result 1.
		bookTypes = new BookLogic().getBookType(getApplicationContext());
	}

	@Override
	protected int readDataReslut() {
		return bookTypes == null ? 1 : 0;
	}

	@Override
	protected void showDate() {
		showPage(R.layout.ranking_list);
		ListView listView = (ListView) findViewById(R.id.ranking_list_lv);
		listView.setCacheColorHint(Color.WHITE);
		listView.setAdapter(new BookTypeListAdapter(this, bookTypes));
		listView.setOnItemClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
		findViewById(R.id.order_track).setOnClickListener(this);
		// Marks the ranking tab as the current one; onClick clears this highlight when another tab
		// is chosen.
		findViewById(R.id.ranking_list).setFocusable(true);
		findViewById(R.id.ranking_list).setFocusableInTouchMode(true);
		findViewById(R.id.ranking_list).setBackgroundResource(R.drawable.focused_menu_bg);
	}

	@Override
	protected void pageDispense() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookTypeInfo info = bookTypes.get(position);
		LogUtils.log("A002", getApplicationContext());
		// Shared flag telling other screens that the ranking tab is showing one group's books.
		Cache.isBooks = true;
		Intent intent = new Intent(this, BooksActivity.class);
		intent.putExtra("typeId", info.getTypeid());
		intent.putExtra("typeName", info.getTypeName());
		intent.putExtra("num", info.getBookcount());
		// The group's books are read from offset 0, the first page.
		intent.putExtra("start", 0);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.about:
			LogUtils.log("D001", getApplicationContext());
			target = AboutActivity.class;
			break;
		case R.id.my_collect:
			LogUtils.log("B001", getApplicationContext());
			target = MycollectActivity.class;
			break;
		case R.id.book_search:
			LogUtils.log("C001", getApplicationContext());
			target = SearchBookActivity.class;
			break;
		case R.id.order_track:
			target = HistoryOrderActivity.class;
			break;
		default:
			// The ranking_list button is this screen itself, so its clicks land here and do
			// nothing.
			return;
		}
		findViewById(R.id.ranking_list).setBackgroundColor(Color.TRANSPARENT);
		Intent intent = new Intent(this, target);
		// Brings an existing instance of the target to the front instead of starting another.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Order history opens on top of this screen, so back returns here; the other screens
		// replace it.
		if (target != HistoryOrderActivity.class) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Other keys are reported as not handled.
			return false;
		}
		Context context = getApplicationContext();
		new AlertDialog.Builder(this).setTitle(context.getText(R.string.dialog_hint))
				.setMessage(context.getText(R.string.exit_qr))
				.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the user to the home screen first, then finishes every registered
						// screen.
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(home);
						((BookApplication) getApplication()).exit();
					}
				}).setNeutralButton(context.getText(R.string.clear_mycollect_no), null).show();
		// Consumes the back key, so the screen stays until the user confirms; the neutral button
		// only closes the dialog.
		return true;
	}
}
