/*
 * Creates and opens the on-device SQLite file that holds the addr table, handing out one shared
 * helper through getinstance. SQLiteOpenHelper calls onCreate the first time the database is
 * opened, and onUpgrade when the stored version is lower than this class's version.
 */
package com.zenravik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String name = "database.db";
	private static DBOpenHelper dbOpenHelper = null;
	/**
	 * Raising this above the stored version triggers onUpgrade, which drops the addr table and
	 * every saved address before recreating it.
	 */
	private static final int version = 1;

	public DBOpenHelper(Context context) {
		super(context, name, null, version);
	}
	
    public static DBOpenHelper getinstance(Context context) {  
        if (dbOpenHelper == null)  
        	dbOpenHelper = new DBOpenHelper(context);  
        return dbOpenHelper;  
    }  

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names here must match the C_ constants in AddressService.
		String addr_Sql = "CREATE TABLE IF NOT EXISTS addr (id integer primary key autoincrement, " +
				"area varchar(60), province_id integer,city_id integer, district_id integer, " +
				"is_default integer, address varchar(200), consignee varchar(50), mobile varchar(12))";
		db.execSQL(addr_Sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+ AddressService.TABLE_NAME);  
		onCreate(db);
	}
	
	@Override
	public void close(){
		dbOpenHelper.getWritableDatabase().close();
	}

}
