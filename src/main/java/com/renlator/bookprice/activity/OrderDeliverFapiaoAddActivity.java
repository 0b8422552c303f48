/*
 * Adds a new invoice title or edits an existing one, writing straight to the local "invoice"
 * table. The "action" extra chooses the mode. With "modify", the text is prefilled from "content"
 * and saving updates the row whose id came in "id", keeping "isdefault". Any other action inserts
 * a row with isdefault "n". Saving returns RESULT_OK, which makes the list screen reread the
 * table; the return button returns RESULT_CANCELED and changes nothing.
 */
package com.renlator.bookprice.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.db.DatabaseHelper;

/**
 * 类说明：添加或修改发票activity
 * 
 */
public class OrderDeliverFapiaoAddActivity extends MyActivity {
	public static final int Cancel = 0;
	public static final int noCancel = 1;
	public static final int Added = 2;
	public static final int Modify = 3;
	private String position;
	private TextView madd_fapiao_name_et;
	private TextView mreturn_tv;
	private TextView mfinish_addr;
	private String isdefault;
	private String invoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_fapiao_add);
		InitControls();

	}

	private void InitControls() {

		mfinish_addr = (TextView) findViewById(R.id.finish_addr);
		mfinish_addr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper dbHelper = new DatabaseHelper(
						OrderDeliverFapiaoAddActivity.this);
				ContentValues values = new ContentValues();
				values.put("invoice", madd_fapiao_name_et.getText().toString());
				if (getIntent().getStringExtra("action").equals("modify")) {
					values.put("isdefault", isdefault);
					// A missing "id" extra gives 0, so the row filter becomes "id=0".
					dbHelper.update("invoice", values,"id="+getIntent().getIntExtra("id", 0));
				} else {
					values.put("isdefault", "n");
					dbHelper.insert("invoice", null, values);
				}

				setResult(RESULT_OK);
				finish();
			}
		});

		invoice = getIntent().getStringExtra("content");
		isdefault = getIntent().getStringExtra("isdefault");
		position = getIntent().getStringExtra("position");

		madd_fapiao_name_et = (TextView) findViewById(R.id.add_fapiao_name_et);
		// Comparing from the literal side means a missing action just leaves the field empty.
		if ("modify".equals(getIntent().getStringExtra("action"))) {
			madd_fapiao_name_et.setText(getIntent().getStringExtra("content"));
		}

		mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				setResult(RESULT_CANCELED, intent);
				finish();

			}

		});

	}

}
