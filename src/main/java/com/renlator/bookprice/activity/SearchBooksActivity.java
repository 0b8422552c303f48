/*
 * Runs a book search for the title passed in the intent and shows the results page by page,
 * opening a details screen when a row is tapped. The shared Cache.searchfrom value ("0", "1", "3"
 * or anything else) picks the data source, and that same choice drives the first fetch in
 * initDate, the later fetches in pageRunnable and the way onItemClick builds the details intent.
 * initDate must run before showDate, because showDate reads bookSearchInfo, total and the footer
 * view that next() inflates. Later pages are fetched on a worker thread and posted to pageHandler,
 * which appends them to the shared list on the UI thread and rebuilds the adapter.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.BooksAdapter;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.info.BookInfo;
import com.renlator.bookprice.info.BookSearchInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.DoubanUtils;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class SearchBooksActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	private String bookName;
	/**
	 * Result offset of the current page; it moves forward by Cache.LIMIT on each "next page" tap
	 * and moves back when that page's fetch comes back as null.
	 */
	private int curStart;
	private BookSearchInfo bookSearchInfo;
	private BooksAdapter adapter;
	private ListView booksListView;

	/**
	 * Hit count reported by the first search. It is static, so every instance of this screen
	 * shares it, and it is compared with curStart to decide whether the footer stays.
	 */
	private static int total;
	private LayoutInflater inflater;
	private String userName;

	private boolean isNot = false;
	private int num = 10;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 25);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	// 底部下一页
	private TextView nextpage_tv;
	/**
	 * Footer row holding nextpage_tv. next() builds it during initDate so it exists before
	 * showDate attaches it.
	 */
	View nextPageLayout;

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// For source "1", a row without a subject id falls back to an ISBN-13 lookup path.
		if (Cache.searchfrom.equals("1")) {
			String subject = ((BookInfo) bookSearchInfo.getBooks().get(position)).getSubjectid();
			if (subject == null || "".equals(subject)) {
				subject = "http://api.douban.com/book/subject/isbn/"
						+ ((BookInfo) bookSearchInfo.getBooks().get(position)).getIsbn13();
			}
			LogUtils.log("A003", getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(this, BookDetailsActivity.class);
			intent.putExtra("subject", subject);
			intent.putExtra("url", ((BookInfo) bookSearchInfo.getBooks().get(position)).getUrl());
			intent.putExtra("book_icon", bookSearchInfo.getBooks().get(position)
					.getImgurl());
			startActivity(intent);
		} else if (Cache.searchfrom.equals("0")) {
			// For source "0" the book id holds a URL, and the subject id is the path segment after
			// "subject/": ".../subject/1234/" gives "1234". The URL must contain "subject/", or
			// indexing subStr[1] throws ArrayIndexOutOfBoundsException.
			String productUrl = bookSearchInfo.getBooks().get(position).getBookId();
			String[] subStr = productUrl.split("subject/");
			String subject = subStr[1].split("/")[0];
			Intent intent = new Intent();
			LogUtils.log("A001", getApplicationContext());
			intent.setClass(this, BookDetailsActivity.class);
			intent.putExtra("subject", subject);
			intent.putExtra("book_icon", bookSearchInfo.getBooks().get(position)
					.getImgurl());
			startActivity(intent);
		} else if (Cache.searchfrom.equals("3")) {
			// Source "3" passes the whole book URL as "bookurl" instead of a subject id.
			String bookUrl = bookSearchInfo.getBooks().get(position).getUrl();
			Intent intent = new Intent();
			LogUtils.log("A001", getApplicationContext());
			intent.setClass(this, BookDetailsActivity.class);
			intent.putExtra("bookurl", bookUrl);
			intent.putExtra("book_icon", bookSearchInfo.getBooks().get(position)
					.getImgurl());
			startActivity(intent);
		} else {
			// Any other source takes the subject id from the book's url, the same way as source
			// "0".
			String productUrl = bookSearchInfo.getBooks().get(position).getUrl();
			String[] subStr = productUrl.split("subject/");
			String subject = subStr[1].split("/")[0];
			Intent intent = new Intent();
			LogUtils.log("A001", getApplicationContext());
			intent.setClass(this, BookDetailsActivity.class);
			intent.putExtra("subject", subject);
			intent.putExtra("book_icon", bookSearchInfo.getBooks().get(position)
					.getImgurl());
			startActivity(intent);
		}

	}

	@Override
	protected void initDate() {
		isNot = true;
		bookName = getIntent().getStringExtra("subject");
		// Starting offset, 0 when the intent carries none.
		curStart = getIntent().getIntExtra("start", 0);
		Log.d("curStart", "curStart=" + curStart);
		// The footer has to exist before showDate, which attaches it and sets its click listener.
		next();
		BookLogic logic = new BookLogic();
		Log.d("Cache.searchfrom", Cache.searchfrom);
		if (Cache.searchfrom.equals("0")) {
			try {
				bookName = URLEncoder.encode(bookName, "utf-8");
				Log.d("bookName", bookName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bookSearchInfo = logic.getHtmlSearch(bookName, curStart);
		} else if (Cache.searchfrom.equals("1")) {
			try {
				bookName = URLEncoder.encode(bookName, "utf-8");
				Log.d("bookName", bookName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bookSearchInfo = logic.getBooksFromBookName(
					getApplicationContext(), bookName);
		} else if (Cache.searchfrom.equals("3")) {
			// Source "3" uses pages of 25, stored in the shared Cache.LIMIT so later offset steps
			// use the same size. The page number is offset/25+1, so start 50 gives page 3.
			Cache.LIMIT = 25;
			try {
				// This source takes the title in gb2312, while the others use UTF-8.
				bookName = URLEncoder.encode(bookName, "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bookSearchInfo = logic.getHtmlSearch1(bookName, curStart/Cache.LIMIT+1);
		} else {
			try {
				bookName = URLEncoder.encode(bookName, "utf-8");
				Log.d("bookName", bookName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The default source restarts at offset 1 whatever the intent carried.
			curStart = 1;
			bookSearchInfo = DoubanUtils
					.findBook(bookName, curStart, Cache.LIMIT);
		}
		// total is read once here; later pages do not refresh it.
		total = bookSearchInfo.getTotal();
		Log.d("total", "total=" + total);
	}

	@Override
	protected void showDate() {
		showPage(R.layout.books_list);

		booksListView = (ListView) findViewById(R.id.books_list_lv);
		booksListView.setOnItemClickListener(this);
		booksListView.setOnScrollListener(this);
		// 滚动监听
		booksListView.setFastScrollEnabled(true);
		booksListView.setCacheColorHint(Color.WHITE);
		// The "next page" footer is added only when the first page held fewer books than total. It
		// is added before setAdapter, and false keeps the row from being selected.
		if (total > bookSearchInfo.getBooks().size()) {
			booksListView.addFooterView(nextPageLayout, null, false);
		}

		nextpage_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextpage_tv.setText("加载中....");
				// The footer stays disabled until pageHandler re-enables it, so repeated taps
				// cannot start overlapping fetches.
				nextpage_tv.setEnabled(false);
				nextPageLayout.setFocusableInTouchMode(false);
				LogUtils.log("A003", getApplicationContext());
				// The offset is advanced before the thread starts, because pageRunnable reads
				// curStart.
				curStart = curStart + Cache.LIMIT;
				Log.d("curStart", "curStart=" + curStart);
				Thread pageDate = new Thread(pageRunnable);
				pageDate.start();

			}
		});
		// The adapter wraps the same list object that pageHandler later appends to.
		adapter = new BooksAdapter(this, bookSearchInfo.getBooks(),
				booksListView);
		booksListView.setAdapter(adapter);
		TextView returnTv = (TextView) findViewById(R.id.return_tv);
		returnTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Map<String,?> userInfo = SharedPreferencesUtil.getAll(getApplicationContext());
		// Stored account name under the key "acountName", or null when none was saved.
		userName = (String)userInfo.get("acountName");

		// 监听菜单点击，能够通过键盘操作
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.order_track).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
		// 设置当前界面的默认聚焦按钮
		findViewById(R.id.book_search).setFocusable(true);
		findViewById(R.id.book_search).setFocusableInTouchMode(true);
		findViewById(R.id.book_search).setBackgroundResource(
				R.drawable.focused_menu_bg);

	}

	@Override
	protected void pageDispense() {
		finish();
	}

	@Override
	protected int readDataReslut() {
		return bookSearchInfo.getReadReslutType();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ranking_list:
			findViewById(R.id.book_search).setBackgroundColor(
					android.R.color.transparent);
			LogUtils.log("A001", getApplicationContext());
			Intent rankingIntent = new Intent();
			// Cache.isBooks picks which screen the ranking button opens, and CLEAR_TOP brings an
			// existing instance of it forward in the task.
			if (Cache.isBooks) {
				rankingIntent.setClass(
						getApplicationContext(),
						com.renlator.bookprice.activity.BooksActivity.class);
			} else {
				rankingIntent.setClass(
						getApplicationContext(),
						com.renlator.bookprice.MainActivity.class);
			}
			rankingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(rankingIntent);
			finish();
			break;
		case R.id.about:
			findViewById(R.id.book_search).setBackgroundColor(
					android.R.color.transparent);
			LogUtils.log("D001", getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.my_collect:
			findViewById(R.id.book_search).setBackgroundColor(
					android.R.color.transparent);
			LogUtils.log("B001", getApplicationContext());
			Intent collectIntent = new Intent();
			collectIntent.setClass(this, MycollectActivity.class);
			startActivity(collectIntent);
			finish();
			break;
		// Unlike the other menu entries, order tracking leaves this screen open.
		case R.id.order_track:
			Log.i("order_track", "order_track");
			Intent trackIntent = new Intent(this, HistoryOrderActivity.class);
			trackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(trackIntent);

			break;
		default:
			break;
		}
	}

	public void onScroll(final AbsListView absListView,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Row to restore after the adapter is rebuilt, taken as the last visible position minus
		// two: first row 10 with 5 visible gives 13. It is static, so all instances share it.
		lastItem = firstVisibleItem + visibleItemCount - 2;
		Log.d("lastItem", "lastItem=" + lastItem);

	}

	private static int lastItem;

	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	// 创建“下一页”UI视图
	private void next() {
		inflater = LayoutInflater.from(this);
		nextPageLayout = inflater.inflate(R.layout.next_page, null);
		nextpage_tv = ((TextView) nextPageLayout
				.findViewById(R.id.nextpage_tv));
	}

	private final Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 only drops the footer.
				booksListView.removeFooterView(nextPageLayout);
				booksListView.invalidate();
				break;
			case 1:
				// The page's books, or null when the fetch failed: the next tap asks for it again.
				if (msg.obj == null) {
					curStart = curStart - Cache.LIMIT;
				} else {
					bookSearchInfo.getBooks().addAll((List<BookBaseInfo>) msg.obj);
				}
				adapter = new BooksAdapter(SearchBooksActivity.this,
						bookSearchInfo.getBooks(), booksListView);
				// The footer goes once one more page would reach total. With total 45 and LIMIT
				// 20: at curStart 20, 45 <= 40 is false and the footer stays; at 40, 45 <= 60 and
				// it is removed.
				if(total<=curStart+Cache.LIMIT){
					booksListView.removeFooterView(nextPageLayout);
				}else{
					nextpage_tv.setText("下一页");
					nextpage_tv.setEnabled(true);
				}
				// A new adapter resets the scroll position, so setSelection moves back to
				// lastItem.
				booksListView.setAdapter(adapter);
				booksListView.setSelection(lastItem);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	// 下一页访问url并更新数据
	protected final Runnable pageRunnable = new Runnable() {
		public void run() {
			BookLogic bookLogic = new BookLogic();
			BookSearchInfo nextBookSearchInfo;
			if (Cache.searchfrom.equals("0")) {// 爬虫搜索
				// bookName here is the value initDate already encoded.
				nextBookSearchInfo = bookLogic.getHtmlSearch(bookName, curStart);
			} else if (Cache.searchfrom.equals("1")) {
				// Source "1" takes no offset, so each page repeats the same query.
				nextBookSearchInfo = bookLogic.getBooksFromBookName(
						getApplicationContext(), bookName);
			}else if (Cache.searchfrom.equals("3")){
				nextBookSearchInfo=bookLogic.getHtmlSearch1(bookName, curStart/Cache.LIMIT+1);
			} else {// 豆瓣
				nextBookSearchInfo = DoubanUtils.findBook(bookName,
						curStart, Cache.LIMIT);
			}

			// The handler appends the page on the UI thread.
			Message msg = new Message();
			msg.what = 1;
			// A null list here tells the handler the fetch failed.
			msg.obj = nextBookSearchInfo.getBooks();
			pageHandler.sendMessage(msg);
		}
	};

	/**
	 * Returns the text between the first "=" and the first "&": "a?id=42&x=1" gives "42". When "&"
	 * is missing or comes before "=", substring throws and "" is returned.
	 */
	private String getBookId(String url) {
		String product_id = "";
		try {
			int start_in = url.indexOf("=");
			int end_in = url.indexOf("&");
			product_id = url.substring(start_in + 1, end_in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return product_id;
	}

	private BookDetailsInfo getBookDetail(String publishInfos,
			BookDetailsInfo bookDetailsInfo) {
		// Expects "publisher / date / price", as in "A / B / C"; with fewer than three parts the
		// info is returned unchanged.
		String[] pubs = publishInfos.split(" / ");
		if (pubs.length >= 3) {
			bookDetailsInfo.setPublisher(pubs[0]);
			bookDetailsInfo.setPubdate(pubs[1]);
			bookDetailsInfo.setPrice(pubs[2]);
		}
		return bookDetailsInfo;
	}

}
