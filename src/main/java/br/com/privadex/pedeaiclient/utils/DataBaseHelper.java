/*
 * Opens the local SQLite database and defines its three tables: favorite addresses, coops and
 * properties. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the stored
 * version is below DATABASE_VERSION. onUpgrade drops and recreates only coops and properties.
 * Favorite addresses survive an upgrade because their create statement uses IF NOT EXISTS and is
 * skipped when the table exists. getInstance hands out one shared helper.
 */
package br.com.privadex.pedeaiclient.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DataBaseHelper.java
 * 
 * Classe helper para gerenciar transações do banco de dados local
 * 
 */
@SuppressWarnings("deprecation")
public class DataBaseHelper extends SQLiteOpenHelper {

	// DataBase Name
	public static final String DATABASE_NAME = "PedeAi";

	// DataBase Version
	public static final int DATABASE_VERSION = 4;

	// *** TABELAS DIRETAS ***
	public static final String TABLE_FAVORITE_ADDRESS = "favorite_address";
	/**
	 * Coops and properties are dropped on every upgrade, so their rows are lost then.
	 */
	public static final String TABLE_COOPS = "coops";
	public static final String TABLE_PROPERTIES = "properties";

	// *** COLUNAS ****
	public static final String KEY_ID = "id";
	/**
	 * Column names are shared across tables, so id and name appear in both favorite_address and
	 * coops.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_NUMBER = "number";
	public static final String KEY_STREET = "street";
	public static final String KEY_REFERENCE = "reference";
	public static final String KEY_DISTRICT = "district";
	public static final String KEY_CITY = "city";
	public static final String KEY_STATE = "state";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_CREATED_AT = "created_at";
	public static final String KEY_LOGO = "logo";
	public static final String KEY_DESCRIPTION = "description";
	/**
	 * Kept as an INTEGER column in properties, since SQLite has no boolean type.
	 */
	public static final String KEY_SELECTED = "selected";

	// ** CREATE TABLE ** //

	private static final String CREATE_TABLE_FAVORITE_ADDRESS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FAVORITE_ADDRESS
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KEY_NAME
			+ " TEXT UNIQUE NOT NULL,"
			+ KEY_NUMBER
			+ " INTEGER NOT NULL,"
			+ KEY_STREET
			+ " TEXT NOT NULL,"
			+ KEY_REFERENCE
			+ " TEXT,"
			+ KEY_DISTRICT
			+ " TEXT,"
			+ KEY_CITY
			+ " TEXT,"
			+ KEY_STATE
			+ " TEXT,"
			+ KEY_COUNTRY
			+ " TEXT,"
			+ KEY_LATITUDE
			+ " DOUBLE NOT NULL,"
			+ KEY_LONGITUDE
			+ " DOUBLE NOT NULL,"
			+ KEY_CREATED_AT + " DATETIME" + ")";

	/**
	 * A plain CREATE works here because onCreate runs only on a fresh database or after onUpgrade
	 * has dropped this table.
	 */
	private static final String CREATE_TABLE_COOPS = "CREATE TABLE "
			+ TABLE_COOPS + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME
			+ " TEXT UNIQUE NOT NULL," + KEY_LOGO + " TEXT " + ")";

	/**
	 * Description is UNIQUE, so inserting a second row with the same description fails the
	 * constraint.
	 */
	private static final String CREATE_TABLE_PROPERTIES = "CREATE TABLE "
			+ TABLE_PROPERTIES + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DESCRIPTION
			+ " TEXT UNIQUE NOT NULL," + KEY_SELECTED + " INTEGER " + ")";

	// ** SINGLETON ** //

	private static DataBaseHelper instance;

	/**
	 * Construtor
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {
		// A null cursor factory means default cursors; raising the version number triggers
		// onUpgrade on the next open.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the helper lazily on the first call; later calls ignore their context and return the
	 * same instance.
	 */
	public static DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	// *** Métodos ***//

	/**
	 * Método para criar as tabelas
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_FAVORITE_ADDRESS);
		db.execSQL(CREATE_TABLE_COOPS);
		db.execSQL(CREATE_TABLE_PROPERTIES);

	}

	/**
	 * Método para atualizar o banco de dados
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables; the user's favorite addresses are kept
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOPS);
		// The tables have no foreign keys between them, so the order of the drops does not matter.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROPERTIES);

		// create new tables (favorite_address only if missing)
		onCreate(db);
	}

}
