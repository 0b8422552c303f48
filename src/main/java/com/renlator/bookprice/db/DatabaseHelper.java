/*
 * Keeps the app's local data in one SQLite database through SQLiteOpenHelper: favourite books,
 * addresses, invoice entries and a key/time log. onCreate builds those four tables and onUpgrade
 * reruns three of the statements; each statement is IF NOT EXISTS, so rerunning it keeps existing
 * rows. The generic insert, update and query methods take a table name from the caller. The typed
 * readers map rows into LogInfo, ShipInfo, FPInfo or CollectBookInfo objects by column name.
 */
package com.renlator.bookprice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlator.bookprice.info.CollectBook;
import com.renlator.bookprice.info.CollectBookInfo;
import com.renlator.bookprice.info.FPInfo;
import com.renlator.bookprice.info.LogInfo;
import com.renlator.bookprice.info.ShipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens bookprice.db at DATABASE_VERSION. Every helper method gets its own database handle and
 * closes it before returning, except query, whose cursor reads through the open handle; the caller
 * closes that cursor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 收藏
	public static final String STOREUP_TABLE_NAME = "storeup";

	/**
	 * Every column, price and rating included, is TEXT, so values come back as strings; id is the
	 * only integer and SQLite assigns it.
	 */
	private static final String CREATE_STOREUP_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ STOREUP_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "bookid TEXT, " + "bookname TEXT, " + "subtitle TEXT,"
			+ " author TEXT," + " translator TEXT," + " price TEXT," + " publisher TEXT," + " bingding TEXT,"
			+ " pubdate TEXT," + " icourl TEXT,"
			 + "isbn13 TEXT, " + "numraters TEXT, " + "average TEXT);";

	public static final String ADDRESS_TABLE_NAME = "address";

	/**
	 * Three separate area columns sit beside the contact fields, and queryAllship reads each into
	 * its own district setter; isdefault is held as TEXT.
	 */
	private static final String CREATE_ADDRESS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ADDRESS_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "name TEXT, "
			+ "address TEXT, "
			+ "dangdangArea TEXT,"
			+ " zuoyueArea TEXT,"
			+ " jingdongArea TEXT,"
			+ " zipcode TEXT," + " mobile TEXT,"+ "tel TEXT," + "isdefault TEXT);";

	public static final String INVOICE_TABLE_NAME = "invoice";

	/**
	 * An invoice row holds only its text and an isdefault flag kept as TEXT; queryAll reads both
	 * into FPInfo.
	 */
	private static final String CREATE_INVOICE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INVOICE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT," + "invoice TEXT,"
			+ " isdefault TEXT);";

	private static final String DATABASE_NAME = "bookprice.db";
	
	public static final String LOG_TABLE_NAME = "log";

	/**
	 * Each log row pairs a key with its logtime, both TEXT; getAllLog reads them back and
	 * deleteLog empties the table.
	 */
	private static final String CREATE_LOG_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ LOG_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT," + "key TEXT, " + "logtime TEXT);";
	public static final String ORDER_TABLE_NAME = "order";

	private static final String CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ ORDER_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT," + "key TEXT, " + "logtime TEXT);";

	/**
	 * SQLiteOpenHelper calls onCreate when no database file exists, and onUpgrade when the file
	 * carries a lower version than this number.
	 */
	private static final int DATABASE_VERSION = 3;
	
	public static final String KEY_ID = "id";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_STOREUP_TABLE);
		
		db.execSQL(CREATE_ADDRESS_TABLE);

		db.execSQL(CREATE_INVOICE_TABLE);
		
		db.execSQL(CREATE_LOG_TABLE);
	}

	/**
	 * oldVersion and newVersion are not consulted, so every upgrade reruns the same address,
	 * invoice and log statements; a table already present keeps its rows and only a missing one is
	 * created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(CREATE_ADDRESS_TABLE);

		db.execSQL(CREATE_INVOICE_TABLE);
		db.execSQL(CREATE_LOG_TABLE);
	}
	
	/**
	 * nullColumnHack names a column SQLite may set to NULL when values is empty, since an INSERT
	 * needs at least one column; the row id from db.insert is not returned.
	 */
	public void insert(String tableName, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(tableName, nullColumnHack, values);
		db.close();
	}
	
	/**
	 * whereString goes to SQLite with no bound arguments, so any value must already be written
	 * into it, as in "id=3"; a null whereString updates every row in the table.
	 */
	public void update(String tableName, ContentValues values, String whereString) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(tableName, values, whereString, null);
		db.close();
	}
	
	/**
	 * selection runs with no bound arguments and no ordering, so rows come back in SQLite's
	 * default order; a null columns array selects every column.
	 */
	public Cursor query(String tableName, String[] columns, String selection) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.query(tableName, columns, selection, null, null, null, null);
	}
	
	/**
	 * Builds one LogInfo per row from id, key and logtime. On an empty table moveToFirst leaves
	 * the cursor after the last row, so the loop never runs. If a step throws, the exception is
	 * dropped and the rows gathered so far are returned; finally closes the handle in either case.
	 */
	public List<LogInfo> getAllLog(Context context) {
		List<LogInfo> logs = new ArrayList<LogInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(LOG_TABLE_NAME, new String[] {"id","key","logtime"}, null, null, null, null, null);
		LogInfo logInfo;
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				logInfo = new LogInfo();
				logInfo.setId(cursor.getInt(cursor
						.getColumnIndex(KEY_ID)));
				logInfo.setKey(cursor.getString(cursor
						.getColumnIndex("key")));
				logInfo.setLogtime(cursor.getString(cursor
						.getColumnIndex("logtime")));
				logs.add(logInfo);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return logs;
	}
	
    /**
     * A null where clause makes delete remove every row in the log table.
     */
    public void deleteLog() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DatabaseHelper.LOG_TABLE_NAME, null, null);
		db.close();
	}
    
    /**
     * select * returns every column, so each field is looked up by name rather than position.
     * Column and setter names differ: name feeds setMan and zipcode feeds setZip.
     */
    public ArrayList<ShipInfo> queryAllship(){
		ArrayList<ShipInfo> list = new ArrayList<ShipInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select * from "
							+ DatabaseHelper.ADDRESS_TABLE_NAME, null);
			ShipInfo info;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				info = new ShipInfo();
				info.setId(cursor.getInt(cursor
						.getColumnIndex(KEY_ID)));
				info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				info.setDistrict360buy(cursor.getString(cursor.getColumnIndex("jingdongArea")));
				info.setDistrictAmazon(cursor.getString(cursor.getColumnIndex("zuoyueArea")));
				info.setDistrictDangdang(cursor.getString(cursor.getColumnIndex("dangdangArea")));
				info.setIsdefault(cursor.getString(cursor.getColumnIndex("isdefault")));
				info.setMan(cursor.getString(cursor.getColumnIndex("name")));
				info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				info.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				info.setZip(cursor.getString(cursor.getColumnIndex("zipcode")));
				list.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
    
    /**
     * Walks the invoice table the same way queryAllship walks addresses, making one FPInfo per
     * row; if a step throws, the returned list keeps the rows read before it.
     */
    public ArrayList<FPInfo> queryAll(){
		ArrayList<FPInfo> list = new ArrayList<FPInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("select * from "
							+ DatabaseHelper.INVOICE_TABLE_NAME, null);
			FPInfo info;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				info = new FPInfo();
				info.setId(cursor.getInt(cursor
						.getColumnIndex(KEY_ID)));
				info.setInvoice(cursor.getString(cursor.getColumnIndex("invoice")));
				info.setIsdefault(cursor.getString(cursor.getColumnIndex("isdefault")));
				list.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}



	/**
	 * whereClause may hold ? placeholders, filled from whereArgs in order. Returns the number of
	 * rows SQLite deleted, 0 when none matched; a null whereClause clears the whole table.
	 */
	public int deleteStoreup(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		int count = db.delete(DatabaseHelper.STOREUP_TABLE_NAME,
				whereClause, whereArgs);
		db.close();
		return count;
	}

	
	/**
	 * Each id gets its own deleteStoreup call with id=?, so each opens and closes its own handle,
	 * and a failure partway leaves earlier deletions in place. An id that matches nothing deletes
	 * nothing, and a null or empty array does nothing.
	 */
	public void deleteStoreupById(String[] ids) {
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deleteStoreup(KEY_ID+"=?", new String[] { id });
			}
		}
	}

	/**
	 * 查询收藏表是否存在指定查询
	 * */
	public boolean queryStoreupIsHave(String bookId) {
		boolean result = false;
		ArrayList<CollectBookInfo> list = new ArrayList<CollectBookInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(
					"select * from " + DatabaseHelper.STOREUP_TABLE_NAME +  " where bookid=?", new String[]{bookId});

			// True only when moveToFirst finds at least one row with this bookid; two matching
			// rows still give true. An exception leaves result false.
			result = cursor == null || !cursor.moveToFirst() ? false : true;
			cursor.close();
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return result;
	}

	/**
	 * Always returns a CollectBook with its list set, empty when there are no rows. If reading
	 * throws partway, the status becomes 3 but the rows added before the throw stay in the list.
	 */
	public CollectBook queryStoreup() {
		CollectBook collectBook = new CollectBook();
		List<CollectBookInfo> result = new ArrayList<CollectBookInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
					Cursor cursor = db.query(STOREUP_TABLE_NAME, new String[] {
					KEY_ID, "bookid", "bookname", "subtitle", "author", "translator", "price", "publisher", "bingding", "pubdate", "icourl","isbn13","numraters","average"}, null, null, null, null, null);
					// A null cursor or an empty table takes the else branch.
					if (cursor != null && cursor.moveToFirst()) {
						do {
							CollectBookInfo collectBookInfo = new CollectBookInfo();
							collectBookInfo.setBookId(cursor.getString(cursor
									.getColumnIndex("bookid")));
							collectBookInfo.setBookName(cursor.getString(cursor
									.getColumnIndex("bookname")));
							collectBookInfo.setSubtitle(cursor.getString(cursor
									.getColumnIndex("subtitle")));
							collectBookInfo.setAuthor(cursor.getString(cursor
									.getColumnIndex("author")));
							collectBookInfo.setTranslator(cursor.getString(cursor
									.getColumnIndex("translator")));
							collectBookInfo.setPrice(cursor.getString(cursor
									.getColumnIndex("price")));
							collectBookInfo.setPublisher(cursor.getString(cursor
									.getColumnIndex("publisher")));
							collectBookInfo.setBingding(cursor.getString(cursor
									.getColumnIndex("bingding")));
							collectBookInfo.setPubdate(cursor.getString(cursor
									.getColumnIndex("pubdate")));
							collectBookInfo.setIcoUrl(cursor.getString(cursor
									.getColumnIndex("icourl")));
							collectBookInfo.setIsbn13(cursor.getString(cursor
									.getColumnIndex("isbn13")));
							collectBookInfo.setNumRaters(cursor.getString(cursor
									.getColumnIndex("numraters")));
							collectBookInfo.setAverage(cursor.getString(cursor
									.getColumnIndex("average")));
							collectBookInfo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
							result.add(collectBookInfo);
						} while (cursor.moveToNext());
					
					// 0: data read
					collectBook.setReadReslutType(0);

				} else {
					// 2: no data
					collectBook
							.setReadReslutType(2);
				}
				cursor.close();
		} catch (Exception e) {
			// 3: read failed
			collectBook.setReadReslutType(3);

		} finally {
			db.close();
		}
		collectBook.setCollectBookInfos(result);
		return collectBook;
	}


}
