/*
 * Stores the user's favourite addresses in the favorite_address table of the local SQLite
 * database. create stamps created_at with DateUtils.getDateTime and inserts the row inside a
 * transaction. cursorToFavoriteAddress turns rows back into FavoriteAddress objects, parsing
 * created_at with DateUtils.parseToDate. Lookups by id or name return null when nothing matches,
 * and findAll returns a list that may be empty.
 */
package br.com.privadex.pedeaiclient.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.DataBaseHelper;
import br.com.privadex.pedeaiclient.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressDAO {
	private DataBaseHelper mDB;
	private SQLiteDatabase db;

	/**
	 * Fixes the column order that cursorToFavoriteAddress reads by index: position 0 is id and
	 * position 11 is created_at.
	 */
	private String[] columns = new String[]{ 
			"id", 
			"name", 
			"number", 
			"street",
			"reference",
			"district", 
			"city", 
			"state", 
			"country",
			"latitude",
			"longitude",
			"created_at" };

	/**
	 * Leaves both fields null; only the Context constructor gives a usable DAO.
	 */
	public FavoriteAddressDAO() {
		super();
	}

	public FavoriteAddressDAO(Context context) {
		super();
		this.mDB = DataBaseHelper.getInstance(context);
		this.db = mDB.getWritableDatabase();
	}

	public void open() throws SQLException {
		this.db = this.mDB.getWritableDatabase();
	}

	public void close() {
		// Closes the shared helper from getInstance; open obtains a writable handle from it again.
		mDB.close();
	}

	public long create(FavoriteAddress favoriteAddress) throws Exception {
		ContentValues values = new ContentValues();
		// No id is written, so the database assigns it. A unique-constraint failure surfaces as
		// the exception whose message SaveFavoriteAddressActivity inspects.
		values.put("name", favoriteAddress.getName());
		values.put("number", favoriteAddress.getNumber());
		values.put("street", favoriteAddress.getStreet());
		values.put("reference", favoriteAddress.getReference());
		values.put("district", favoriteAddress.getDistrict());
		values.put("city", favoriteAddress.getCity());
		values.put("state", favoriteAddress.getState());
		values.put("country", favoriteAddress.getCountry());
		values.put("latitude", favoriteAddress.getLatitude());
		values.put("longitude", favoriteAddress.getLongitude());
		values.put("created_at",DateUtils.getDateTime()); 

		long result;

		this.db.beginTransaction();

		try{
			// insertOrThrow throws instead of returning -1. The finally block ends the
			// transaction, which commits only if setTransactionSuccessful ran.
			result = this.db.insertOrThrow("favorite_address", null, values);
			this.db.setTransactionSuccessful();
		}catch (Exception e) {
			throw e;
		}finally{
			this.db.endTransaction();
		}

		return result;
	}
	
	public void update(FavoriteAddress favoriteAddress){
		ContentValues values = new ContentValues();
		// Rewrites only the text and number columns; latitude, longitude and created_at keep their
		// stored values.
		values.put("name", favoriteAddress.getName());
		values.put("number", favoriteAddress.getNumber());
		values.put("street", favoriteAddress.getStreet());
		values.put("reference", favoriteAddress.getReference());
		values.put("district", favoriteAddress.getDistrict());
		values.put("city", favoriteAddress.getCity());
		values.put("state", favoriteAddress.getState());
		values.put("country", favoriteAddress.getCountry());
		
		// Rows are matched by getId, so the object must carry a non-null id.
		db.update("favorite_address", values,
				"id = ?", new String[] { favoriteAddress.getId().toString() });
	}
	
	public void delete(Long id){
		db.delete("favorite_address", "id = ?",
				new String[]{id.toString()});
	}
	
	public FavoriteAddress find(Long id){
		FavoriteAddress f = new FavoriteAddress();
		
		// Passing null selects every column, so the index reads in cursorToFavoriteAddress assume
		// the table's own column order matches the columns array.
		Cursor c = db.query("favorite_address", null, 
				"id = ?", 
				new String[]{id.toString()}, null, null, null);
		
		if(c.moveToFirst()){
			f = cursorToFavoriteAddress(c);
		}else{
			f = null;
		}
		c.close();
		
		return f;
	}

	public FavoriteAddress findByName(String name){
		FavoriteAddress f = new FavoriteAddress();

		Cursor c = db.query("favorite_address", null,
				"name = ?",
				new String[]{name}, null, null, null);

		if(c.moveToFirst()){
			f = cursorToFavoriteAddress(c);
		}else{
			f = null;
		}
		c.close();

		return f;
	}
	
	public List<FavoriteAddress> findAll(){		
		List<FavoriteAddress> list = new ArrayList<FavoriteAddress>();
		
		Cursor c = db.query("favorite_address", 
				columns, 
				null, 
				null, 
				null, 
				null, null);
		
		// An empty table yields an empty list.
		if(c.getCount()>0){
			c.moveToFirst();
			do{
				list.add(cursorToFavoriteAddress(c));
			}while (c.moveToNext());
		}
		c.close();
		
		return list;
	}

	public FavoriteAddress cursorToFavoriteAddress(Cursor c) {
		FavoriteAddress f = new FavoriteAddress();

        f.setId(c.getLong(0));
        f.setName(c.getString(1));
        f.setNumber(c.getInt(2));
        f.setStreet(c.getString(3));
        f.setReference(c.getString(4));
        f.setDistrict(c.getString(5));
        f.setCity(c.getString(6));
        f.setState(c.getString(7));
        f.setCountry(c.getString(8));
        f.setLatitude(c.getDouble(9));
        f.setLongitude(c.getDouble(10));
        // The created_at text is turned into a date by DateUtils.parseToDate, the counterpart of
        // the getDateTime value written in create.
        f.setCreatedAt(DateUtils.parseToDate(c.getString(11)));

		return f;
	}
}
