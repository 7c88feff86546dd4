/*
 * Reads and writes rows of the coops table in the local SQLite database, reached through
 * DataBaseHelper. Each method works on the writable handle opened by the Context constructor. Rows
 * map to Coop objects by column position through cursorToCoop.
 */
package br.com.privadex.pedeaiclient.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CoopDAO {
	private DataBaseHelper mDB;
	private SQLiteDatabase db;

	private String[] columns = new String[]{ 
			"id",
			"name", 
			"logo"  
	};

	/**
	 * Leaves mDB and db null, so every other method throws until the Context constructor is used
	 * instead.
	 */
	public CoopDAO() {
		super();
	}

	public CoopDAO(Context context) {
		super();
		this.mDB = DataBaseHelper.getInstance(context);
		this.db = mDB.getWritableDatabase();
	}

	public void open() throws SQLException {
		this.db = this.mDB.getWritableDatabase();
	}

	public void close() {
		// Closes the helper returned by getInstance, not just this DAO's handle; open asks the
		// same helper for a writable handle again.
		mDB.close();
	}

	public long create(Coop coop) throws Exception {
		ContentValues values = new ContentValues();
		// Without an id, the column is left out of the insert; with one, the row is stored under
		// the given id.
		if(coop.getId() != null){
			values.put("id", coop.getId());	
		}
		values.put("name", coop.getName());
		values.put("logo", coop.getLogo());

		long result;

		this.db.beginTransaction();

		try{
			// Returns the new row id. On failure the exception propagates, and endTransaction
			// rolls back because setTransactionSuccessful was never reached.
			result = this.db.insertOrThrow("coops", null, values);
			this.db.setTransactionSuccessful();
		}catch (Exception e) {
			throw e;
		}finally{
			this.db.endTransaction();
		}

		return result;
	}
	
	public void update(Coop coop){
		ContentValues values = new ContentValues();
		values.put("name", coop.getName());
		values.put("logo", coop.getLogo());
		
		db.update("coops", values,
						"id = ?",
				new String[] { coop.getId().toString() });
	}
	
	public void delete(Long id){
		db.delete("coops", "id = ?",
				new String[]{id.toString()});
	}
	public void deleteAll(){
		db.delete("coops", null, null);
	}
	
	public Coop find(Long id){
		Coop f = new Coop();
		
		// Passing null selects all columns, so cursorToCoop's reads at indexes 0, 1 and 2 depend
		// on the table storing id, name and logo in that order.
		Cursor c = db.query("coops", null, 
				"id = ?", 
				new String[]{id.toString()}, null, null, null);
		
		if(c.moveToFirst()){
			f = cursorToCoop(c);
		}else{
			// Returns null when no row matches.
			f = null;
		}
		c.close();
		
		return f;
	}
	
	public Coop findByName(String name){
		Coop f = new Coop();
		
		Cursor c = db.query("coops", null, 
				"name = ?", 
				new String[]{name}, null, null, null);
		
		if(c.moveToFirst()){
			f = cursorToCoop(c);
		}else{
			f = null;
		}
		c.close();
		
		return f;
	}
	
	public List<Coop> findAll(){		
		List<Coop> list = new ArrayList<Coop>();
		
		Cursor c = db.query("coops", columns, null, null, null, null, null);
		
		// An empty table yields an empty list, never null.
		if(c.getCount()>0){
			c.moveToFirst();
			do{
				list.add(cursorToCoop(c));
			}while (c.moveToNext());
		}
		c.close();
		
		return list;
	}

	public Coop cursorToCoop(Cursor c) {
		Coop f = new Coop();

		f.setId(c.getLong(0));
		f.setName(c.getString(1));
		f.setLogo(c.getString(2));

		return f;
	}
}
