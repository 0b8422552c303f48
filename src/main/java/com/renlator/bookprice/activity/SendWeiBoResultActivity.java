/*
 * Shows whether the share succeeded, based on the boolean "resutl" extra, and offers a button back
 * to the book details. The button copies the extras of the static bookDetailsIntent into a new
 * intent with CLEAR_TOP, which brings the existing details screen forward with its original
 * extras, and then closes this screen.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlator.bookprice.R;

public class SendWeiBoResultActivity extends MyActivity{
	TextView resultTV = null;
	TextView button = null;
	/**
	 * The details screen's own intent, set when its share starts.
	 */
	public static Intent bookDetailsIntent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_result);
		
		this.getIntent();
		
		resultTV = (TextView)this.findViewById(R.id.resultTV);
		// A missing extra counts as a failure.
		resultTV.setText(getIntent().getBooleanExtra("resutl", false) ? R.string.weibo_send_success
				: R.string.weibo_send_fail);
		button = (TextView)this.findViewById(R.id.result_button);
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intentTemp = new Intent(SendWeiBoResultActivity.this, BookDetailsActivity.class);
				// bookDetailsIntent must have been set by the details screen before this tap.
				intentTemp.putExtras(bookDetailsIntent);
				intentTemp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SendWeiBoResultActivity.this.startActivity(intentTemp);
				SendWeiBoResultActivity.this.finish();
			}
			
		});
	}

}
