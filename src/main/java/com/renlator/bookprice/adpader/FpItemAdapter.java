/*
 * Backs the invoice list shown in OrderDeliverFapiaoActivity and builds one row per FPInfo with
 * the invoice text, an edit link and a check box. The edit link starts
 * OrderDeliverFapiaoAddActivity for a result and passes the entry's fields and its list position.
 * Tapping the box or the row sets the invoice text as the RESULT_OK data, finishes the activity
 * and then calls its submit. checkBoxs and currentCheckBox are shared by all rows so that a new
 * pick can uncheck the previous box.
 */
package com.renlator.bookprice.adpader;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.activity.OrderDeliverFapiaoActivity;
import com.renlator.bookprice.activity.OrderDeliverFapiaoAddActivity;
import com.renlator.bookprice.info.FPInfo;

import java.util.ArrayList;

public class FpItemAdapter extends BaseAdapter {
	/**
	 * Backing list. addItem refreshes the view, but updateItem and setMItems do not, so their
	 * callers must call notifyDataSetChanged themselves.
	 */
	private ArrayList<FPInfo> mItems;
	private LayoutInflater mInflater;
	/**
	 * Indexed by row position. Slots for positions that have not been drawn yet hold null.
	 */
	private ArrayList<CheckBox> checkBoxs;
	private OrderDeliverFapiaoActivity mContext;

	/** 该 CheckBox 为当前选中（勾选）的 CheckBox */
	public CheckBox currentCheckBox = null;

	public FpItemAdapter(OrderDeliverFapiaoActivity context) {
		mContext = context;
		mItems = new ArrayList<FPInfo>();
		mInflater = LayoutInflater.from(mContext);
		checkBoxs = new ArrayList<CheckBox>();
	}

	public void addItem(FPInfo idata) {
		mItems.add(idata);
		notifyDataSetChanged();
	}

	public ArrayList<FPInfo> getmItems() {
		return mItems;
	}

	/**
	 * position must lie in 0..getCount()-1, or ArrayList.set throws.
	 */
	public void updateItem(FPInfo idata, int position) {
		mItems.set(position, idata);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public FPInfo getItem(int position) {
		return mItems.get(position);
	}

	public ArrayList<CheckBox> getCheckBoxs() {
		return checkBoxs;
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; checkBoxs keeps the latest box of each position.
		View view = mInflater.inflate(R.layout.fpitemview, null);
		TextView mfpContent = (TextView) view.findViewById(R.id.fp_content);
		final FPInfo fPInfo = mItems.get(position);
		mfpContent.setText(fPInfo.getInvoice());

		TextView itemEdit = (TextView) view.findViewById(R.id.item_edit);
		itemEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDeliverFapiaoAddActivity.class);
				// The position and entry id go with the edit request. The edit screen's result
				// returns to mContext's onActivityResult with request code 0.
				intent.putExtra("position", position);
				intent.putExtra("action", "modify");
				intent.putExtra("content", fPInfo.getInvoice());
				intent.putExtra("isdefault", fPInfo.getIsdefault());
				intent.putExtra("id", fPInfo.getId());
				mContext.startActivityForResult(intent, 0);
			}
		});
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cbox);
		// Pads with nulls so that set(position) works when rows are drawn out of order. For
		// example, if position 3 is drawn first on an empty list, four nulls are added and then
		// slot 3 is filled.
		while (checkBoxs.size() <= position) {
			checkBoxs.add(null);
		}
		checkBoxs.set(position, cb);
		// The box's view id becomes its row position.
		cb.setId(position);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking the previous box keeps at most one box checked.
				if (currentCheckBox != null) {
					currentCheckBox.setChecked(false);
				}
				((CheckBox) v).setChecked(true);
				currentCheckBox = (CheckBox) v;

				// setResult runs before finish, so the invoice text is part of the result the
				// caller receives.
				Intent intent = new Intent();
				intent.putExtra("invoice", fPInfo.getInvoice());
				mContext.setResult(Activity.RESULT_OK, intent);
				mContext.finish();
				mContext.submit();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row tap checks the box but leaves currentCheckBox as it was. Only the box's
				// own listener changes it.
				cb.setChecked(true);
				Intent intent = new Intent();
				intent.putExtra("invoice", fPInfo.getInvoice());
				mContext.setResult(Activity.RESULT_OK, intent);
				mContext.finish();
				mContext.submit();
			}
		});
		return view;
	}

	public ArrayList<FPInfo> getMItems() {
		return mItems;
	}

	/**
	 * Adopts the caller's list object itself. Later changes made through either reference are the
	 * same list.
	 */
	public void setMItems(ArrayList<FPInfo> mItems) {
		this.mItems = mItems;
	}
}
