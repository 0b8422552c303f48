/*
 * Shows one past order. initDate fetches the order's detail using the orderId intent extra, and
 * readDataReslut reports the result of that load. showDate fills in the delivery, order,
 * logistics, hotline and book views. The book cover loads asynchronously, with a default image
 * shown until it arrives.
 */
package com.renlator.bookprice.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.info.BookDetailsInfo;
import com.renlator.bookprice.info.DeliverGoodsInfo;
import com.renlator.bookprice.info.HistoryOrderDetail;
import com.renlator.bookprice.info.HostoryOrder;
import com.renlator.bookprice.logic.OrderLogic;
import com.renlator.bookprice.utils.AsyncImageLoader;

public class HistoryOrderDetalActivity extends BaseActivity {

	private String userName;

	HistoryOrderDetail historyOrderDetail = null;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	private void init() {
		TextView returnTv = (TextView) findViewById(R.id.return_tv);
		returnTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initDate() {
		// orderId is the string extra sent by the caller; getOrderDetal looks up the order with
		// it.
		String orderId = getIntent().getStringExtra("orderId");
		OrderLogic orderLogic = new OrderLogic();
		historyOrderDetail = orderLogic.getOrderDetal("", "", this, orderId);
	}

	@Override
	protected void pageDispense() {
		finish();
	}

	@Override
	protected int readDataReslut() {
		return historyOrderDetail.getReadReslutType();
	}

	@Override
	protected void showDate() {
		showPage(R.layout.history_order_detail);

		// With no detail, the layout is shown unfilled, but init still wires the return button.
		if (historyOrderDetail != null) {

			BookDetailsInfo bookdetailInfo = historyOrderDetail.getBookDetailInfo();
			DeliverGoodsInfo deliverGoodsInfo = historyOrderDetail.getDeliverGoodsInfo();

			HostoryOrder.HostoryOrderInfo historyOrderInfo = historyOrderDetail.getHistoryOrderInfo();

			TextView shipmanTV = (TextView) findViewById(R.id.shipman);

			TextView telnoTV = (TextView) findViewById(R.id.telno);

			TextView shipaddTV = (TextView) findViewById(R.id.shipadd);

			TextView order_detailTV = (TextView) findViewById(R.id.order_detail);
			// 下单时间 状态
			order_detailTV.setVisibility(View.GONE);

			TextView wuliu_detailTV = (TextView) findViewById(R.id.wuliu_detail);
			// 物流信息
			TextView hotlineTV = (TextView) findViewById(R.id.hotline);

			shipmanTV.setText(deliverGoodsInfo.getUserName());

			telnoTV.setText(deliverGoodsInfo.getMobile());

			shipaddTV.setText(deliverGoodsInfo.getAddress());

			StringBuffer order_detailStr = new StringBuffer();
			order_detailStr.append("下单时间：" + historyOrderInfo.getCreateTime() + "\n");
			order_detailStr.append("订单状态：" + historyOrderInfo.getState() + "\n");
			order_detailStr.append("订单编号：" + historyOrderDetail.getOrderNo() + "\n");

			String wuliuStr = historyOrderDetail.getWuliuInfos();

			StringBuffer wuliuStrBuffer = new StringBuffer();
			// Creation time, state and order number come first, then the logistics text, all in
			// one text view.
			order_detailStr.append("物流信息：\n");
			order_detailStr.append(wuliuStr);

			wuliu_detailTV.setText(order_detailStr.toString());

			// Trimmed so that whitespace around the hotline value is not shown.
			hotlineTV.setText(historyOrderDetail.getHotLine().trim());

			TextView booknameTV = (TextView) findViewById(R.id.bookname);
			TextView bookpriceTV = (TextView) findViewById(R.id.bookprice);
			final ImageView imageView = (ImageView) findViewById(R.id.book_image);

			booknameTV.setText("《" + bookdetailInfo.getBookName() + "》");
			StringBuffer bookpriceStr = new StringBuffer();

			bookpriceStr.append("单价 ：" + bookdetailInfo.getPrice() + "\n");
			bookpriceStr.append("数量 ：" + historyOrderDetail.getCount() + "\n");
			bookpriceStr.append("运费 ：" + historyOrderDetail.getShipprice() + "\n");
			// Unit price, count, shipping and total are each shown as given by the detail, not
			// computed here.
			bookpriceStr.append("总价 ：" + historyOrderDetail.getTotalprice());

			bookpriceTV.setText((bookpriceStr.toString()));

			String imageUrl = bookdetailInfo.getImgurl();
			Log.i("imageUrl", imageUrl);

			// The tag records which URL this view is waiting for.
			imageView.setTag(imageUrl);
			// A drawable returned at once is shown directly; otherwise the default image stays
			// until imageLoaded sets the fetched one.
			Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageView != null) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				imageView.setImageResource(R.drawable.default_image);
			}

		}
		init();
	}
}
