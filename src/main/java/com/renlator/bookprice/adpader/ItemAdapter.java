/*
 * Backs the ShipInfo address list of OrderDeliverAddrActivity. Each row shows the recipient,
 * address, three district fields, zip and mobile, plus an edit link and a check box. The edit link
 * starts OrderDeliverAddrAddActivity for a result with every address field, the position and
 * Cache.shop. Tapping the box or the row checks that box, unchecks the previous one through
 * currentCheckBox and hands the entry to the activity's submit.
 */
package com.renlator.bookprice.adpader;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.R;
import com.renlator.bookprice.activity.OrderDeliverAddrActivity;
import com.renlator.bookprice.activity.OrderDeliverAddrAddActivity;
import com.renlator.bookprice.info.ShipInfo;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
	/**
	 * Backing list. Only addItem triggers a refresh.
	 */
	private ArrayList<ShipInfo> mItems;
	private LayoutInflater mInflater;
	/**
	 * Indexed by position, with null where no row has been drawn yet.
	 */
	private ArrayList<CheckBox> checkBoxs;
	private OrderDeliverAddrActivity mContext;

	/** 该 CheckBox 为当前选中（勾选）的 CheckBox */
	public CheckBox currentCheckBox = null;

	private int currentgetViewPosition;

	public ItemAdapter(OrderDeliverAddrActivity context) {
		mContext = context;
		mItems = new ArrayList<ShipInfo>();
		mInflater = LayoutInflater.from(mContext);
		checkBoxs = new ArrayList<CheckBox>();
	}

	public void addItem(ShipInfo idata) {
		mItems.add(idata);
		notifyDataSetChanged();
	}

	public ArrayList<ShipInfo> getmItems() {
		return mItems;
	}

	/**
	 * position must lie in 0..getCount()-1. The view is not refreshed, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void updateItem(ShipInfo idata, int position) {
		mItems.set(position, idata);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ShipInfo getItem(int position) {
		return mItems.get(position);
	}

	public ArrayList<CheckBox> getCheckBoxs() {
		return checkBoxs;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.addritemview, null);
		TextView userName = (TextView) view.findViewById(R.id.addr_user_name);
		TextView dwellingPlace = (TextView) view
				.findViewById(R.id.addr_dwelling_place);
		TextView dangdang_city = (TextView) view
				.findViewById(R.id.dangdang_addr_city);
		TextView jingdong_city = (TextView) view
				.findViewById(R.id.jingdong_addr_city);
		TextView amazon_city = (TextView) view
				.findViewById(R.id.amazon_addr_city);
		TextView postalcode = (TextView) view.findViewById(R.id.addr_postalcode);
		TextView tel = (TextView) view.findViewById(R.id.addr_tel);
		final ShipInfo addrInfoData = mItems.get(position);

		TextView editBt = (TextView) view.findViewById(R.id.item_edit);
		editBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDeliverAddrAddActivity.class);
				// The position is sent as a String, not an int, so the receiver must read it with
				// getStringExtra.
				intent.putExtra("position", String.valueOf(position));
				intent.putExtra("action", "modify");
				intent.putExtra("id", addrInfoData.getId());
				intent.putExtra("name", addrInfoData.getMan());
				intent.putExtra("address",
						addrInfoData.getAddress());
				intent.putExtra("dangdang_district",
						addrInfoData.getDistrictDangdang());
				intent.putExtra("jingdong_district",
						addrInfoData.getDistrict360buy());
				intent.putExtra("amazon_district",
						addrInfoData.getDistrictAmazon());
				intent.putExtra("zip", addrInfoData.getZip());
				intent.putExtra("mobile", addrInfoData.getMobile());
				intent.putExtra("tel", addrInfoData.getTel());
				intent.putExtra("isdefault",
						addrInfoData.getIsdefault());

				// Cache.shop is read at click time, so whatever value it holds then is sent.
				intent.putExtra("shop", Cache.shop);
				mContext.startActivityForResult(intent, 0);
			}
		});

		userName.setText(addrInfoData.getMan());
		dwellingPlace.setText(addrInfoData.getAddress());
		// Each district is shown only when it is non-null, non-empty and not the literal text
		// "null". Otherwise the layout's own text stays.
		if (addrInfoData.getDistrictDangdang() != null
				&& !"".equals(addrInfoData.getDistrictDangdang())
				&& !"null".equals(addrInfoData.getDistrictDangdang())) {
			dangdang_city.setText(addrInfoData.getDistrictDangdang());
		}
		if (addrInfoData.getDistrict360buy() != null
				&& !"".equals(addrInfoData.getDistrict360buy())
				&& !"null".equals(addrInfoData.getDistrict360buy())) {
			jingdong_city.setText(addrInfoData.getDistrict360buy());
		}
		if (addrInfoData.getDistrictAmazon() != null
				&& !"".equals(addrInfoData.getDistrictAmazon())
				&& !"null".equals(addrInfoData.getDistrictAmazon())) {
			amazon_city.setText(addrInfoData.getDistrictAmazon());
		}
		postalcode.setText(addrInfoData.getZip());
		tel.setText(addrInfoData.getMobile());
		addrInfoData.getIsdefault();
		final CheckBox cb = (CheckBox) view.findViewById(R.id.cbox);
		// checkBoxs keeps the latest box of each position.
		while (checkBoxs.size() <= position) {
			checkBoxs.add(null);
		}
		// Replaces any earlier box stored for this position, for example one from a previous
		// redraw.
		checkBoxs.set(position, cb);
		cb.setId(position);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After rows are reinflated, currentCheckBox can point at a view that is no
				// longer shown.
				if (currentCheckBox != null) {
					currentCheckBox.setChecked(false);
				}
				((CheckBox) v).setChecked(true);
				currentCheckBox = (CheckBox) v;

				// submit receives the whole ShipInfo entry.
				mContext.submit(addrInfoData);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap checks this box in place of the current one, as a tap on the box does.
				if (currentCheckBox != null) {
					currentCheckBox.setChecked(false);
				}
				cb.setChecked(true);
				currentCheckBox = cb;
				Log.d("convertView.setOnClickListener",
						"convertView.setOnClickListener");
				mContext.submit(addrInfoData);
			}
		});

		return view;
	}

	public ArrayList<ShipInfo> getMItems() {
		return mItems;
	}

	/**
	 * Adopts the given list without a refresh. Both references then point to the same list.
	 */
	public void setMItems(ArrayList<ShipInfo> mItems) {
		this.mItems = mItems;
	}
}
