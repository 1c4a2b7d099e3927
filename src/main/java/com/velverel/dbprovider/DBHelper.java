package com.velverel.dbprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one open helper of the local database described by DB.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper sInstance;

	public static synchronized DBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private DBHelper(Context context) {
		super(context, DB.DATABASE_NAME, null, DB.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB.CREATE_TABLE_NOTIFICATION);
	}

	/**
	 * A raised DB.DATABASE_VERSION rebuilds the table with the schema in DB.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DB.TBL_NOTIFICATION);
		onCreate(db);
	}
}
