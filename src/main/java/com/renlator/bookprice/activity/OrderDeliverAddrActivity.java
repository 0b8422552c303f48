/*
 * Shows the stored delivery addresses for one shop and returns the one the user submits to the
 * calling screen. On start a worker thread fills mShipInfolist from the local database, fetching
 * and storing the remote list first when the database has no rows. It then posts to mHandler,
 * which copies the list into the adapter on the UI thread. Adding or editing opens
 * OrderDeliverAddrAddActivity, and any result from it reloads the list and sets isUpdate. submit
 * checks the chosen address for a district for the current shop and sets the result; it then
 * finishes at once, or, when isUpdate is set, first uploads the whole adapter list through
 * upShipInfo, which finishes when done.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.ItemAdapter;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.ShipInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.OrderLogic;

import java.util.ArrayList;

public class OrderDeliverAddrActivity extends MyActivity {

	/**
	 * Request code for both child launches; onActivityResult does not check it, so any returning
	 * child triggers a reload.
	 */
	public static final int DeliverAddr_No = 0;

	public static final int DeliverAddr_Setted = 1;

	private int CurrentPosition;

	private TextView mreturn_tv;

	private TextView maddr_modify;

	private LinearLayout mrelative_add_addr;

	private ArrayList<ShipInfo> mShipInfolist;

	private ListView listView;

	private Handler mHandler;
	
	private Thread mThread;

	private ItemAdapter itemAdapter;

	/**
	 * Shop key from the companyIntfService extra; submit compares it with dangdang, amazon and
	 * 360buy to choose which district to check and return, and it is forwarded to the add/edit
	 * screen.
	 */
	private String shop;
	
	private AlertDialog.Builder alertBuilder;
	
	/**
	 * Set by onActivityResult after any child returns, whatever its result code; when true, submit
	 * uploads the list before closing instead of closing at once.
	 */
	private boolean isUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_addr);
		Cache.shop = getIntent().getStringExtra("companyIntfService");
		shop = getIntent().getStringExtra("companyIntfService");
		isUpdate = false;
		InitControls();
	}

	// 初始化控件
	private void InitControls() {

		listView = (ListView) this.findViewById(R.id.addr_list);

		listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.d("onItemClick", "onItemClick");

					}

				});

		itemAdapter = new ItemAdapter(this);

		listView.setAdapter(itemAdapter);

		// Created on the UI thread, so handleMessage runs there; the message's what is ignored. A
		// null or empty list leaves the adapter's current items as they are.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mShipInfolist != null && !mShipInfolist.isEmpty()) {
					itemAdapter.setMItems(mShipInfolist);
					itemAdapter.notifyDataSetChanged();

				}

			}

		};

		// Item Events

		mreturn_tv = (TextView) this.findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mrelative_add_addr = (LinearLayout) this
				.findViewById(R.id.relative_add_addr);
		mrelative_add_addr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderDeliverAddrActivity.this,
						OrderDeliverAddrAddActivity.class);
				intent.putExtra("action", "added");
				intent.putExtra("shop", shop);
				startActivityForResult(intent, DeliverAddr_No);

			}
		});

		maddr_modify = (TextView) this.findViewById(R.id.addr_modify);
		maddr_modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The selection comes from the adapter's current check box. Its view id is used as
				// the item index into the adapter.
				CheckBox selCheckBox = itemAdapter.currentCheckBox;
				if (selCheckBox != null) {
					int i = selCheckBox.getId();

					// The check box id must be a valid index into the adapter's items.
					ShipInfo shipinfo = itemAdapter.getItem(i);

					Intent intent = new Intent(OrderDeliverAddrActivity.this,
							OrderDeliverAddrAddActivity.class);
					intent.putExtra("position", String.valueOf(i));
					intent.putExtra("action", "modify");
					intent.putExtra("id", shipinfo.getId());
					intent.putExtra("name", shipinfo.getMan());
					intent.putExtra("address", shipinfo.getAddress());
					intent.putExtra("dangdang_district",
							shipinfo.getDistrictDangdang());
					intent.putExtra("jingdong_district",
							shipinfo.getDistrict360buy());
					intent.putExtra("amazon_district",
							shipinfo.getDistrictAmazon());
					intent.putExtra("zip", shipinfo.getZip());
					intent.putExtra("mobile", shipinfo.getMobile());
					intent.putExtra("tel", shipinfo.getTel());
					intent.putExtra("isdefault", shipinfo.getIsdefault());
					intent.putExtra("shop", shop);
					startActivityForResult(intent, DeliverAddr_No);
				} else {

					Toast
							.makeText(OrderDeliverAddrActivity.this,
									"请选择送货地址", Toast.LENGTH_LONG).show();
				}

			}
		});

		// getShipInfoList does database and possibly remote work, so it runs off the UI thread;
		// the message is sent only after mShipInfolist is assigned, so the handler sees the loaded
		// list.
		mThread = new Thread() {
			public void run() {
				getShipInfoList();
				mHandler.sendEmptyMessage(0);
			}
		};

		mThread.start();
	}

	// 启动一个子Activiyt获取结果后返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.d("resultCode",  "resultCode=" + resultCode);
		isUpdate = true;
		Log.d("resultCode",  "isUpdate=" + isUpdate);

		// Reloads on the UI thread, replacing the list with whatever the database holds after the
		// child's insert or update.
		DatabaseHelper dbHelper = new DatabaseHelper(OrderDeliverAddrActivity.this);
		mShipInfolist = dbHelper.queryAllship();
		
		Log.d("resultCode",  "mShipInfolist=" + mShipInfolist.size());
		mHandler.sendEmptyMessage(0);
		
	}

	private void AddingItem(ShipInfo mShipInfo) {

		itemAdapter.addItem(mShipInfo);
		itemAdapter.notifyDataSetChanged();

	}

	private void UpdateSelectedItem(ShipInfo shipInfo, int position) {

		itemAdapter.updateItem(shipInfo, position);
		itemAdapter.notifyDataSetChanged();

	}

	/**
	 * Runs on the worker thread started in InitControls. Example: with zero rows stored, the
	 * remote list is fetched; if it has three entries they are inserted and mShipInfolist is
	 * re-read from the database, so the adapter later shows the stored rows rather than the
	 * fetched objects. An empty or null remote reply is left in mShipInfolist as it came.
	 */
	private void getShipInfoList() {

		DatabaseHelper dbHelper = new DatabaseHelper(
				OrderDeliverAddrActivity.this);
		mShipInfolist = dbHelper.queryAllship();

		if (mShipInfolist.size() < 1) {
			Log.d("mShipInfolist.size()", "mShipInfolist.size()="
					+ mShipInfolist.size());
			BookLogic bLogic = new BookLogic();
			mShipInfolist = bLogic.getShipInfo(OrderDeliverAddrActivity.this,
					"read", "", "");

			if (mShipInfolist != null && mShipInfolist.size() > 0) {
				bLogic.insertShip(mShipInfolist, this);
				mShipInfolist = dbHelper.queryAllship();
			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back returns RESULT_CANCELED, so the caller gets no address.
			// Other keys return false and keep their default handling.
			this.close();
			bReturn = true;
			break;
		}
		}
		return bReturn;
	}

	/**
	 * 关闭页面
	 */
	private void close() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	/**
	 * 返回选中的送货地址
	 */
	public void submit(ShipInfo shipinfo) {

		// Only the current shop's district is required. With shop dangdang and an empty Dangdang
		// district, a toast is shown and nothing is returned, while empty districts of other shops
		// are ignored. A shop outside these three skips all checks and returns no district extra.
		if ("dangdang".equals(shop)) {
			if(shipinfo.getDistrictDangdang() == null || "".equals(shipinfo.getDistrictDangdang()) ){
				Toast.makeText(this,"未设置当当网的送货地址，请维护",1000).show();
				return;
			}
		}
		if ("amazon".equals(shop)) {
			if(shipinfo.getDistrictAmazon() == null || "".equals(shipinfo.getDistrictAmazon()) ){
				Toast.makeText(this,"未设置卓越网的送货地址，请维护",1000).show();
				return;
			}
		}
		if ("360buy".equals(shop)) {
			if(shipinfo.getDistrict360buy() == null || "".equals(shipinfo.getDistrict360buy()) ){
				Toast.makeText(this,"未设置京东网的送货地址，请维护",1000).show();
				return;
			}
		}
		
		Intent intent = new Intent();
		// If the list changed since opening, the whole adapter list is uploaded before returning.
		// The upload runs on a worker thread, which closes the screen when it is done.
		if(isUpdate){
			upShipInfo(0);
		}
		intent.putExtra("man", shipinfo.getMan());
		intent.putExtra("address", shipinfo.getAddress());
		intent.putExtra("mobile", shipinfo.getMobile());
		intent.putExtra("zip", shipinfo.getZip());
		if ("dangdang".equals(shop)) {
			intent.putExtra("district", shipinfo.getDistrictDangdang());
		} else if ("amazon".equals(shop)) {
			intent.putExtra("district", shipinfo.getDistrictAmazon());
		} else if ("360buy".equals(shop)) {
			intent.putExtra("district", shipinfo.getDistrict360buy());
		}
		intent.putExtra("tel", shipinfo.getTel());
		intent.putExtra("isdefault", shipinfo.getIsdefault());

		// setResult runs on the UI thread before submit returns, so it is already in place when
		// the upload thread's posted finish runs.
		this.setResult(RESULT_OK, intent);
		if (!isUpdate) {
			this.finish();
		}
	}

	/**
	 * defNum is passed through unchanged to OrderLogic.upShipInfo. The dialog is indeterminate and
	 * cancelable, and the upload sends the adapter's items as last set by the handler.
	 */
	public void upShipInfo(final int defNum) {

		
		final ProgressDialog mProgressDialog = ProgressDialog.show(OrderDeliverAddrActivity.this,
				"请稍等", "正在上传送货地址数据", true, true);
		
		new Thread() {
			public void run() {
				OrderLogic orderLogic = new OrderLogic();

				String reply = orderLogic.upShipInfo(defNum, itemAdapter.getmItems(), "", "", OrderDeliverAddrActivity.this);

				// The dialog (which may be dismissed from any thread) is dismissed whatever the reply,
				// then the screen closes with the result set by submit. Only a trimmed "su" counts as
				// success.
				if (reply != null && "su".equals(reply.trim())) {
					mProgressDialog.dismiss();
				} else {
					mProgressDialog.dismiss();
				}
				// finish is posted to the UI thread, so it runs after the pending submit call has
				// returned, whether the upload succeeded or not.
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
		}.start();
	}

}
