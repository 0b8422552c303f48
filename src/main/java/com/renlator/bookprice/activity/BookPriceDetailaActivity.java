/*
 * Shows one store's offer for a book picked on the details screen: the book name, author and list
 * price come from the intent, beside the store's name, icon, offer price, delivery types, shipping
 * fare and description. init reads the "tag" extra, which must equal one of the three
 * BookDetailsActivity ship-name constants, and fetches the store text before showBookInfo and
 * showShopInfo fill the views. The buy button forwards the tag, book name, price, image URL and
 * ISBN to the order screen and closes this one.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlator.bookprice.R;
import com.renlator.bookprice.logic.BookLogic;

import java.util.HashMap;

public class BookPriceDetailaActivity extends MyActivity {
	private String tagName;
	private String price;
	private String bookName;
	private String shopAbout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this call has to stay above
		// it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.book_price_details);
		init();
	}
	private void init(){
		BookLogic bl = new BookLogic();
		tagName = getIntent().getStringExtra("tag");
		price = getIntent().getStringExtra("price");
		bookName = getIntent().getStringExtra("bookName");
		// Store description text is looked up by tag before showShopInfo displays it.
		shopAbout = bl.getShopAbout(tagName,this);
		showBookInfo();
		showShopInfo();
	}
	
	private void showBookInfo(){
		TextView bookName = (TextView) findViewById(R.id.price_book_name);
		TextView bookAuthor = (TextView) findViewById(R.id.price_book_author);
		TextView bookPrice = (TextView) findViewById(R.id.price_book_price);
		bookName.setText(getIntent().getStringExtra("bookName"));
		bookAuthor.setText(getIntent().getStringExtra("bookAuthor") + "(作者)");
		bookPrice.setText("￥"+getIntent().getStringExtra("bookPrice"));
	}
	
	private void showShopInfo() {
    	int id = 0;
    	int imgId = 0;
    	// The tag picks the store's title string and icon; id and imgId start at 0 and are set
    	// only in these branches.
    	if(tagName.equals(BookDetailsActivity.SHIP_NAME_DANFDAND)){
    		id = R.string.dangdang_title;
    		imgId = R.drawable.dangdang;
    	}else if(tagName.equals(BookDetailsActivity.SHIP_NAME_AMAZON)){
    		id = R.string.amazon_title;
    		imgId = R.drawable.joyo;
    	}else if(tagName.equals(BookDetailsActivity.SHIP_NAME_JINGDONG)){
    		id = R.string.jingdong_title;
    		imgId = R.drawable.jingdong;
    	}
    	String shopName = getApplicationContext().getString(id);
    	TextView bookPriceTtitle = (TextView) findViewById(R.id.shopinfo_title);
    	// The title joins the store name with a fixed suffix string.
    	bookPriceTtitle.setText(shopName + getApplicationContext().getString(R.string.shopinfo_title));
    	
    	TextView shopinfoPrice  = (TextView) findViewById(R.id.shopinfo_price);
    	shopinfoPrice.setText(price);
		ImageView imageView = (ImageView) findViewById(R.id.shop_ico);
		imageView.setImageDrawable(getResources().getDrawable(imgId));
		
		TextView shopBuyType1 = (TextView) findViewById(R.id.buy_type_1);
		// The three delivery types arrive as separate extras, filled by BookDetailsActivity from
		// list elements 0, 1 and 2.
		shopBuyType1.setText(getIntent().getStringExtra("buy_type_1"));
		TextView shopBuyType3 = (TextView) findViewById(R.id.buy_type_3);
		shopBuyType3.setText(getIntent().getStringExtra("buy_type_3"));
		TextView shopBuyType2 = (TextView)findViewById(R.id.buy_type_2);
		shopBuyType2.setText(getIntent().getStringExtra("buy_type_2"));
		
		BookLogic bl = new BookLogic();
		HashMap<String, String> hashmap = bl.getShipPrice("http://shop-service.example:5101/book/service/companyIntfService?action=", tagName, "_price", this); 
		// The shipping fare is the "fare" entry of the map returned for this store's tag.
		String shipPrice = hashmap.get("fare");
		
		TextView trafficPrice = (TextView) findViewById(R.id.traffic_price);
		trafficPrice.setText(shipPrice);
		
		TextView shopinfoAbout = (TextView) findViewById(R.id.shopinfo_about);
		// The about label also ends with the store name chosen above.
		shopinfoAbout.setText(getApplicationContext().getString(R.string.shopinfo_about) + shopName);
		
		TextView compContent = (TextView) findViewById(R.id.comp_content);
		compContent.setText(shopAbout);
		
		TextView mliji_buy = (TextView) findViewById(R.id.liji_buy);
		mliji_buy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					buy();
			}});
		TextView mreturn_tv = (TextView) findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();		
			}});
	}
	
	/**
	 * 立即购买
	 */
	private void buy(){
				Intent intent = new Intent(BookPriceDetailaActivity.this,OrderActivity.class);
				intent.putExtra("companyIntfService", tagName);
				intent.putExtra("book", bookName);
				intent.putExtra("price", price);
				intent.putExtra("url", getIntent().getStringExtra("url"));
				intent.putExtra("isbn", getIntent().getStringExtra("isbn"));
				startActivity(intent);
				// Finishing here means going back from the order screen does not return to this
				// one.
				finish();
	}
}
