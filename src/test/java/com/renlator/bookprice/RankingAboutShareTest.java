/*
 * Tests barcode scanning, ranking groups and their book lists, the about screen's links, sharing a
 * details screenshot to Weibo, and the upgrade prompt. Scanning is driven by NV21 preview frames
 * with an EAN-13 drawn in by ZXing, fed through the shadow camera's preview callback. Screens are
 * chained by taking the intent each one queued and starting the next activity from it. The Weibo
 * token lives in the OAuthConstant singleton, so the screenshot test clears it first and later
 * tests depend on what earlier steps left there.
 */
package com.renlator.bookprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.exchanger.weibo.OAuthConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.renlator.barcode.capture.CaptureActivity;
import com.renlator.bookprice.activity.AboutActivity;
import com.renlator.bookprice.activity.BookDetailsActivity;
import com.renlator.bookprice.activity.BooksActivity;
import com.renlator.bookprice.activity.FeekbackActivity;
import com.renlator.bookprice.activity.MoreProductActivity;
import com.renlator.bookprice.activity.SearchBookActivity;
import com.renlator.bookprice.activity.SearchBooksActivity;
import com.renlator.bookprice.activity.SendWeiBoActivity;
import com.renlator.bookprice.activity.SendWeiBoResultActivity;
import com.renlator.bookprice.activity.ToWeiBoActivity;
import com.renlator.bookprice.utils.ScreenShot;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Barcode, ranking, about, weibo share, upgrade. */
public class RankingAboutShareTest extends AppTestBase {
	private static final String WEIBO = "我正在用书价比价看【书名】，当当、卓越、京东三家的价格一目了然，推荐给大家！";

	/** The launcher, on a device whose IMEI is this test's own id. */
	private SearchBookActivity searchScreen(String id) {
		// Cache.imei and the shadow TelephonyManager device id get the same value, so the launcher
		// sees this test's own id whichever source it reads.
		Cache.imei = "test-device-RankingAboutShareTest-" + id;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(Cache.imei);
		return start(SearchBookActivity.class, intent(SearchBookActivity.class));
	}

	/** A camera preview frame (NV21, luminance first) of the camera's preview size showing this EAN-13. */
	private static byte[] frame(Camera camera, String ean) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width × height luminance bytes, then half as many interleaved chroma bytes; a
		// 480×320 preview takes 153 600 + 76 800 = 230 400 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 0xFF everywhere gives a white image; only the luminance plane is drawn on below.
		Arrays.fill(data, (byte) 0xFF);
		if (ean != null) {
			// The barcode is rendered at three quarters of the width and a third of the height,
			// then centred.
			BitMatrix code = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, size.width * 3 / 4,
					size.height / 3);
			int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Row-major index into the luminance plane; a dark module becomes
						// luminance 0.
						data[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return data;
	}

	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// populateItems lays out the list's rows so getChildAt and performItemClick find views.
		shadowOf(list).populateItems();
		return list;
	}

	// ------------------------------------------------------------------ barcode

	@Test
	public void barcodeTabScansIsbnIntoDetails() throws Exception {
		SearchBookActivity search = searchScreen("j4");
		click(search, R.id.barcode_search_tv);
		// The barcode tab hides the text box; the search button then opens the scanner.
		assertEquals(View.GONE, search.findViewById(R.id.booksearch_input_et).getVisibility());
		click(search, R.id.search_button_id);
		Intent scan = nextStarted(search);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = start(CaptureActivity.class, scan);
		// The activity's private camera field is read by reflection, to reach its shadow.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// A single frame with a book ISBN is enough: the scanner starts the details screen and
		// finishes.
		shadowOf(camera).invokePreviewCallback(frame(camera, "9787265297727"));
		Intent details = nextStarted(capture);
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("9787265297727", details.getStringExtra("isbn"));
		assertTrue(capture.isFinishing());

		BookDetailsActivity book = startLoaded(BookDetailsActivity.class, details, R.id.bookname);
		assertEquals("Java编程入门", text(book, R.id.bookname));
	}

	@Test
	public void scannerWaitsOnFramesWithoutAnIsbn() throws Exception {
		CaptureActivity capture = start(CaptureActivity.class, intent(CaptureActivity.class));
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// Neither a blank frame nor a non-book code starts anything, and the scanner keeps
		// running.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		// an EAN-13 that is not a book (no 978/979 prefix)
		shadowOf(camera).invokePreviewCallback(frame(camera, "6901234567892"));
		assertNull(nextStarted(capture));
		assertFalse(capture.isFinishing());
		// the screen stays open and still reads the next frame
		shadowOf(camera).invokePreviewCallback(frame(camera, "9787382656421"));
		assertEquals("9787382656421", nextStarted(capture).getStringExtra("isbn"));
	}

	// ------------------------------------------------------------------ ranking

	@Test
	public void rankingGroupOpensItsBooksAndADetail() throws Exception {
		MainActivity main = startLoaded(MainActivity.class, intent(MainActivity.class), R.id.ranking_list_lv);
		ListView groups = list(main, R.id.ranking_list_lv);
		assertEquals(4, groups.getAdapter().getCount());
		assertEquals("编程语言", ((TextView) groups.getChildAt(1).findViewById(R.id.book_type_name)).getText()
				.toString());
		// Clicking a group sets Cache.isBooks and starts the book list for the group's type with a
		// page of 6 from position 0.
		shadowOf(groups).performItemClick(1);
		assertTrue(Cache.isBooks);
		Intent books = nextStarted(main);
		assertEquals(BooksActivity.class.getName(), books.getComponent().getClassName());
		assertEquals("101", books.getStringExtra("typeId"));
		assertEquals("编程语言", books.getStringExtra("typeName"));
		assertEquals(6, books.getIntExtra("num", -1));
		assertEquals(0, books.getIntExtra("start", -1));

		BooksActivity group = startLoaded(BooksActivity.class, books, R.id.books_list_lv);
		assertEquals("编程语言", text(group, R.id.book_list_title));
		ListView rows = list(group, R.id.books_list_lv);
		// The list shows the first page of the group plus the footer row.
		assertEquals(6 + 1, rows.getAdapter().getCount()); // six books and the "下一页" footer
		shadowOf(rows).performItemClick(1);
		Intent details = nextStarted(group);
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("4810529", details.getStringExtra("subject"));
		BookDetailsActivity book = startLoaded(BookDetailsActivity.class, details, R.id.bookname);
		assertEquals("Java网络编程手记", text(book, R.id.bookname));

		click(group, R.id.return_tv);
		// The return button clears the flag set when the group was opened.
		assertFalse(Cache.isBooks);
	}

	@Test
	public void nextPageOfAGroupEndsAtItsBookCount() throws Exception {
		MainActivity main = startLoaded(MainActivity.class, intent(MainActivity.class), R.id.ranking_list_lv);
		shadowOf(list(main, R.id.ranking_list_lv)).performItemClick(0);
		final BooksActivity group = startLoaded(BooksActivity.class, nextStarted(main), R.id.books_list_lv);
		final ListView rows = list(group, R.id.books_list_lv);
		// Group 0 holds 12 books, all shown on the first page plus the footer.
		assertEquals(12 + 1, rows.getAdapter().getCount());
		assertEquals("下一页", text(group, R.id.nextpage_tv));
		click(group, R.id.nextpage_tv);
		// 12 books in the group: the page from 20 is empty and the footer goes
		waitFor(() -> rows.getFooterViewsCount() == 0);
		// The next page adds no rows and the footer is removed, so the adapter count falls to the
		// 12 books.
		assertEquals(12, rows.getAdapter().getCount());
	}

	// ------------------------------------------------------------------ about

	@Test
	public void aboutScreenOffersContactsAndRecommendedApps() throws Exception {
		AboutActivity about = start(AboutActivity.class, intent(AboutActivity.class));
		assertEquals("V1.0", text(about, R.id.version1));

		click(about, R.id.recommendTV);
		Intent sms = nextStarted(about);
		// The recommendation goes out as an SMS intent with no recipient and the text in sms_body.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("推荐一个买书比价的好工具\n我在用书价比价，扫一下条码就能比较当当、卓越和京东的价格，推荐你也试试。",
				sms.getStringExtra("sms_body"));

		click(about, R.id.contact_us_tel);
		Intent dial = nextStarted(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		click(about, R.id.servicemail);
		Intent chooser = nextStarted(about);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser; EXTRA_INTENT gives back the inner ACTION_SEND.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("service@bookprice.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		click(about, R.id.toweibo);
		Intent weibo = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertTrue(weibo.getDataString().startsWith("http://www.weibo.com/"));

		click(about, R.id.feek_message);
		assertEquals(FeekbackActivity.class.getName(), nextStarted(about).getComponent().getClassName());

		assertEquals("单词小本", text(about, R.id.name1));
		assertEquals("随手记单词，按遗忘曲线提醒复习", text(about, R.id.desc1));
		assertEquals("公交查询", text(about, R.id.name2));
		assertEquals("实时查看附近公交线路和到站时间", text(about, R.id.desc2));
		click(about, R.id.recommondPro1);
		assertEquals("http://www.bookservice.example:5101/apps/wordbook.html", nextStarted(about).getDataString());
		click(about, R.id.recommondPro2);
		assertEquals("http://www.bookservice.example:5101/apps/bus.html", nextStarted(about).getDataString());

		click(about, R.id.more_product);
		Intent moreIntent = nextStarted(about);
		assertEquals(MoreProductActivity.class.getName(), moreIntent.getComponent().getClassName());
		MoreProductActivity more = startLoaded(MoreProductActivity.class, moreIntent, R.id.more_pro_list);
		ListView apps = list(more, R.id.more_pro_list);
		assertEquals(4, apps.getAdapter().getCount());
		assertEquals("天气早知道", ((TextView) apps.getChildAt(3).findViewById(R.id.name)).getText().toString());
		// performClick on the row view itself, which opens the app's page in a browser.
		apps.getChildAt(2).performClick();
		Intent app = nextStarted(more);
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("http://www.bookservice.example:5101/apps/account.html", app.getDataString());
	}

	// ------------------------------------------------------------------ weibo share

	@Test
	public void detailsScreenshotSharedOnWeiboAndBack() throws Exception {
		// Clears any token from earlier tests so the share starts unauthorised and goes through
		// authorisation.
		OAuthConstant.getInstance().setAccessToken(null);
		MainActivity main = startLoaded(MainActivity.class, intent(MainActivity.class), R.id.ranking_list_lv);
		shadowOf(list(main, R.id.ranking_list_lv)).performItemClick(3); // 文学小说
		BooksActivity group = startLoaded(BooksActivity.class, nextStarted(main), R.id.books_list_lv);
		shadowOf(list(group, R.id.books_list_lv)).performItemClick(0);
		BookDetailsActivity book = startLoaded(BookDetailsActivity.class, nextStarted(group), R.id.bookname);
		assertEquals("山城旧事", text(book, R.id.bookname));

		click(book, R.id.screenshot);
		// The screenshot is written to screen.png under Cache.path before the prompt screen
		// starts.
		assertTrue(new File(ScreenShot.IMAGE_URL).length() > 0);
		assertEquals(new File(Cache.path, "screen.png").getPath(), ScreenShot.IMAGE_URL);
		Intent toWeibo = nextStarted(book);
		assertEquals(ToWeiBoActivity.class.getName(), toWeibo.getComponent().getClassName());

		ToWeiBoActivity prompt = start(ToWeiBoActivity.class, toWeibo);
		// Without a token the prompt authorises, stores a token in OAuthConstant, starts the
		// compose screen and finishes.
		click(prompt, R.id.toWeibo); // not yet authorised: authorise, then the compose screen
		assertTrue(prompt.isFinishing());
		Intent compose = nextStarted(prompt);
		assertEquals(SendWeiBoActivity.class.getName(), compose.getComponent().getClassName());
		assertNotNull(OAuthConstant.getInstance().getAccessToken());

		SendWeiBoActivity send = start(SendWeiBoActivity.class, compose);
		// The compose box is prefilled from the WEIBO text with the book's name put in.
		assertEquals(WEIBO.replace("【书名】", "山城旧事"), ((EditText) send.findViewById(R.id.content)).getText().toString());
		Intent result = send(send);
		// The result screen reads success from the boolean extra "resutl".
		assertTrue(result.getBooleanExtra("resutl", false));

		SendWeiBoResultActivity done = start(SendWeiBoResultActivity.class, result);
		assertEquals(app.getString(R.string.weibo_send_success), text(done, R.id.resultTV));
		click(done, R.id.result_button);
		Intent back = nextStarted(done);
		assertEquals(BookDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("4814781", back.getStringExtra("subject"));
		// The details screen is reopened with FLAG_ACTIVITY_CLEAR_TOP, so the screens above it are
		// dropped rather than stacked.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The compose screen finishes when the result screen returns to it.
		shadowOf(send).receiveResult(result, Activity.RESULT_CANCELED, null);
		assertTrue(send.isFinishing());

		// authorised now: the prompt goes straight to the compose screen
		ToWeiBoActivity again = start(ToWeiBoActivity.class, toWeibo);
		click(again, R.id.toWeibo);
		assertEquals(SendWeiBoActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/** Shares the book on this details screen with the text left in the box (null: as filled in). */
	private static SendWeiBoResultActivity share(BookDetailsActivity book, String text) throws Exception {
		click(book, R.id.screenshot);
		ToWeiBoActivity prompt = start(ToWeiBoActivity.class, nextStarted(book));
		click(prompt, R.id.toWeibo);
		SendWeiBoActivity send = start(SendWeiBoActivity.class, nextStarted(prompt));
		// A null text leaves the prefilled box as it is.
		if (text != null) {
			((EditText) send.findViewById(R.id.content)).setText(text);
		}
		return start(SendWeiBoResultActivity.class, send(send));
	}

	/** Taps 发送 and waits for the result screen it starts (the list of starts also holds earlier ones). */
	private static Intent send(SendWeiBoActivity compose) throws Exception {
		click(compose, R.id.send_tv);
		// peek leaves the queue intact while polling, so the getNext call below returns the same
		// result-screen request.
		waitFor(() -> SendWeiBoResultActivity.class.getName()
				.equals(shadowOf(compose).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		return shadowOf(compose).getNextStartedActivityForResult().intent;
	}

	/** 返回 on the result screen, and the book it reopens. */
	private static String back(SendWeiBoResultActivity done) throws Exception {
		click(done, R.id.result_button);
		return text(startLoaded(BookDetailsActivity.class, nextStarted(done), R.id.bookname), R.id.bookname);
	}

	@Test
	public void shareReturnsToTheSharedBookHoweverItWasOpened() throws Exception {
		// a source "1" title search from the launcher; the user's own text is sent
		SearchBookActivity search = searchScreen("j16");
		type(search, R.id.booksearch_input_et, "山城");
		click(search, R.id.search_button_id);
		SearchBooksActivity found = startLoaded(SearchBooksActivity.class, nextStarted(search), R.id.books_list_lv);
		shadowOf(list(found, R.id.books_list_lv)).performItemClick(0);
		// A row picked from a title search opens details, and 返回 comes back to that book.
		SendWeiBoResultActivity sent = share(startLoaded(BookDetailsActivity.class, nextStarted(found), R.id.bookname),
				"好书");
		assertEquals(app.getString(R.string.weibo_send_success), text(sent, R.id.resultTV));
		assertEquals("山城旧事", back(sent));

		// the ISBN tab, a box emptied before 发送: the stand-in refuses it
		click(search, R.id.isbn_search_tv);
		type(search, R.id.booksearch_input_et, "9787265297727");
		click(search, R.id.search_button_id);
		SendWeiBoResultActivity failed = share(
				startLoaded(BookDetailsActivity.class, nextStarted(search), R.id.bookname), "");
		// An empty box is refused, the fail text is shown, and 返回 still reopens the same book.
		assertEquals(app.getString(R.string.weibo_send_fail), text(failed, R.id.resultTV));
		assertEquals("Java编程入门", back(failed));

		// a Dangdang row (source "3") comes back through its product page
		Cache.searchfrom = "3";
		Intent query = intent(SearchBooksActivity.class).putExtra("subject", "山城");
		SearchBooksActivity store = startLoaded(SearchBooksActivity.class, query, R.id.books_list_lv);
		shadowOf(list(store, R.id.books_list_lv)).performItemClick(0);
		assertEquals("山城旧事", back(share(startLoaded(BookDetailsActivity.class, nextStarted(store), R.id.bookname), null)));
	}

	// ------------------------------------------------------------------ upgrade

	@Test
	public void upgradeDownloadsIntoCachePathAndRejectsAForeignFile() throws Exception {
		// isLog is set before the launcher starts; the test then expects the upgrade dialog.
		Cache.isLog = true;
		searchScreen("j19");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = latestDialog();
		assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
		File apk = new File(Cache.path, "BookPrice.apk");
		// Deleting first means the length check below proves this download wrote the file.
		apk.delete();
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The downloaded file is rejected with not_apk, but it remains in Cache.path.
		assertEquals(app.getString(R.string.not_apk), ShadowToast.getTextOfLatestToast());
		assertTrue(apk.length() > 0);

		// the prompt is offered once: the next start of the launcher asks no more
		ShadowAlertDialog.reset();
		SearchBookActivity again = searchScreen("j19");
		shadowOf(Looper.getMainLooper()).idle();
		// A second start shows no dialog and starts no screen: the prompt is offered only once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(nextStarted(again));

		// a download address whose last part has no dot is no archive either
		ShadowToast.reset();
		// Sends the handler's download-finished message straight away, so the rejection of a name
		// without an extension is checked without a download.
		Message done = again.handler1.obtainMessage(3);
		done.getData().putString("url", "http://www.bookservice.example:5101/download/BookPrice");
		done.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.not_apk), ShadowToast.getTextOfLatestToast());
	}
}
