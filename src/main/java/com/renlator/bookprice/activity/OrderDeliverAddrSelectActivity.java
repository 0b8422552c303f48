/*
 * Lets the user pick a delivery address one level at a time: province, then city, then district. A
 * background thread loads the full address list for the "shop" extra into mAddrList, and the
 * main-thread Handler then shows the province list. selected_status is the current level and
 * indexes info, which keeps the item picked at each level. Item clicks raise the level and the
 * return button lowers it. Picking a district sends back "addr" as province/city/district along
 * with the original "shop" extra, then closes the screen.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.AddrInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.view.AddrListView;
import com.renlator.bookprice.view.AddrListView.CustomAdapter;
import com.renlator.bookprice.view.AddrListView.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：逐级选择省/市/区收货地址 *
 */

public class OrderDeliverAddrSelectActivity extends MyActivity {
	private AddrInfo mSelectedAddrInfo;
	/**
	 * Current level: 0 is province, 1 is city, 2 is district; it also indexes mPosition and info.
	 */
	private int selected_status = 0;
	private TextView mreturn_tv;
	private Handler mHandler;
	private AddrListView mListView;
	private List<AddrInfo> mAddrList;
	private CustomAdapter mCustomAdapter;
	private ItemClickListener monItemClickListener;
	private int [] mPosition=new int[4];
	/**
	 * Item picked at each level; the return button rebuilds an earlier list from these picks.
	 */
	private AddrInfo[] info = new AddrInfo[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_addr_select);
		
		InitControls();

	}

	private void InitControls() {

		final TextView selectAddTitle = (TextView) findViewById(R.id.select_add_title);

		// Titles for the lists after a pick: index 0 is shown after a province pick, index 1 after
		// a city pick. The province title is set separately in the return handler.
		final int[] selectAddTitles = new int[] { 
				R.string.select_add_city_title,
				R.string.select_add_domain_title };

		mListView = (AddrListView) findViewById(R.id.lv);

		mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				  // Going back from the province level makes the value -1, which closes the screen
				  // without a result.
				  selected_status--;
				if (selected_status < 0) {
			

					finish();
				} else {

					if (selected_status == 0) {
						selectAddTitle
								.setText(getResources().getString(
										R.string.select_add_province_title));

						// Level 0 is rebuilt from the whole list by the Handler, because no
						// earlier pick narrows it.
						mHandler.sendEmptyMessage(0);
					} else {
						if(selected_status >= 2)
						{
							AddrInfo adinfo=info[selected_status];
							Intent intent=new Intent();
							intent.putExtra("addr", new StringBuilder(String.valueOf(adinfo.getProvince()))
							.append(adinfo.getCity()).append(adinfo.getDomain()).toString());
							intent.putExtra("shop", getIntent().getStringExtra("shop"));
							setResult(0, intent);
							finish();
						}else{
							selectAddTitle
									.setText(getResources()
											.getString(
													selectAddTitles[selected_status - 1]));
						}
						// At level 1, getNextItems filters by the province of info[1], which is
						// the province chosen at level 0, so the same city list comes back.
						mCustomAdapter.setSelect_state(selected_status);

						mCustomAdapter
								.setMItems(getNextItems(info[selected_status]));
						mCustomAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		mCustomAdapter = mListView.new CustomAdapter(this);

		monItemClickListener = new ItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Record the pick before the level changes, since both arrays are indexed by the
				// current level.
				mPosition[selected_status]=position;
				info[selected_status] = mCustomAdapter.getMItems().get(position);

				// A pick at district level completes the address and returns it; for example
				// Zhejiang, Hangzhou, Xihu gives "Zhejiang/Hangzhou/Xihu".
				if(selected_status >= 2)
				{
					AddrInfo adinfo=mCustomAdapter.getMItems().get(position);
					Intent intent=new Intent();
					intent.putExtra("addr", new StringBuilder(String.valueOf(adinfo.getProvince()))
					                        .append("/").append(adinfo.getCity()).append("/")
					                        .append(adinfo.getDomain()).toString());
					intent.putExtra("shop", getIntent().getStringExtra("shop"));
					setResult(0, intent);
					finish();
				}else{	
					// The title names the next level, so a province pick at status 0 shows the
					// city title.
					selectAddTitle.setText(getResources().getString(
							selectAddTitles[selected_status]));
				}
				// The level must rise before getNextItems, which reads the previous level as
				// selected_status - 1.
				selected_status++;

				mCustomAdapter.setSelect_state(selected_status);
				mCustomAdapter.setMItems(getNextItems(mCustomAdapter.getMItems()
						.get(position)));
				mCustomAdapter.notifyDataSetChanged();

			}
		};

		mListView.setMItemClickListener(monItemClickListener);

		mListView.setAdapter(mCustomAdapter);

		// Created on the main thread in onCreate, so handleMessage updates the list on the UI
		// thread. It must exist before the loader thread starts, because that thread sends to it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// If loading gave nothing, the list stays empty.
				if (mAddrList == null || mAddrList.size() <= 0) {
					return;
				}
				mCustomAdapter.setSelect_state(selected_status);

				mCustomAdapter.setMItems(getCurrentShowItems());
				mCustomAdapter.notifyDataSetChanged();

			}

		};

		// The load runs off the main thread. mAddrList is written there and read by the Handler
		// only after the message arrives.
		Thread getAddrListThread = new Thread() {
			@Override
			public void run() {
				getAddrInfoList();
				mHandler.sendEmptyMessage(0);

			}
		};
		getAddrListThread.start();

	}

	/**
	 * 按当前选择层级，列出去除相邻重复后的地址项 *
	 * 
	 * @return
	 */
	private List<AddrInfo> getCurrentShowItems() {
		// Drops each item that equals the one before it at the current level. At status 0,
		// provinces A, A, B, A give A, B, A, so one row per value needs input grouped by value.
		List<AddrInfo> list = new ArrayList<AddrInfo>();

		for (int i = 0; i < mAddrList.size(); i++) {
			if (list.size() == 0) {

				list.add(mAddrList.get(i));
			} else {

				if (differsFromLast(list, mAddrList.get(i))) {
					list.add(mAddrList.get(i));
				}
			}
		}
		return list;
	}

	/**
	 * Builds the list for the level just entered from the pick made at the level before.
	 */
	private List<AddrInfo> getNextItems(AddrInfo selAddrInfo) {
		List<AddrInfo> list = new ArrayList<AddrInfo>();
		int last_status = selected_status - 1;
		for (int i = 0; i < mAddrList.size(); i++) {

			switch (last_status) {
			// Keeps rows of the chosen province, one per run of the same city, because
			// differsFromLast compares cities while selected_status is 1.
			case 0: // 当选中是省份的时候

				if (mAddrList.get(i).getProvince()
						.equals(selAddrInfo.getProvince())) {

					if (list.size() == 0) {

						list.add(mAddrList.get(i));

					} else {
						if (differsFromLast(list, mAddrList.get(i))) {

							list.add(mAddrList.get(i));
						}
					}

				}

				break;
			// Every row matching both the chosen province and city is kept with no dedup, one
			// entry per district row.
			case 1: // 如果选中是市的时候，只显示该市的信息
				if (mAddrList.get(i).getProvince()
						.equals(selAddrInfo.getProvince())
						&& mAddrList.get(i).getCity()
								.equals(selAddrInfo.getCity())) {

					list.add(mAddrList.get(i));
				}
				break;
			}
		}

		return list;

	}

	/**
	 * 判断待加入项在当前层级上是否与列表最后一项不同，不同则可加入列表
	 * 
	 * @param list
	 * @param cAddrInfo
	 * @return
	 */
	private boolean differsFromLast(List<AddrInfo> list, AddrInfo cAddrInfo) {

		String lastValue = null;
		String newValue = null;
			AddrInfo lastAddrInfo = list.get(list.size() - 1);
			// The level decides the compared field: 0 compares province, 1 compares city, 2 or
			// higher compares district.
			switch (selected_status) {
			case 0:
				lastValue = lastAddrInfo.getProvince();
				newValue = cAddrInfo.getProvince();
				break;

			case 1:
				lastValue = lastAddrInfo.getCity();
				newValue = cAddrInfo.getCity();
				break;
			default:
				lastValue = lastAddrInfo.getDomain();
				newValue = cAddrInfo.getDomain();
				break;
			}

			return !lastValue.equals(newValue);
		
	
	}

	/**
	 * 获取地址列表 *
	 */
	private void getAddrInfoList() {
		BookLogic logic = new BookLogic();

		// Runs on the loader thread and passes the "shop" extra to the address lookup.
		mAddrList = logic.getAddrInfo(this, getIntent().getStringExtra("shop"));
	}

}
