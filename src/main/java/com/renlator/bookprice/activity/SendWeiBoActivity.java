/*
 * Builds a share post for the book on the details screen and sends it along with a screenshot
 * through ExchangerWeibo. initData fills the editor from the WeiBoLogic template, swapping "【书名】"
 * for the book's name. The send button runs the upload on a worker thread, and the handler then
 * opens the result screen and closes the progress dialog. When that screen returns,
 * onActivityResult closes this one as well.
 */
package com.renlator.bookprice.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.logic.WeiBoLogic;
import com.renlator.bookprice.utils.ScreenShot;
import com.exchanger.weibo.ExchangerWeibo;

import weibo4android.util.Util;

public class SendWeiBoActivity extends MyActivity{
	EditText contentET = null;
	TextView sendTV = null;
	TextView cancelTV = null;
	ProgressDialog progressDialog = null;
	
	/**
	 * Receives the send outcome as a Boolean in msg.obj. The extra key "resutl" must match the key
	 * SendWeiBoResultActivity reads.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Intent intent = new Intent(SendWeiBoActivity.this,
					SendWeiBoResultActivity.class);
			intent.putExtra("resutl", (Boolean)msg.obj);
			startActivityForResult(intent, 0);
			progressDialog.cancel();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_weibo);

		this.init();
		this.initData();
	}

	/**
	 * init the params of control
	 */
	private void init() {
		contentET = (EditText) this.findViewById(R.id.content);
		sendTV = (TextView) this.findViewById(R.id.send_tv);
		cancelTV = (TextView) this.findViewById(R.id.cancel_tv);
	}

	/**
	 * init the data of control
	 */
	private void initData() {
		WeiBoLogic weiBoLogic = new WeiBoLogic();
		String weiBoContentStr = weiBoLogic
				.getWeiBoContent(SendWeiBoActivity.this);
		Log.i("SendWeiBoActivity1", weiBoContentStr);

		// Static info set by BookDetailsActivity; it must be set before this screen opens.
		BookDetailsInfo info = BookDetailsActivity.info;
		String bookName = info.getBookName();
		// replace swaps every occurrence of the placeholder.
		final String contentStr = weiBoContentStr.replace("【书名】", bookName);
		weiBoContentStr.replaceFirst("【书名】", bookName);
		Log.i("SendWeiBoActivity2", weiBoContentStr);
		
		contentET = (EditText) this.findViewById(R.id.content);
		contentET.setText(contentStr);

		cancelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendWeiBoActivity.this.finish();
			}

		});

		sendTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler cancels this dialog once the send finishes.
				progressDialog = Util
						.showDialog(SendWeiBoActivity.this, "请稍等...", "正在发送博文...");
				// The text is read here, on the UI thread, as the user left it in the box.
				final String text = contentET.getText().toString();
				new Thread() {
					public void run() {
						super.run();
						// Runs off the UI thread and sends the edited text with
						// ScreenShot.IMAGE_URL as the image.
						boolean result = ExchangerWeibo.sendWeiBo(text,
								ScreenShot.IMAGE_URL);
						Message msg = handler.obtainMessage();
						msg.obj = result;
						handler.sendMessage(msg);
					};
				}.start();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.finish();
	}

}
