/*
 * Shows one category's books as a paged list. It reads the category id, title, total count and
 * start offset from the launching intent and loads the first batch through BookLogic. Tapping the
 * "next page" footer advances the offset by 20 and fetches on a background thread (r2). handler1
 * then appends that batch to the shared books list on the main thread and removes the footer once
 * the total is reached. Tapping a row opens BookDetailsActivity, and the bottom menu buttons log a
 * code and open other screens.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlator.bookprice.BookApplication;
import com.renlator.bookprice.Cache;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.BooksAdapter;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.info.BookInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.BookLogic;

import java.util.List;

public class BooksActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {
	private ListView booksListView;
	private List<BookBaseInfo> books;
	private String groupId, typeName;
	private BooksAdapter adapter;
	private int num;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	private static int total;
	private LayoutInflater inflater;
	private TextView nextpage_tv;
	private String userName;
	private static int lastItem;

	// 为 true 时在 onResume 中重新加载书籍信息
	private boolean isNot = false;

	// 显示加载的界面布局
	LinearLayout loadingLayout;
	/**
	 * Footer inflated by next(); it holds nextpage_tv and stays in the list while more pages
	 * remain.
	 */
	View nextPageLayout;
	// 控件布局参数
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 25);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row is cast to BookInfo, so the list must hold only BookInfo objects.
		String subjectid = ((BookInfo) books.get(position)).getSubjectid();
		if (subjectid == null || "".equals(subjectid)) {
			// With no subject id, a Douban subject URL is built from the ISBN-13 instead.
			subjectid = "http://api.douban.com/book/subject/isbn/"
					+ ((BookInfo) books.get(position)).getIsbn13();
		}
		LogUtils.log("A003", getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, BookDetailsActivity.class);
		intent.putExtra("subject", subjectid);
		intent.putExtra("url", ((BookInfo) books.get(position)).getUrl());
		intent.putExtra("book_icon", ((BookInfo) books.get(position)).getImgurl());
		// In test mode the search source is forced to "0" before the detail screen opens.
		if (BookApplication.isTest) {
			Cache.searchfrom = "0";
		}
		Log.i("test", "Cache.searchfrom " + Cache.searchfrom);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		if (isNot) {
			Thread readDate1 = new Thread(r);
			readDate1.start();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ranking_list:
			// 统计点击“排行榜”按钮的次数
			LogUtils.log("A001", getApplicationContext());
			break;

		case R.id.my_collect:
			// 统计点击“我的收藏”按钮的次数
			LogUtils.log("B001", getApplicationContext());
			Intent collectIntent = new Intent();
			collectIntent.setClass(this, MycollectActivity.class);
			startActivity(collectIntent);
			break;

		case R.id.book_search:
			// 统计点击“查询”按钮的次数
			LogUtils.log("C001", getApplicationContext());
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, SearchBookActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a new one.
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(searchIntent);
			break;
		case R.id.order_track:
			Log.i("order_track", "order_track");
			Intent trackIntent = new Intent(this, HistoryOrderActivity.class);
			trackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(trackIntent);
			break;
		case R.id.about:
			// 点击 更多的点击数
			LogUtils.log("D001", getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDate() {
		// next() must run first, because showDate uses nextPageLayout and nextpage_tv.
		next();
		groupId = getIntent().getStringExtra("typeId");
		typeName = getIntent().getStringExtra("typeName");
		// The total count arrives under the "num" key, and the start offset arrives under "start".
		total = getIntent().getIntExtra("num", 0);
		Log.d("total", "total=" + total);
		num = getIntent().getIntExtra("start", 0);
		books = queryBookBaseInfo(num);
	}

	/**
	 * Fetches a batch through BookLogic using the num field as the offset and groupId as the
	 * category.
	 */
	private List<BookBaseInfo> queryBookBaseInfo(int index) {
		BookLogic logic = new BookLogic();
		return logic.getBooks(getApplicationContext(), num, groupId);

	}

	@Override
	protected void pageDispense() {
	}

	@Override
	protected int readDataReslut() {
		return 0;
	}

	@Override
	protected void showDate() {
		showPage(R.layout.books_list);
		TextView title = (TextView) findViewById(R.id.book_list_title);
		title.setText(typeName);
		booksListView = (ListView) findViewById(R.id.books_list_lv);
		booksListView.setOnItemClickListener(this);
		booksListView.setCacheColorHint(Color.WHITE);
		booksListView.setOnScrollListener(this);
		booksListView.setFastScrollEnabled(true);
		booksListView.setDrawingCacheEnabled(true);
		// The footer is added before setAdapter below; older ListView versions reject
		// addFooterView after an adapter is set.
		if (books != null) {
			booksListView.addFooterView(nextPageLayout);
		}
		nextpage_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("next", "next");
				// The footer is disabled while a page loads, which blocks repeated taps; handler1
				// enables it again.
				nextPageLayout.setEnabled(false);
				nextPageLayout.setFocusableInTouchMode(false);
				nextpage_tv.setText("加载中....");
				LogUtils.log("A004", getApplicationContext());
				// Each page is 20 books. For example, a start of 0 becomes 20 on the first tap and
				// 40 on the second.
				num = num + 20;
				Thread pageDate1 = new Thread(r2);
				pageDate1.start();
			}
		});
		// The adapter shares the books list, so pages that handler1 appends appear after the list is
		// refreshed.
		adapter = new BooksAdapter(this, books, booksListView);
		booksListView.setAdapter(adapter);

		TextView returnTv = (TextView) findViewById(R.id.return_tv);
		returnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cache.isBooks = false;
				finish();
			}
		});

		findViewById(R.id.order_track).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.ranking_list).setOnClickListener(this);
		findViewById(R.id.book_search).setOnClickListener(this);
		// Marks ranking_list as the focused menu entry and gives it the highlighted background.
		findViewById(R.id.ranking_list).setFocusable(true);
		findViewById(R.id.ranking_list).setFocusableInTouchMode(true);
		findViewById(R.id.ranking_list).setBackgroundResource(
				R.drawable.focused_menu_bg);
	}

	protected final Runnable r2 = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread; the list and the list view are only touched after the
			// message reaches handler1.
			List<BookBaseInfo> nextBooks = queryBookBaseInfo(num);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = nextBooks;
			handler1.sendMessage(msg);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records a position two rows above the last visible one, which handler1 restores after
		// appending. For example, with the first visible row 10 and 8 rows shown, this gives 16.
		lastItem = firstVisibleItem + visibleItemCount - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
	 * runs on the UI thread.
	 */
	private final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 swaps the next-page footer for loadingLayout, which loading() must
				// have built beforehand.
				booksListView.removeFooterView(nextPageLayout);
				booksListView.addFooterView(loadingLayout);
				booksListView.invalidate();
				break;
			case 1:
				// Appends the background batch to the same list the adapter holds, then rebinds
				// the adapter and scrolls back to lastItem.
				books.addAll((List<BookBaseInfo>) msg.obj);
				booksListView.setAdapter(adapter);
				booksListView.setSelection(lastItem);
				// The footer is removed once the current offset plus one page covers the total.
				// With a total of 45, offset 20 keeps it (45 > 40), while offset 40 removes it (45
				// <= 60).
				if (total <= num + 20) {
					booksListView.removeFooterView(nextPageLayout);
					booksListView.invalidate();
				} else {
					nextpage_tv.setText("下一页");
					nextPageLayout.setEnabled(true);
				}
				nextPageLayout.setFocusableInTouchMode(true);
				adapter = new BooksAdapter(BooksActivity.this, books,
						booksListView);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Clears the Cache.isBooks flag before leaving, just as the return button does.
		Cache.isBooks = false;
		super.onBackPressed();
	}

	/**
	 * Builds a centred row that holds a spinner and a "loading" label; its wrap-width layout
	 * params have a fixed height of 25 pixels.
	 */
	private void loading() {
		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		mLayout.addView(progressBar, mLayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		mLayout.addView(textView, FFlayoutParams);
		mLayout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(mLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	private void next() {
		inflater = LayoutInflater.from(this);
		// Inflated without a parent, because the view is attached later as a list footer.
		nextPageLayout = inflater.inflate(R.layout.next_page, null);
		nextpage_tv = (TextView) nextPageLayout.findViewById(R.id.nextpage_tv);
	}
}
