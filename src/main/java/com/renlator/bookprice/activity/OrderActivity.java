/*
 * Shows an order form for one book from one of three shops, works out the total from the quantity,
 * the unit price and a shipping fee fetched online, and submits the order off the main thread.
 * Worker threads read stored ship and invoice records and network data, then post results to two
 * handlers that update views on the main thread: mHandler handles the network lookups and the
 * order outcome, and myHandler handles database records. The delivery time, address and invoice
 * screens report back through onActivityResult, which fills mShipInfo and deliver_time. Submitting
 * checks those values, then builds an order string from the three gen* methods.
 */
package com.renlator.bookprice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.R;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.CompanyInfo;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.ShipInfo;
import com.renlator.bookprice.logic.BookLogic;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderActivity extends MyActivity {
	private TextView get_order_tv, mreturn_tv, mfp_header_title,
			good_info_title, deliver_company_data;
	private RelativeLayout mrelative_time, mrelativeDeliverAddr,
			mrelative_fp_header;
	private Map<String, Object> map;
	private String email, pwd;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; in this class
	 * Deliver_Login is only matched there, never used to start a screen.
	 */
	public final static int Deliver_TimeRequest = 1;
	public final static int Deliver_AddrRequest = 2;
	public final static int Deliver_FapiaoRequest = 3;
	public final static int Deliver_Login = 4;
	private TextView shop_title_content, price_title_content,
			totalprice_title_content, travel_title_content;
	private EditText number_title_content;
	/**
	 * Both values keep the leading character that countPrice strips off before parsing, and both
	 * stay null until shipThread gets a non-null reply.
	 */
	private String shipPrice;// 快递费
	private String leastPrice;// 免运费最低订单额
	private Thread leastThread;
	private Thread shipThread;
	private Runnable submitThread;// 提交订单线程
	private String deliver_time;
	private Thread mThread;
	private LinearLayout default_focus;
	/**
	 * Static, so the selected address index outlives a single instance of this activity; -1 means
	 * nothing has been picked through the address screen.
	 */
	private static int defNum = -1;
	/**
	 * Compared against "dangdang", "amazon" and "360buy" throughout; with any other value the shop
	 * label and the address city are left unset.
	 */
	private String companyIntf;// 当当、卓越、京东标识
	private Handler mHandler;
	private ArrayList<String> mCompanylist;// 用于显示折扣和满足的条件
	private int number;// 购买的书的数量
	private int totalprice;
	private ImageView mopen_fp_ico, mfp_header_ico;
	private CompanyInfo mCompanyInfo;// 商品信息
	private ShipInfo mShipInfo;// 收货人信息
	private String title, isbn, price, imgUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_details);
		map = (Map<String, Object>) SharedPreferencesUtil.getAll(getApplicationContext());
		email = (String) map.get("acountName");
		pwd = (String) map.get("acountPwd");
		mShipInfo = new ShipInfo();
		InitControls();
		default_focus = (LinearLayout) findViewById(R.id.default_focus);
		TextView deliverTimeContent = (TextView) findViewById(R.id.deliver_time_type);
		// deliver_time starts as the layout's preset text, so the submit check fails only if that
		// text is empty and no time has been chosen.
		deliver_time = deliverTimeContent.getText().toString();

		// The database is read off the main thread. A stored address is applied only when exactly
		// one record exists; with zero or several records the freshly created ShipInfo stays in
		// place.
		new Thread() {

			@Override
			public void run() {
				// 查询默认收货人信息
				DatabaseHelper helper = new DatabaseHelper(OrderActivity.this);
				ArrayList<ShipInfo> mShipInfolist = helper.queryAllship();
				if (mShipInfolist.size() == 1) {
					ShipInfo shipInfo = mShipInfolist.get(0);
					Message msg = myHandler.obtainMessage();
					msg.what = 0;
					msg.obj = shipInfo;
					myHandler.sendMessage(msg);
				}

			}
		}.start();

	}

	private void InitControls() {
		// Read first because shipThread, mThread and the address screen intent all pass it on.
		companyIntf = getIntent().getStringExtra("companyIntfService");// 标识
		totalprice_title_content = (TextView) findViewById(R.id.totalprice_title_content);

		travel_title_content = (TextView) findViewById(R.id.travel_title_content);// 运费
		number_title_content = (EditText) findViewById(R.id.number_title_content);
		number_title_content.clearFocus();

		// 获取送货费, off the main thread; message 1 then shows it and recomputes the total. A failed
		// lookup leaves both values null.
		shipThread = new Thread() {
			@Override
			public void run() {
				BookLogic bl = new BookLogic();
				HashMap<String, String> hashmap = bl
						.getShipPrice(
								"http://api.bookprice.example:5101/book/service/companyIntfService?action=",
								companyIntf, "_price", OrderActivity.this);
				if (hashmap != null) {
					shipPrice = hashmap.get("fare");
					leastPrice = hashmap.get("least");
				}
				mHandler.sendEmptyMessage(1);
			}
		};

		// Created on the main thread, so its cases may touch views. It must exist before
		// shipThread and mThread start below, because both send to it. The codes are: 0 company
		// info fetched, 1 fee fetched, 2 order accepted, 3 order rejected, 4 no network.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {// 获取商品信息
					if (mCompanylist != null) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < mCompanylist.size(); i++) {
							sb.append(mCompanylist.get(i).toString() + "\n");
						}
					}

				}
					break;
				case 1: // 更新界面，包括算出价格
				{

					// Shows the raw fee first; countPrice may then replace it with "￥0.00" when
					// the free-shipping threshold is met.
					travel_title_content.setText(shipPrice);
					countPrice();
				}
					break;
				case 2: // 下单成功
				{
					// Finishing after starting OrderMsgActivity takes the submitted form off the
					// back stack.
					Toast.makeText(OrderActivity.this, "下单成功！", 2000).show();
					Intent intent = new Intent(OrderActivity.this,
							OrderMsgActivity.class);
					startActivity(intent);
					OrderActivity.this.finish();

				}
					break;
				case 3:
					Toast.makeText(OrderActivity.this, "下单失败！请检测数据是否完全录入。",
							2000).show();
					// Re-enabling undoes the disable done on submit so the user can retry; the
					// success case closes the screen instead.
					get_order_tv.setEnabled(true);
					break;
				case 4:
					Toast.makeText(OrderActivity.this, "没有网络，请检查网络连接",
							2000).show();
					get_order_tv.setEnabled(true);
					break;
				}
			}
		};

		imgUrl = getIntent().getStringExtra("url");// 商品图片路径

		price = getIntent().getStringExtra("price");// 商品价格
		price_title_content = (TextView) findViewById(R.id.price_title_content);
		price_title_content.setText(price);

		isbn = getIntent().getStringExtra("isbn");// 商品编号
		good_info_title = (TextView) findViewById(R.id.good_info_title);

		title = getIntent().getStringExtra("book");// 书名
		good_info_title.setText(title);

		shop_title_content = (TextView) findViewById(R.id.shop_title_content);
		if ("dangdang".equals(companyIntf)) {
			shop_title_content.setText("当当");
		} else if ("amazon".equals(companyIntf)) {
			shop_title_content.setText("卓越 亚马逊");
		} else if ("360buy".equals(companyIntf)) {
			shop_title_content.setText("京东");
		}
		// Only afterTextChanged does work: every edit of the quantity recomputes the total, and an
		// empty or non-numeric quantity makes countPrice blank the total.
		number_title_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				countPrice();

			}
		});
		mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity.this.finish();

			}
		});
		mrelative_time = (RelativeLayout) findViewById(R.id.relative_time);
		mrelative_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						OrderDeliverTimeActivity.class);
				startActivityForResult(intent, Deliver_TimeRequest);

			}
		});
		mrelativeDeliverAddr = (RelativeLayout) findViewById(R.id.relative_deliver_addr);
		mrelativeDeliverAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						OrderDeliverAddrActivity.class);
				// The address screen gets the shop id and sends the matching district back under
				// "district".
				intent.putExtra("companyIntfService", companyIntf);
				startActivityForResult(intent, Deliver_AddrRequest);
			}
		});
		mrelative_fp_header = (RelativeLayout) findViewById(R.id.relative_fp_header);
		mrelative_fp_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						OrderDeliverFapiaoActivity.class);
				startActivityForResult(intent, Deliver_FapiaoRequest);

			}
		});
		mfp_header_title = (TextView) findViewById(R.id.fp_header_title);
		mfp_header_ico = (ImageView) findViewById(R.id.fp_header_ico);
		mopen_fp_ico = (ImageView) findViewById(R.id.open_fp_ico);
		// isWriteFP's initializer runs before onCreate, so on this first pass it is false and the
		// invoice row starts hidden; the toggle below keeps icon and visibility in step with the
		// flag.
		if (isWriteFP) {
			mopen_fp_ico.setBackgroundResource(R.drawable.xitong_kai);
			mrelative_fp_header.setVisibility(View.VISIBLE);
			mfp_header_title.setVisibility(View.VISIBLE);
			mfp_header_ico.setVisibility(View.VISIBLE);
		} else {
			mopen_fp_ico.setBackgroundResource(R.drawable.xitong_guan);
			mrelative_fp_header.setVisibility(View.INVISIBLE);
			mfp_header_title.setVisibility(View.INVISIBLE);
			mfp_header_ico.setVisibility(View.INVISIBLE);
		}
		mopen_fp_ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 系统关闭 系统打开
				isWriteFP = !isWriteFP;
				if (isWriteFP) {
					mopen_fp_ico.setBackgroundResource(R.drawable.xitong_kai);
					mrelative_fp_header.setVisibility(View.VISIBLE);
					mfp_header_title.setVisibility(View.VISIBLE);
					mfp_header_ico.setVisibility(View.VISIBLE);

					// 初始化发票
					new Thread() {
						@Override
						public void run() {
							// 查询默认发票信息
							DatabaseHelper helper = new DatabaseHelper(
									OrderActivity.this);
							ArrayList<FPInfo> lists = helper.queryAll();
							if (lists.size() == 1) {
								FPInfo fPInfo = lists.get(0);
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								msg.obj = fPInfo;
								myHandler.sendMessage(msg);
							}

						};

					}.start();
				} else {
					mopen_fp_ico.setBackgroundResource(R.drawable.xitong_guan);
					mrelative_fp_header.setVisibility(View.INVISIBLE);
					mfp_header_title.setVisibility(View.INVISIBLE);
					mfp_header_ico.setVisibility(View.INVISIBLE);
				}

			}
		});
		get_order_tv = (TextView) findViewById(R.id.get_order_tv);
		get_order_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先验证送货时间、抬头是否选择
				if (mShipInfo.getAddress() == null) {
					Toast.makeText(OrderActivity.this, "请选择送货地址", 2000).show();
				} else {
					if (isWriteFP) {
						if (mShipInfo.getInvoice() == null
								|| "".equals(mShipInfo.getInvoice())) {
							Toast.makeText(OrderActivity.this, "请选择发票抬头", 2000)
									.show();

						} else {
							if (deliver_time == null || "".equals(deliver_time)) {
								Toast.makeText(OrderActivity.this, "请选择送货时间",
										2000).show();
							} else {
								// A Thread can be started only once, so each submit starts a
								// new Thread with the same body.
								new Thread(submitThread).start();
								// Disabling blocks a second submit while the first is running;
								// messages 3 and 4 turn the button back on.
								get_order_tv.setEnabled(false);
							}

						}
					} else {
						if (deliver_time == null || "".equals(deliver_time)) {
							Toast.makeText(OrderActivity.this, "请选择送货时间", 2000)
									.show();
						} else {
							new Thread(submitThread).start();
							get_order_tv.setEnabled(false);
						}
					}
				}

			}
		});

		// 单起线程从网络获取商品交易信息
		mThread = new Thread() {
			@Override
			public void run() {
				BookLogic bl = new BookLogic();
				mCompanylist = bl.getCompanyInfo(companyIntf, OrderActivity.this);
				mHandler.sendEmptyMessage(0);
			};
		};
		// If shipThread has not finished when countPrice runs here, shipPrice is still null and
		// the total shows no shipping; message 1 recomputes it once the fee arrives.
		mThread.start();
		shipThread.start();
		countPrice();
		// Assigned last, but clicks are dispatched on the main thread only after onCreate returns,
		// so the submit listener always finds it set.
		submitThread = new Runnable() {
			@Override
			public void run() {
				// 检查网络连接
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean networkAvailable = false;
				// A null active network counts as offline and leads to message 4.
				if (connectivityManager.getActiveNetworkInfo() != null) {
					networkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
				}
				if (!networkAvailable) {
					mHandler.sendEmptyMessage(4);
				} else {
					BookLogic bl = new BookLogic();
					TelephonyManager tm = (TelephonyManager) OrderActivity.this
							.getSystemService(TELEPHONY_SERVICE);
					// The device id is fetched once and kept in Cache.imei for later submits.
					if (Cache.imei == null || Cache.imei.equals(""))
						Cache.imei = tm.getDeviceId();
					
					
					
					// 生成订单信息
					String result = bl.getSubmitOrderResult("", "", "mobile",
							Cache.imei, mShipInfo.getMobile(), genorderinfo());// 收货人电话
					// Only a reply that trims to "su" counts as success; null or anything else
					// posts message 3.
					if (result != null && "su".equals(result.trim())) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(3);
					}
				}
			}
		};
	};

	/**
	 * A field initializer, so it is created while the activity is constructed on the main thread.
	 * Case 0 applies a stored address, and case 1 applies a stored invoice title.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// The whole ShipInfo object is replaced by the stored record, so values set
				// earlier on the old object are dropped.
				mShipInfo = (ShipInfo) msg.obj;
				LinearLayout lv = (LinearLayout) findViewById(R.id.addr_lv);
				lv.setVisibility(View.VISIBLE);
				// 收货人
				TextView userName = (TextView) findViewById(R.id.addr_user_name1);
				userName.setVisibility(View.VISIBLE);
				// 收货地址
				TextView dwellingPlace = (TextView) findViewById(R.id.addr_dwelling_place1);
				dwellingPlace.setVisibility(View.VISIBLE);
				// 所在城市
				TextView city = (TextView) findViewById(R.id.addr_city);
				city.setVisibility(View.VISIBLE);
				// 邮政编码
				TextView postalcode = (TextView) findViewById(R.id.addr_postalcode1);
				postalcode.setVisibility(View.VISIBLE);
				// 联系电话
				TextView tel = (TextView) findViewById(R.id.addr_tel1);
				tel.setVisibility(View.VISIBLE);
				// 设置内容
				if ("dangdang".equals(companyIntf)) {
					city.setText(mShipInfo.getDistrictDangdang());
				} else if ("amazon".equals(companyIntf)) {
					city.setText(mShipInfo.getDistrictAmazon());
				} else if ("360buy".equals(companyIntf)) {
					city.setText(mShipInfo.getDistrict360buy());
				}
				userName.setText(mShipInfo.getMan());
				dwellingPlace.setText(mShipInfo.getAddress());
				postalcode.setText(mShipInfo.getZip());
				tel.setText(mShipInfo.getMobile());

			}
				break;
			case 1: {
				FPInfo fpinfo = (FPInfo) msg.obj;
				if (mShipInfo != null) {
					mShipInfo.setInvoice(fpinfo.getInvoice());
					TextView fpHeaderContent = (TextView) findViewById(R.id.fp_header_title);
					fpHeaderContent.setText(fpinfo.getInvoice());
				}
			}
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		default_focus.setFocusable(true);
		default_focus.setFocusableInTouchMode(true);
		// Every case except Deliver_Login checks RESULT_OK, so a cancelled child screen leaves the
		// current values alone.
		switch (requestCode) {
		case Deliver_TimeRequest:
			if (resultCode == RESULT_OK) {

				int date = data.getIntExtra("time", 0);
				Log.d("date=", "date=" + date);
				// Time codes map as 0 to OrderDeliverTimeActivity.Deliver_No_Str, 1 to weekdays, 2
				// to weekends and holidays, 3 to any time. An unlisted code keeps the previous
				// deliver_time, which is still written to the view.
				switch (date) {
				case 0:
					deliver_time = OrderDeliverTimeActivity.Deliver_No_Str;
					break;
				case 1:
					deliver_time = "周一至周五";
					break;
				case 2:
					deliver_time = "周六日及公众假日";
					break;
				case 3:
					deliver_time = "时间不限";
					break;
				}
				TextView deliverTimeContent = (TextView) findViewById(R.id.deliver_time_type);
				deliverTimeContent.setText(deliver_time);

			}
			break;
		case Deliver_AddrRequest:
			if (resultCode == RESULT_OK) {
				// 选中的条目
				defNum = data.getIntExtra("currSelect", -1);
				mShipInfo.setMan(data.getStringExtra("man"));// 收货人
				// 收货地址
				mShipInfo.setAddress(data.getStringExtra("address"));
				// 联系电话
				mShipInfo.setMobile(data.getStringExtra("mobile"));
				// 邮政编码
				mShipInfo.setZip(data.getStringExtra("zip"));
				// 所在城市
				if ("dangdang".equals(companyIntf)) {
					mShipInfo.setDistrictDangdang(data.getStringExtra("district"));
				} else if ("amazon".equals(companyIntf)) {
					mShipInfo.setDistrictAmazon(data.getStringExtra("district"));
				} else if ("360buy".equals(companyIntf)) {
					mShipInfo.setDistrict360buy(data.getStringExtra("district"));
				}
				// 联系电话
				mShipInfo.setTel(data.getStringExtra("tel"));
				// 是否是默认送货地址
				mShipInfo.setIsdefault(data.getStringExtra("isdefault"));

				LinearLayout lv = (LinearLayout) findViewById(R.id.addr_lv);
				lv.setVisibility(View.VISIBLE);
				// 收货人
				TextView userName = (TextView) findViewById(R.id.addr_user_name1);
				userName.setVisibility(View.VISIBLE);
				// 收货地址
				TextView dwellingPlace = (TextView) findViewById(R.id.addr_dwelling_place1);
				dwellingPlace.setVisibility(View.VISIBLE);
				// 所在城市
				TextView city = (TextView) findViewById(R.id.addr_city);
				city.setVisibility(View.VISIBLE);
				// 邮政编码
				TextView postalcode = (TextView) findViewById(R.id.addr_postalcode1);
				postalcode.setVisibility(View.VISIBLE);
				// 联系电话
				TextView tel = (TextView) findViewById(R.id.addr_tel1);
				tel.setVisibility(View.VISIBLE);
				// 设置内容
				userName.setText(data.getStringExtra("man"));
				dwellingPlace.setText(data.getStringExtra("address"));
				city.setText(data.getStringExtra("district"));
				postalcode.setText(data.getStringExtra("zip"));
				tel.setText(data.getStringExtra("mobile"));
			}
			break;
		case Deliver_FapiaoRequest:
			if (resultCode == RESULT_OK) {
				if (mShipInfo != null) {
					mShipInfo.setInvoice(data.getStringExtra("invoice"));
					TextView fpHeaderContent = (TextView) findViewById(R.id.fp_header_title);
					fpHeaderContent.setText(data.getStringExtra("invoice"));
				}
			}
			break;

		case Deliver_Login:
			// The login result is applied without checking resultCode.
			email = data.getStringExtra("email");
			pwd = data.getStringExtra("pwd");
			break;

		}

	}

	/**
	 * 生成下订单接口的参数JSON
	 * 
	 * @return
	 */
	private String genorderinfo() {
		// Produces text shaped like {shipinfo:{...},bookinfo:[{...}],amount:{...}}, with the outer
		// keys unquoted. If a generator returns null, StringBuffer.append writes the word "null"
		// in its place.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("shipinfo:").append(genShipinfoJson());
		sb.append(",");
		sb.append("bookinfo:[");
		sb.append(genbookinfoJson()).append("],");
		sb.append("amount:").append(genamountJson());
		sb.append("}");
		return sb.toString();
	}

	private boolean isWriteFP = false;// 默认不开发票

	/**
	 * 生成JSON串（送货信息）
	 * 
	 * @return
	 */
	private String genShipinfoJson() {
		try {

			Map shipinfomap = new HashMap();
			shipinfomap.put("ship_man", mShipInfo.getMan());// 收货人
			shipinfomap.put("ship_mobile", mShipInfo.getMobile());// 收货人电话
			shipinfomap.put("ship_zip", mShipInfo.getZip());// 邮编
			shipinfomap.put("ship_address", mShipInfo.getAddress());// 收货地址
			// The district of the shop ordered from is sent, also when a ShipInfo loaded from the
			// database holds the other shops' districts too.
			if ("dangdang".equals(companyIntf)) {
				shipinfomap.put("ship_district", mShipInfo.getDistrictDangdang());// 收货所在地
			} else if ("amazon".equals(companyIntf)) {
				shipinfomap.put("ship_district", mShipInfo.getDistrictAmazon());// 收货所在地
			} else {
				shipinfomap.put("ship_district", mShipInfo.getDistrict360buy());// 收货所在地
			}
			if (isWriteFP) {
				shipinfomap.put("invoice", mShipInfo.getInvoice());// 发票
			} else {
				shipinfomap.put("invoice", "");// 发票
			}
			shipinfomap.put("shipdate", deliver_time);// 时间
			shipinfomap.put("ship_tel", "");// 非绑定手机号
			JSONObject jobj = new JSONObject(shipinfomap);
			Log.d("...jobj", jobj.toString());
			// Any exception thrown while building the map falls through to a null return.
			return jobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商家商品信息Json
	 * 
	 * @return
	 */
	private String genbookinfoJson() {
		try {

			Map bookinfomap = new HashMap();
			bookinfomap.put("tag", companyIntf);// 当当、卓越或者京东接口
			bookinfomap.put("name", title);// 书名
			bookinfomap.put("isbn", isbn);// isbn
			bookinfomap.put("url", imgUrl);// 商品详细页面
			// substring(1) drops the first character of the price extra, the same way countPrice
			// does before parsing. A null price throws inside the try, and the method returns
			// null.
			bookinfomap.put("price", price.substring(1));// 商品标价
			// The count is the raw text of the quantity field, not a parsed number.
			bookinfomap.put("count", number_title_content.getText().toString());// 数量

			JSONObject jobj = new JSONObject(bookinfomap);
			Log.d("...jobj", jobj.toString());
			return jobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The shipping and total amounts are read back from the views countPrice fills, so the order
	 * carries the figures on screen. If countPrice blanked the total, "".substring(1) throws and
	 * the method returns null.
	 */
	private String genamountJson() {
		try {
			Map amountmap = new HashMap();
			amountmap
					.put("bookcount", number_title_content.getText().toString());// 商品数量
			amountmap.put("bookprice", price.substring(1));// 商品标价
			amountmap.put("shipprice", travel_title_content.getText()
					.toString().substring(1));// 运费
			amountmap.put("total", totalprice_title_content.getText()
					.toString().substring(1));// 结算价
			JSONObject jobj = new JSONObject(amountmap);
			Log.d("...jobj", jobj.toString());
			return jobj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据数量、单价和运费计算总价
	 */
	private void countPrice() {
		try {
			// An empty or non-numeric quantity throws here and ends in the catch, which blanks the
			// total.
			int num = Integer.parseInt(number_title_content.getText()
					.toString());

			Float pri = Float.parseFloat(price.substring(1));
			// A fee that has not arrived, or an empty one, counts as zero.
			Float shippri = 0.00f;
			if (shipPrice != null && !"".equals(shipPrice)) {
				shippri = Float.parseFloat(shipPrice.substring(1));
			}
			// Rounds the goods subtotal to cents: with 3 copies at 12.5 the subtotal is
			// round(3750)/100 = 37.5.
			float pr = (float) (Math.round(num * pri * 100)) / 100;
			// 如果总价超出免运费的订单额
			if (leastPrice != null && !"".equals(leastPrice)
					&& pr >= Float.parseFloat(leastPrice.substring(1))) {
				totalprice_title_content.setText("￥" + String.valueOf(pr));
				travel_title_content.setText("￥0.00");
			} else {
				// The fee is added before rounding, and String.valueOf drops trailing zeros, so 30
				// shows as "￥30.0".
				float totalpr = (float) (Math.round((num * pri + shippri) * 100)) / 100;
				totalprice_title_content.setText("￥"
						+ String.valueOf(totalpr));
				travel_title_content.setText(shipPrice);
			}
		} catch (Exception e) {
			totalprice_title_content.setText("");

		}

	}

}
