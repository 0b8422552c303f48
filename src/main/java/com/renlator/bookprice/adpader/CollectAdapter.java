/*
 * Renders CollectBookInfo entries into rows of a layout chosen by the caller. Each row shows name,
 * cover, translator, publisher, date, price, ISBN-13, and a five-star rating with its rater count.
 * Covers load through AsyncImageLoader: a cached drawable is shown at once, otherwise a default
 * image stays until the callback finds the view by its URL tag in listView. Every field is looked
 * up with findViewById on each bind rather than kept in a holder.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.CollectBookInfo;
import com.renlator.bookprice.utils.AsyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private final Context context;

	private final LayoutInflater inflater;
	private final List<CollectBookInfo> bookList;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private ListView listView;
	private int layoutId;

	/**
	 * This constructor leaves layoutId at 0 and listView null. getView inflates layoutId and the
	 * image callback searches listView, so lists need the four-argument form.
	 */
	public CollectAdapter(Context c, List<CollectBookInfo> list) {
		super();
		this.context = c;
		this.bookList = list;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * @param layoutId
	 *            resource id
	 */
	public CollectAdapter(Context c, List<CollectBookInfo> list, int layoutId,
			ListView listView) {
		this(c, list);
		this.listView = listView;
		this.layoutId = layoutId;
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
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
		}

		CollectBookInfo info = bookList.get(position);
		TextView bookName = (TextView) convertView
				.findViewById(R.id.book_name_subtitle);

		bookName.setText(info.getBookName());
		String imageUrl = info.getIcoUrl();
		ImageView imageView = (ImageView) convertView.findViewById(R.id.book_ico);
		imageView.setTag(imageUrl);

		Drawable cachedImage = imageLoader.loadDrawable(info.getIcoUrl(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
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

		TextView translator = (TextView) convertView
				.findViewById(R.id.book_translator);

		translator.setText(info.getTranslator());

		TextView publisher = (TextView) convertView
				.findViewById(R.id.book_publisher);

		publisher.setText(info.getPublisher());

		TextView pubdate = (TextView) convertView.findViewById(R.id.book_pubdate);

		pubdate.setText(info.getPubdate());

		TextView price = (TextView) convertView.findViewById(R.id.book_price);

		price.setText(info.getPrice());

		TextView bingding = (TextView) convertView
				.findViewById(R.id.book_bingding);

		// The book_bingding view is filled with the ISBN-13.
		bingding.setText(info.getIsbn13());

		String average = info.getAverage();

		String numRaters = info.getNumRaters();

		// Index order matters: star i is filled for every i below count, and the half star sits at
		// index count.
		int[] assessIds = { R.id.assess_iv_1, R.id.assess_iv_2, R.id.assess_iv_3,
				R.id.assess_iv_4, R.id.assess_iv_5 };

		// clears the stars a reused row kept from its previous book
		for (int assessId : assessIds) {
			((ImageView) convertView.findViewById(assessId)).setImageDrawable(null);
		}

		// Only the integer part of average is used, so "7.8" becomes 7. A null or empty average
		// gives 0 and no stars, and a non-numeric string throws NumberFormatException.
		int num = 0;
		if (average != null && !"".equals(average)) {
			num = (int) Double.valueOf(average).doubleValue();
		}

		int count;

		// an odd score shows a half star after the full ones
		if (num % 2 == 0) {
			count = num / 2;
		} else {
			// For example, num 7 gives count 3, so stars one to three are full and star four is
			// half; num 8 gives four full stars. The score is halved over five stars, so num must
			// stay at or below 10 to keep the index within assessIds.
			count = (num - 1) / 2;
			ImageView assessIv = (ImageView) convertView
					.findViewById(assessIds[count]);
			assessIv.setImageDrawable(convertView.getContext().getResources()
					.getDrawable(R.drawable.assess_half));
		}

		for (int i = 0; i < count; i++) {
			ImageView assessIv = (ImageView) convertView
					.findViewById(assessIds[i]);
			assessIv.setImageDrawable(convertView.getContext().getResources()
					.getDrawable(R.drawable.assess_activate));
		}

		TextView assess_num = (TextView) convertView
				.findViewById(R.id.assess_num_tv);

		// numRaters is concatenated as it is, so a null value prints as the text null.
		assess_num.setText("( " + numRaters + "人评价 )");

		return convertView;
	}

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
