/*
 * Loads a list with MessageLogic.intimity() in initDate and shows its entries in a ListView
 * through IntimityAdapter in showDate, with a return button that closes the screen. readDataReslut
 * reports the load's result type, and pageDispense finishes the activity.
 */
package com.renlator.bookprice.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.IntimityAdapter;
import com.renlator.bookprice.info.Intimity;
import com.renlator.bookprice.logic.MessageLogic;

public class IntimityActivity extends BaseActivity {

	private Intimity intimity = null;

	private void init() {
		TextView returnTv = (TextView) findViewById(R.id.return_tv);
		returnTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	protected void initDate() {
		intimity = MessageLogic.intimity();
	}
	
	protected void showDate() {
		showPage(R.layout.intimity);
		ListView IntimityList = (ListView) findViewById(R.id.intimity_list_lv);

		IntimityAdapter intimityAdapter = new IntimityAdapter(IntimityActivity.this, intimity.getIntimity());
		// A white cache hint keeps scrolled rows from drawing the default dark background.
		IntimityList.setCacheColorHint(Color.WHITE);
		IntimityList.setAdapter(intimityAdapter);
		init();
	}

	

	@Override
	protected void pageDispense() {
		finish();
		;
	}

	@Override
	protected int readDataReslut() {
		return intimity.getReadReslutType();
	}

}
