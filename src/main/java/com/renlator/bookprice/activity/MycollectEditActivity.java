/*
 * Edit mode for the stored book collection. initDate loads the collection from the database,
 * showDate binds it to an edit-style list, and init wires the buttons. Tapping a row toggles its
 * id in collectIds and swaps its delete icon. Finish asks for confirmation, deletes the selected
 * ids, reports success and reopens MycollectActivity. The clear button asks for confirmation,
 * calls deleteStoreup and empties the shown list in place. In the bottom menu, the about entry
 * opens the user-info screen when an account name is stored and the about screen otherwise.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.CollectAdapter;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.CollectBook;
import com.renlator.bookprice.log.LogUtils;
import com.renlator.bookprice.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MycollectEditActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ListView booksListView;
	
	private CollectBook collectBook;
	/**
	 * Ids of the rows marked for deletion, kept as strings. A row's id is here exactly when its
	 * icon shows delete_down. showDate creates a new list, so the selection starts empty each time
	 * the page is built.
	 */
	private List<String> collectIds;
	private CollectAdapter adapter;
	private String userName;
	private static final int DELETE_ALL=1;
	/**
	 * Toggles between DELETE_ALL and -1 on each tap of clear, starting from 0. It only chooses
	 * which drawable the clear button shows.
	 */
	private int deleteAll;
	private void init() {
		// Reads the account name stored under "acountName". A null or empty value later sends the
		// about entry to AboutActivity.
		userName = (String) SharedPreferencesUtil.getAll(getApplicationContext()).get("acountName");
		TextView cancel_tv=(TextView)findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
		TextView clear=(TextView)findViewById(R.id.clear_mycollect_tv);
		clear.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			// Flips the pressed state and its drawable, then shows the dialog whichever state
			// results. For example, on the first tap 0 is not 1, so deleteAll becomes 1 and the
			// pressed drawable appears.
			if(deleteAll==DELETE_ALL){
			    deleteAll=-1;
			    v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.clear_mycollect));
			}else{
			    deleteAll=DELETE_ALL;
			    v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.clear_mycollect_down));
			}
			Context context=v.getContext();
			new AlertDialog.Builder(MycollectEditActivity.this).setTitle(context.getText(R.string.clear_mycollect_is_title))
			.setMessage(context.getText(R.string.clear_mycollect_is_delete))
			.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener() {
			    
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				// Calls deleteStoreup with null arguments. It then clears the same list the
				// adapter reads and notifies the adapter, so the list empties without a reload.
				DatabaseHelper dbHelper=new DatabaseHelper(MycollectEditActivity.this);
				dbHelper.deleteStoreup(null, null);
				collectBook.getCollectBookInfos().clear();
				adapter.notifyDataSetChanged();
			    }
			})
			.setNeutralButton(context.getText(R.string.clear_mycollect_no),new DialogInterface.OnClickListener() {
			    
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				
			    }
			}).show();;
		    }
		});
		TextView finishTV= (TextView)findViewById(R.id.storeup_finish_tv);
		finishTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, Finish just closes the screen; otherwise it asks for
				// confirmation first.
				if(collectIds.size()<1)
					finish();
				else{
					Context context=v.getContext();
					new AlertDialog.Builder(MycollectEditActivity.this).setTitle(context.getText(R.string.clear_mycollect_is_title))
					.setMessage(context.getText(R.string.clear_mycollect_is_delete1))
					.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCollect(context);
						}
					})
					.setNeutralButton(context.getText(R.string.clear_mycollect_no),new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();;
				}
			}
		});
	    
		this.findViewById(R.id.about).setOnClickListener(this);
		this.findViewById(R.id.my_collect).setOnClickListener(this);
		this.findViewById(R.id.ranking_list).setOnClickListener(this);
		this.findViewById(R.id.book_search).setOnClickListener(this);
		this.findViewById(R.id.order_track).setOnClickListener(this);
		this.findViewById(R.id.my_collect).setFocusable(true);
		this.findViewById(R.id.my_collect).setFocusableInTouchMode(true);
		this.findViewById(R.id.my_collect).setBackgroundResource(R.drawable.focused_menu_bg);
	}
	
	/**
	 * Turns the selected id strings into an array for deleteStoreupById, then shows a success
	 * dialog whose close button returns to MycollectActivity. This list is not refreshed; the
	 * collection screen reloads from the database instead.
	 */
	private void deleteCollect(Context context){
		DatabaseHelper dbHelper=new DatabaseHelper(MycollectEditActivity.this);
		String [] ids=new String[collectIds.size()];
		ids=collectIds.toArray(ids);
		dbHelper.deleteStoreupById(ids);
		new AlertDialog.Builder(MycollectEditActivity.this).setTitle(context.getText(R.string.clear_mycollect_title))
		.setMessage(context.getText(R.string.clear_mycollect_success))
		.setPositiveButton(context.getText(R.string.dialog_close), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				backMyCollect();
			}
		}).show();;
	}
	
	/**
	 * Starts a new MycollectActivity and closes this editor.
	 */
	private void backMyCollect(){
		Intent intent=new Intent();
		intent.setClass(this, MycollectActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position indexes collectBook's list. The row's collect_delete icon and collectIds are
		// toggled together so the selection and the icon agree. For example, tapping the row with
		// id 7 adds "7", and tapping it again removes it.
		int collectId=collectBook.getCollectBookInfos().get(position).getId();
		ImageView imageView=(ImageView)arg1.findViewById(R.id.collect_delete);
		if(collectIds.contains(String.valueOf(collectId))){
			imageView.setImageDrawable(arg1.getContext().getResources().getDrawable(R.drawable.delete_def));
			collectIds.remove(String.valueOf(collectId));
		}else{
			imageView.setImageDrawable(arg1.getContext().getResources().getDrawable(R.drawable.delete_down));
			collectIds.add(String.valueOf(collectId));
		}
		
	}
	
	@Override
	protected void initDate(){
		DatabaseHelper dbHelper=new DatabaseHelper(this);
		collectBook = dbHelper.queryStoreup();
	}

	@Override
	protected void showDate() {
		showPage(R.layout.mycollect_books_edit_list);
		booksListView=(ListView)findViewById(R.id.books_list_lv);
		booksListView.setOnItemClickListener(this);
		booksListView.setCacheColorHint(Color.WHITE);
		// Starts a new empty selection before binding, so the selected ids always refer to this
		// load.
		collectIds=new ArrayList<String>();
		adapter=new CollectAdapter(this, collectBook.getCollectBookInfos(),R.layout.mycollect_books_edit_item,booksListView);
		booksListView.setAdapter(adapter);
		init();
	}

	@Override
	protected void pageDispense() {
	    this.finish();
		
	}

	@Override
	protected int readDataReslut() {
	    // Passes the read result type through unchanged, unlike MycollectActivity, which maps 2 to
	    // 0.
	    return collectBook.getReadReslutType();
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()) {
        case R.id.about:

	    this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
	    // A null or empty userName opens AboutActivity; otherwise UserInfoActivity opens.
	    if (this.userName == null || "".equals(this.userName)) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
        } else {
	    Intent intent = new Intent();
	    intent.setClass(this, UserInfoActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(intent);
	    finish();
        }
            break;
        case R.id.ranking_list:
            this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("A001", this.getApplicationContext());
            Intent intent = new Intent();
            if (Cache.isBooks)
                intent.setClass(this.getApplicationContext(), BooksActivity.class);
            else
                intent.setClass(this.getApplicationContext(), MainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        // Here, tapping my_collect leaves edit mode: it starts the collection screen and finishes
        // this one.
        case R.id.my_collect:
            intent = new Intent();
            intent.setClass(this, MycollectActivity.class);
            startActivity(intent);
            finish();
            break;
        // Unlike the other leaving entries, this one logs no code.
        case R.id.book_search:
            this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
            intent = new Intent();
            intent.setClass(this, SearchBookActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        // Opens order history on top without finishing this screen.
        case R.id.order_track:
        	Log.i("order_track", "order_track");
            intent = new Intent(this, HistoryOrderActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivity(intent);
            break;
        }
	}
	
	
}
