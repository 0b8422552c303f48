/*
 * Binds BookBaseInfo entries to recycled books_item rows in a ListView, showing name, summary and
 * a cover image. The row's views are looked up once per inflated row and kept in a ViewHolder
 * stored as the row's tag. Covers come from AsyncImageLoader: a cached drawable is shown at once.
 * Otherwise a default image is shown, and the loader's callback later finds the row by its URL tag
 * in the owning ListView.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.BookBaseInfo;
import com.renlator.bookprice.utils.AsyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class BooksAdapter extends BaseAdapter {
	private final Context context;

	private final LayoutInflater inflater;
	private final List<BookBaseInfo> bookList;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Searched by tag in the image callback, because the row that asked for an image may have been
	 * reused by the time the image arrives.
	 */
	private ListView listView;

	public BooksAdapter(Context c, List<BookBaseInfo> list, ListView view) {
		super();
		this.context = c;
		this.bookList = list;
		this.listView = view;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position at or past the list size skips binding and returns convertView unchanged,
		// which may be null.
		if (position < bookList.size()) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.books_item, null);
				holder = new ViewHolder();
				holder.book_ico = (ImageView) convertView
						.findViewById(R.id.book_ico);
				holder.bookName = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.bookMessage = (TextView) convertView
						.findViewById(R.id.book_massage);
				holder.book_type_ico = (ImageView) convertView
						.findViewById(R.id.book_type_ico);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d("", "position=" + position + " bookList.size = "
					+ bookList.size());
			BookBaseInfo info = bookList.get(position);
			String imageUrl = info.getImgurl();
			ImageView imageView = holder.book_ico;
			// The URL tag is what lets the callback find this view. A row rebound to another book
			// gets a new tag, so a late image for the old URL finds no view and is dropped.
			imageView.setTag(imageUrl);

			Drawable cachedImage = imageLoader.loadDrawable(info.getImgurl(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) BooksAdapter.this.listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				imageView.setImageResource(R.drawable.default_image);
			}
			holder.bookName.setText(info.getBookName());
			holder.bookMessage.setText(info.getSummary());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView book_ico;
		TextView bookName;
		TextView bookMessage;
		ImageView book_type_ico;
	}

	/**
	 * A scratch field reassigned on every getView call; it carries no state from one call to the
	 * next.
	 */
	private ViewHolder holder = null;

	private Bitmap getBimapForUrl(String url) {
		URL pageUrl;
		InputStream is = null;
		try {
			pageUrl = new URL(url);
			URLConnection conn = pageUrl.openConnection();
			conn.connect();
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
