/*
 * Base activity that registers each new instance with the BookApplication as soon as it is
 * created.
 */
package com.renlator.bookprice.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renlator.bookprice.BookApplication;

public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BookApplication myApp = (BookApplication) getApplication();
		myApp.addActivity(this);
	}
}
