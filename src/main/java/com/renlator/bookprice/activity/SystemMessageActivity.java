/*
 * Activity with no behaviour of its own beyond the base class.
 */
package com.renlator.bookprice.activity;

import android.app.Activity;

public class SystemMessageActivity extends Activity {
}
