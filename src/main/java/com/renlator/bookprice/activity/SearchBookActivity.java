/*
 * This activity is the book search screen. On create it picks a device ID for Cache: the telephony
 * device ID first, then the Wi-Fi MAC, then a value stored in shared preferences, then a random
 * number. It saves that ID and also records the platform, phone number and model. Three tabs, each
 * described by a SearchChoose kept in a map, change the input field, and the search button acts on
 * the highlighted tab: it opens an ISBN detail page, a title search page or the barcode scanner.
 * When Cache.isLog is set, a worker thread loads log settings and posts message 4 to handler1,
 * which shows the notice, may offer an upgrade and may start log upload; message 3 carries a
 * package URL that is installed only when its signature matches the installed app.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlator.barcode.capture.CaptureActivity;
import com.renlator.bookprice.BookApplication;
import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.info.IsLogInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SearchBookActivity extends MyActivity implements View.OnClickListener {

	private TextView button;
	/**
	 * Keys are String.valueOf of view IDs, so every lookup must convert the same way, as
	 * getSearchChoose does; init fills exactly three entries.
	 */
	private final Map<String, SearchChoose> searchChooseMap = new HashMap<String, SearchChoose>();
	private EditText editText;
	/**
	 * The highlighted tab. highView in init sets it before any click can arrive, and clearHigh and
	 * searchBook dereference it without a null check.
	 */
	private TextView currTextView;
	private TextView notice; 
	private String userName; 
	private String apkUrl; 
	IsLogInfo isinfo; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 不显示标题栏
		setContentView(R.layout.books_search);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Cache.platform = "android" + Build.VERSION.RELEASE;
		Log.d("Cache.platform", Cache.platform);
		// getDeviceId can return null, so the chain below falls back to other sources.
		Cache.imei = tm.getDeviceId();
		// 如果设备ID为空，就获取Mac地址当成ID
		if (Cache.imei == null) {
			Cache.imei = getLocalMacAddress();
		}
		//如果Mac地址为空
		if(Cache.imei == null){
			String imei=SharedPreferencesUtil.getSharedPreferences(this.getApplicationContext()).getString("imei", "");
			if(imei.equals("")){
				//产生一个随机数当成ID
				Cache.imei=getCode();
			}else{
				Cache.imei=imei;
			}
		}
		//把ID存放到SharedPreferences中
		SharedPreferences.Editor setting=SharedPreferencesUtil.getEditor(this.getApplicationContext());
		// The chosen ID is written back on every launch, so a random ID made once is read back on
		// later launches while the first two sources stay null.
		setting.putString("imei", Cache.imei);
		setting.commit();
		
		int simState = tm.getSimState();
		// The line number is read only when the SIM is ready; otherwise phone is set to an empty
		// string.
		if (simState != TelephonyManager.SIM_STATE_READY) {
			Cache.phone = "";
		} else {
			Cache.phone = tm.getLine1Number();
		}
		Cache.mobile_model = Build.MODEL;

		button = (TextView) findViewById(R.id.search_button_id);
		button.setOnClickListener(new View.OnClickListener() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onClick(final View v) {
				searchBook();
			}
		});
		userName =(String) SharedPreferencesUtil.getAll(getApplicationContext()).get("acountName");
		init();
		notice=(TextView) findViewById(R.id.notice);
		// A notice cached from an earlier load is shown at once; the thread below can still
		// replace it through message 4.
		if(Cache.isinfo!=null){
			Log.d("info.getNotice()", Cache.isinfo.getNotice());
			notice.setText(Cache.isinfo.getNotice());
		}
		if(Cache.isLog){
			// The network call runs off the UI thread and reports through handler1, because views
			// may only be touched on the UI thread. It fetches only when nothing is cached, and it
			// sends no message when the result is null.
			Thread islogThread=new Thread(){
				@Override
				public void run() {
					if(Cache.isinfo==null){
						LogUtils lu=new LogUtils();
						Cache.isinfo=lu.isLog();
					}
					if(Cache.isinfo!=null){
						Cache.searchfrom=Cache.isinfo.getSearchfrom();
						Message msg=new Message();
						msg.what=4;
						handler1.sendMessage(msg);
					}
				}
			};
			islogThread.start();
		}
		Intent intent = getIntent();
		// Deep link: the host of the data URI is taken as the ISBN and passed as the "isbn" extra.
		// The host "startapp" only opens this screen.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
	        String isbn = intent.getData().getHost();
	        if(!isbn.equals("startapp")){
	        	Intent dIntent = new Intent(this, BookDetailsActivity.class);
				dIntent.putExtra("isbn", isbn);
				startActivity(dIntent);  
	        }

	    }
	}
	
	/*
	 * 获取一个随机数.
	 * */
	public String getCode(){
		// nextInt covers the whole int range, so the ID may be negative, for example "-1234567".
		Random r=new Random();
		return String.valueOf(r.nextInt());
	}

	/*
	 * 获取手机的物理地址.
	 * */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// getMacAddress may return null, and onCreate treats that as a missing source.
		return info.getMacAddress();
	}

	/*************版本更新时用到*********************/
	
		public Handler handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
					apkUrl = msg.getData().getString("url");
					if (null != apkUrl && !apkUrl.equals("")) {
						// The extension is the text after the last dot. A URL ending "/app.apk"
						// gives "apk"; with no dot at all, lastIndexOf returns -1 and the whole
						// URL is taken.
						String extension = apkUrl.substring(apkUrl
								.lastIndexOf(".") + 1, apkUrl.length());
						extension = extension.toLowerCase();
						// A last path segment without a dot gives an empty name rather than a
						// range that ends before it starts.
						String fileName = apkUrl.substring(apkUrl
								.lastIndexOf("/") + 1, Math.max(apkUrl.lastIndexOf("/") + 1, apkUrl.lastIndexOf(".")));
						// The local path is rebuilt from the URL: "/app.apk" maps to Cache.path +
						// "app.apk". It must therefore match the location where the download wrote
						// the file.
						String apkPath = Cache.path + fileName + "." + extension;
						// The system installer opens only for an .apk whose package name and
						// signatures equal those of this installed app; anything else shows the
						// not_apk toast.
						if ("apk".equals(extension) && hasMatchingSignature(apkPath)) {
							installAPK(apkPath);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.not_apk, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.not_upgrade, Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					// Message 4 is only posted after Cache.isinfo was found non-null, so sumitLog
					// gets a non-null argument.
					sumitLog(Cache.isinfo);
					break;
				}
				super.handleMessage(msg);
			};
		};

		/*
		 * 记录日志之用到是否可以记录日志接口.用返回的值
		 * @param info 是否可以记录日志相关信息
		 */
		private void sumitLog(final IsLogInfo info) {
			Log.d("info.getNotice()", info.getNotice());
			notice.setText(info.getNotice());
			// Clearing Cache.isLog makes later calls skip the upgrade prompt and log upload, and
			// it also stops onCreate from starting the fetch thread again.
			if(Cache.isLog){
				Cache.isLog=false;
				String oldVersion;
				try {
					oldVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					// Prompts only when a download URL is given and the remote version is newer than
					// the installed versionName, compared part by part (1.10 is newer than 1.9).
					if (info.getAppdownurl() != null &&!info.getAppdownurl().equals("") && compareVersion(info.getAppversion(), oldVersion)> 0) { 
						// The download gets handler1 so it can report back to this activity; case
						// 3 in handler1 reads the "url" string from such a message.
						new AlertDialog.Builder(this).setTitle("升级提示").setMessage(
								info.getUpgradedesc()).setPositiveButton(// 更新
								android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										BookLogic bc = new BookLogic();
										bc.download(handler1, SearchBookActivity.this,
												info.getAppdownurl());
									}
								}).setNegativeButton(// 取消
								android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
					}
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				} 
				// Log upload starts on its own thread whether or not the version lookup or dialog
				// went ahead.
				if (info.getIscollectdata().equals("y")) {// 记录日志
					Thread mThread = new Thread() {
						@Override
						public void run() {
							LogUtils logUtil = new LogUtils();
							logUtil.submitLog(getApplicationContext());
						}
					};
					mThread.start();
				}
			}	
		}

		/** Numeric parts compare as numbers and other parts as text; with equal parts the longer name is newer. */
		private static int compareVersion(String remote, String local) {
			String[] r = remote.split("\\."), l = local.split("\\.");
			for (int i = 0; i < r.length && i < l.length; i++) {
				boolean numbers = r[i].matches("\\d+") && l[i].matches("\\d+");
				// Digit-only parts of different length compare by length, and otherwise by text.
				// For "1.10" against "1.9", the parts "10" and "9" give 2-1=1, so the remote
				// version is newer. For "12" against "13", the text compare gives a negative
				// result.
				int d = numbers && r[i].length() != l[i].length() ? r[i].length() - l[i].length() : r[i].compareTo(l[i]);
				if (d != 0) {
					return d;
				}
			}
			// All shared parts are equal, so the longer list wins: "1.2.1" against "1.2" gives 1,
			// and "1.2" against "1.2.0" gives -1, so no prompt is shown.
			return r.length - l.length;
		}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(final View v) {
		// The old tab is reset to its default background and black text before the clicked one is
		// highlighted. Clicking the current tab again resets it and also clears the input.
		clearHigh();
		highView(v.getId());
	}

	/**
	 * <pre>
	 * 执行查询操作
	 * 
	 * 根据查询条件不同，进入不同的查询页面
	 * </pre>
	 */
	private void searchBook() {
		// The text is not trimmed, so input made only of spaces counts as non-empty.
		String condition = getInput();
		switch (currTextView.getId()) {
		// ISBN
		case R.id.isbn_search_tv:
			// Only the ISBN entry has a base URL. The typed number is appended to it and sent as
			// the "subject" extra.
			searchIsbn(condition, getSearchChoose(currTextView.getId())
					.getSearchBookUrl());
			break;
		// 书名 & 作者
		case R.id.book_name_search_tv:
			searchBookName(condition);
			break;
		case R.id.barcode_search_tv:
			this.searchBarCode();
			break;
		default:
			break;
		}
	}

	/**
	 * <pre>
	 * 条码查询
	 * </pre>
	 */
	private void searchBarCode() {
		Intent it = new Intent(getApplicationContext(), CaptureActivity.class);
		this.startActivity(it);
	}

	/**
	 * isbn查询
	 * 
	 * @param condition
	 *            查询条件
	 * @param url
	 *            查询地址
	 */
	private void searchIsbn(final String condition, final String url) {
		if (condition != null && !"".equals(condition)) {
			startActivity(BookDetailsActivity.class, url + editText.getText().toString());
		} else {
			alertDialog(getApplicationContext().getString(
					R.string.storeup_isbn_notnull));
		}
	}

	/**
	 * 书名查询
	 * 
	 * @param condition
	 *            查询条件
	 */
	private void searchBookName(final String condition) {
		if (condition != null && !"".equals(condition)) {
			// The raw title or author text is passed as "subject" to the list screen.
			startActivity(SearchBooksActivity.class, editText.getText()
					.toString());
		} else {
			alertDialog(getApplicationContext().getString(
					R.string.storeup_bookname_notnull));
		}
	}

	/**
	 * <pre>
	 * 页面跳转
	 * </pre>
	 * 
	 * @param clazz
	 *            页面Class
	 * @param subject
	 *            需要进行传递的参数
	 */
	@SuppressWarnings("unchecked")
	private void startActivity(final Class clazz, final String subject) {
		// The overload shared by both text searches; the target reads its parameter from the
		// "subject" extra.
		Intent searchActivity = new Intent();
		searchActivity.setClass(this, clazz);
		searchActivity.putExtra("subject", subject);
		startActivity(searchActivity);
	}

	/**
	 * 提示对话框
	 * 
	 * @param errorContext
	 *            提示内容
	 */
	private void alertDialog(final String errorContext) {
		Context context = getApplicationContext();
		// The builder gets the activity rather than the application context, because a dialog
		// needs an activity window; only the strings come from the application context.
		new AlertDialog.Builder(this).setTitle(
				context.getText(R.string.error)).setMessage(errorContext)
				.setPositiveButton(
						context.getText(R.string.dialog_confim),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
							}
						}).show();

	}

	/**
	 * 获取输入框中的内容
	 * 
	 * @return 输入框中的内容
	 */
	private String getInput() {
		 return editText.getText().toString();
	}

	/**
	 * 高亮显示指定View
	 * 
	 * @param viewId
	 *            待高亮显示的View ID
	 */
	private void highView(final int viewId) {
		TextView textView = (TextView) findViewById(viewId);
		SearchChoose searchChoose = getSearchChoose(viewId);
		// getSearchChoose returns null for IDs outside the map, so only the three registered tabs
		// may reach this method.
		textView.setBackgroundDrawable(loadDrawable(searchChoose
				.getDownBackgroundId()));
		// 设置字体的颜色
		textView.setTextColor(Color.WHITE);
		// 获取二维码图片
		ImageView iv = (ImageView) findViewById(R.id.barcodeimage_iv);
		// 显示输入框
		editText.setVisibility(View.VISIBLE);
		// 隐藏二维码
		iv.setVisibility(View.GONE);
		// 输入框字体的初始化
		editText.setText(null);

		// Text tabs have a positive hint resource. The barcode entry was built with -1, so it
		// shows the barcode image, hides the field and gives the search button the scanner
		// background.
		if (searchChoose.getHint() > 0) {
			// 修改输入框的提示
			editText.setHint(getApplicationContext().getString(searchChoose.getHint()));
			// 设置输入框的输入类型
			editText.setInputType(searchChoose.getInputType());
			button.setBackgroundResource(R.drawable.book_search_pz);
		} else {
			iv.setVisibility(View.VISIBLE);
			// 隐藏输入框
			editText.setVisibility(View.GONE);
			button.setBackgroundResource(R.drawable.barcode_search_pz);
		}
		// 选中的标签
		currTextView = textView;
	}

	/**
	 * This method depends on currTextView already being set, which init guarantees through its
	 * highView call.
	 */
	private void clearHigh() {
		SearchChoose searchChoose = getSearchChoose(currTextView.getId());
		currTextView.setBackgroundDrawable(loadDrawable(searchChoose
				.getDefBackgroundId()));
		// 设置字体的颜色
		currTextView.setTextColor(Color.BLACK);
	}
	private Drawable loadDrawable(int id){
		return getApplicationContext().getResources().getDrawable(id);
		
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 存放三个查询标签
		searchChooseMap.put(String.valueOf(R.id.isbn_search_tv),
				new SearchChoose(R.id.isbn_search_tv,
						"http://api.douban.com/book/subject/isbn/",
						R.drawable.isbn_search_def,
						R.drawable.isbn_search_down,
						R.string.isbn_search_input_title,
						InputType.TYPE_CLASS_NUMBER));
		// All three entries and editText must be in place before the highView call below, which
		// looks up the book-name entry and clears the field.
		searchChooseMap.put(String.valueOf(R.id.book_name_search_tv),
				new SearchChoose(R.id.book_name_search_tv, null,
						R.drawable.bookname_search_def,
						R.drawable.bookname_search_down,
						R.string.booknameauthor_search_input_title,
						InputType.TYPE_CLASS_TEXT));
		// The four-argument constructor sets hint and input type to -1, and highView uses that to
		// tell this tab apart.
		searchChooseMap.put(String.valueOf(R.id.barcode_search_tv),
				new SearchChoose(R.id.barcode_search_tv, null,
						R.drawable.barcode_search_def,
						R.drawable.barcode_search_down));
		// 输入框
		editText = (EditText) findViewById(R.id.booksearch_input_et);
		// 设置标签的点击事件
		addOnClick(findViewById(R.id.isbn_search_tv));
		addOnClick(findViewById(R.id.book_name_search_tv));
		addOnClick(findViewById(R.id.barcode_search_tv));
		// 选择一个默认的标签
		highView(R.id.book_name_search_tv);
		// 菜单
		findViewById(R.id.about).setOnClickListener(new MenuClick());
		findViewById(R.id.my_collect).setOnClickListener(new MenuClick());
		findViewById(R.id.ranking_list).setOnClickListener(new MenuClick());
		findViewById(R.id.book_search).setOnClickListener(new MenuClick());
		findViewById(R.id.order_track).setOnClickListener(new MenuClick());
		// The search menu item is shown as the current screen. Menu handlers that leave the screen
		// clear this background first.
		findViewById(R.id.book_search).setFocusable(true);
		findViewById(R.id.book_search).setFocusableInTouchMode(true);
		findViewById(R.id.book_search).setBackgroundResource(
				R.drawable.focused_menu_bg);
	}

	/**
	 * <pre>
	 * 监听返回键
	 * </pre>
	 * 
	 * @param keyCode
	 *            按键
	 * @param event
	 *            事件
	 * 
	 * @return true 拦截事件 false 执行系统默认返回动作
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is always consumed here, so the activity never finishes by default. Confirming
		// sends the home intent and then calls application.exit; the neutral button only closes
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Context context = getApplicationContext();
			new AlertDialog.Builder(this).setTitle(
					context.getText(R.string.dialog_hint)).setMessage(
					context.getText(R.string.exit_qr)).setPositiveButton(
					context.getText(R.string.clear_mycollect_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// 按"返回键"时间跳转至主界面
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i); // 调用系统桌面
							BookApplication application = (BookApplication) getApplication();
							// 直接退出应用程序
							application.exit();
						}
					}).setNeutralButton(
					context.getText(R.string.clear_mycollect_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							return;
						}
					}).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加绑定点击时间
	 * 
	 * @param view
	 *            需要绑定操作的View
	 */
	private void addOnClick(final View view) {
		view.setOnClickListener(this);
	}

	/**
	 * 根据ID获取查询标签
	 * 
	 * @param id
	 *            查询标签ID
	 * 
	 * @return 查询标签
	 */
	private SearchChoose getSearchChoose(final int id) {
		// Returns null for any ID that init did not register.
		return searchChooseMap.get(String.valueOf(id));
	}

	/**
	 * 调用系统，手动安装
	 * 
	 * @param path
	 *            安装程序地址
	 */
	public void installAPK(final String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Hands the path built in handler1 to the system installer as a file URI with the
		// package-archive MIME type.
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 检查安装包是否与当前应用同名且签名一致
	 * 
	 * @param path
	 *            安装程序地址
	 * @return 一致返回 true
	 */
	private boolean hasMatchingSignature(final String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		// The archive must parse, carry at least one signature and have this app's package name;
		// otherwise the check fails before the installed package is read.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so a
			// different count or order also counts as a mismatch.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * <pre>
	 * 查询标签
	 * 
	 * 查询图片的切换
	 * </pre>
	 * 
	 */
	public class SearchChoose {
		/** 标签ID */
		private final int id;
		/** 背景图片地址. 被选中 */
		private final int downBackgroundId;
		/** 背景图片地址. 未被选中 */
		private final int defBackgroundId;
		/** 查询地址 */
		private final String searchBookUrl;
		/** 提示信息 */
		private final int hint;
		/** 输入类型 */
		private final int inputType;

		/**
		 * 构造函数
		 * 
		 * @param id
		 *            标签ID
		 * @param searchBookUrl
		 *            查询的基础地址
		 * @param defBackgroundId
		 *            背景图片. 未被选中
		 * @param downBackgroundId
		 *            背景图片. 被选中
		 * @param hint
		 *            提示信息
		 * @param inputType
		 *            输入类型
		 */
		public SearchChoose(final int id, final String searchBookUrl,
				final int defBackgroundId, final int downBackgroundId,
				final int hint, final int inputType) {
			super();
			this.id = id;
			this.defBackgroundId = defBackgroundId;
			this.downBackgroundId = downBackgroundId;
			this.searchBookUrl = searchBookUrl;
			this.hint = hint;
			this.inputType = inputType;
		}

		/**
		 * 构造函数
		 * 
		 * @param id
		 *            标签ID
		 * @param searchBookUrl
		 *            查询的基础地址
		 * @param defBackgroundId
		 *            背景图片. 未被选中
		 * @param downBackgroundId
		 *            背景图片. 被选中
		 */
		public SearchChoose(final int id, final String searchBookUrl,
				final int defBackgroundId, final int downBackgroundId) {
			// -1 is never a valid resource ID. highView's check for a hint greater than 0 uses it
			// to mark a tab with no text input.
			this(id, searchBookUrl, defBackgroundId, downBackgroundId, -1, -1);
		}

		/**
		 * <pre>
		 * 获取ID
		 * 
		 * ID即为控件ID
		 * 
		 * </pre>
		 * 
		 * @return ID
		 */
		public int getId() {
			return id;
		}

		/**
		 * <pre>
		 * 获取查询的基础地址
		 * 
		 * </pre>
		 * 
		 * @return searchBookUrl 查询的基础地址
		 */
		public String getSearchBookUrl() {
			return searchBookUrl;
		}

		/**
		 * <pre>
		 * 获取未被选中的背景图片ID
		 * </pre>
		 * 
		 * @return 背景图片 ID
		 */
		public int getDefBackgroundId() {
			return defBackgroundId;
		}

		/**
		 * <pre>
		 * 获取被选中的背景图片地址
		 * </pre>
		 * 
		 * @return 背景图片 ID
		 */
		public int getDownBackgroundId() {
			return downBackgroundId;
		}

		/**
		 * <pre>
		 * 获取提示信息
		 * </pre>
		 * 
		 * @return hint 提示信息
		 */
		public int getHint() {
			return hint;
		}

		public int getInputType() {
			return inputType;
		}

	}

	/**												
	 * 主界面的菜单
	 *
	 */
	public class MenuClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// about, my_collect and ranking_list clear the search highlight, log a code, open
			// their screen and finish this activity. order_track opens its screen and keeps this
			// one. A click on book_search falls to default and does nothing.
			Intent it = null;
			
			switch (v.getId()) {
			case R.id.about:
				findViewById(R.id.book_search).setBackgroundColor(Color.TRANSPARENT);
				LogUtils.log("D001", getApplicationContext());
				it = new Intent();
				it.setClass(getApplicationContext(), AboutActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the target forward instead of
				// stacking a new one.
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// 跳转至关于界面
				startActivity(it);
				finish();
				break;
			case R.id.my_collect:
				findViewById(R.id.book_search).setBackgroundColor(Color.TRANSPARENT);
				LogUtils.log("B001", getApplicationContext());
				it = new Intent();
				it.setClass(getApplicationContext(), MycollectActivity.class);
				// 跳转至收藏界面
				startActivity(it);
				finish();
				break;
			case R.id.ranking_list:
				findViewById(R.id.book_search).setBackgroundColor(Color.TRANSPARENT);
				LogUtils.log("A001", getApplicationContext());
				it = new Intent();
				// The ranking item opens BooksActivity or MainActivity depending on Cache.isBooks.
				if (Cache.isBooks) {
					it.setClass(getApplicationContext(), BooksActivity.class);
				} else {
					it.setClass(getApplicationContext(), MainActivity.class);
				}
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// 跳转至排行榜界面
				startActivity(it);
				finish();
				break;
			case R.id.order_track:
				Log.i("order_track", "order_track");
				Intent orderTrackIntent = new Intent(SearchBookActivity.this,
						HistoryOrderActivity.class);
				orderTrackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(orderTrackIntent);
				break; 
			default:
				break;
			}
		}
	}

	/**
	 * Returns the ID onCreate saved, or an empty string if none has been stored yet.
	 */
	public String getImei(){
		return SharedPreferencesUtil.getSharedPreferences(this).getString("imei", "");
	}
}
