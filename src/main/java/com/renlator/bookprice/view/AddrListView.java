/*
 * A ListView for one level of an address picker. CustomAdapter holds AddrInfo items and shows one
 * field of each, chosen by select_state, so the same items can list provinces, cities or districts
 * by changing the state. Item clicks are handled through ItemClickListener.
 */
package com.renlator.bookprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.AddrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The province, city or district list of the address picker.
 */
public class AddrListView extends ListView {

	public AddrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the app's own listener type, which adds nothing to AdapterView.OnItemClickListener.
	 */
	public void setMItemClickListener(ItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	public interface ItemClickListener extends AdapterView.OnItemClickListener {
	}

	/**
	 * Shows each item's province (state 0), city (state 1) or district (state 2).
	 */
	public class CustomAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private List<AddrInfo> mItems = new ArrayList<AddrInfo>();
		/**
		 * 0 shows provinces, 1 cities, and any other value the domain field.
		 */
		private int select_state;

		public CustomAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setSelect_state(int select_state) {
			this.select_state = select_state;
		}

		public List<AddrInfo> getMItems() {
			return mItems;
		}

		/**
		 * Keeps a reference to the caller's list, not a copy; call notifyDataSetChanged afterwards
		 * so the list redraws.
		 */
		public void setMItems(List<AddrInfo> mItems) {
			this.mItems = mItems;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * Ids are positions, so they do not follow an item when the list changes.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only its text is set again below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.addr_select_item, null);
			}
			AddrInfo info = mItems.get(position);
			String text = select_state == 0 ? info.getProvince() : select_state == 1 ? info.getCity() : info.getDomain();
			((TextView) convertView.findViewById(R.id.district)).setText(text);
			return convertView;
		}
	}
}
