/*
 * Shows the about/settings screen: a bottom navigation bar whose tabs switch to the other main
 * screens, contact actions (recommend by SMS, dial the service line, send mail, open a web page),
 * up to two recommended products with asynchronously loaded logos, and the app version. onCreate
 * sets the layout and init wires every handler once. A single secondLogic instance is shared by
 * the contact setup and the recommendation setup. The back key is intercepted to confirm before
 * quitting the whole app through BookApplication.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlator.bookprice.BookApplication;
import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.info.RecommondInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.secondLogic;
import com.renlator.bookprice.utils.AsyncImageLoader;
import com.renlator.bookprice.utils.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;

/**设置界面
 */
public class AboutActivity extends MyActivity implements OnClickListener
{
	
	/**
	 * Shared by both recommendation slots; a non-null return from loadDrawable is shown at once,
	 * otherwise the callback sets the image when it arrives.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar has to be turned off before setContentView, because the platform rejects
		// feature requests once content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_setting);
		
		init();
	}
	

	/**
	 * 初始化监听事件
	 */
	private void init()
	{
		// 导航栏按钮点击事件
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
		findViewById(R.id.order_track).setOnClickListener(this);
		
		// About is the current tab, so it gets focus and the highlighted background; the other tab
		// handlers clear this highlight before leaving.
		findViewById(R.id.about).setFocusable(true);
		findViewById(R.id.about).setFocusableInTouchMode(true);
		findViewById(R.id.about).setBackgroundResource(R.drawable.focused_menu_bg);
		
		// The contact handlers keep this object for later clicks, while the recommendation list is
		// read from it right away.
		secondLogic logic = new secondLogic();
		initContactOur(logic);
		initRecommondPro(logic);
		
		//用户反馈事件
		RelativeLayout feekLayout = (RelativeLayout)findViewById(R.id.feek_message);
		feekLayout.setOnClickListener(new OnClickListener()
		{
            public void onClick(View v) 
            {
	    		Intent it = new Intent(AboutActivity.this, FeekbackActivity.class);
	    		startActivity(it);
            }
        });
		
		//用户中心事件
		RelativeLayout regLayout = (RelativeLayout)findViewById(R.id.reg_rl);
		regLayout.setOnClickListener(new OnClickListener()
		{
            public void onClick(View v) 
            {
	    		Intent it = new Intent(AboutActivity.this, UserInfoActivity.class);
	    		startActivity(it);
            }
        });
		
		
		// With a version name of "1.2", the first view shows "V1.2" and the second "图书买手 V1.2".
		BookApplication bookApplication;
		TextView textview1=(TextView)this.findViewById(R.id.version1);
		TextView textview2=(TextView)this.findViewById(R.id.version2);
		bookApplication =(BookApplication)this.getApplication();
		textview1.setText("V"+bookApplication.getVersionName());
		textview2.setText("图书买手 V"+bookApplication.getVersionName());
		
	}
	
	/**
	 * 联系我们事件
	 */
	private secondLogic initContactOur(final secondLogic logic)
	{
		//推荐给好友事件
		TextView recommendTV = (TextView)findViewById(R.id.recommendTV);
		recommendTV.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The SMS text is built at tap time, not at setup; the empty smsto: address leaves
				// the choice of recipients to the messaging app.
				String smsBody = logic.getRecommendFriendContent(AboutActivity.this);
				Uri uri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", smsBody);
				startActivity(intent);
			}
		});
		//客服电话
		RelativeLayout telLayout = (RelativeLayout)findViewById(R.id.contact_us_tel);
		telLayout.setOnClickListener(new OnClickListener()
		{
            public void onClick(View v) 
            {
				// ACTION_DIAL only fills the number into the dialer, and the user still places the
				// call, so no call permission is needed.
				Uri uri = Uri.parse("tel:4001234567");    					
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
            }
        });
		//联系我们事件
		RelativeLayout mailLayout = (RelativeLayout)findViewById(R.id.servicemail);
		mailLayout.setOnClickListener(new OnClickListener()
		{
            public void onClick(View v) 
            {
            	Intent intent = new Intent(Intent.ACTION_SEND);
    			intent.setType("text/plain");
    			// The address comes from the visible label: the text is split on colons and the
    			// second piece is used, so "Mail: x@y" yields "x@y". The label must keep a colon
    			// before the address.
    			String mailTxt = ((TextView)findViewById(R.id.servicemailTV)).getText().toString().trim();
    			String[] temp = mailTxt.split(":");
    			String email = temp[1].trim();
    			String[] strEmailReciver = new String[] { email };
    			String strEmailBody = "";
    			intent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
    			intent.putExtra(android.content.Intent.EXTRA_TEXT, strEmailBody);
    			// The chooser lists the apps that can send each time, instead of going to a
    			// remembered default.
    			startActivity(Intent.createChooser(intent, "请选择一个要发送的邮箱"));
            }
        });
		
		//新浪微博事件
		RelativeLayout toweiboLayout = (RelativeLayout)findViewById(R.id.toweibo);
		toweiboLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();   
				intent.setAction("android.intent.action.VIEW");       
				Uri content_url = Uri.parse("http://www.weibo.com/sample_account");   
				intent.setData(content_url);   
				startActivity(intent);   
			}
		});
		
		return logic;
	}
	
	private void initRecommondPro(secondLogic logic)
	{
		// Only the first two entries of the returned list are shown; the false argument is passed
		// straight through to secondLogic.
		ArrayList<RecommondInfo> recommondInfos = logic.getRecommendContent(this,false);
		
		RelativeLayout recommondPro1 = (RelativeLayout)findViewById(R.id.recommondPro1);
		 RelativeLayout recommondPro2 = (RelativeLayout)findViewById(R.id.recommondPro2);
		
		TextView name1 = (TextView)findViewById(R.id.name1);
		TextView name2 = (TextView)findViewById(R.id.name2);
		
		TextView desc1 = (TextView)findViewById(R.id.desc1);
		TextView desc2 = (TextView)findViewById(R.id.desc2);
		
		//推荐一
		RecommondInfo r = null;
		
		
		// A null or empty list hides slot one and its divider. A list of one entry shows slot one,
		// and the size check below then hides slot two.
		if(recommondInfos ==null || recommondInfos.size()<1){
			findViewById(R.id.recommondPro1).setVisibility(View.GONE);
			findViewById(R.id.recommond_line1).setVisibility(View.GONE);
		}else{
			r = recommondInfos.get(0);
			
			name1.setText(r.getName());
			desc1.setText(r.getDesc());
			
			// The info object travels on the view's tag, so one listener class can serve both
			// slots.
			recommondPro1.setTag(r);
			recommondPro1.setOnClickListener(new RecommondProListener());
			

			
			final ImageView imageView1 = (ImageView)findViewById(R.id.recommondPro1_image);
			String imageUrl = r.getLogo();
			imageView1.setTag(imageUrl);
			Drawable cacheImage = imageLoader.loadDrawable(imageUrl, new ImageCallback()
			{
				public void imageLoaded(Drawable imageDrawable, String imageUrl)
				{
					imageView1.setImageDrawable(imageDrawable);
				}
			});

			// A non-null result is already available and is shown now; otherwise the view keeps
			// its layout image until the callback runs.
			if (cacheImage != null)
			{
				imageView1.setImageDrawable(cacheImage);
			}
		}
		 //推荐二
		 if(recommondInfos ==null || recommondInfos.size()<2){
				findViewById(R.id.recommondPro2).setVisibility(View.GONE);
				findViewById(R.id.recommond_line2).setVisibility(View.GONE);
			}else{
				 r = recommondInfos.get(1);
				 name2.setText(r.getName());
					desc2.setText(r.getDesc());

					recommondPro2.setTag(r);
					recommondPro2.setOnClickListener(new RecommondProListener());
					final ImageView imageView2 = (ImageView)findViewById(R.id.recommondPro2_image);
					String imageUrl = r.getLogo();
					Drawable cacheImage = imageLoader.loadDrawable(imageUrl, new ImageCallback()
					{
						public void imageLoaded(Drawable imageDrawable, String imageUrl)
						{
							imageView2.setImageDrawable(imageDrawable);
						}
					});
					if (cacheImage != null)
					{
						imageView2.setImageDrawable(cacheImage);
					}
				}
			
			// The more-products link is wired regardless of how many recommendations came back.
			findViewById(R.id.more_product).setOnClickListener(new OnClickListener()
			{
				 public void onClick(View v) 
		         {
					 Intent intent=new Intent(AboutActivity.this,MoreProductActivity.class);
			    		startActivity(intent);
		         }
			});
			
	}
	
  /**
   * 页面跳转
   */
	private void dispense(Class className)
	{
		// REORDER_TO_FRONT brings an existing instance of the target to the top instead of
		// stacking a new one.
		Intent it = new Intent();
		it.setClass(this, className);
		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
	}
	
	/**
	 * Handles the navigation tabs. The ranking, collection and search tabs hide the About
	 * highlight, log a click code, start their screen and finish this one. The order tab keeps
	 * this screen open. A click on About itself matches no case and does nothing.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ranking_list:
			{
				findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT); // 隐藏被选中背景图
				LogUtils.log("A001", getApplicationContext()); // 当被点击时 上传点击记录
				Intent it = new Intent();
				// Cache.isBooks decides which screen serves as the ranking tab.
				if(Cache.isBooks){
					it.setClass(getApplicationContext(), BooksActivity.class);
				}else{
					it.setClass(getApplicationContext(), MainActivity.class);
				}
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(it);
				finish();
				break;
			}
			case R.id.my_collect:
			{
				findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT); // 隐藏被选中背景图
				LogUtils.log("B001", getApplicationContext()); // 当被点击时 上传点击记录
				
				Intent it = new Intent();
				// Started without REORDER_TO_FRONT, unlike the other tabs, so an existing
				// collection screen is not brought forward this way.
				it.setClass(this, MycollectActivity.class);
				startActivity(it);
				finish();
				break;
			}
			case R.id.book_search:
			{
				findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT); // 隐藏被选中背景图
				LogUtils.log("C001", getApplicationContext()); // 当被点击时 上传点击记录
				
				Intent it = new Intent();
				it.setClass(this, SearchBookActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(it);
				finish();
				break;
			}
			case R.id.order_track:
			{
				Log.i("order_track", "order_track");
				// 跳转历史订单页面
				 Intent it = new Intent(this,HistoryOrderActivity.class);
			     it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			     startActivity(it);
				break;

			}
		}
	}
	
	/**
	 * 返回键 事件监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and replaced by a confirm dialog; returning true stops the default
		// finish. Every other key returns false without calling super, so it is left unhandled
		// here.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Context context = getApplicationContext();
			new AlertDialog.Builder(this).setTitle(context.getText(R.string.dialog_hint)).setMessage(context.getText(R.string.exit_qr))
				.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						 // The launcher is brought forward before BookApplication.exit(), so the
						 // user lands on the home screen rather than on another page of this app.
						 Intent i = new Intent(Intent.ACTION_MAIN);
	                     i.addCategory(Intent.CATEGORY_HOME);
	                     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                     startActivity(i);
	            	     ((BookApplication) getApplication()).exit();
					}
				}).setNeutralButton(context.getText(R.string.clear_mycollect_no), new DialogInterface.OnClickListener()
				{
					// Dialog buttons dismiss the dialog on their own, so cancel needs no code.
					public void onClick(DialogInterface dialog, int which)
					{
						// 点击取消 不退出
					}
				}).show();
			
			flag = true;
		}
		return flag;
		
	}
	
	/**
	 * Opens the product's URL in a viewer. It relies on the clicked view's tag being the
	 * RecommondInfo set in initRecommondPro.
	 */
	class RecommondProListener implements OnClickListener
	{
		public void onClick(View v)
		{
			
			RecommondInfo info = (RecommondInfo)v.getTag();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(info.getUrl());
			intent.setData(content_url);
			startActivity(intent);
		}
	}
}
