/*
 * Shows a list of recommended items with a bottom menu that leads to other screens. initDate
 * fetches the list through secondLogic. showDate then sets the layout, wires the views in init and
 * binds the list to a MoreProductAdapter, so infos must already be loaded. The "about" menu entry
 * is highlighted as the current one. Choosing another entry clears that highlight, logs a code and
 * starts the matching activity.
 */
package com.renlator.bookprice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.MoreProductAdapter;
import com.renlator.bookprice.info.RecommondInfo;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.logic.secondLogic;

import java.util.ArrayList;

public class MoreProductActivity extends BaseActivity implements View.OnClickListener{
    TextView returnTV     =null;
    ListView listView     =null;
    /**
     * Recommended items filled by initDate. The adapter built in showDate reads this list, so it
     * stays null until initDate has run.
     */
    ArrayList<RecommondInfo> infos;
    /**
     * Looks up views by id, so it must run after showPage has set the layout; before that,
     * findViewById finds nothing.
     */
    private void init() {
	returnTV=(TextView)findViewById(R.id.cancel_tv);
	listView=(ListView)findViewById(R.id.more_pro_list);
	returnTV.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		MoreProductActivity.this.finish();
	    }
	});
	this.findViewById(R.id.about).setOnClickListener(this);
	this.findViewById(R.id.my_collect).setOnClickListener(this);
	this.findViewById(R.id.ranking_list).setOnClickListener(this);
	this.findViewById(R.id.book_search).setOnClickListener(this);
	this.findViewById(R.id.order_track).setOnClickListener(this);
	// Gives the about entry focus and the highlighted background, marking this screen as the
	// current menu item.
	this.findViewById(R.id.about).setFocusable(true);
	this.findViewById(R.id.about).setFocusableInTouchMode(true);
	this.findViewById(R.id.about).setBackgroundResource(R.drawable.focused_menu_bg);
    }

    @Override
    protected void initDate() {
	secondLogic sl=new secondLogic();
	infos=sl.getRecommendContent(this,true);
    }

    @Override
    protected void showDate() {
	showPage(R.layout.more_product);
	init();
	MoreProductAdapter adapter   =new MoreProductAdapter(this,infos);
	listView.setCacheColorHint(Color.WHITE);
        listView.setAdapter(adapter);
    }
    @Override
    protected void pageDispense() {
	
    }

    @Override
    protected int readDataReslut() {
	return 0;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // This is the entry for the current screen, so tapping it does nothing.
        case R.id.about:

            break;
        case R.id.ranking_list:
            this.findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("A001", this.getApplicationContext());
            Intent intent = new Intent();
            // Cache.isBooks decides which screen opens: BooksActivity when true, MainActivity
            // otherwise.
            if (Cache.isBooks)
                intent.setClass(this.getApplicationContext(), BooksActivity.class);
            else
                intent.setClass(this.getApplicationContext(), MainActivity.class);

            // REORDER_TO_FRONT brings an existing instance of the target forward instead of adding
            // a new one, and finish then closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        case R.id.my_collect:
            this.findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("B001", this.getApplicationContext());
            intent = new Intent();
            intent.setClass(this, MycollectActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.book_search:
            this.findViewById(R.id.about).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("C001", this.getApplicationContext());
            intent = new Intent();
            intent.setClass(this, SearchBookActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        // Unlike the other entries, this one leaves this screen open underneath and keeps the
        // about highlight.
        case R.id.order_track:
        	Log.i("order_track", "order_track");
            intent = new Intent(this, HistoryOrderActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivity(intent);
            break;
        }
    }
}
