/*
 * Base class for Robolectric tests of the app's screens. Once per test class it starts the shared
 * StubServer. Before each test it grants READ_PHONE_STATE, creates the data folder, resets the
 * static Cache fields and stores a device id unique to the class in the "bookprice" preferences.
 * Helpers start activities, drive views by id and read intents and dialogs. waitFor pumps the main
 * looper until a condition holds, because screens fill themselves from background work that posts
 * back to the UI thread.
 */
package com.renlator.bookprice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bookservice.StubServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the stubs/ servers, grants READ_PHONE_STATE and creates the app's data folder, as a
 * device would; helpers wait for the screens' background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@BeforeClass
	public static void servers() {
		// Static and @BeforeClass, so every test of a class talks to one server; tests keep their
		// data apart through distinct device ids, not separate servers.
		StubServer.start();
	}

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		new File("/data/data/com.renlator.bookprice").mkdirs();
		// Cache fields are static and outlive a test in the same JVM, so each is reset here; a
		// flag such as isLog or a changed searchfrom would otherwise carry into the next test.
		Cache.isinfo = null;
		Cache.isLog = false;
		Cache.isBooks = false;
		Cache.LIMIT = 10;
		Cache.searchfrom = "1";
		Cache.imei = "test-device-" + getClass().getSimpleName();
		// commit() writes synchronously, so the id is stored before any activity started later in
		// the test reads the preferences.
		app.getSharedPreferences("bookprice", 0).edit().putString("imei", Cache.imei).commit();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs everything queued on the main looper, including results that background
			// threads posted since the last pass; the condition is checked only after that.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails the test once the 10 000 ms deadline has passed with the condition still
			// false; the short sleep gives background threads time between polls.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible, so its views exist when this returns, though loaded data may not yet be there.
		return controller.setup().get();
	}

	/** Starts a screen and waits until it has shown the view with this id, or a dialog. */
	protected static <T extends Activity> T startLoaded(Class<T> type, Intent intent, final int id) throws Exception {
		// Clears dialogs from earlier screens so an old dialog cannot end the wait below early.
		ShadowAlertDialog.reset();
		final T activity = start(type, intent);
		// A dialog also ends the wait, so a screen that reports an error returns at once instead
		// of timing out; the caller checks which of the two it got.
		waitFor(() -> activity.findViewById(id) != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	protected Intent intent(Class<?> type) {
		return new Intent(app, type);
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call consumes one queued intent and returns the next on the following call, or null
		// when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Fails with the missing id rather than a NullPointerException, which would not say which
		// view was absent.
		assertTrue("no view " + id, view != null);
		view.performClick();
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String dialogMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}
}
