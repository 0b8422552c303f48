/*
 * Fills a ListView with past orders. Each row shows the book name, cover image and creation time,
 * plus either the order state or a countdown with a cancel button. Cover images come from
 * AsyncImageLoader and are matched back to rows by URL tag. While an order is still cancellable
 * and its window has time left, a CountDownTimer sends messages to a per-row Handler that rewrites
 * the state text on each tick and hides the button at the end. A cancel tap calls
 * OrderLogic.cancelOrder on a background thread and reports success through the same Handler, and
 * a row tap opens HistoryOrderDetalActivity with the order id.
 */
package com.renlator.bookprice.adpader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.activity.HistoryOrderDetalActivity;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.logic.OrderLogic;
import com.renlator.bookprice.utils.AsyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HostroyOrderAdapter extends BaseAdapter {
	private String TAG = "HostroyOrderAdapter";
	private Context context;
	private LayoutInflater inflater;
	private List<HostoryOrder.HostoryOrderInfo> hostoryOrderInfos;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Searched by URL tag when an image load completes, to find the row that should receive it.
	 */
	private ListView listView;
	private boolean cancel=false;

	public HostroyOrderAdapter(Context c,
			List<HostoryOrder.HostoryOrderInfo> hostoryOrderInfos, ListView v) {
		this.context = c;
		this.listView = v;
		this.hostoryOrderInfos = hostoryOrderInfos;
		this.inflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return hostoryOrderInfos.size();
	}

	public Object getItem(int position) {
		return hostoryOrderInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's views and its running timer. It is stored as the row's tag, so a later
	 * getView can cancel the timer.
	 */
	static class ViewHolder {
		TextView bookName;
		TextView createTime;
		TextView hostoryState;
		ImageView book_ico;
		Button hostory_cancel;
		ImageView arrow;
		CountDownTimer timer;
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final HostoryOrder.HostoryOrderInfo info = hostoryOrderInfos
				.get(position);

		// A new row is inflated every time; convertView is not reused, but the countdown of the row
		// it replaces is cancelled.
		if (convertView != null && ((ViewHolder) convertView.getTag()).timer != null) {
			((ViewHolder) convertView.getTag()).timer.cancel();
		}
		convertView = inflater.inflate(R.layout.history_order_item, null);
		holder = new ViewHolder();
		holder.bookName = (TextView) convertView
				.findViewById(R.id.hostory_book_name);
		holder.book_ico = (ImageView) convertView
				.findViewById(R.id.hostory_book_ico);
		holder.createTime = (TextView) convertView
				.findViewById(R.id.hostory_create_time);
		holder.hostoryState = (TextView) convertView
				.findViewById(R.id.hostory_state);
		holder.hostory_cancel = (Button) convertView
				.findViewById(R.id.hostory_cancel);
		holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
		convertView.setTag(holder);

		/**
		 *  建立handler 用于进度倒计时
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is created on the thread running getView, so messages from the timer
				// and from the cancel thread are handled there and can update the views. what 0
				// ends the window, 1 marks a user-cancelled order, and 3 shows the countdown text
				// carried in msg.obj.
				switch (msg.what) {
				case 0:
					Log.d("msg.what=0", "倒计时完成");
					holder.hostoryState.setText(info.getState());
					holder.hostory_cancel.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					info.setCanremove("n");
					// Refreshing redraws every row. Because canremove is now "n", rebinding this
					// row shows the plain state with no timer.
					HostroyOrderAdapter.this.notifyDataSetChanged();
					break;
				case 1:
					info.setCanremove("n");
					Log.d("msg.what=1", "取消订单");
					info.setState("无效订单（用户取消）");
					holder.hostoryState.setText("无效订单（用户取消）");
					holder.hostory_cancel.setVisibility(View.GONE);
					HostroyOrderAdapter.this.notifyDataSetChanged();
					break;
				case 3:
					holder.hostoryState.setText((String) msg.obj);
					break;
				}
			}
		};
		holder.bookName.setText(info.getBookName());
		final String imageUrl = info.getBookIcoUrl();
		final ImageView imageView = holder.book_ico;
		// The URL tag lets the load callback find this ImageView through listView.findViewWithTag. If
		// no view in the list carries the tag, the loaded image is dropped. If several rows share
		// a URL, only the first match is updated.
		imageView.setTag(imageUrl);

		// A non-null result is shown at once. Otherwise the default image stays until the callback
		// supplies the loaded one.
		Drawable cachedImage = imageLoader.loadDrawable(
				info.getBookIcoUrl(), new AsyncImageLoader.ImageCallback() {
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

		Date d1 = null;
		Date d2 = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		try {
			// Both strings must match yyyy-MM-dd HH:mm:ss. If the first fails to parse, the second
			// is skipped and time stays 0, which sends the row to the branch without a cancel
			// button.
			d1 = dateFormat.parse(info.getCreateTime());
			d2 = dateFormat.parse(info.getSystemtime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int time = 0;
		if(d1 != null & d2 != null){
			// Elapsed seconds between order creation and system time. For example, 10:00:00 and
			// 10:02:00 give 120.
			time = getIntervalSeconds(d1, d2);
		}
		if(d1 != null){
			Log.d("", d1.toString());
		}if(d2 != null){
			Log.d("", d2.toString());
		}
		Log.d("", time+"");
		Log.d("", info.getRemovesecond()+"");
		if (info.getCanremove().equals("y")) {
			// The countdown appears only while 0 < time < removesecond. With removesecond 600, 120
			// elapsed shows it, while 600 elapsed hides it.
			if (info.getRemovesecond() - time > 0 && time >0) {
				holder.hostory_cancel.setVisibility(View.VISIBLE);

				holder.hostory_cancel
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The cancel request runs off the main thread; the handler updates the row.
								new Thread() {
									public void run() {
										OrderLogic order = new OrderLogic();
										String reply = order.cancelOrder(info.getOrderid(),
												context);
										Log.d("hostory_cancel", reply);
										// Only a trimmed reply of "su" counts as success. Any
										// other reply leaves the row unchanged.
										if (reply.trim().equals("su")) {
									
												Log.d("su", "取消成功");
												info.setState("无效订单（用户取消）");
												Message msg = new Message();
												msg.what = 1;
												cancel=true;
												handler.sendMessage(msg);
										}
									}
								}.start();
							}
						});

				/**
				 * 进度倒计时
				 */
				int removeSeconds = info.getRemovesecond();
				// A final copy, so the anonymous timer can read the elapsed time.
				final int timeTemp = time;
				// Runs for (removeSeconds - time) seconds and ticks every 500 ms. For example,
				// 600 - 120 gives 480000 ms. The row's holder keeps the timer, so the next getView
				// that replaces this row cancels it.
				holder.timer = new CountDownTimer((removeSeconds-time)*1000,500) {

					public void onTick(long millisUntilFinished) {
						// Keeps removesecond in step with the time remaining, so a redraw resumes
						// the countdown instead of restarting it. For example, 300500 ms left and
						// 120 elapsed store 300 + 120 = 420; the redraw computes 420 - 120 = 300
						// seconds left.
						info.setRemovesecond((int)millisUntilFinished/1000+timeTemp);
						Message msg = new Message();
						msg.what = 3;
						// Splits the remaining time into minutes and seconds. For example, 300500
						// ms gives 5 minutes and 0 seconds.
						msg.obj = "你还有"
								+ (millisUntilFinished / 1000 / 60)
								+ "分"
								+ ((millisUntilFinished % (1000 * 60)) / 1000)
								+ "秒后悔时间";
						handler.sendMessage(msg);
					}

					public void onFinish() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}.start();
			} else {
				// Outside the window the row shows the stored state and the arrow instead of the
				// button.
				holder.hostory_cancel.setVisibility(View.GONE);
				holder.hostoryState.setText(info.getState());
				holder.arrow.setVisibility(View.VISIBLE);
			}
		} else {
				holder.hostory_cancel.setVisibility(View.GONE);
				holder.hostoryState.setText(info.getState());
				holder.arrow.setVisibility(View.VISIBLE);
			}
		holder.createTime.setText(info.getCreateTime());
		// The row click uses the order id current at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String orderId = info.getOrderid();
				Intent intent = new Intent(context,
						HistoryOrderDetalActivity.class);
				intent.putExtra("orderId", orderId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A blocking fetch that decodes a bitmap from the stream at url. It returns null when an
	 * IOException occurs, and the stream is closed in every case.
	 */
	private Bitmap getBimapForUrl(String url) {
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * calculate the intervals of second between two dates, in either order
	 * 
	 * @return unit as second
	 */
	public int getIntervalSeconds(Date s, Date e) {
		Date startTime = null, endTime = null;
		if (s.after(e)) {
			startTime = e;
			endTime = s;
		} else {
			startTime = s;
			endTime = e;
		}
		final long startMillis = startTime.getTime();// 开始时间
		final long endMillis = endTime.getTime();// 结束时间
		// The difference is truncated to whole seconds. The int cast holds for gaps up to about 68
		// years.
		return (int) ((endMillis - startMillis) / 1000);// 除以1000是为了转换成秒

	}
}
