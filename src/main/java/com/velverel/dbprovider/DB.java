/*
 * Holds the database name, version, table name, column names and CREATE TABLE statement for the
 * local notification store, so the controller and the SQL schema share one set of strings.
 * Renaming a column here changes both the created table and every query built from these
 * constants.
 */
package com.velverel.dbprovider;

import android.provider.BaseColumns;

public class DB {

	// DATABASE_NAME
	public static final String DATABASE_NAME = "family_trak.db";
	public static final int DATABASE_VERSION = 1;

	// Table Name Constants
	public static final String TBL_NOTIFICATION = "tbl_notification";

	// Column name of notification table
	public interface COL_NOTIFICATION extends BaseColumns {

		/**
		 * The table is keyed on this column rather than on the _id inherited from BaseColumns.
		 */
		public static final String NOTIF_ID = "notif_id";
		public static final String NOTIF_USER_ID = "user_id";
		public static final String NOTIF_MSG_ID = "server_msg_id";
		public static final String NOTIF_USERNAME = "username";
		public static final String NOTIF_MESSAGE = "message";
		public static final String NOTIF_ADDRESS = "address";
		public static final String NOTIF_DATETIME = "date_time";
		public static final String NOTIF_LATITUDE = "latitude";
		public static final String NOTIF_LONGITUDE = "longitude";
		public static final String NOTIF_ALERT_TYPE = "alerttype";
	}

	
	/**
	 * Declaring NOTIF_ID as INTEGER PRIMARY KEY makes it an alias for the SQLite row id, which is
	 * why the value returned by insert can be used to look up or delete the row.
	 */
	public static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE "
			+ TBL_NOTIFICATION + "(" + COL_NOTIFICATION.NOTIF_ID
			+ " INTEGER PRIMARY KEY," + COL_NOTIFICATION.NOTIF_USER_ID
			+ " INTEGER, " + COL_NOTIFICATION.NOTIF_MSG_ID + " INTEGER, "
			+ COL_NOTIFICATION.NOTIF_USERNAME + " TEXT,"
			+ COL_NOTIFICATION.NOTIF_MESSAGE + " TEXT,"
			+ COL_NOTIFICATION.NOTIF_ADDRESS + " TEXT,"
			+ COL_NOTIFICATION.NOTIF_DATETIME + " TEXT,"
			+ COL_NOTIFICATION.NOTIF_LATITUDE + " REAL,"
			+ COL_NOTIFICATION.NOTIF_LONGITUDE + " REAL,"
			+ COL_NOTIFICATION.NOTIF_ALERT_TYPE + " INTEGER" + ");";

}
