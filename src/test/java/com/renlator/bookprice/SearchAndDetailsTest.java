/*
 * Robolectric tests that drive the book screens end to end. A query typed on the search screen
 * travels as intent extras to the result list, a tapped row passes its subject id or product URL
 * on to the details screen, and the price tab there opens the store page. Which search backend
 * answers depends on the static Cache.searchfrom, which searchFrom sets before each list starts.
 * Books stored from the details screen land in the database that the collection and edit screens
 * read back. The helpers at the bottom count list rows without the footer, tap rows the way the
 * ListView does and read drawable resource ids.
 */
package com.renlator.bookprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.activity.BookDetailsActivity;
import com.renlator.bookprice.activity.BookPriceDetailaActivity;
import com.renlator.bookprice.activity.MycollectActivity;
import com.renlator.bookprice.activity.MycollectEditActivity;
import com.renlator.bookprice.activity.SearchBookActivity;
import com.renlator.bookprice.activity.SearchBooksActivity;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.BookSearchInfo;
import com.renlator.bookprice.logic.DoubanUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Search by title/author, by ISBN, links, details, store up, my collection. */
public class SearchAndDetailsTest extends AppTestBase {

	/**
	 * The fixture book used across the tests; the cover URL, the ISBN view and the collection rows
	 * are all checked against it.
	 */
	private static final String JAVA_ISBN = "9787265297727";
	/**
	 * An ISBN is appended to this prefix to form the "subject" extra that the ISBN tab and the
	 * collection pass to the details screen.
	 */
	private static final String ISBN_URL = "http://api.douban.com/book/subject/isbn/";

	/** The search screen sends the word to the result list (book service); a row opens the details. */
	@Test
	public void searchByTitleFromTheBookService() throws Exception {
		SearchBookActivity search = start(SearchBookActivity.class, intent(SearchBookActivity.class));
		// Searching with empty input must show the title-required dialog and start nothing.
		click(search, R.id.search_button_id);
		assertEquals(app.getString(R.string.storeup_bookname_notnull), dialogMessage());
		assertNull(nextStarted(search));

		((EditText) search.findViewById(R.id.booksearch_input_et)).setText("编程");
		click(search, R.id.search_button_id);
		Intent sent = nextStarted(search);
		assertEquals(SearchBooksActivity.class.getName(), sent.getComponent().getClassName());
		// A title search passes the raw word as "subject", unlike the ISBN search, which passes a
		// full URL.
		assertEquals("编程", sent.getStringExtra("subject"));

		SearchBooksActivity list = startLoaded(SearchBooksActivity.class, sent, R.id.books_list_lv);
		// Eleven rows and zero footers: this source shows no "下一页" link.
		assertEquals(11, rows(list));
		assertEquals(0, listView(list).getFooterViewsCount());
		assertEquals("Java编程入门", rowTitle(list, 0));
		clickRow(list, 0);
		Intent details = nextStarted(list);
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("4810237", details.getStringExtra("subject"));
		assertEquals("http://book.douban.com/subject/4810237/", details.getStringExtra("url"));
		// Only the suffix is checked, so the cover host can change without breaking the test.
		assertTrue(details.getStringExtra("book_icon").endsWith("/covers/" + JAVA_ISBN + ".png"));
		assertEquals("Java编程入门", text(startDetails(details), R.id.bookname));

		SearchBooksActivity none = startLoaded(SearchBooksActivity.class,
				intent(SearchBooksActivity.class).putExtra("subject", "没有这本书"), R.id.books_list_lv);
		assertEquals(app.getString(R.string.date_null), dialogMessage());
		// positive() idles the main looper, so the activity has already finished by the next
		// assertion.
		positive();
		assertTrue(none.isFinishing());
	}

	/** Source "0": Douban web search page, ten rows a page, "下一页" loads the rest; a row passes its subject id. */
	@Test
	public void searchFromTheDoubanWebPageAndNextPage() throws Exception {
		SearchBooksActivity list = searchFrom("0", "编程");
		// Ten rows on the first page of eleven results; the footer makes the adapter count one
		// higher.
		assertEquals(10, rows(list));
		// the keyboard walks down past the last book and presses the centre key: the footer is no book row
		ListView lv = listView(list);
		// The list needs focus before key events move its selection.
		lv.requestFocusFromTouch();
		for (int i = 0; i <= 11; i++) {
			// Eleven DOWN presses are more than ten rows need, so the selection is pushed to the
			// end before the CENTER press.
			int key = i < 11 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_CENTER;
			lv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			lv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// A book subject is started, so the CENTER press opened a book row and not the footer.
		assertEquals("4813902", nextStarted(list).getStringExtra("subject"));
		nextPage(list, 11);
		// Once all eleven results are loaded, the footer is removed.
		assertEquals(0, listView(list).getFooterViewsCount());
		assertEquals("算法与编程练习", rowTitle(list, 10));
		clickRow(list, 10);
		Intent details = nextStarted(list);
		assertEquals("4814337", details.getStringExtra("subject"));
		// The row added by the second page carries its own cover ISBN in the icon URL.
		assertTrue(details.getStringExtra("book_icon").endsWith("9787223218894.png"));
	}

	/** Any other source: the Douban API search, paged by Cache.LIMIT; a row passes its subject id. */
	@Test
	public void searchFromTheDoubanApiAndNextPage() throws Exception {
		// "2" is not a special value here; any source other than "0" and "3" should take the API
		// path.
		SearchBooksActivity list = searchFrom("2", "编程");
		assertEquals(10, rows(list));
		assertEquals("Java编程入门", rowTitle(list, 0));
		// As with the web page, ten rows come first and the eleventh arrives with the next page.
		nextPage(list, 11);
		assertEquals("算法与编程练习", rowTitle(list, 10));
		clickRow(list, 10);
		assertEquals("4814337", nextStarted(list).getStringExtra("subject"));
	}

	/** Douban feed parsing and the single review, which no screen calls yet. */
	@Test
	public void doubanFeedParserAndSingleReview() throws Exception {
		String feed = DoubanUtils.getBookContent("http://api.douban.com/book/subjects?q=Java");
		BookSearchInfo found = DoubanUtils.getBookInfo(feed);
		// A complete feed parses with result type 0 and two books.
		assertEquals(0, found.getReadReslutType());
		assertEquals(2, found.getBooks().size());
		assertEquals("Java网络编程手记", found.getBooks().get(1).getBookName());
		// Cutting the feed just past the last "rel=" leaves an incomplete document, which the
		// parser reports as result type 1; the empty "zzz" feed reports type 2.
		assertEquals(1, DoubanUtils.getBookInfo(feed.substring(0, feed.lastIndexOf("rel=") + 6)).getReadReslutType());
		String none = DoubanUtils.getBookContent("http://api.douban.com/book/subjects?q=zzz");
		assertEquals(2, DoubanUtils.getBookInfo(none).getReadReslutType());
		// getBookReview is called directly, with no screen in between.
		assertTrue(DoubanUtils.getBookReview("4810237").getSummary().startsWith("本书从安装开发环境讲起"));
	}

	/** Source "3" and the details from a Dangdang URL: gb2312 page, 25 a page; the row's bookurl leads to the details. */
	@Test
	public void searchFromDangdangOpensDetailsFromTheProductUrl() throws Exception {
		SearchBooksActivity list = searchFrom("3", "编程");
		// The page size is 25 for this source, so all eleven results fit on one page and no footer
		// is added.
		assertEquals(25, Cache.LIMIT);
		assertEquals(11, rows(list));
		assertEquals(0, listView(list).getFooterViewsCount());
		assertEquals("Java编程入门", rowTitle(list, 0));
		clickRow(list, 0);
		Intent sent = nextStarted(list);
		// Dangdang rows send no subject id; the details screen gets only "bookurl".
		assertNull(sent.getStringExtra("subject"));
		assertTrue(sent.getStringExtra("bookurl").endsWith("product_id=21450137"));

		BookDetailsActivity details = startDetails(sent);
		assertEquals("Java编程入门", text(details, R.id.bookname));
		// The ISBN is taken from the product page, which is what lets the price lookup follow.
		assertEquals(JAVA_ISBN, text(details, R.id.isbn));
		assertEquals("￥33.80", text(details, R.id.dangdang_price));
		// still under source "3", an opening without "bookurl" (link, ISBN tab, scan, collection) loads by its ISBN
		assertEquals("￥33.80", text(startDetails(byIsbn(JAVA_ISBN)), R.id.dangdang_price));
		// a product page that yields no ISBN gives the no-data dialog
		startLoaded(BookDetailsActivity.class, intent(BookDetailsActivity.class)
				.putExtra("bookurl", "http://product.dangdang.com/product.aspx?product_id=99999999"), R.id.bookname);
		// Same dialog text as an empty search result.
		assertEquals(app.getString(R.string.date_null), dialogMessage());
	}

	/** The ISBN tab opens the details by the Douban ISBN URL; empty input and an unknown ISBN give error dialogs. */
	@Test
	public void searchByIsbn() throws Exception {
		SearchBookActivity search = start(SearchBookActivity.class, intent(SearchBookActivity.class));
		// Switching to the ISBN tab changes both the validation message and the target screen.
		click(search, R.id.isbn_search_tv);
		click(search, R.id.search_button_id);
		assertEquals(app.getString(R.string.storeup_isbn_notnull), dialogMessage());
		assertNull(nextStarted(search));

		((EditText) search.findViewById(R.id.booksearch_input_et)).setText(JAVA_ISBN);
		click(search, R.id.search_button_id);
		Intent sent = nextStarted(search);
		assertEquals(BookDetailsActivity.class.getName(), sent.getComponent().getClassName());
		// Unlike a title search, this skips the result list and goes straight to details.
		assertEquals(ISBN_URL + JAVA_ISBN, sent.getStringExtra("subject"));
		assertEquals("Java编程入门", text(startDetails(sent), R.id.bookname));

		// the same lookup on a screen that is left while it loads shows nothing
		Intent unknownIsbn = intent(BookDetailsActivity.class).putExtra("subject", ISBN_URL + "9780000000002");
		// Dialogs shown so far are counted, so that only the ones this block adds are measured.
		int shown = ShadowDialog.getShownDialogs().size();
		// This screen is destroyed straight after create, while its lookup may still be running.
		Robolectric.buildActivity(BookDetailsActivity.class, unknownIsbn).create().destroy();
		BookDetailsActivity unknown = startLoaded(BookDetailsActivity.class, unknownIsbn, R.id.bookname);
		// An unknown ISBN leaves the details layout unset, so the book name view is absent.
		assertNull(unknown.findViewById(R.id.bookname));
		assertEquals(app.getString(R.string.date_null), dialogMessage());
		// Waiting and then idling lets any late callback of the destroyed screen run. The count
		// rising by only one proves that callback showed no dialog.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	/** bookprice://ISBN opens the details with extra isbn; bookprice://startapp only shows the search screen. */
	@Test
	public void openFromLink() throws Exception {
		SearchBookActivity byLink = start(SearchBookActivity.class, link("bookprice://" + JAVA_ISBN));
		Intent sent = nextStarted(byLink);
		assertEquals(BookDetailsActivity.class.getName(), sent.getComponent().getClassName());
		// A link passes the bare ISBN as "isbn", not as a URL in "subject".
		assertEquals(JAVA_ISBN, sent.getStringExtra("isbn"));
		assertEquals("Java编程入门", text(startDetails(sent), R.id.bookname));

		SearchBookActivity startApp = start(SearchBookActivity.class, link("bookprice://startapp"));
		// The "startapp" host starts nothing and leaves the search input on screen.
		assertNull(nextStarted(startApp));
		assertTrue(startApp.findViewById(R.id.booksearch_input_et).isShown());
	}

	/** Details, rating stars, the author / content / reviews tabs and the price comparison. */
	@Test
	public void detailsTabsAndPriceComparison() throws Exception {
		BookDetailsActivity details = startDetails(byIsbn(JAVA_ISBN));
		assertEquals("华科技术出版社", text(details, R.id.publishing));
		assertEquals("2010-3", text(details, R.id.publication_date));
		assertEquals("412", text(details, R.id.pages));
		assertEquals("45.00", text(details, R.id.make_price));
		// Worked example: an average of 7.6 gives three full stars, a half star and an empty fifth
		// star.
		assertEquals("7.6", text(details, R.id.average_num_tv));
		assertEquals("( 123人评价 )", text(details, R.id.assess_num_tv));
		int[] stars = { R.id.assess_iv_1, R.id.assess_iv_2, R.id.assess_iv_3, R.id.assess_iv_4, R.id.assess_iv_5 };
		int[] expected = { R.drawable.assess_activate, R.drawable.assess_activate, R.drawable.assess_activate,
				R.drawable.assess_half, 0 };
		for (int i = 0; i < stars.length; i++) {
			assertEquals("star " + i, expected[i], drawableRes((ImageView) details.findViewById(stars[i])));
		}

		// the price tab is open first: three stores, three delivery types each
		assertEquals("￥33.80", text(details, R.id.dangdang_price));
		assertEquals("￥35.10", text(details, R.id.amazon_price));
		assertEquals("￥34.50", text(details, R.id.jingdong_price));
		assertEquals("普通快递送货上门", text(details, R.id.dangdang_buy_type_tv_1));
		assertEquals("加急快递送货上门", text(details, R.id.dangdang_buy_type_tv_3));
		// The stores' delivery labels sit in the order tv_1, tv_3, tv_2 on screen.
		assertEquals("邮局平邮", text(details, R.id.dangdang_buy_type_tv_2));
		assertEquals("特快送货", text(details, R.id.amazon_buy_type_tv_3));

		click(details, R.id.author_bt);
		assertEquals("周文涛", text(details, R.id.author));
		assertTrue(text(details, R.id.author_intro).startsWith("周文涛，软件工程师"));
		// Switching tabs removes the price views from the hierarchy rather than hiding them, so
		// lookups return null.
		assertNull(details.findViewById(R.id.dangdang_price));
		click(details, R.id.content_bt);
		assertTrue(text(details, R.id.book_content).startsWith("本书从安装开发环境讲起"));
		click(details, R.id.review_bt);
		LinearLayout reviews = (LinearLayout) details.findViewById(R.id.book_review_lv);
		// The review list is a LinearLayout filled with one child per review; three are expected.
		assertEquals(3, reviews.getChildCount());
		assertTrue(((TextView) reviews.getChildAt(0).findViewById(R.id.book_review)).getText().length() > 0);

		// The price tab is reopened first so the store buttons exist again.
		click(details, R.id.price_parity_bt);
		click(details, R.id.dangdang_ship);
		Intent store = nextStarted(details);
		assertEquals(BookPriceDetailaActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("dangdang", store.getStringExtra("tag"));
		assertEquals("￥33.80", store.getStringExtra("price"));
		assertEquals("Java编程入门", store.getStringExtra("bookName"));
		assertEquals("45.00", store.getStringExtra("bookPrice"));
		assertEquals(JAVA_ISBN, store.getStringExtra("isbn"));
		assertEquals("普通快递送货上门", store.getStringExtra("buy_type_1"));
		// Extras follow the delivery order: buy_type_2 carries tv_3's text and buy_type_3 carries
		// tv_2's.
		assertEquals("加急快递送货上门", store.getStringExtra("buy_type_2"));
		assertEquals("邮局平邮", store.getStringExtra("buy_type_3"));
		// Opening a store page finishes the details screen.
		assertTrue(details.isFinishing());
	}

	/** A store without a price shows null_price and opens nothing; the others still open. */
	@Test
	public void storeWithoutPriceIsNotOffered() throws Exception {
		BookDetailsActivity noAmazon = startDetails(byIsbn("9787148579315"));
		// The null_price text stands in the price view when a store has no price.
		assertEquals(app.getString(R.string.null_price), text(noAmazon, R.id.amazon_price));
		click(noAmazon, R.id.amazon_ship);
		// Tapping that store opens nothing.
		assertNull(nextStarted(noAmazon));
		click(noAmazon, R.id.jingdong_ship);
		// The other stores still open; the JD store is tagged "360buy".
		assertEquals("360buy", nextStarted(noAmazon).getStringExtra("tag"));

		BookDetailsActivity noJd = startDetails(byIsbn("9787382656421"));
		assertEquals(app.getString(R.string.null_price), text(noJd, R.id.jingdong_price));
		click(noJd, R.id.jingdong_ship);
		assertNull(nextStarted(noJd));
		click(noJd, R.id.amazon_ship);
		// This is the Amazon price for the second book, which has no JD price.
		assertEquals("￥21.50", nextStarted(noJd).getStringExtra("price"));
	}

	/** store_up_tv stores the book; the same book again gives the "already stored" dialog. */
	@Test
	public void storeUpOnceOnly() throws Exception {
		storeUp(JAVA_ISBN);
		// The first store-up shows the success dialog.
		assertEquals(app.getString(R.string.storeup_success), dialogMessage());
		storeUp(JAVA_ISBN);
		// A second store-up of the same ISBN is refused with storeup_is_have, which the single row
		// below confirms.
		assertEquals(app.getString(R.string.storeup_is_have), dialogMessage());

		MycollectActivity collection = start(MycollectActivity.class, intent(MycollectActivity.class));
		assertEquals(1, rows(collection));
		assertEquals("Java编程入门", rowText(collection, 0, R.id.book_name_subtitle));
		// The stored row shows an empty translator, not missing text.
		assertEquals("", rowText(collection, 0, R.id.book_translator));
	}

	/** My collection: empty -> blank view; list, open a book, mark rows and delete them, clear all. */
	@Test
	public void myCollection() throws Exception {
		MycollectActivity empty = start(MycollectActivity.class, intent(MycollectActivity.class));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.books_list_blank).getVisibility());
		click(empty, R.id.storeup_edit_tv);
		// Editing an empty collection is refused with a dialog, and no edit screen is started for
		// a result.
		assertEquals(app.getString(R.string.not_query_storeup), dialogMessage());
		assertNull(shadowOf(empty).getNextStartedActivityForResult());

		String[] isbns = { JAVA_ISBN, "9787302953197", "9787124194945" };
		for (String isbn : isbns) {
			// Each storeUp opens the details and taps store, which fills the database read below.
			storeUp(isbn);
		}
		MycollectActivity collection = start(MycollectActivity.class, intent(MycollectActivity.class));
		assertEquals(View.GONE, collection.findViewById(R.id.books_list_blank).getVisibility());
		assertEquals(3, rows(collection));
		assertEquals("Java网络编程手记", rowText(collection, 1, R.id.book_name_subtitle));
		// a row showing 8.9 reused for 6.4: three stars, the fourth cleared
		View reused = row(collection, 1);
		// Passing row 1's view as convertView makes the adapter rebind it for row 2. A fourth star
		// left lit from 8.9 would fail the check that follows.
		listView(collection).getAdapter().getView(2, reused, listView(collection));
		assertEquals(0, drawableRes((ImageView) reused.findViewById(R.id.assess_iv_4)));
		// The database is read directly so the count does not depend on the list.
		Cursor stored = new DatabaseHelper(app).query(DatabaseHelper.STOREUP_TABLE_NAME, null, null);
		assertEquals(3, stored.getCount());
		stored.close();
		clickRow(collection, 1);
		Intent open = nextStarted(collection);
		// The collection opens details by ISBN URL, like the ISBN tab does.
		assertEquals(ISBN_URL + "9787302953197", open.getStringExtra("subject"));
		assertEquals("Java网络编程手记", text(startDetails(open), R.id.bookname));

		// mark rows 0 and 2, unmark 2, delete: only row 0 goes
		click(collection, R.id.storeup_edit_tv);
		MycollectEditActivity edit = startEdit(collection);
		assertEquals(R.drawable.delete_down, mark(clickRow(edit, 0)));
		View third = clickRow(edit, 2);
		assertEquals(R.drawable.delete_down, mark(third));
		// Tapping row 2 again toggles its mark back off, so only row 0 stays marked.
		listView(edit).performItemClick(third, 2, 2);
		assertEquals(R.drawable.delete_def, mark(third));
		click(edit, R.id.storeup_finish_tv);
		// With rows marked, the finish button asks for confirmation and then reports success; each
		// dialog needs its positive button.
		assertEquals(app.getString(R.string.clear_mycollect_is_delete1), dialogMessage());
		positive();
		assertEquals(app.getString(R.string.clear_mycollect_success), dialogMessage());
		positive();
		// After the delete, the edit screen starts a fresh collection screen instead of returning
		// a result.
		Intent back = nextStarted(edit);
		assertEquals(MycollectActivity.class.getName(), back.getComponent().getClassName());
		MycollectActivity after = start(MycollectActivity.class, back);
		assertEquals(2, rows(after));
		// Row 0 is gone, so the two other books move up to positions 0 and 1.
		assertEquals("Java网络编程手记", rowText(after, 0, R.id.book_name_subtitle));
		assertEquals("C语言编程精要", rowText(after, 1, R.id.book_name_subtitle));

		// clear all, then back: the collection reloads and shows the blank view
		click(after, R.id.storeup_edit_tv);
		MycollectEditActivity clear = startEdit(after);
		click(clear, R.id.clear_mycollect_tv);
		assertEquals(app.getString(R.string.clear_mycollect_is_delete), dialogMessage());
		positive();
		// Clearing all empties the edit list at once.
		assertEquals(0, rows(clear));
		click(clear, R.id.cancel_tv);
		assertTrue(clear.isFinishing());
		// The edit intent was only peeked in startEdit, so it is still queued here. Its cancel
		// result is fed back, which makes the collection reload.
		shadowOf(after).receiveResult(shadowOf(after).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, after.findViewById(R.id.books_list_blank).getVisibility());
		// A new collection screen also reads the empty database and shows the blank view.
		assertEquals(View.VISIBLE,
				start(MycollectActivity.class, intent(MycollectActivity.class)).findViewById(R.id.books_list_blank)
						.getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private SearchBooksActivity searchFrom(String source, String word) throws Exception {
		// Static and shared, so it must be set before the activity starts. It stays set
		// afterwards, which the ISBN check in the Dangdang test relies on.
		Cache.searchfrom = source;
		return startLoaded(SearchBooksActivity.class, intent(SearchBooksActivity.class).putExtra("subject", word),
				R.id.books_list_lv);
	}

	/** Taps the list footer "下一页" and waits for the rows. */
	private static void nextPage(final SearchBooksActivity list, final int rows) throws Exception {
		ListView lv = listView(list);
		// The footer must be present before the tap; the list holds it as the last adapter
		// position.
		assertEquals(1, lv.getFooterViewsCount());
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		TextView next = (TextView) footer.findViewById(R.id.nextpage_tv);
		assertEquals("下一页", next.getText().toString());
		int before = rows(list);
		next.performClick();
		// The link must be disabled while loading, so a second tap cannot queue another page.
		assertTrue("下一页 tappable while loading", !next.isEnabled());
		Thread.sleep(500);
		// Rows must not change during the sleep. New rows have to wait until main-thread work
		// runs, so a load that filled the adapter off the UI thread would fail here.
		assertEquals("rows changed off the UI thread", before, rows(list));
		// The expected total is passed in, e.g. 11 after the second page of a 10-row source.
		waitFor(() -> rows(list) == rows);
	}

	private Intent byIsbn(String isbn) {
		return intent(BookDetailsActivity.class).putExtra("isbn", isbn);
	}

	private static BookDetailsActivity startDetails(Intent intent) throws Exception {
		BookDetailsActivity details = startLoaded(BookDetailsActivity.class, intent, R.id.bookname);
		// Separates a shown book from the error case, where the book name view is never set.
		assertTrue("details not shown", details.findViewById(R.id.bookname) != null);
		return details;
	}

	private void storeUp(String isbn) throws Exception {
		BookDetailsActivity details = startDetails(byIsbn(isbn));
		// The dialog this tap shows is left open for the caller to check.
		click(details, R.id.store_up_tv);
	}

	private static MycollectEditActivity startEdit(MycollectActivity collection) throws Exception {
		// Peek rather than get, so the intent stays queued for receiveResult later.
		Intent sent = shadowOf(collection).peekNextStartedActivityForResult().intent;
		assertEquals(MycollectEditActivity.class.getName(), sent.getComponent().getClassName());
		return startLoaded(MycollectEditActivity.class, sent, R.id.books_list_lv);
	}

	private static void positive() {
		// Takes the most recent dialog; when two are chained, the second one is the target.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted, such as a finish or the next dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private Intent link(String uri) {
		// An explicit class means the link reaches SearchBookActivity without intent resolution.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, SearchBookActivity.class);
	}

	private static ListView listView(Activity a) {
		return (ListView) a.findViewById(R.id.books_list_lv);
	}

	private static int rows(Activity a) {
		ListView lv = listView(a);
		// Once a footer is added, the adapter counts it, so it is subtracted to leave only book
		// rows.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static View row(Activity a, int position) {
		ListView lv = listView(a);
		// Each call inflates a fresh row with no convertView, so views from different calls are
		// never the same object.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(Activity a, int position, int id) {
		return ((TextView) row(a, position).findViewById(id)).getText().toString();
	}

	private static String rowTitle(Activity a, int position) {
		return rowText(a, position, R.id.book_name);
	}

	/** Taps a row as the list does and returns the tapped row view. */
	private static View clickRow(Activity a, int position) {
		View v = row(a, position);
		// The position doubles as the row id, which is what the item-click listener receives.
		listView(a).performItemClick(v, position, position);
		return v;
	}

	private static int mark(View row) {
		// The collect_delete image shows delete_down when a row is marked and delete_def when it
		// is not.
		return drawableRes((ImageView) row.findViewById(R.id.collect_delete));
	}

	private static int drawableRes(ImageView iv) {
		// Returns 0 for an empty image, otherwise the resource id the drawable was created from.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
