/*
 * Shows one book's details in four tabs (author, summary, reviews and price comparison) and adds
 * favourites, a screenshot share and links to each store's offer. initDate fetches everything over
 * the network, starting either from a store page URL or from a subject or ISBN lookup. It fills
 * the static info, the review list, the per-store prices and three delivery-type lists. showDate
 * then inflates the layout and calls init, which wires the views and opens the price tab. onClick
 * replaces the single child of bookOtherInfo with the chosen tab, and each priced store gets a
 * BuyOnClickListener that hands book and store data to the price detail screen.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.BJInfo;
import com.renlator.bookprice.info.BookDetail;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.info.ReviewInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.DoubanUtils;
import com.renlator.bookprice.utils.BitmapUtils;
import com.renlator.bookprice.utils.MyTool;
import com.renlator.bookprice.utils.ScreenShot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class BookDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/** 当当 */
	public final static String SHIP_NAME_DANFDAND = "dangdang";
	/** 亚马逊 */
	public final static String SHIP_NAME_AMAZON = "amazon";
	/** 京东 */
	public final static String SHIP_NAME_JINGDONG = "360buy";

	private static final String TAG = "BookDetailsActivity";
	/** 详细信息 */
	public static BookDetailsInfo info;
	/** 书评 */
	private List<ReviewInfo> mReviewInfo;
	/**
	 * Built in init from the application context; onClick and showReview use it to inflate tab
	 * pages and review rows.
	 */
	private LayoutInflater inflater;
	/**
	 * Container that holds one tab page at a time; onClick empties it before adding the next page.
	 */
	private LinearLayout bookOtherInfo;

	/**
	 * Starts empty, so initDate takes it from the "subject" extra or, failing that, builds an ISBN
	 * lookup address; the result is passed to DoubanUtils.getBookDetails.
	 */
	String subject = "";
	private String imgUrl;
	/**
	 * Result of the detail request; readDataReslut reports its read result type.
	 */
	private BookDetail bookDetail;

	/**
	 * Per-store comparison prices that showPriceParity reads.
	 */
	private BJInfo bjInfo;
	/** 当当送货方式 */
	private List<String> dangdangType;
	/** 亚马逊送货方式 */
	private List<String> amazonType;
	/** 京东送货方式 */
	private List<String> jingdongType;

	/**
	 * Order matters here. onClick() uses inflater and bookOtherInfo, so both must be set before
	 * the price tab is opened below.
	 */
	private void init() {// 界面初始化
		inflater = LayoutInflater.from(getApplicationContext());
		bookOtherInfo = (LinearLayout) findViewById(R.id.book_other);
		// Registers the tab buttons and the screenshot button; showBookBase then reads info, so
		// initDate must have filled it.
		initFunction();
		showBookBase();
		// Opens the price comparison tab by default, so bjInfo and all three delivery lists must
		// already be loaded.
		onClick(findViewById(R.id.price_parity_bt));
		// Favourites and back buttons are wired last; their listeners read info when clicked.
		initStoreup();
	}

	@Override
	protected void initDate() {
		// A Dangdang search row (search source "3") hands a store page URL in "bookurl". The ISBN
		// is read from the store's page and turned into a Douban book id.
		if(getIntent().hasExtra("bookurl")){
			// The extra is read as Serializable and cast, so it has to have been put as a String.
			String bookUrl =(String) getIntent().getSerializableExtra("bookurl");
			// getISBN downloads a page while this method runs and returns "" on any failure; that
			// value is still passed to MyTool.getBookId.
			String isbn = getISBN(bookUrl);
			String bookid = MyTool.getBookId(isbn);
			Log.i("isbn", "isbn : " + isbn + "bookid : " + bookid + "bookUrl : "+ bookUrl);
			bookDetail = new BookDetail();
			bookDetail = DoubanUtils.getBookDetails(bookid);
			info = bookDetail.getBookDetailInfo();// 详细信息
			// Without a Douban book, bookDetail keeps the 1 or 2 it was read with.
			if (info == null) {
				return;
			}
			mReviewInfo = DoubanUtils.getBookReview(bookid, 1, 6, "title");// 获取书评
			BookLogic logic = new BookLogic();//获得图书比价信息
			// Comparison is keyed on the loaded book's ISBN-13, list price, publisher and
			// publication date.
			bjInfo= logic.getBJ(this, info.getIsbn13(),info.getPrice(),info.getPublisher(), info.getPubdate());
			// 查询当当的送货信息
			dangdangType = logic.getBuyTypeInfo(SHIP_NAME_DANFDAND,this);
			// 查询亚马逊的送货信息
			amazonType = logic.getBuyTypeInfo(SHIP_NAME_AMAZON,this);
			// 查询京东的送货信息
			jingdongType = logic.getBuyTypeInfo(SHIP_NAME_JINGDONG,this);
			// Result type 1 when no comparison data came back, 0 otherwise; the other branch
			// leaves the type as getBookDetails set it.
			if (bjInfo == null) {
				bookDetail.setReadReslutType(1);
			} else {
				bookDetail.setReadReslutType(0);
			}
		}else{
			// Checked for both null and empty because the field starts as "".
			if (subject == null || subject.equals("")) {// 判断详细信息是否为空
				subject = getIntent().getStringExtra("subject");
			}
			// Second check: with no subject from the field or the extra, the address is built from
			// the "isbn" extra.
			if (subject == null || subject.equals("")) {// 判断详细信息是否为空
				subject = "http://api.douban.com/book/subject/isbn/"
						+ getIntent().getStringExtra("isbn");
			}
			// If no book is found, info is null and none of the reviews, prices or delivery lists
			// are loaded.
			bookDetail = DoubanUtils.getBookDetails(subject);
			info = bookDetail.getBookDetailInfo();// 详细信息
			if (info != null) {
				// Takes the book id from the book's URL: for a URL ending in "subject/1234/",
				// element 1 after splitting on "subject/" is "1234/", and splitting that on "/"
				// gives "1234".
				String[] subStr = info.getUrl().split("subject/");
				mReviewInfo = DoubanUtils.getBookReview(
						subStr[1].split("/")[0], 1, 6, "title");// 获取书评
				BookLogic logic = new BookLogic();
				bjInfo = logic.getBJ(this, info.getIsbn13(), info.getPrice(),
						info.getPublisher(), info.getPubdate());
				// 查询当当的送货信息
				dangdangType = logic.getBuyTypeInfo(SHIP_NAME_DANFDAND, this);
				// 查询亚马逊的送货信息
				amazonType = logic.getBuyTypeInfo(SHIP_NAME_AMAZON, this);
				// 查询京东的送货信息
				jingdongType = logic.getBuyTypeInfo(SHIP_NAME_JINGDONG, this);
			}
		}
	}

	@Override
	protected void showDate() {
		showPage(R.layout.book_details);
		// The layout must be set before init, because init finds every view with findViewById.
		init();
	}

	@Override
	protected void pageDispense() {
		finish();
	}

	@Override
	protected int readDataReslut() {
		// Hands back the type set while loading, so the caller can tell how loading went.
		return bookDetail.getReadReslutType();
	}

	/**
	 * 顶部的功能点
	 */
	private void initFunction() {
		findViewById(R.id.author_bt).setOnClickListener(this);
		findViewById(R.id.content_bt).setOnClickListener(this);
		findViewById(R.id.review_bt).setOnClickListener(this);
		findViewById(R.id.price_parity_bt).setOnClickListener(this);
		findViewById(R.id.screenshot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the current screen under pictureName before the share screen opens.
				ScreenShot.shoot(BookDetailsActivity.this, pictureName);
				// The result screen reopens this book from the same extras.
				SendWeiBoResultActivity.bookDetailsIntent = getIntent();
				Intent intent = new Intent(BookDetailsActivity.this,ToWeiBoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 收藏
	 */
	private void initStoreup() {
		TextView storeUpTv = (TextView) findViewById(R.id.store_up_tv);
		storeUpTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatabaseHelper dbHelper = new DatabaseHelper(
						BookDetailsActivity.this);
				final Context context = v.getContext();
				// A book id already in the favourites table only gets an error dialog and no
				// insert, so this path stores each book id once.
				if (dbHelper.queryStoreupIsHave(info.getBookId())) {
					new AlertDialog.Builder(BookDetailsActivity.this)
							.setTitle(context.getText(R.string.error))
							.setMessage(
									context.getText(R.string.storeup_is_have))
							.setPositiveButton(
									context.getText(R.string.dialog_confim),
									new DialogInterface.OnClickListener() {
										// The builder needs a listener for the button; this empty
										// one lets the dialog just close.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// The keys are the storeup table's column names and are kept exactly as
					// spelled, including "bingding" and "icourl".
					ContentValues values = new ContentValues();
					// 插入需要存储的数据
					values.put("bookid", info.getBookId());
					values.put("bookname", info.getBookName());
					values.put("subtitle", info.getSubTitle());
					values.put("author", info.getAuthor());
					values.put("translator", info.getTranslator());
					values.put("price", info.getPrice());
					values.put("publisher", info.getPublisher());
					values.put("bingding", info.getBingding());
					values.put("pubdate", info.getPubdate());
					values.put("icourl", info.getImgurl());
					values.put("isbn13", info.getIsbn13());
					values.put("average", info.getAverage());
					values.put("numraters", info.getNumRaters());
					dbHelper.insert("storeup", "bookname", values);
					new AlertDialog.Builder(BookDetailsActivity.this)
							.setTitle(context.getText(R.string.add_storeup))
							.setMessage(
									context.getText(R.string.storeup_success))
							.setPositiveButton(
									context.getText(R.string.dialog_close),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				}
			}
		});
		TextView back = (TextView) findViewById(R.id.return_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 显示书籍基本信息
	 */
	private void showBookBase() {
		ImageView bookIcon = (ImageView) findViewById(R.id.book_icon);
		String book_icon = getIntent().getStringExtra("book_icon");
		// An icon URL passed in the intent takes priority over the one in the loaded details.
		if (book_icon != null && !book_icon.equals("")) {
			bookIcon.setImageBitmap(BitmapUtils.getBimapForUrl(book_icon));
		} else {
			bookIcon.setImageBitmap(BitmapUtils.getBimapForUrl(info.getImgurl()));
		}
		TextView bookName = (TextView) findViewById(R.id.bookname);
		bookName.setText(info.getBookName());
		TextView publishing = (TextView) findViewById(R.id.publishing);
		publishing.setText(info.getPublisher());
		TextView publication_date = (TextView) findViewById(R.id.publication_date);
		publication_date.setText(info.getPubdate());
		TextView pages = (TextView) findViewById(R.id.pages);
		pages.setText(info.getPages());
		TextView make_price = (TextView) findViewById(R.id.make_price);
		make_price.setText(info.getPrice());
		TextView isbn = (TextView) findViewById(R.id.isbn);
		isbn.setText(info.getIsbn13());
		float average = info.getAverage();
		int numRaters = info.getNumRaters();
		TextView average_num = (TextView) findViewById(R.id.average_num_tv);
		average_num.setText(String.valueOf(average));
		// 计算平均分
		int[] assessIds = new int[] { R.id.assess_iv_1, R.id.assess_iv_2,
				R.id.assess_iv_3, R.id.assess_iv_4, R.id.assess_iv_5 };
		// Maps the score onto five star images: the score is truncated, every 2 points give a full
		// star, and an odd point adds a half star after them. Example: 7.6 becomes 7, which is
		// odd, so count is 3, index 3 gets the half star and indices 0 to 2 turn full; 8.9 becomes
		// 8, giving 4 full stars and no half.
		int num = (int) average;
		int count = 0;
		if (num % 2 == 0) {
			count = num / 2;
		} else {
			count = (num - 1) / 2;
			// The half star goes at index count, just past the full stars drawn below.
			ImageView assessIv = (ImageView) findViewById(assessIds[count]);
			assessIv.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.assess_half));
		}
		for (int i = 0; i < count; i++) {
			ImageView assessIv = (ImageView) findViewById(assessIds[i]);
			assessIv.setImageDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.assess_activate));
		}
		// 评价人数
		TextView assess_num = (TextView) findViewById(R.id.assess_num_tv);
		// Wraps the rater count in parentheses with a fixed suffix.
		assess_num.setText("( " + numRaters + "\u4eba\u8bc4\u4ef7 )");

	}

	/**
	 * 中部点击
	 */
	@Override
	public void onClick(View v) {
		// The old page is removed first, so only the newly chosen tab is shown.
		bookOtherInfo.removeAllViews();
		View convertView = null;
		// Each case inflates and fills its own page, then gives its own button the pressed
		// background and the other three the default one.
		switch (v.getId()) {
		case R.id.author_bt:
			convertView = inflater.inflate(R.layout.book_details_author, null);
			showAuthor(convertView);
			findViewById(R.id.author_bt).setBackgroundResource(
					R.drawable.author_down);
			findViewById(R.id.content_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.review_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.price_parity_bt).setBackgroundResource(
					R.drawable.price_parity_def);
			break;
		case R.id.content_bt:
			convertView = inflater.inflate(R.layout.book_details_content, null);
			showContent(convertView);
			findViewById(R.id.author_bt).setBackgroundResource(
					R.drawable.author_def);
			findViewById(R.id.content_bt).setBackgroundResource(
					R.drawable.center_down);
			findViewById(R.id.review_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.price_parity_bt).setBackgroundResource(
					R.drawable.price_parity_def);
			break;
		case R.id.review_bt:
			convertView = inflater.inflate(R.layout.book_details_review, null);
			showReview(convertView);
			findViewById(R.id.author_bt).setBackgroundResource(
					R.drawable.author_def);
			findViewById(R.id.content_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.review_bt).setBackgroundResource(
					R.drawable.center_down);
			findViewById(R.id.price_parity_bt).setBackgroundResource(
					R.drawable.price_parity_def);
			break;
		case R.id.price_parity_bt:
			convertView = inflater.inflate(R.layout.book_details_price, null);
			showPriceParity(convertView);
			// Besides the delivery types, showBuyType also makes the price tab button focusable.
			showBuyType(convertView);
			findViewById(R.id.author_bt).setBackgroundResource(
					R.drawable.author_def);
			findViewById(R.id.content_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.review_bt).setBackgroundResource(
					R.drawable.center_def);
			findViewById(R.id.price_parity_bt).setBackgroundResource(
					R.drawable.price_parity_down);
			break;
		}
		// Attaches the page built by the matching case.
		bookOtherInfo.addView(convertView);
	}

	/**
	 * 显示作者信息
	 * 
	 * @param convertView
	 */
	private void showAuthor(View convertView) {
		TextView author = (TextView) convertView.findViewById(R.id.author);
		author.setText(info.getAuthor());
		TextView translator = (TextView) convertView
				.findViewById(R.id.translator);
		translator.setText(info.getTranslator());
		TextView binding = (TextView) convertView.findViewById(R.id.binding);
		binding.setText(info.getBingding());
		TextView author_intro = (TextView) convertView
				.findViewById(R.id.author_intro);
		author_intro.setText(info.getAuthorIntro());
	}

	/**
	 * 显示内容简介
	 * 
	 * @param convertView
	 */
	private void showContent(View convertView) {
		TextView bookContent = (TextView) convertView
				.findViewById(R.id.book_content);
		bookContent.setText(info.getSummary());
	}

	/**
	 * 显示书评
	 * 
	 * @param convertView
	 */
	private void showReview(View convertView) {
		LinearLayout bookReviewListView = (LinearLayout) convertView
				.findViewById(R.id.book_review_lv);
		// One inflated row per review, each showing that review's summary.
		for (ReviewInfo reviewInfo : mReviewInfo) {
			View reviewView = inflater.inflate(R.layout.book_review_item, null);
			TextView tv = (TextView) reviewView.findViewById(R.id.book_review);
			tv.setText(reviewInfo.getSummary());
			bookReviewListView.addView(reviewView);
		}
	}

	/**
	 * 显示同步比价
	 * 
	 * @param convertView
	 */
	private void showPriceParity(View convertView) {

		// bjInfo must be non-null whenever this tab opens. Each store's price goes to its own price
		// view and ship area.
		showPrice(convertView, bjInfo.getDangdang(), R.id.dangdang_price,
				R.id.dangdang_ship, SHIP_NAME_DANFDAND, dangdangType);
		showPrice(convertView, bjInfo.getAmazon(), R.id.amazon_price,
				R.id.amazon_ship, SHIP_NAME_AMAZON, amazonType);
		showPrice(convertView, bjInfo.getJd(), R.id.jingdong_price,
				R.id.jingdong_ship, SHIP_NAME_JINGDONG, jingdongType);
	}

	/**
	 * 显示购买方式
	 * 
	 * @param convertView
	 */
	private void showBuyType(View convertView) {
		// Each store's list is read at indexes 0, 1 and 2, so every delivery list needs at least
		// three entries. Element 1 goes to the view ending in _3 and element 2 to the one ending
		// in _2.
		TextView buyTypeTv2 = (TextView) convertView.findViewById(R.id.amazon_buy_type_tv_2);
		TextView buyTypeTv3 = (TextView) convertView.findViewById(R.id.amazon_buy_type_tv_3);
		TextView buyTypeTv1 = (TextView) convertView.findViewById(R.id.amazon_buy_type_tv_1);
		buyTypeTv1.setText(amazonType.get(0));
		buyTypeTv3.setText(amazonType.get(1));
		buyTypeTv2.setText(amazonType.get(2));

		buyTypeTv2 = (TextView) convertView.findViewById(R.id.dangdang_buy_type_tv_2);
		buyTypeTv3 = (TextView) convertView.findViewById(R.id.dangdang_buy_type_tv_3);
		buyTypeTv1 = (TextView) convertView.findViewById(R.id.dangdang_buy_type_tv_1);
		buyTypeTv1.setText(dangdangType.get(0));
		buyTypeTv3.setText(dangdangType.get(1));
		buyTypeTv2.setText(dangdangType.get(2));

		buyTypeTv2 = (TextView) convertView.findViewById(R.id.jingdong_buy_type_tv_2);
		buyTypeTv3 = (TextView) convertView.findViewById(R.id.jingdong_buy_type_tv_3);
		buyTypeTv1 = (TextView) convertView.findViewById(R.id.jingdong_buy_type_tv_1);
		buyTypeTv1.setText(jingdongType.get(0));
		buyTypeTv3.setText(jingdongType.get(1));
		buyTypeTv2.setText(jingdongType.get(2));
		// Run on every visit to the price tab, since showBuyType is only called from that case.
		findViewById(R.id.price_parity_bt).setFocusableInTouchMode(true);
		findViewById(R.id.price_parity_bt).setFocusable(true);
	}

	/**
	 * 监听购买
	 * 
	 * @param convertView
	 * @param price
	 * @param priceId
	 * @param shipRelativeLayoutId
	 * @param ship
	 * @param buyType
	 */
	private void showPrice(View convertView, String price, int priceId,
			int shipRelativeLayoutId, String ship, List<String> buyType) {
		TextView priceTv = (TextView) convertView.findViewById(priceId);
		RelativeLayout shipRelativeLayout = (RelativeLayout) convertView
				.findViewById(shipRelativeLayoutId);
		// A store with a null or empty price shows a fixed placeholder and gets no listener, so
		// only priced stores open the detail screen.
		if (price == null || "".equals(price)) {
			price = getApplicationContext().getString(R.string.null_price);
		} else {
			shipRelativeLayout.setOnClickListener(new BuyOnClickListener(ship,
					price, buyType));
		}
		priceTv.setText(price);
	}

	/**
	 * 购买按钮监听
	 */
	class BuyOnClickListener implements View.OnClickListener {
		private String tagName;
		private String price;
		private List<String> buyType;

		/**
		 * Captures the store tag, its displayed price and its delivery list when the price tab is
		 * built.
		 */
		public BuyOnClickListener(String tagName, String price, List<String> buyType) {
			this.tagName = tagName;
			this.price = price;
			this.buyType = buyType;
		}

		@Override
		public void onClick(View v) {
			// Sends the book fields with this store's tag, price and delivery types; buy_type_1 to
			// buy_type_3 receive list elements 0 to 2 in order.
			Intent intent = new Intent(BookDetailsActivity.this,BookPriceDetailaActivity.class);
			intent.putExtra("tag", tagName);
			intent.putExtra("bookName", info.getBookName());
			intent.putExtra("bookAuthor", info.getAuthor());
			intent.putExtra("bookPrice", info.getPrice());
			intent.putExtra("price", price);
			intent.putExtra("buy_type_3", buyType.get(2));
			intent.putExtra("buy_type_2", buyType.get(1));
			intent.putExtra("buy_type_1", buyType.get(0));
			intent.putExtra("url", info.getImgurl());
			intent.putExtra("isbn", info.getIsbn13());
			startActivity(intent);
			// This screen is closed once the store screen starts.
			finish();
		}
	}

	/**
	 * 购买为空,搜索购买
	 */
	class NullBuyOnClickListener implements View.OnClickListener {

		public NullBuyOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Starts a new search with the book name as the "subject" extra, then closes this
			// screen.
			Intent intent = new Intent(BookDetailsActivity.this,SearchBooksActivity.class);
			intent.putExtra("subject", info.getBookName());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds the store's mobile product page from the product_id in the URL, downloads it, and
	 * reads the text between "<p>ISBN:" and the following "</p>". It returns "" for null or empty
	 * input, when the download yields nothing, or when the page has no "<p>ISBN:".
	 */
	private String getISBN(String bookUrl) {
		String isbn = "";
		if (bookUrl == null || bookUrl.equals("")) {
			return isbn;
		}
		StringBuffer document = new StringBuffer();

		try {
			// Skips the 10-character key and the character after it, so "...?product_id=12345"
			// gives "12345".
			String product_id = bookUrl.substring(bookUrl.indexOf("product_id") + 11);
			URL url = new URL("http://m.dangdang.com/product.php?pid="
					+ product_id + "&ac=more" + "&cat=book");
			Log.i("getISBN:", url.toString());

			URLConnection conn = url.openConnection();
			String sCurrentLine;
			BufferedReader l_reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "gb2312"));
			while ((sCurrentLine = l_reader.readLine()) != null) {
				document.append(sCurrentLine + " ");
			}
			l_reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String page = document.toString();

		if (page == null || page.equals("")) {
			return isbn;
		}
		int start = page.indexOf("<p>ISBN:");
		if (start == -1) {
			return isbn;
		}
		// The end is searched from start, so the first "</p>" after the marker closes the value.
		int end = page.indexOf("</p>", start);
		// Skips the 8 characters of "<p>ISBN:"; for example, "<p>ISBN: 12345</p>" gives "12345"
		// after trim.
		start += 8;
		// A failed substring is only logged. isbn then stays "" and is returned.
		try {
			isbn = page.substring(start, end).trim();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isbn;

	}

	/**
	 * File name that ScreenShot.shoot receives for the shared capture.
	 */
	private static final String pictureName = "screen.png";
}
