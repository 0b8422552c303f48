package com.renlator.bookprice.activity;

import android.app.Activity;

/**
 *<p><b>ContactUsActivity</b>: 联系我们的页面</p>
 */
public class ContactUsActivity extends Activity {
}
