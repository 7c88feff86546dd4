/*
 * Keeps properties in the local properties table, each with a description and a selected flag. The
 * boolean flag is written as 1 or 0 and read back by cursorToProperty, where any non-zero value
 * counts as selected. unSelectecAll clears the flag on every row. findAllSelected returns only the
 * rows whose flag equals 1.
 */
package br.com.privadex.pedeaiclient.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.privadex.pedeaiclient.entities.Property;
import br.com.privadex.pedeaiclient.utils.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class PropertyDAO {

    private DataBaseHelper mDB;
    private SQLiteDatabase db;

    /**
     * Column order used by findAll. cursorToProperty reads by index, so id, description and
     * selected must stay in this order.
     */
    private String[] columns = new String[]{
            "id",
            "description",
            "selected"
    };

    /**
     * Leaves mDB and db null, so every other method throws until the Context constructor is used
     * instead.
     */
    public PropertyDAO() {
        super();
    }

    public PropertyDAO(Context context) {
        super();
        this.mDB = DataBaseHelper.getInstance(context);
        this.db = mDB.getWritableDatabase();
    }

    public void open() throws SQLException {
        this.db = this.mDB.getWritableDatabase();
    }

    public void close() {
        mDB.close();
    }

    public long create(Property property) throws Exception {
        ContentValues values = new ContentValues();
        // With an id, the row keeps it; without one, the column is left out of the insert.
        if(property.getId() != null){
            values.put("id", property.getId());
        }
        values.put("description", property.getDescription());
        values.put("selected", (property.isSelected()?1:0));

        long result;

        this.db.beginTransaction();

        try{
            // Returns the new row id. An insert error propagates, and endTransaction then rolls
            // back the uncommitted work.
            result = this.db.insertOrThrow("properties", null, values);
            this.db.setTransactionSuccessful();
        }catch (Exception e) {
            throw e;
        }finally{
            this.db.endTransaction();
        }

        return result;
    }

    public void update(Property property){
        ContentValues values = new ContentValues();
        values.put("description", property.getDescription());
        values.put("selected", (property.isSelected()?1:0));

        // Needs a non-null id; both the description and the flag of the matching row are
        // rewritten.
        db.update("properties", values,
                "id = ?",
                new String[] { property.getId().toString() });
    }
    public void unSelectecAll(){
        ContentValues values = new ContentValues();
        values.put("selected", 0);

        // With no where clause, every row gets selected = 0.
        db.update("properties", values, null, null);
    }
    public void delete(Long id){
        db.delete("properties", "id = ?",
                new String[]{id.toString()});
    }
    public void deleteAll(){
        db.delete("properties", null, null);
    }
    public Property find(Long id){
        Property f = new Property();

        // Passing null selects all columns, so cursorToProperty's index reads assume the table
        // itself orders them as id, description, selected.
        Cursor c = db.query("properties", null,
                "id = ?",
                new String[]{id.toString()}, null, null, null);

        if(c.moveToFirst()){
            f = cursorToProperty(c);
        }else{
            // Returns null when nothing matches.
            f = null;
        }
        c.close();

        return f;
    }
    public Property findByDescription(String description){
        Property f = new Property();

        Cursor c = db.query("properties", null,
                "description = ?",
                new String[]{description}, null, null, null);

        if(c.moveToFirst()){
            f = cursorToProperty(c);
        }else{
            f = null;
        }
        c.close();

        return f;
    }
    public List<Property> findAll(){
        List<Property> list = new ArrayList<Property>();

        Cursor c = db.query("properties", columns, null, null, null, null, null);

        if(c.getCount()>0){
            c.moveToFirst();
            do{
                list.add(cursorToProperty(c));
            }while (c.moveToNext());
        }
        c.close();

        return list;
    }
    public List<Property> findAllSelected(){
        List<Property> list = new ArrayList<Property>();

        // Rows holding a value other than 0 or 1 would map to selected in cursorToProperty but are
        // not returned here.
        Cursor c = db.query("properties", null,
                "selected = 1",
                null, null, null, null);

        if(c.getCount()>0){
            c.moveToFirst();
            do{
                list.add(cursorToProperty(c));
            }while (c.moveToNext());
        }
        c.close();

        return list;
    }

    private Property cursorToProperty(Cursor c) {
        Property f = new Property();

        f.setId(c.getLong(0));
        f.setDescription(c.getString(1));
        // Any non-zero stored value becomes true; for example, 1 gives true and 0 gives false.
        f.setSelected((c.getInt(2)!=0));

        return f;
    }

}
