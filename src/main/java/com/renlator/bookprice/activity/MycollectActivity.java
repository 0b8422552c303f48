/*
 * Shows the user's stored book collection, read from the local database through
 * DatabaseHelper.queryStoreup, with a bottom menu to other screens. onCreate loads the data and
 * then builds the view. An empty collection shows a blank placeholder instead of the list. Tapping
 * a book opens its details, and the edit button opens MycollectEditActivity for a result. When the
 * editor returns, onActivityResult reads the database again and rebuilds the adapter so deletions
 * appear. Back asks for confirmation, then sends the user to the home screen and exits the
 * application.
 */
package com.renlator.bookprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlator.bookprice.BookApplication;
import com.renlator.bookprice.Cache;
import com.renlator.bookprice.MainActivity;
import com.renlator.bookprice.R;
import com.renlator.bookprice.adpader.CollectAdapter;
import com.renlator.bookprice.db.DatabaseHelper;
import com.renlator.bookprice.info.CollectBook;
import com.renlator.bookprice.log.LogUtils;

public class MycollectActivity extends MyActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ListView booksListView;
	private String userName;
	/**
	 * Collection from the latest database query. Each reload replaces it with a new query result
	 * rather than updating it in place.
	 */
	private CollectBook collectBook;
	private CollectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content view is set, which is why it
		// comes before showDate's setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initDate must run first, because showDate reads collectBook to choose between the list
		// and the blank view.
		initDate();
		showDate();
	}

	private void init() {
		TextView edit = (TextView) findViewById(R.id.storeup_edit_tv);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toCollectEdit();
			}
		});
	}

	/**
	 * When there is nothing to edit, shows a hint dialog instead of opening the editor. Otherwise
	 * it starts the editor with request code 0, and onActivityResult handles the return.
	 */
	private void toCollectEdit() {
		if (collectBook.getCollectBookInfos() == null || collectBook.getCollectBookInfos().isEmpty()) {
			Context context = getApplicationContext();
			new AlertDialog.Builder(MycollectActivity.this)
					.setTitle(context.getText(R.string.dialog_hint)).setMessage(context.getText(R.string.not_query_storeup))
					.setPositiveButton(context.getText(R.string.dialog_close),
							new DialogInterface.OnClickListener() {
								// The close button only dismisses the dialog.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

		} else {
			Intent intent=new Intent();
			intent.setClass(this, MycollectEditActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the back key is handled here. Returning true consumes it, so the dialog, not the
	    // default back action, decides what happens. Any other key returns false, reporting it as
	    // unhandled.
	    if(keyCode==KeyEvent.KEYCODE_BACK){
		Context context=getApplicationContext();
		new AlertDialog.Builder(MycollectActivity.this).setTitle(context.getText(R.string.dialog_hint))
		.setMessage(context.getText(R.string.exit_qr))
		.setPositiveButton(context.getText(R.string.clear_mycollect_yes), new DialogInterface.OnClickListener() {
		    
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			// Opens the home screen in a new task first, so the user lands there, and then calls
			// exit on the BookApplication.
			Intent home = new Intent(Intent.ACTION_MAIN);  
			home.addCategory(Intent.CATEGORY_HOME);  
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
			startActivity(home);
			BookApplication app=(BookApplication)getApplication();
				app.exit();
		    }
		})
		.setNeutralButton(context.getText(R.string.clear_mycollect_no),new DialogInterface.OnClickListener() {
		    
		    // Choosing "no" leaves the user on this screen.
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			
		    }
		}).show();
		return true;
	    }
	    return false;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
		String subject;
		if(collectBook.getCollectBookInfos().get(position).getIsbn13()!=null&&!"".equals(collectBook.getCollectBookInfos().get(position).getIsbn13()))
			subject="http://api.douban.com/book/subject/isbn/"+collectBook.getCollectBookInfos().get(position).getIsbn13();
		else
			subject=collectBook.getCollectBookInfos().get(position).getBookId();
		Intent intent = new Intent();
		intent.setClass(this, BookDetailsActivity.class);
		intent.putExtra("subject", subject);
		startActivity(intent);
	}

	protected void initDate(){
		DatabaseHelper dbHelper=new DatabaseHelper(this);
		collectBook = dbHelper.queryStoreup();
	}

	protected void showPage(int layoutPage) {
		setContentView(layoutPage);
	}

	protected void showDate() {
		setContentView(R.layout.mycollect_books_list);
		// Null and empty lists are treated alike: both show the blank view, and the list view is
		// only looked up and bound when there are items.
		if(collectBook.getCollectBookInfos()==null||collectBook.getCollectBookInfos().isEmpty()){
			findViewById(R.id.books_list_blank).setVisibility(View.VISIBLE);
		}else{
			booksListView=(ListView)findViewById(R.id.books_list_lv);
			booksListView.setOnItemClickListener(this);
			booksListView.setCacheColorHint(Color.WHITE);
			adapter=new CollectAdapter(this, collectBook.getCollectBookInfos(),R.layout.mycollect_books_item,booksListView);
			booksListView.setAdapter(adapter);
			findViewById(R.id.books_list_blank).setVisibility(View.GONE);
		}
			// The menu is wired whether or not the list is shown. my_collect gets the focused
			// background to mark this screen as the current one.
			this.findViewById(R.id.about).setOnClickListener(this);
			this.findViewById(R.id.my_collect).setOnClickListener(this);
			this.findViewById(R.id.ranking_list).setOnClickListener(this);
			this.findViewById(R.id.book_search).setOnClickListener(this);
			this.findViewById(R.id.order_track).setOnClickListener(this);
			this.findViewById(R.id.my_collect).setFocusable(true);
			this.findViewById(R.id.my_collect).setFocusableInTouchMode(true);
			this.findViewById(R.id.my_collect).setBackgroundResource(R.drawable.focused_menu_bg);
			
		init();
	}
    protected void pageDispense() {
	init();
    }
    protected int readDataReslut() {
	// Maps result type 2 to 0 and passes any other value through, so 2 gives 0 and 1 gives 1.
	return collectBook.getReadReslutType()==2?0:collectBook.getReadReslutType();
    }
	@Override
	public void onClick(View v) {
        switch(v.getId()){
        case R.id.about:
            // Each entry that leaves this screen clears the my_collect highlight, logs its code,
            // starts the target and finishes this screen.
            this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("D001", this.getApplicationContext());
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        case R.id.ranking_list:
            this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("A001", this.getApplicationContext());
            intent = new Intent();
            if (Cache.isBooks)
                intent.setClass(this.getApplicationContext(), BooksActivity.class);
            else
                intent.setClass(this.getApplicationContext(), MainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        // This is the entry for the current screen, so it only logs its code.
        case R.id.my_collect:
        	LogUtils.log("B001", this.getApplicationContext());
            break;
        case R.id.book_search:
            this.findViewById(R.id.my_collect).setBackgroundColor(Color.TRANSPARENT);
            LogUtils.log("C001", this.getApplicationContext());
            intent = new Intent();
            intent.setClass(this, SearchBookActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            break;
        // Opens order history on top without finishing this screen or clearing the highlight.
        case R.id.order_track:
        	Log.i("order_track", "order_track");
            intent = new Intent(this, HistoryOrderActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivity(intent);
            break;
        }		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Queries again instead of reusing collectBook, because the editor deletes rows in the
		// database directly. A fresh adapter is set and the blank view is toggled by the new
		// result. This runs for any request or result code.
		DatabaseHelper dbHelper=new DatabaseHelper(MycollectActivity.this);
		collectBook = dbHelper.queryStoreup();
		adapter=new CollectAdapter(MycollectActivity.this, collectBook.getCollectBookInfos(),R.layout.mycollect_books_item,booksListView);
		booksListView.setAdapter(adapter);
		if(collectBook.getCollectBookInfos()==null||collectBook.getCollectBookInfos().isEmpty()){
			findViewById(R.id.books_list_blank).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.books_list_blank).setVisibility(View.GONE);
		}
	}
}
