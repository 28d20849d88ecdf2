/*
 * Stores three kinds of data: store categories, saved shipping addresses, and a fixed list of
 * provinces and cities. These live in a local SQLite database, and the default shipping id lives
 * in shared preferences. onCreate builds the storecategory and address tables, then fillData
 * creates and seeds the province and city tables. Each public read or write opens the database,
 * does its work and closes it before returning, so no connection is held between calls. Readers
 * map rows by column position, so the column order in the CREATE statements must match the index
 * constants used.
 */
package com.velmetec.wawa.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmetec.wawa.model.Address;
import com.velmetec.wawa.model.City;
import com.velmetec.wawa.model.StoreCategory;

import java.util.ArrayList;
import java.util.List;

public class StoreDAO extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "store.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_STORE_CATEGORY = "storecategory";
	private static final String TABLE_ADDRESS = "address";
	private static final String TABLE_PROVINCE = "province";
	private static final String TABLE_CITY = "city";
	private static final String KEY_SHIPPING_ID = "shippingid";
	
	private SharedPreferences sharedPreferences;

	public StoreDAO(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// The preferences file is named after this class.
		sharedPreferences = context.getSharedPreferences(StoreDAO.class.getName(), Context.MODE_PRIVATE);
	}
	
	public int getDefaultShippingID() {
		// Returns 0 when no default has been saved yet.
		return sharedPreferences.getInt(KEY_SHIPPING_ID, 0);
	}
	
	public void setDefaultShippingID(Address address) {
		// commit writes synchronously, so a following getDefaultShippingID sees the new id.
		sharedPreferences.edit().putInt(KEY_SHIPPING_ID, address.getShippingId()).commit();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String query = "CREATE TABLE storecategory( " +
				"storecategoryid INTEGER, storeid INTEGER, storecategoryname TEXT)";
		// There is no primary key or unique constraint, so inserting the same category or address
		// twice stores duplicate rows.
		db.execSQL(query);
		query = "CREATE TABLE address( " +
				"shippingid INTEGER, address TEXT)";
		db.execSQL(query);
		// Seeding happens only here, when the database file is first created.
		fillData(db);
	}

	/**
	 * The provinces and cities that a new shipping address is chosen from. The city ids are those
	 * of the store server.
	 */
	private void fillData(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PROVINCE + "(provinceid INTEGER, provincename TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CITY + "(cityid INTEGER, provinceid INTEGER, cityname TEXT)");
		Object[][] provinces = {{1, "DKI Jakarta"}, {2, "Jawa Barat"}, {3, "Jawa Timur"}};
		for (Object[] province : provinces) {
			// execSQL with bind arguments fills the placeholders in array order, so each row array
			// must follow the column order of the table.
			db.execSQL("INSERT INTO " + TABLE_PROVINCE + " VALUES (?, ?)", province);
		}
		// Each row is {cityid, provinceid, cityname}. For example, Bandung carries provinceid 2,
		// which links it to Jawa Barat.
		Object[][] cities = {{151, 1, "Jakarta Selatan"}, {23, 2, "Bandung"}, {24, 2, "Kabupaten Bandung"}, {444, 3, "Surabaya"}};
		for (Object[] city : cities) {
			db.execSQL("INSERT INTO " + TABLE_CITY + " VALUES (?, ?, ?)", city);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(List<StoreCategory> storeCategoryList) {
		SQLiteDatabase db = getWritableDatabase();
		for (StoreCategory obj : storeCategoryList) {
			// Each row is inserted as a separate statement, with no wrapping transaction.
			db.insert(TABLE_STORE_CATEGORY, null, obj.getContentValues());
		}
		db.close();
	}
	
	public void clearAll() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row of storecategory only; the address, province and
		// city tables are left as they are.
		db.delete(TABLE_STORE_CATEGORY, null, null);
		db.close();
	}
	
	public void insert(Address obj) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_ADDRESS, null, obj.getContentValues());
		db.close();
	}
	
	public ArrayList<Address> getAddress() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ADDRESS, null);
		ArrayList<Address> list = new ArrayList<Address>();
		while (cursor.moveToNext()) {
			// The indexes follow the column order in onCreate.
			int shippingId = cursor.getInt(Address.INDEX_SHIPPING_ID);
			String address = cursor.getString(Address.INDEX_ADDRESS);
			
			list.add(new Address(shippingId, address));
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<String> getProvinces() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PROVINCE, null);
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Column 1 is provincename. The ids are dropped here, which is why getCities looks
			// provinces up by name.
			list.add(cursor.getString(1));
		}
		cursor.close();
		db.close();
		return list;
	}

	public ArrayList<City> getCities(String provinceName) {
		SQLiteDatabase db = getReadableDatabase();
		// The subquery maps the name to its id. For example, "Jawa Barat" gives provinceid 2,
		// which returns Bandung and Kabupaten Bandung. An unknown name returns an empty list.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CITY + " WHERE provinceid IN (SELECT provinceid FROM "
				+ TABLE_PROVINCE + " WHERE provincename = ?)", new String[]{provinceName});
		ArrayList<City> list = new ArrayList<City>();
		while (cursor.moveToNext()) {
			// Index 0 is cityid and index 2 is cityname.
			City city = new City();
			city.setCityId(cursor.getInt(0));
			city.setCityName(cursor.getString(2));
			list.add(city);
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<StoreCategory> getStoreCategories() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_STORE_CATEGORY, null);
		ArrayList<StoreCategory> list = new ArrayList<StoreCategory>();
		while (cursor.moveToNext()) {
			StoreCategory object = new StoreCategory();
			// The INDEX constants must match the column order storecategoryid, storeid,
			// storecategoryname.
			object.setStoreCategoryId(cursor.getInt(StoreCategory.INDEX_STORE_CATEGORY_ID));
			object.setStoreId(cursor.getInt(StoreCategory.INDEX_STORE_ID));
			object.setStoreCategoryName(cursor.getString(StoreCategory.INDEX_STORE_CATEGORY_NAME));
			list.add(object);
		}
		cursor.close();
		db.close();
		return list;
	}

}
