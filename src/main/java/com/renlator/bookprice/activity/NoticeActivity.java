/*
 * Shows the notice text returned by MessageLogic.notice() on the notice layout, with a return
 * button that closes the screen.
 */
package com.renlator.bookprice.activity;

import android.view.View;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.Notice;
import com.renlator.bookprice.logic.MessageLogic;

public class NoticeActivity extends BaseActivity {
	private Notice notice=null;
	@Override
	protected void initDate() {
		// Loaded in initDate because showDate reads notice to fill the text view.
		notice=MessageLogic.notice();		
	}

	@Override
	protected void showDate() {
		showPage(R.layout.notice);
		TextView noticeTV=(TextView)findViewById(R.id.notice_tv);
		noticeTV.setText(notice.getNotice());
		init();
	}
	
	private void init(){
		TextView back =(TextView)findViewById(R.id.return_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
    protected void pageDispense() {
	this.finish();
    }

	@Override
    protected int readDataReslut() {
	// Reports the notice's own read result type unchanged.
	return notice.getReadReslutType();
    }
}
