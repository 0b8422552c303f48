/*
 * Binds the recommended-app list to rows of name, description and logo. The logo comes from
 * AsyncImageLoader, either at once or later through a callback, and tapping a row opens the app's
 * URL with ACTION_VIEW.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.RecommondInfo;
import com.renlator.bookprice.utils.AsyncImageLoader;

import java.util.ArrayList;

/**
 * The recommended apps of the "more" screen; a row opens its page.
 */
public class MoreProductAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList<RecommondInfo> infos;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public MoreProductAdapter(Context c, ArrayList<RecommondInfo> infos) {
		this.context = c;
		this.infos = infos;
		this.inflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, since the items carry no id of their own.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no row carries over
		// another item's image.
		View view = inflater.inflate(R.layout.moreproduct_item, null);
		final RecommondInfo info = infos.get(position);
		((TextView) view.findViewById(R.id.name)).setText(info.getName());
		((TextView) view.findViewById(R.id.desc)).setText(info.getDesc());
		final ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
		// The callback sets the image on this row's own ImageView when loading ends; a non-null
		// return means the image is available at once.
		Drawable cachedImage = imageLoader.loadDrawable(info.getLogo(), new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
			}
		});
		return view;
	}
}
