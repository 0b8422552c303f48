/*
 * Shows the user's invoice titles and returns the chosen one to the caller as the "invoice" extra.
 * A background thread reads the local "invoice" table. When the table is empty, the thread fetches
 * the list through BookLogic, stores each entry and reads the table again; a main-thread Handler
 * then loads the result into the adapter. Add and modify open OrderDeliverFapiaoAddActivity, and
 * any non-cancelled result from it rereads the table and sets isUpdate. While isUpdate is set,
 * picking an item or pressing back first uploads the adapter's list through OrderLogic.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.FpItemAdapter;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.OrderLogic;

import java.util.ArrayList;

/**
 * 类说明：选择发票
 */
public class OrderDeliverFapiaoActivity extends MyActivity {
	private ListView listView;
	private int CurrentPosition;
	private Handler mHandler;
	private ArrayList<FPInfo> list;
	private TextView mreturn_tv;
	private FpItemAdapter itemAdapter;
	private TextView maddr_modify;
	private AlertDialog.Builder alertBuilder;
	private ProgressDialog mProgressDialog;
	private LinearLayout mrelative_add_fapiao;

	public static final int DeliverAddr_No = 0;
	public static final int DeliverAddr_Setted = 1;
	private String invoice;
	private Thread mThread;
	/**
	 * Set once the add/modify screen reports a change; only then does submit upload the list.
	 */
	private boolean isUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_fapiao);

		isUpdate = false;
		InitControls();
	}

	private void InitControls() {
		// Created on the main thread before the loader starts, so both the loader and
		// onActivityResult can post to it and the adapter is only touched on the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// An empty result leaves the adapter as it was.
				if (list == null || list.isEmpty()) {
					return;
				}
				itemAdapter.setMItems(list);
				itemAdapter.notifyDataSetChanged();
			}

		};

		listView = (ListView) findViewById(R.id.fp_list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The upload starts before the result is set; it runs on its own thread and can
				// outlive this screen.
				submit();
				String str = itemAdapter.getmItems().get(position).getInvoice();
				Intent intent = new Intent();
				intent.putExtra("invoice", str);
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		itemAdapter = new FpItemAdapter(this);
		listView.setAdapter(itemAdapter);

		mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();

			}
		});

		mrelative_add_fapiao = (LinearLayout) findViewById(R.id.relative_add_fapiao);
		mrelative_add_fapiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDeliverFapiaoActivity.this,
						OrderDeliverFapiaoAddActivity.class);
				// With "added", the add screen inserts a new row with isdefault "n".
				intent.putExtra("action", "added");
				startActivityForResult(intent, 0);

			}
		});
		maddr_modify = (TextView) findViewById(R.id.addr_modify);
		maddr_modify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is a field on the adapter. The checkbox id is used as the item
				// index.
				CheckBox selCheckBox = itemAdapter.currentCheckBox;
				if (selCheckBox != null) {
					int i = selCheckBox.getId();
					FPInfo fpinfo = itemAdapter.getItem(i);

					Intent intent = new Intent(OrderDeliverFapiaoActivity.this,
							OrderDeliverFapiaoAddActivity.class);
					// The add screen uses "id" to update that row, "content" to prefill the text
					// and "isdefault" to keep the flag.
					intent.putExtra("position", String.valueOf(i));
					intent.putExtra("action", "modify");
					intent.putExtra("content", fpinfo.getInvoice());
					intent.putExtra("isdefault", fpinfo.getIsdefault());
					intent.putExtra("id", fpinfo.getId());
					startActivityForResult(intent, 0);

				} else {
					Toast.makeText(OrderDeliverFapiaoActivity.this, "请选择发票",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 读取数据库数据
		mThread = new Thread() {
			@Override
			public void run() {

				DatabaseHelper helper = new DatabaseHelper(
						OrderDeliverFapiaoActivity.this);
				list = helper.queryAll();

				// With no local rows, the list from BookLogic.getFPInfo ("read_invoice") seeds the
				// table.
				if (list.size() < 1) {
					// 获取发票信息
					BookLogic bl = new BookLogic();
					list = bl.getFPInfo(OrderDeliverFapiaoActivity.this,
							"read_invoice", "", "");
					if (list != null && list.size() > 0) {
						DatabaseHelper dbHelper = new DatabaseHelper(
								OrderDeliverFapiaoActivity.this);
						for (int i = 0; i < list.size(); i++) {
							FPInfo info = list.get(i);
							ContentValues values = new ContentValues();
							values.put("invoice", info.getInvoice());
							values.put("isdefault", info.getIsdefault());
							dbHelper.insert("invoice", null, values);

						}
						// Reread from the table so the shown list comes from the stored rows, the
						// same source onActivityResult uses.
						list = helper.queryAll();
					}

				}
				mHandler.sendEmptyMessage(0);

			}

		};
		mThread.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any code other than RESULT_CANCELED counts as a change; the add screen returns RESULT_OK
		// on save.
		if (resultCode != RESULT_CANCELED) {
			isUpdate = true;
			DatabaseHelper helper = new DatabaseHelper(
					OrderDeliverFapiaoActivity.this);

			list = helper.queryAll();
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Each adapter change is followed by notifyDataSetChanged so the list redraws.
	 */
	private void AddingItem(FPInfo fpInfo) {
		itemAdapter.addItem(fpInfo);
		itemAdapter.notifyDataSetChanged();
	}

	private void UpdateSelectedItem(FPInfo fpInfo, int position) {
		itemAdapter.updateItem(fpInfo, position);
		itemAdapter.notifyDataSetChanged();
	}

	private void setTextByAddrInfo() {
	}

	// 手机的返回健

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = false;
		switch (keyCode) {

		// Back is consumed and handled by close; other keys return false without calling super.
		case KeyEvent.KEYCODE_BACK:
			keyHandled = true;
			close();
			break;
		}
		return keyHandled;

	}

	private void close() {
		// Uploads a changed list, as a pick does.
		submit();
		CheckBox selCheckBox = itemAdapter.currentCheckBox;
		if (selCheckBox != null) {
			int i = selCheckBox.getId();
			// An index at or above the checkbox count leaves the screen open with no result set.
			if (i < itemAdapter.getCheckBoxs().size()) {
				FPInfo fpinfo = itemAdapter.getItem(i);
				Intent intent = new Intent(this, OrderDeliverFapiaoAddActivity.class);
				intent.putExtra("invoice", fpinfo.getInvoice());
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			// With nothing selected, the caller gets a cancel and no invoice.
			setResult(RESULT_CANCELED);

			finish();
		}
	}

	public void submit() {
		// With no change since the screen opened, nothing is sent.
		if (isUpdate) {
			// The upload runs off the main thread.
			new Thread() {
				public void run() {
					OrderLogic orderLogic = new OrderLogic();
					orderLogic.upFPInfo(itemAdapter.getmItems(), "",
							"", OrderDeliverFapiaoActivity.this);
				}
			}.start();
		}
	}

}
