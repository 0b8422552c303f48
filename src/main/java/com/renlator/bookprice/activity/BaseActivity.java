/*
 * Provides a load-then-show skeleton for screens. onCreate shows a progress layout, runs initDate
 * on a new thread, then posts to the main thread, where readDataReslut chooses between showDate
 * and an error dialog. Subclasses supply the four abstract steps, and the dialog's close button
 * hands control to pageDispense.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.renlator.bookprice.R;

public abstract class BaseActivity extends MyActivity
{
	/**
	 * 为其他子类重写提供相同的方法 返回布局药显示的找到的id
	 */
	protected int getLayoutId()
	{
		// This is the default progress page; subclasses override it to show a different first
		// page.
		return R.layout.progressbar;
	}
	
	/**
	 * 调用 setContextView
	 * 
	 * @param id
	 *            要显示的布局id
	 */
	protected void showPage(int id)
	{
		setContentView(id);
	}
	
	/**
	 * 处理联网 数据库 方法
	 */
	protected abstract void initDate();
	
	/**
	 * Runs on the worker thread started in onCreate. The empty message only signals completion, so
	 * initDate must store its result where readDataReslut and showDate can read it.
	 */
	final protected Runnable r = new Runnable()
	{
		public void run()
		{
			initDate();
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	};
	
	/** Set when the screen is destroyed; a load that ends later shows nothing. */
	private boolean destroyed;
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (destroyed)
			{
				return;
			}
			// readDataReslut is called a second time for the dialog, so it must return the same
			// value when called again.
			if (readDataReslut() != 0)
			{
				showPromptDialog(readDataReslut());
			}
			else
			{
				showDate();
			}
		}
	};
	
	/**
	 * 设置填充显示的数据
	 */
	protected abstract void showDate();
	
	/**
	 * @return 返回某中获取数据的方式 联网获取 或者 数据库获取 0,为成功
	 */
	protected abstract int readDataReslut();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showPage(this.getLayoutId());
		Thread readDate = new Thread(r);
		readDate.start();
	}
	
	@Override
	protected void onDestroy()
	{
		destroyed = true;
		super.onDestroy();
	}
	
	/**
	 * 显示成功或者失败的提示dialog
	 * 
	 * @param resultType
	 *            , 返回的数据状态 0 为成功，其他为失败
	 */
	protected void showPromptDialog(int resultType)
	{
		int titleId = R.string.error;
		int messageId;
		// Code 1 means network error, 3 database error, and 2 no data with a hint title. 0 gives a
		// success hint, though the handler never passes 0. Any other code, such as 5, returns
		// without a dialog and never reaches pageDispense.
		switch (resultType)
		{
			case 3:
			{
				messageId = R.string.database_error;
				break;
			}
			case 1:
			{
				messageId = R.string.network_error;
				break;
			}
			case 2:
			{
				titleId = R.string.dialog_hint;
				messageId = R.string.date_null;
				break;
			}
			case 0:
			{
				titleId = R.string.dialog_hint;
				messageId = R.string.opt_success;
				break;
			}
			default:
			{
				return;
			}
		}
		Context context = this.getApplicationContext();
		new AlertDialog.Builder(this).setTitle(context.getText(titleId)).setMessage(context.getText(messageId))
				.setPositiveButton(context.getText(R.string.dialog_close), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						pageDispense();
					}
				}).show();
	}
	
	/**
	 * 页面跳转 强制重写
	 */
	protected abstract void pageDispense();
}
