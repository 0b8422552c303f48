/*
 * Shows IntimityInfo entries as title/value rows, inflating intimity_item on each getView call and
 * filling its two text views from the entry at that position.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.IntimityInfo;

import java.util.ArrayList;

public class IntimityAdapter extends BaseAdapter {
	private final Context  context;
	private final ArrayList<IntimityInfo> intimityList;
	private final LayoutInflater inflater;
	public IntimityAdapter(Context c,ArrayList<IntimityInfo> list){
		this.context=c;
		this.intimityList=list;
		this.inflater=LayoutInflater.from(c);
	}
	public int getCount() {
		return intimityList.size();
	}

	public Object getItem(int position) {
		return intimityList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row.
		View view = inflater.inflate(R.layout.intimity_item, null);
		TextView title = (TextView)view.findViewById(R.id.intimity_title);
		TextView value = (TextView)view.findViewById(R.id.intimity_value);
		IntimityInfo info = intimityList.get(position);
		title.setText(info.getTitle());
		value.setText(info.getValue());
		return view;
	}

}
