/*
 * Wraps one inflated row view and looks up its book name, icon and message views lazily. Each
 * getter calls findViewById on its first call and returns the stored reference afterwards, so a
 * reused row pays for each lookup only once.
 */
package com.renlator.bookprice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlator.bookprice.R;

public class ViewCache {
	private View baseView;
	private TextView book_name;
	private ImageView book_ico;
	private TextView book_massage;

	public ViewCache(View baseView) {
		this.baseView = baseView;

	}

	public TextView getBook_name() {
		if (book_name == null) {
			book_name = (TextView) baseView.findViewById(R.id.book_name);
		}
		return book_name;
	}

	public ImageView getBook_ico() {
		if (book_ico == null) {
			book_ico = (ImageView) baseView.findViewById(R.id.book_ico);
		}
		return book_ico;
	}

	public TextView getBook_massage() {
		if (book_massage == null) {
			book_massage = (TextView) baseView.findViewById(R.id.book_massage);
		}
		return book_massage;
	}

}
