/*
 * Prompt screen for sharing to Weibo. Close just finishes it. The share button also finishes it;
 * if OAuthConstant holds no access token, it starts the ExchangerWeibo authorisation flow, naming
 * SendWeiBoActivity as the screen to open afterwards, and otherwise it opens SendWeiBoActivity
 * directly.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renlator.bookprice.R;
import com.exchanger.weibo.ExchangerWeibo;
import com.exchanger.weibo.OAuthConstant;

public class ToWeiBoActivity extends MyActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toweibo);
		
		this.findViewById(R.id.weibo_close).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ToWeiBoActivity.this.finish();
				Log.i("TestWeiBo", "click close");
			}
		});
		
		this.findViewById(R.id.toWeibo).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// finish only marks the activity for removal, so the calls below can still use
				// this context.
				ToWeiBoActivity.this.finish();

				if(OAuthConstant.getInstance().getAccessToken() == null)
				{
					ExchangerWeibo.resetWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
					ExchangerWeibo.startWeibo(ToWeiBoActivity.this, "com.renlator.bookprice.activity.SendWeiBoActivity");
					
				}
				else
				{
					Intent intent = new Intent(ToWeiBoActivity.this, SendWeiBoActivity.class);
					ToWeiBoActivity.this.startActivity(intent);
				}
				Log.i("TestWeiBo", "click toweibo");
			}
		});
	}

}
