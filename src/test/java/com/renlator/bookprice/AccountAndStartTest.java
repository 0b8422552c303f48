/*
 * Robolectric tests that drive the app's screens against StubServer: launch, choosing the device
 * id, start-up notice and upgrade prompt, click logs, feedback, registration, login, password
 * change and the exit dialog. Helpers prepare the device, press dialog buttons and read stored
 * click logs and preferences, and waitFor covers work the screens finish off the UI thread. Device
 * ids and account names carry System.nanoTime, so runs do not clash with accounts and logs already
 * on the service.
 */
package com.renlator.bookprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bookservice.StubServer;

import com.renlator.bookprice.activity.AboutActivity;
import com.renlator.bookprice.activity.FeekbackActivity;
import com.renlator.bookprice.activity.HistoryOrderActivity;
import com.renlator.bookprice.activity.IntimityActivity;
import com.renlator.bookprice.activity.ModifyPwdActivity;
import com.renlator.bookprice.activity.NoticeActivity;
import com.renlator.bookprice.activity.RegUesrActivity;
import com.renlator.bookprice.activity.SearchBookActivity;
import com.renlator.bookprice.activity.UserInfoActivity;
import com.renlator.bookprice.activity.UserLoginActivity;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.IsLogInfo;
import com.renlator.bookprice.info.LogInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.logic.UserLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Start, feedback, account, click logs, exit. */
public class AccountAndStartTest extends AppTestBase {

	/**
	 * The same private file SharedPreferencesUtil uses, so the tests see the saved device id and
	 * account.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("bookprice", 0);
	}

	/** Starts the launcher on a device with this IMEI and MAC (either may be null). */
	private static SearchBookActivity launch(String deviceId, String mac) {
		// get() returns the activity before onCreate, so the telephony and Wi-Fi shadows are set
		// before setup() runs the launch code that reads them.
		ActivityController<SearchBookActivity> c = Robolectric.buildActivity(SearchBookActivity.class);
		Activity a = c.get();
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(mac);
		shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		return c.setup().get();
	}

	/**
	 * Keys of the stored click logs, in the order getAllLog returns them.
	 */
	private List<String> logKeys() {
		List<String> keys = new ArrayList<String>();
		for (LogInfo l : new DatabaseHelper(app).getAllLog(app)) {
			keys.add(l.getKey());
		}
		return keys;
	}


	/** Clicks the button and returns the message of the dialog it shows. */
	private static String submit(Activity a, int id) throws Exception {
		// Clears dialogs from earlier steps so the wait below only ends on the dialog this click
		// shows.
		ShadowAlertDialog.reset();
		click(a, id);
		// Some screens answer only after a request made off the UI thread, so the dialog may
		// appear late.
		waitFor(() -> latestDialog() != null);
		return dialogMessage();
	}

	private static void press(int button) {
		latestDialog().getButton(button).performClick();
		// Idling the main looper runs what the click posted, such as finishing the screen or
		// starting the next one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String str(int id) {
		return app.getString(id);
	}

	private static void assertStarts(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Two logs stored before launch must be sent and removed once start-up ends; the IMEI wins
	 * over the MAC and is saved under "imei", and the service's answer sets the notice, changes
	 * searchfrom from "0" to "1" and offers version 9.9.
	 */
	@Test
	public void startUsesImeiShowsNoticeOffersUpgradeAndSubmitsClickLogs() throws Exception {
		LogUtils.log("A001", app);
		LogUtils.log("B001", app);
		// Compared with >= below, since the server's count can also grow from other logs.
		int before = StubServer.logCount();
		// Set true so the wait below can see it turn false when the launch work ends.
		Cache.isLog = true;
		Cache.searchfrom = "0";
		String imei = "86" + System.nanoTime();
		SearchBookActivity a = launch(imei, "02:00:00:00:00:01");
		assertEquals(imei, Cache.imei);
		assertEquals(imei, prefs().getString("imei", ""));
		// Start-up must be over and every stored log submitted and deleted.
		waitFor(() -> !Cache.isLog && logKeys().isEmpty());
		assertEquals("欢迎使用书价比价！", text(a, R.id.notice));
		assertEquals("1", Cache.searchfrom);
		assertEquals("新版本9.9：比价更快，支持更多商城。是否现在升级？", dialogMessage());
		assertTrue(StubServer.logCount() >= before + 2);
	}

	/**
	 * The device id falls back in order: IMEI, then MAC, then an id already saved, then a random
	 * number that is saved and reused by later launches.
	 */
	@Test
	public void deviceIdFallsBackToMacThenStoredIdThenKeptRandomId() {
		launch(null, "02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", Cache.imei);
		assertEquals("02:11:22:33:44:55", prefs().getString("imei", ""));

		// IMEI and MAC are both null, so the saved id is the only source.
		prefs().edit().putString("imei", "stored-id").commit();
		launch(null, null);
		assertEquals("stored-id", Cache.imei);

		prefs().edit().remove("imei").commit();
		launch(null, null);
		String random = Cache.imei;
		// A whole number, possibly negative, such as -42 or 1234.
		assertTrue(random, random.matches("-?\\d+"));
		assertEquals(random, prefs().getString("imei", ""));
		// A second launch must reuse the saved random id, not draw a new one.
		launch(null, null);
		assertEquals(random, Cache.imei);
	}

	/**
	 * With Cache.isinfo already set the launch uses it instead of the service's answer: its notice
	 * and searchfrom apply, and iscollectdata "n" keeps stored logs from being sent.
	 */
	@Test
	public void cachedInfoPromptsOnlyForANewerVersionAndWithoutCollectionSubmitsNoLogs() throws Exception {
		IsLogInfo info = new IsLogInfo();
		info.setNotice("缓存的公告");
		info.setSearchfrom("3");
		info.setIscollectdata("n");
		info.setAppversion("1.0");
		info.setAppdownurl("http://www.bookservice.example:5101/download/BookPrice.apk");
		info.setUpgradedesc("新版本1.10");
		Cache.isinfo = info;
		Cache.isLog = true;
		LogUtils.log("A001", app);
		SearchBookActivity a = launch("86" + System.nanoTime(), null);
		assertEquals("缓存的公告", text(a, R.id.notice));
		waitFor(() -> !Cache.isLog);
		assertEquals("3", Cache.searchfrom);
		// No upgrade prompt for version 1.0.
		assertNull(latestDialog());
		// The log stays because collection is off.
		assertEquals(Arrays.asList("A001"), logKeys());

		// 1.10 is newer than an installed 1.9
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		info.setAppversion("1.10");
		// Reset so the wait below sees this second launch finish.
		Cache.isLog = true;
		launch("86" + System.nanoTime(), null);
		waitFor(() -> !Cache.isLog);
		assertEquals("新版本1.10", dialogMessage());
	}

	/**
	 * Each menu button stores a click log, about as D001 and my collection as B001, timed as
	 * year-month-day hour:minute:second.
	 */
	@Test
	public void menuClicksStoreClickLogsWithTheirTime() {
		click(launch("86" + System.nanoTime(), null), R.id.about);
		click(launch("86" + System.nanoTime(), null), R.id.my_collect);
		List<LogInfo> logs = new DatabaseHelper(app).getAllLog(app);
		assertEquals(Arrays.asList("D001", "B001"), logKeys());
		assertTrue(logs.get(0).getLogtime(), logs.get(0).getLogtime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/**
	 * A log the service does not accept stays in the database after submitLog instead of being
	 * deleted.
	 */
	@Test
	public void logsTheServiceRefusesStayStored() {
		LogUtils.log("", app);
		new LogUtils().submitLog(app);
		assertEquals(Arrays.asList(""), logKeys());
	}

	/**
	 * An opinion of exactly 200 characters is accepted; success shows a dialog, the server's
	 * feedback count rises and OK closes the screen.
	 */
	@Test
	public void feedbackIsSubmittedAndClosesTheScreen() throws Exception {
		int before = StubServer.feedbackCount();
		FeekbackActivity f = start(FeekbackActivity.class, intent(FeekbackActivity.class));
		type(f, R.id.feedback_your_name_et, "张三");
		type(f, R.id.feedback_your_email_et, "zhang.san@example.com");
		type(f, R.id.feedback_your_opinion_et, "好".repeat(200));
		assertEquals(str(R.string.feedback_commit_success), submit(f, R.id.feedback_commit_tv));
		assertTrue(StubServer.feedbackCount() > before);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(f.isFinishing());
	}

	/**
	 * Checks run in this order: email format, then an empty opinion, then one over 200 characters.
	 * OK leaves the screen open and keeps the typed text.
	 */
	@Test
	public void feedbackRejectsBadEmailEmptyOrLongOpinion() throws Exception {
		FeekbackActivity f = start(FeekbackActivity.class, intent(FeekbackActivity.class));
		type(f, R.id.feedback_your_email_et, "zhang@");
		type(f, R.id.feedback_your_opinion_et, "很好用");
		assertEquals(str(R.string.feedback_email_formaterror), submit(f, R.id.feedback_commit_tv));
		// An empty email is allowed, so the next error is about the opinion.
		type(f, R.id.feedback_your_email_et, "");
		type(f, R.id.feedback_your_opinion_et, "");
		assertEquals(str(R.string.feedback_opinion_notnull), submit(f, R.id.feedback_commit_tv));
		type(f, R.id.feedback_your_opinion_et, "好".repeat(201));
		assertEquals(str(R.string.feedback_opinion_length), submit(f, R.id.feedback_commit_tv));
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(f.isFinishing());
		assertEquals(201, text(f, R.id.feedback_your_opinion_et).length());
	}

	/**
	 * One walk through the account screens as a new user: register, log in, read the notice and
	 * intimity pages, change the password, then reach the user page from order tracking.
	 */
	@Test
	public void registerLoginUserPageNoticeIntimityAndChangePassword() throws Exception {
		// a new user: 更多 -> 用户中心 -> the login screen -> 注册新用户
		SearchBookActivity launcher = launch("86" + System.nanoTime(), null);
		click(launcher, R.id.about);
		AboutActivity about = start(AboutActivity.class, nextStarted(launcher));
		click(about, R.id.reg_rl);
		// Not logged in yet, so the user page goes straight on to the login screen, started on the
		// next line from its intent.
		UserInfoActivity anonymous = start(UserInfoActivity.class, nextStarted(about));
		UserLoginActivity guest = start(UserLoginActivity.class, nextStarted(anonymous));
		// The user page's about button still opens the About screen.
		click(anonymous, R.id.about);
		assertStarts(AboutActivity.class, nextStarted(anonymous));
		click(guest, R.id.login_new_reg_tv);

		String email = "u" + System.nanoTime() + "@example.com";
		RegUesrActivity reg = start(RegUesrActivity.class, nextStarted(guest));
		type(reg, R.id.reg_input_email_et, email);
		type(reg, R.id.reg_input_pwd_et, "secret1");
		type(reg, R.id.reg_again_input_pwd_et, "secret1");
		ShadowAlertDialog.reset();
		click(reg, R.id.reg_reg_tv);
		assertNull(latestDialog()); // the server answers off the UI thread
		waitFor(() -> latestDialog() != null);
		assertEquals(str(R.string.reg_success), dialogMessage());
		// OK on the success dialog moves on to the login screen with the new email filled in.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent toLogin = nextStarted(reg);
		assertStarts(UserLoginActivity.class, toLogin);

		UserLoginActivity login = start(UserLoginActivity.class, toLogin);
		assertEquals(email, text(login, R.id.login_email_et));
		ShadowAlertDialog.reset();
		click(login, R.id.login_login_tv);
		assertFalse(login.isFinishing()); // the server answers off the UI thread
		waitFor(() -> login.isFinishing());
		// Success shows no dialog; the login screen finishes, saves acountName and opens the user
		// page.
		assertNull(latestDialog());
		assertEquals(email, prefs().getString("acountName", ""));
		Intent toInfo = nextStarted(login);
		assertStarts(UserInfoActivity.class, toInfo);

		UserInfoActivity info = start(UserInfoActivity.class, toInfo);
		assertEquals(email, text(info, R.id.userinfo_account_tv));
		click(info, R.id.system_message_rl);
		// The notice screen joins the service's sections with newlines, as
		// XMLParseUtil.sectionParse does.
		NoticeActivity notice = startLoaded(NoticeActivity.class, nextStarted(info), R.id.notice_tv);
		assertEquals("欢迎使用书价比价！\n本周起当当、卓越、京东三家商城的价格每天更新。\n如有问题请通过意见反馈告诉我们。",
				text(notice, R.id.notice_tv));
		click(info, R.id.intimity_rl);
		IntimityActivity intimity = startLoaded(IntimityActivity.class, nextStarted(info), R.id.intimity_list_lv);
		ListView list = (ListView) intimity.findViewById(R.id.intimity_list_lv);
		ListAdapter rows = list.getAdapter();
		// Three intimity items; row 1 is the second one, titled 订单跟踪.
		assertEquals(3, rows.getCount());
		View row = rows.getView(1, null, list);
		assertEquals("订单跟踪", ((TextView) row.findViewById(R.id.intimity_title)).getText().toString());

		// Tapping the account name opens the password change screen for that account.
		click(info, R.id.userinfo_account_tv);
		ModifyPwdActivity modify = start(ModifyPwdActivity.class, nextStarted(info));
		assertEquals(email, text(modify, R.id.modify_user_account_tv));
		type(modify, R.id.modify_input_current_pwd_et, "secret1");
		type(modify, R.id.modify_input_new_pwd_et, "secret2");
		type(modify, R.id.modify_again_input_new_pwd_et, "secret2");
		assertEquals(str(R.string.modify_pwd_success), submit(modify, R.id.modify_confim_tv));
		press(DialogInterface.BUTTON_POSITIVE);
		assertStarts(UserInfoActivity.class, nextStarted(modify));
		// UserLogic.login returns null on success and the service's message otherwise, so the new
		// password must work and the old one fail.
		assertNull(UserLogic.login(email, "secret2"));
		assertEquals("用户名或密码错误", UserLogic.login(email, "secret1"));

		// logged in, 订单跟踪 -> 更多 opens the user page
		SearchBookActivity again = launch("86" + System.nanoTime(), null);
		// Submits an order under the device id this launch set, before order tracking is opened.
		new BookLogic().getSubmitOrderResult("", "", "mobile", Cache.imei, "13800000001", OrderTest.orderText("灯塔"));
		click(again, R.id.order_track);
		HistoryOrderActivity history = startLoaded(HistoryOrderActivity.class, nextStarted(again), R.id.about);
		click(history, R.id.about);
		assertStarts(UserInfoActivity.class, nextStarted(history));
	}

	/**
	 * Checks run in this order: agreement, empty account, account format, empty password, unequal
	 * passwords. After the mismatch OK clears both passwords but keeps the account, and
	 * registering the same mobile again gets the service's refusal.
	 */
	@Test
	public void registerScreenErrors() throws Exception {
		// An 11-digit mobile starting with 1: "13" plus the first 9 digits of the nanosecond
		// clock, so it matches the mobile pattern in DateFormatValidateUtil.
		String mobile = "13" + String.valueOf(System.nanoTime()).substring(0, 9);
		RegUesrActivity reg = start(RegUesrActivity.class, intent(RegUesrActivity.class));
		// The agreement box starts checked, so one click unchecks it.
		click(reg, R.id.select_confim_iv);
		assertEquals(str(R.string.reg_not_agree), submit(reg, R.id.reg_reg_tv));
		click(reg, R.id.select_confim_iv);
		assertEquals(str(R.string.reg_email_notnull), submit(reg, R.id.reg_reg_tv));
		// No @ and not digits, so it is neither an email nor a mobile.
		type(reg, R.id.reg_input_email_et, "zhang.example.com");
		assertEquals(str(R.string.reg_account_formaterror), submit(reg, R.id.reg_reg_tv));
		type(reg, R.id.reg_input_email_et, mobile);
		assertEquals(str(R.string.reg_pwd_notnull), submit(reg, R.id.reg_reg_tv));
		type(reg, R.id.reg_input_pwd_et, "p1");
		type(reg, R.id.reg_again_input_pwd_et, "p2");
		assertEquals(str(R.string.reg_pwd_differ), submit(reg, R.id.reg_reg_tv));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(reg, R.id.reg_input_pwd_et) + text(reg, R.id.reg_again_input_pwd_et));
		assertEquals(mobile, text(reg, R.id.reg_input_email_et));

		type(reg, R.id.reg_input_pwd_et, "p1");
		type(reg, R.id.reg_again_input_pwd_et, "p1");
		assertEquals(str(R.string.reg_success), submit(reg, R.id.reg_reg_tv));
		// The "mobile" extra fills the account field, so only the passwords are typed.
		RegUesrActivity again = start(RegUesrActivity.class, intent(RegUesrActivity.class).putExtra("mobile", mobile));
		type(again, R.id.reg_input_pwd_et, "p1");
		type(again, R.id.reg_again_input_pwd_et, "p1");
		assertEquals("该账号已被注册", submit(again, R.id.reg_reg_tv));
	}

	/**
	 * Checks: empty account, bad format, empty password, then the service's answer for a wrong
	 * password. OK clears only the password and nothing is saved.
	 */
	@Test
	public void loginScreenErrors() throws Exception {
		String mobile = "15" + String.valueOf(System.nanoTime()).substring(0, 9);
		// Registered directly through UserLogic, which returns null on success.
		assertNull(UserLogic.userReg(mobile, "right"));
		UserLoginActivity login = start(UserLoginActivity.class, intent(UserLoginActivity.class));
		type(login, R.id.login_email_et, "");
		type(login, R.id.login_pwd_et, "");
		assertEquals(str(R.string.login_input_email), submit(login, R.id.login_login_tv));
		type(login, R.id.login_email_et, "zhang");
		assertEquals(str(R.string.reg_account_formaterror), submit(login, R.id.login_login_tv));
		type(login, R.id.login_email_et, mobile);
		assertEquals(str(R.string.login_input_pwd), submit(login, R.id.login_login_tv));
		type(login, R.id.login_pwd_et, "wrong");
		assertEquals("用户名或密码错误", submit(login, R.id.login_login_tv));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(login, R.id.login_pwd_et));
		assertFalse(login.isFinishing());
		assertFalse(prefs().contains("acountName"));
	}

	/**
	 * Checks: current password empty, new one empty, new pair unequal, then the service's answer
	 * for a wrong current password. OK clears all three fields and the old password still works.
	 */
	@Test
	public void changePasswordScreenErrors() throws Exception {
		String email = "m" + System.nanoTime() + "@example.com";
		assertNull(UserLogic.userReg(email, "old1"));
		// The screen takes its account from the saved acountName.
		prefs().edit().putString("acountName", email).commit();
		ModifyPwdActivity m = start(ModifyPwdActivity.class, intent(ModifyPwdActivity.class));
		assertEquals(str(R.string.modify_current_notnull), submit(m, R.id.modify_confim_tv));
		type(m, R.id.modify_input_current_pwd_et, "old1");
		assertEquals(str(R.string.modify_new_pwd_notnull), submit(m, R.id.modify_confim_tv));
		type(m, R.id.modify_input_new_pwd_et, "new1");
		type(m, R.id.modify_again_input_new_pwd_et, "new2");
		assertEquals(str(R.string.modify_pwd_differ), submit(m, R.id.modify_confim_tv));
		// Makes the new pair equal and the current password wrong, so only the service can reject
		// it.
		type(m, R.id.modify_input_current_pwd_et, "wrong");
		type(m, R.id.modify_again_input_new_pwd_et, "new1");
		assertEquals("原密码错误", submit(m, R.id.modify_confim_tv));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(m, R.id.modify_input_current_pwd_et) + text(m, R.id.modify_input_new_pwd_et)
				+ text(m, R.id.modify_again_input_new_pwd_et));
		assertNull(UserLogic.login(email, "old1"));
	}

	/**
	 * Sends a back key press, which must be handled, and returns the message of the dialog it
	 * raises.
	 */
	private static String back(Activity a) {
		ShadowAlertDialog.reset();
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		return dialogMessage();
	}

	/**
	 * The exit goes to the home screen rather than to an earlier activity.
	 */
	private static void assertHome(Intent i) {
		assertEquals(Intent.ACTION_MAIN, i.getAction());
		assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Back on the search screen asks to exit; OK sends the user home and finishes every open
	 * screen, including those started before the search screen.
	 */
	@Test
	public void backKeyOnSearchScreenExitsEveryScreen() throws Exception {
		FeekbackActivity feedback = start(FeekbackActivity.class, intent(FeekbackActivity.class));
		HistoryOrderActivity history = startLoaded(HistoryOrderActivity.class, intent(HistoryOrderActivity.class),
				R.id.history_order_list_lv);
		SearchBookActivity search = launch("86" + System.nanoTime(), null);
		assertEquals(str(R.string.exit_qr), back(search));
		press(DialogInterface.BUTTON_POSITIVE);
		assertHome(nextStarted(search));
		assertTrue(search.isFinishing() && history.isFinishing() && feedback.isFinishing());
	}

	/**
	 * On the history screen the neutral button cancels the exit, starting nothing and keeping both
	 * screens open; the positive button then exits as on the search screen.
	 */
	@Test
	public void historyBackKeyCancelKeepsScreensAndConfirmExits() throws Exception {
		SearchBookActivity search = launch("86" + System.nanoTime(), null);
		HistoryOrderActivity history = startLoaded(HistoryOrderActivity.class, intent(HistoryOrderActivity.class),
				R.id.history_order_list_lv);
		assertEquals(str(R.string.exit_qr), back(history));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(nextStarted(history));
		assertFalse(search.isFinishing() || history.isFinishing());
		assertEquals(str(R.string.exit_qr), back(history));
		press(DialogInterface.BUTTON_POSITIVE);
		assertHome(nextStarted(history));
		assertTrue(search.isFinishing() && history.isFinishing());
	}
}
