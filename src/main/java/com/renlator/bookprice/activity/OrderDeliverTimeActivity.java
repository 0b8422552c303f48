/*
 * Lets the user pick a delivery time window and returns it with RESULT_OK as the int extra "time":
 * 1 for weekdays, 2 for weekends and public holidays, 3 for any time. The return button closes
 * with result code Deliver_No and no data.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.renlator.bookprice.R;

/**
 * 类说明：选择配送时间
 * 
 */
public class OrderDeliverTimeActivity extends MyActivity {
	/**
	 * Option codes sent in the "time" extra; 0 is never sent as an extra and only serves as the
	 * result code for going back.
	 */
	public static final int Deliver_No = 0;
	public static final int Deliver_Work_Int = 1;
	public static final int Deliver_Holiday_Int = 2;
	public static final int Deliver_AnyTime_Int = 3;
	
	/**
	 * Display texts paired with the codes above: Monday to Friday, weekends and public holidays,
	 * and any time.
	 */
	public static final String Deliver_No_Str = "";
	public static final String Deliver_Work_Str = "周一至周五";
	public static final String Deliver_Holiday_Str = "周六日及公众假日";
	public static final String Deliver_AnyTime_Str = "时间不限";
	
	private TextView mdeliver_work;
	private TextView mdeliver_holiday;
	private TextView mdeliver_anytime;
	private TextView mreturn_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_time);
		InitControls();
	}
	private void InitControls() {
		mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deliver_No is 0, the same value as RESULT_CANCELED, so the caller sees a cancel
				// with no intent.
				setResult(Deliver_No);
				finish();
			}
		});
		
		mdeliver_work = (TextView) findViewById(R.id.deliver_work);
		mdeliver_work.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The three option buttons differ only in the code they put in "time".
				intent.putExtra("time", Deliver_Work_Int);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		mdeliver_holiday = (TextView) findViewById(R.id.deliver_holiday);
		mdeliver_holiday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time", Deliver_Holiday_Int);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
		
		mdeliver_anytime = (TextView) findViewById(R.id.deliver_anytime);
		mdeliver_anytime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time", Deliver_AnyTime_Int);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
	}

	
}
