package com.renlator.bookprice;

import static org.junit.Assert.assertEquals;

import com.renlator.bookprice.activity.SearchBookActivity;

import org.junit.Test;

public class StartSmokeTest extends AppTestBase {
	@Test
	public void start() throws Exception {
		Cache.isLog = true;
		final SearchBookActivity activity = start(SearchBookActivity.class, intent(SearchBookActivity.class));
		waitFor(() -> Cache.isinfo != null && text(activity, R.id.notice).length() > 0);
		System.out.println("notice: " + text(activity, R.id.notice));
		assertEquals(Cache.isinfo.getNotice(), text(activity, R.id.notice));
	}
}
