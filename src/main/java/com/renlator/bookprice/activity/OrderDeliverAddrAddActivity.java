/*
 * Edit form for one delivery address, used both to add a row and to modify an existing one,
 * depending on the action extra. The shop extra picks the title and the required-fields hint, and
 * in modify mode the fields start from the caller's extras. Each of the three district rows opens
 * OrderDeliverAddrSelectActivity, and onActivityResult writes the chosen text into the matching
 * district view. The finish button validates the form, writes a row to the address table by insert
 * or by update on the id extra, and closes with RESULT_OK.
 */
package com.renlator.bookprice.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlator.bookprice.R;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.Map;

public class OrderDeliverAddrAddActivity extends MyActivity {

	private TextView mreturn_tv;
	
	private TextView dangdang_mdeliver_added_addr;
	
	private TextView amazon_mdeliver_added_addr;

	private TextView jingdong_mdeliver_added_addr;
	
	private RelativeLayout dangdang_mrelative_add_pcd;
	
	private TextView dangdang_deliver_added_addr;
	
	private RelativeLayout amazon_mrelative_add_pcd;
	
	private TextView amazon_deliver_added_addr;
	
	private RelativeLayout jingdong_mrelative_add_pcd;

	private TextView jingdong_deliver_added_addr;
	
	private TextView finish_addr;
	
	private TextView	add_addr_name_et;
	
	private TextView	add_addr_addr_et;

	private TextView	add_addr_post_et;

	private TextView	add_addr_phone_et;

	private String position;
	
	/**
	 * isdefault and tel come from the caller's extras and are written back unchanged on modify; a
	 * new row instead gets an empty tel and n.
	 */
	private String isdefault;
	
	private String tel;

	private String shop;
	private String tishi;
	
	private int shopId;

	private String email;
	
	private String pwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_deliver_addr_add);
		// Stored preferences are read as a map; the values under acountName and acountPwd are cast
		// to String, so they must be stored as strings or be absent.
		Map<String, Object> map = (Map)SharedPreferencesUtil.getAll(getApplicationContext());
		email = ((String)map.get("acountName"));
		pwd = ((String) map.get("acountPwd"));
		
		shop = getIntent().getStringExtra("shop");
		shop = getIntent().getStringExtra("shop");
		
		TextView ts = (TextView)findViewById(R.id.sm);
		// The shop extra must be present, since equals is called on it, and must be dangdang,
		// amazon or 360buy: otherwise shopId stays 0 and tishi null, and the title lookup in
		// InitControls has no valid string id.
		if(shop.equals("dangdang")){
			shopId = R.string.dangdang_title;
			tishi = "注： 姓名、街道地址、电话号码、当当网省市区选择为必填!";
		}else if(shop.equals("amazon")){
			tishi = "注： 姓名、街道地址、电话号码、卓越网省市区选择为必填!";
			shopId = R.string.amazon_title;
		}else if(shop.equals("360buy")){
			tishi = "注： 姓名、街道地址、电话号码、京东网省市区选择为必填!";
			shopId = R.string.jingdong_title;
		}
		ts.setText(tishi);
		
		InitControls();
	}
	//初始化控件
	private void InitControls(){
		

		TextView shop_title_tv = (TextView)this.findViewById(R.id.shop_name_title_tv);
		shop_title_tv.setText(getString(shopId));
		
		finish_addr = (TextView)this.findViewById(R.id.finish_addr);
		
		
		add_addr_name_et = (TextView)this.findViewById(R.id.add_addr_name_et);
		
		add_addr_addr_et = (TextView)this.findViewById(R.id.add_addr_addr_et);

		add_addr_post_et = (TextView)this.findViewById(R.id.add_addr_post_et);
		
		add_addr_phone_et = (TextView)this.findViewById(R.id.add_addr_phone_et);

		
		dangdang_deliver_added_addr = (TextView)this.findViewById(R.id.dangdang_deliver_added_addr);
		amazon_deliver_added_addr = (TextView)this.findViewById(R.id.amazon_deliver_added_addr);
		jingdong_deliver_added_addr = (TextView)this.findViewById(R.id.jingdong_deliver_added_addr);

		
		position = getIntent().getStringExtra("position");
		tel = getIntent().getStringExtra("tel");
		isdefault = getIntent().getStringExtra("isdefault");
		// Only modify prefills the form; any other action leaves the layout's initial text in
		// every field.
		if("modify".equals(getIntent().getStringExtra("action"))){
			this.add_addr_name_et.setText(getIntent().getStringExtra("name"));
			this.add_addr_addr_et.setText(getIntent().getStringExtra("address"));
			this.add_addr_post_et.setText(getIntent().getStringExtra("zip"));
			this.add_addr_phone_et.setText(getIntent().getStringExtra("mobile"));
			
			// A district view is overwritten only by a non-empty extra, so an unset district keeps
			// its prompt text, which the finish check treats as no selection.
			if( getIntent().getStringExtra("dangdang_district")!=null&&!"".equals(getIntent().getStringExtra("dangdang_district")))
				this.dangdang_deliver_added_addr.setText(getIntent().getStringExtra("dangdang_district"));
			
			if( getIntent().getStringExtra("amazon_district")!=null &&
					!"".equals( getIntent().getStringExtra("amazon_district")))
				this.amazon_deliver_added_addr.setText(getIntent().getStringExtra("amazon_district"));
			
			if( getIntent().getStringExtra("jingdong_district") !=null &&
					!"".equals(getIntent().getStringExtra("jingdong_district")))
				this.jingdong_deliver_added_addr.setText(getIntent().getStringExtra("jingdong_district"));
		}
		
		
		//Item Events
		
		finish_addr 	= (TextView)this.findViewById(R.id.finish_addr);
		finish_addr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Name, street address and mobile must be non-empty; the zip may be left empty.
				if(add_addr_name_et.getText().length() <= 0){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "姓名不能为空", 2000).show();
					return;
				}
				if(add_addr_addr_et.getText().length() <= 0){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "街道地址不能为空", 2000).show();
					return;
				}
				if(add_addr_phone_et.getText().length() <= 0){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "手机号码不能为空", 2000).show();
					return;
				}
				// Only the current shop's district is required; a district view still showing its
				// prompt text counts as unselected.
				if("dangdang".equals(shop) && "当当网省市区选择".equals(dangdang_mdeliver_added_addr.getText())){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "当当网省市区必选", 2000).show();
					return;
				}
				if("amazon".equals(shop) && "卓越网省市区选择".equals(amazon_mdeliver_added_addr.getText())){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "卓越网省市区必选", 2000).show();
					return;
				}
				if("360buy".equals(shop) && "京东网省市区选择".equals(jingdong_mdeliver_added_addr.getText())){
					Toast.makeText(OrderDeliverAddrAddActivity.this, "京东网省市区必选", 2000).show();
					return;
				}
				// A district still showing its prompt is saved as an empty string. Example: shop
				// 360buy with only a JD district chosen stores that text in jingdongArea and empty
				// strings in dangdangArea and zuoyueArea.
				String dangdangDistrict = "";
				if(!"当当网省市区选择".equals(dangdang_mdeliver_added_addr.getText()))
					dangdangDistrict = dangdang_mdeliver_added_addr.getText().toString();
				String amazonDistrict = "";
				if(!"卓越网省市区选择".equals(amazon_mdeliver_added_addr.getText()))
					amazonDistrict = amazon_mdeliver_added_addr.getText().toString();
				String jingdongDistrict = "";
				if(!"京东网省市区选择".equals(jingdong_mdeliver_added_addr.getText()))
					jingdongDistrict = jingdong_mdeliver_added_addr.getText().toString();
				
				DatabaseHelper dbHelper = new DatabaseHelper(OrderDeliverAddrAddActivity.this);
				ContentValues cv = new ContentValues();
				
				cv.put("address", add_addr_addr_et.getText().toString());
				cv.put("jingdongArea", jingdongDistrict);
				cv.put("zuoyueArea", amazonDistrict);
				cv.put("dangdangArea", dangdangDistrict);
				cv.put("isdefault", isdefault);
				cv.put("name", add_addr_name_et.getText().toString());
				cv.put("mobile", add_addr_phone_et.getText().toString());
				cv.put("tel", tel);
				cv.put("zipcode", add_addr_post_et.getText().toString());
				
				// The action extra must be present. A modify updates the row whose id equals the
				// int id extra, which defaults to 0 when absent; an add inserts a new row with tel
				// cleared and isdefault set to n, overriding the values put above.
				if(getIntent().getStringExtra("action").equals("modify"))
				{
					cv.put("isdefault", isdefault);
					
					dbHelper.update("address", cv, "id="+getIntent().getIntExtra("id", 0));
					
				}else
				{
					cv.put("tel", "");
					cv.put("isdefault", "n");
					dbHelper.insert("address", null, cv);
				}
				
				// The list screen reloads from the database on any result.
				OrderDeliverAddrAddActivity.this.setResult(RESULT_OK);
				OrderDeliverAddrAddActivity.this.finish();
				
			}
		});
		// Assigned after the finish listener is registered; that listener reads these fields only
		// when clicked, by which point they are set. Each shares its view id with the matching
		// deliver_added_addr field, so both names refer to one view.
		dangdang_mdeliver_added_addr = (TextView)this.findViewById(R.id.dangdang_deliver_added_addr);
		amazon_mdeliver_added_addr = (TextView)this.findViewById(R.id.amazon_deliver_added_addr);
		jingdong_mdeliver_added_addr = (TextView)this.findViewById(R.id.jingdong_deliver_added_addr);
		
		mreturn_tv = (TextView)this.findViewById(R.id.return_tv);
		mreturn_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		dangdang_mrelative_add_pcd = (RelativeLayout)this.findViewById(R.id.dangdang_relative_add_pcd);
		amazon_mrelative_add_pcd = (RelativeLayout)this.findViewById(R.id.amazon_relative_add_pcd);
		jingdong_mrelative_add_pcd = (RelativeLayout)this.findViewById(R.id.jingdong_relative_add_pcd);
		// Any of the three districts can be chosen, whatever the current shop; onActivityResult
		// routes each result by the shop extra it returns.
		dangdang_mrelative_add_pcd.setOnClickListener(new AddrSelectOnClickListener("dangdang"));
		amazon_mrelative_add_pcd.setOnClickListener(new AddrSelectOnClickListener("amazon"));
		jingdong_mrelative_add_pcd.setOnClickListener(new AddrSelectOnClickListener("360buy"));
		
	}
	
	//启动一个子Activiyt获取结果后返回
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// The request code is not checked; all three district rows use 0. A null data leaves every
    	// view as it was, and any shop value other than dangdang or amazon, including null, writes
    	// to the JD view.
    	if(data!=null){
    		if("dangdang".equals(data.getStringExtra("shop")))
    			dangdang_mdeliver_added_addr.setText(data.getStringExtra("addr"));
    		else if("amazon".equals(data.getStringExtra("shop")))
    			amazon_mdeliver_added_addr.setText(data.getStringExtra("addr"));
    		else 
    			jingdong_mdeliver_added_addr.setText(data.getStringExtra("addr"));
    	}
    	
    	
    }

	/**
	 * Holds its own shop key, shadowing the activity's, so each row opens the selector for its own
	 * store; onActivityResult reads the result back as shop and addr extras.
	 */
	class AddrSelectOnClickListener implements View.OnClickListener{
    	private String shop;
    	public AddrSelectOnClickListener(String shop) {
    		
		   this.shop = shop;
		}
		
		public void onClick(View v) {
			Intent intent = new Intent(OrderDeliverAddrAddActivity.this, OrderDeliverAddrSelectActivity.class);
			intent.putExtra("shop", shop);
			startActivityForResult(intent, 0);
			
			
		}
    	
    }
	
	private void insert(){
	}

}
