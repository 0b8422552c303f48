/*
 * Adapts a list of BookTypeInfo to a list view, one row per entry showing only the type name, with
 * the position doubling as the item id.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.BookTypeInfo;

import java.util.List;

public class BookTypeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<BookTypeInfo> bookTypeList;

	public BookTypeListAdapter(Context c, List<BookTypeInfo> typeList) {
		super();
		this.context = c;
		this.bookTypeList = typeList;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes made to it by the caller show up after
		// notifyDataSetChanged.
		return bookTypeList.size();
	}

	@Override
	public Object getItem(int location) {
		return bookTypeList.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused here, so each call inflates a new row from
		// ranking_list_item.
		View view = inflater.inflate(R.layout.ranking_list_item, null);
		BookTypeInfo info = bookTypeList.get(position);
		TextView booktype = (TextView) view.findViewById(R.id.book_type_name);
		booktype.setText(info.getTypeName());
		return view;
	}
}
