/*
 * Stores addresses in the local addr table and maps rows to and from AddressEntity objects. One
 * shared instance, made on the first getInstance call, gets the database through the DBOpenHelper
 * singleton for each operation. Writes use execSQL with bound arguments and reads use rawQuery,
 * with each read closing its cursor before it returns. The column-name constants must match the
 * table that DBOpenHelper creates.
 */
package com.zenravik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenravik.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressService {
	
	/**
	 * These names are spliced into the SQL text, so each must equal a column in the addr table's
	 * CREATE statement; C_PROIVNCE_ID holds province_id.
	 */
	public final static String TABLE_NAME = "addr";
	public final static String C_ID = "id";
	public final static String C_AREA = "area";
	public final static String C_PROIVNCE_ID = "province_id";
	public final static String C_CITY_ID = "city_id";
	public final static String C_DISTRICT_ID = "district_id";
	public final static String C_IS_DEFAULT = "is_default";
	public final static String C_ADDRESS = "address";
	public final static String C_CONSIGNEE = "consignee";
	public final static String C_MOBILE = "mobile";
	
	private Context context;
	/**
	 * Set by the first getInstance call and then reused, so the context from that first call is
	 * the one kept for all later database access.
	 */
	private static AddressService addressService = null;
	private AddressService(Context context) {
		this.context = context;
	}
	public static AddressService getInstance(Context context) {
		if (addressService == null)
			addressService = new AddressService(context);
        return addressService;
	}
	
	  /**
	   * Inserts every column, id included, so the entity's id becomes the row id; an id already in
	   * the table breaks the primary key and execSQL throws an SQLException. The bound values
	   * follow the column list order, so the two must change together.
	   */
	  public void saveInfo(AddressEntity addressEntity) {
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  database.execSQL("insert into "+ TABLE_NAME +" ("
		  		+ C_ID +", "+ C_AREA +", "+ C_PROIVNCE_ID +", "+ C_CITY_ID +", "+ C_DISTRICT_ID +
		  		", "+ C_IS_DEFAULT +", "+ C_ADDRESS +", "+ C_CONSIGNEE +", "+ C_MOBILE +
		  		") values(?,?,?,?,?,?,?,?,?)", new Object[] { 
		  		addressEntity.getId(), addressEntity.getArea(),
		  		addressEntity.getProvince_id(),addressEntity.getCity_id(), addressEntity.getDistrict_id(),
		  		addressEntity.getIs_default(), addressEntity.getAddress(), addressEntity.getConsignee(), 
		  		addressEntity.getMobile()});  
	  }  
	  /**
	   * A null list does nothing. Each entity is inserted by its own statement with no enclosing
	   * transaction, so if one insert throws, the earlier rows stay stored and the rest are
	   * skipped.
	   */
	  public void saveInfos(List<AddressEntity> addressList) {
		  if (addressList != null){
			  for(int i=0; i<addressList.size(); i++){
				  saveInfo(addressList.get(i));
			  }
		  }  
	  }  
	  
	  /**
	   * Overwrites every column except id on the row whose id matches; the id is bound last
	   * because its placeholder comes last. If no row matches, nothing changes and no error is
	   * raised.
	   */
	  public void updateInfo(AddressEntity addressEntity) {
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  database.execSQL("update "+ TABLE_NAME +" set "+ C_AREA +"=?, "+ C_PROIVNCE_ID +"=?, "
		  		+ C_CITY_ID +"=?, "+ C_DISTRICT_ID +"=?, "+ C_IS_DEFAULT +"=?,"+ C_ADDRESS +"=?,"
		  		+ C_CONSIGNEE +"=?,"+ C_MOBILE +"=? where "+ C_ID +"=?", new Object[] { 
		  		addressEntity.getArea(), addressEntity.getProvince_id(), addressEntity.getCity_id(), 
		  		addressEntity.getDistrict_id(), addressEntity.getIs_default(), addressEntity.getAddress(),
		  		addressEntity.getConsignee(), addressEntity.getMobile(), addressEntity.getId()});  
	  }  
	  
	  /**
	   * Removes the row with this id; an id with no row changes nothing.
	   */
	  public void deleteItemData(Integer id) {
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  database.execSQL("delete from "+ TABLE_NAME +" where "+ C_ID +"=?", new Object[] { id }); 
	  }  
	  
	  /**
	   * Empties the table. Because the id column uses AUTOINCREMENT, SQLite does not reuse old ids
	   * for rows inserted without one, so new ids keep counting from the previous maximum.
	   */
	  public void deleteDatas() {
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  database.execSQL("delete from "+ TABLE_NAME); 
	  }  
	  
	  
	  
	  /**
	   * Returns the row with this id as an entity, or null when none matches. The id is bound as
	   * text and SQLite converts it for the integer column, so 5 is bound as "5" and finds row 5.
	   */
	  public AddressEntity findInfo(Integer id) {   
		  AddressEntity addressEntity = null;
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  Cursor cursor = database.rawQuery("select "+ C_ID +","+ C_AREA +","+ C_PROIVNCE_ID +","+ C_CITY_ID +","+ C_DISTRICT_ID +","
				  + C_IS_DEFAULT +","+ C_ADDRESS +","+ C_CONSIGNEE +","+ C_MOBILE +" from "+ TABLE_NAME +" where "+ C_ID +"=?", 
				  new String[] { String.valueOf(id)});  
		  // id is the primary key, so at most one row matches and moveToNext either reads it or
		  // finds none.
		  if (cursor.moveToNext()) {  
			  addressEntity = new AddressEntity();  
			  // Columns are looked up by name, so their order in the select list does not matter.
			  addressEntity.setId(cursor.getInt(cursor.getColumnIndex(C_ID)));
			  addressEntity.setArea(cursor.getString(cursor.getColumnIndex(C_AREA)));
			  addressEntity.setProvince_id(cursor.getInt(cursor.getColumnIndex(C_PROIVNCE_ID)));
			  addressEntity.setCity_id(cursor.getInt(cursor.getColumnIndex(C_CITY_ID)));
			  addressEntity.setDistrict_id(cursor.getInt(cursor.getColumnIndex(C_DISTRICT_ID)));
			  addressEntity.setIs_default(cursor.getInt(cursor.getColumnIndex(C_IS_DEFAULT)));
			  addressEntity.setAddress(cursor.getString(cursor.getColumnIndex(C_ADDRESS)));
			  addressEntity.setConsignee(cursor.getString(cursor.getColumnIndex(C_CONSIGNEE)));
			  addressEntity.setMobile(cursor.getString(cursor.getColumnIndex(C_MOBILE)));
		  }  
		  cursor.close();  
		  return addressEntity;  
	  } 
	  
	  /**
	   * Returns the first row whose is_default is 1, or null if there is none. saveInfo and
	   * updateInfo store is_default as given, so several rows can hold 1; the query has no ORDER
	   * BY, so which of them comes first is up to SQLite.
	   */
	  public AddressEntity findDefInfo() {   
		  AddressEntity addressEntity = null;
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getWritableDatabase();  
		  Cursor cursor = database.rawQuery("select "+ C_ID +","+ C_AREA +","+ C_PROIVNCE_ID +","+ C_CITY_ID +","+ C_DISTRICT_ID +","
				  + C_IS_DEFAULT +","+ C_ADDRESS +","+ C_CONSIGNEE +","+ C_MOBILE +" from "+ TABLE_NAME +" where "+ C_IS_DEFAULT +"=?", 
				  new String[] { String.valueOf(1)});  
		  if (cursor.moveToNext()) {  
			  addressEntity = new AddressEntity();  
			  addressEntity.setId(cursor.getInt(cursor.getColumnIndex(C_ID)));
			  addressEntity.setArea(cursor.getString(cursor.getColumnIndex(C_AREA)));
			  addressEntity.setProvince_id(cursor.getInt(cursor.getColumnIndex(C_PROIVNCE_ID)));
			  addressEntity.setCity_id(cursor.getInt(cursor.getColumnIndex(C_CITY_ID)));
			  addressEntity.setDistrict_id(cursor.getInt(cursor.getColumnIndex(C_DISTRICT_ID)));
			  addressEntity.setIs_default(cursor.getInt(cursor.getColumnIndex(C_IS_DEFAULT)));
			  addressEntity.setAddress(cursor.getString(cursor.getColumnIndex(C_ADDRESS)));
			  addressEntity.setConsignee(cursor.getString(cursor.getColumnIndex(C_CONSIGNEE)));
			  addressEntity.setMobile(cursor.getString(cursor.getColumnIndex(C_MOBILE)));
		  }  
		  cursor.close();  
		  return addressEntity;  
	  }   
	   
	  /**
	   * Returns every row in no guaranteed order, or an empty list, never null, for an empty
	   * table.
	   */
	  public List<AddressEntity> getDatas() {   
		  SQLiteDatabase database = DBOpenHelper.getinstance(context).getReadableDatabase();  
		  // select * returns all columns and each is looked up by name below, so added columns
		  // would not disturb this mapping.
		  Cursor cursor = database.rawQuery("select * from "+ TABLE_NAME, null);  
		  List<AddressEntity> list = new ArrayList<AddressEntity>();  
		  while (cursor.moveToNext()) {  
			  AddressEntity addressEntity = new AddressEntity();  
			  addressEntity.setId(cursor.getInt(cursor.getColumnIndex(C_ID)));
			  addressEntity.setArea(cursor.getString(cursor.getColumnIndex(C_AREA)));
			  addressEntity.setProvince_id(cursor.getInt(cursor.getColumnIndex(C_PROIVNCE_ID)));
			  addressEntity.setCity_id(cursor.getInt(cursor.getColumnIndex(C_CITY_ID)));
			  addressEntity.setDistrict_id(cursor.getInt(cursor.getColumnIndex(C_DISTRICT_ID)));
			  addressEntity.setIs_default(cursor.getInt(cursor.getColumnIndex(C_IS_DEFAULT)));
			  addressEntity.setAddress(cursor.getString(cursor.getColumnIndex(C_ADDRESS)));
			  addressEntity.setConsignee(cursor.getString(cursor.getColumnIndex(C_CONSIGNEE)));
			  addressEntity.setMobile(cursor.getString(cursor.getColumnIndex(C_MOBILE)));
			  
			  list.add(addressEntity);  
		  }  
		  cursor.close();  
		  return list;  
	  }  
	
	  /**
	   * count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
	   * 0.
	   */
	  public long getDataCount(){  
	        SQLiteDatabase database = DBOpenHelper.getinstance(context).getReadableDatabase();  
	        Cursor cursor = database.rawQuery("select count(*) from "+ TABLE_NAME, null);  
	        cursor.moveToFirst();  
	        long count = cursor.getLong(0);  
	        cursor.close();  
	        return count;  
	  }
	

}
