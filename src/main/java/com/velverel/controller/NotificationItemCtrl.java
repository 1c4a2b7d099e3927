/*
 * Stores, reads, deletes and counts notification rows in the local SQLite table described by DB,
 * converting between NotificationItem objects and table columns. One database helper, obtained in
 * the constructor, backs every method. Each method catches any exception, logs it and returns its
 * starting default (0 or null), so callers never see an exception and must check the result
 * instead. Dates are written as text through DateUtils and parsed back through DateUtils when rows
 * are read.
 */
package com.velverel.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.velverel.dbprovider.DB;
import com.velverel.dbprovider.DB.COL_NOTIFICATION;
import com.velverel.dbprovider.DBHelper;
import com.velverel.entities.NotificationItem;
import com.velverel.utility.DateUtils;

import java.util.ArrayList;

public class NotificationItemCtrl {

	private static final String TAG = "NotificationItemCtrl";

	/**
	 * Shared by all methods; each call asks it for a writable database rather than holding one
	 * open.
	 */
	private DBHelper mDBHelper;

	public NotificationItemCtrl(Context context) {
		mDBHelper = DBHelper.getInstance(context);
	}

	/**
	 * Here is used insert notification item details into table.
	 * 
	 * @param context
	 * @param notifItem
	 *            notification item
	 * @return local row id of the inserted notification, 0 or -1 on failure
	 */
	public long insert(Context context, NotificationItem notifItem) {
		// Stays 0 if an exception is thrown before the insert returns, so 0 as well as -1 means
		// nothing was written.
		long localId = 0;

		try {

			ContentValues value = new ContentValues();
			value.put(COL_NOTIFICATION.NOTIF_USER_ID, notifItem.getUserId());
			value.put(COL_NOTIFICATION.NOTIF_USERNAME, notifItem.getUserName());
			value.put(COL_NOTIFICATION.NOTIF_MESSAGE, notifItem.getMessage());
			value.put(COL_NOTIFICATION.NOTIF_ADDRESS, notifItem.getAddress());
			value.put(COL_NOTIFICATION.NOTIF_LATITUDE, notifItem.getLatitude());
			value.put(COL_NOTIFICATION.NOTIF_LONGITUDE,
					notifItem.getLongitude());
			value.put(COL_NOTIFICATION.NOTIF_ALERT_TYPE,
					notifItem.getAlertType());
			value.put(COL_NOTIFICATION.NOTIF_DATETIME,
					DateUtils.convertDateTimeToString(notifItem.getDateTime()));
			// The server message id is stored so that getNotifItemCounts can match rows on it
			// later.
			value.put(COL_NOTIFICATION.NOTIF_MSG_ID,
					notifItem.getServerMsgId());

			// NOTIF_ID is declared INTEGER PRIMARY KEY, so SQLite makes it the row id and the
			// returned value is the new row's NOTIF_ID; for example a return of 7 can be passed
			// straight to getNotifItemByNotifId or deleteNotifByLocalId.
			localId = mDBHelper.getWritableDatabase().insert(
					DB.TBL_NOTIFICATION, null, value);

		} catch (Exception e) {

			Log.e(TAG, "Exce In insert() : " + e.getMessage());

			e.printStackTrace();
		}

		return localId;

	}

	/**
	 * Here is used to delete notification item details from database.
	 * 
	 * @param context
	 * @param notifId
	 *            row id
	 * @return number of deleted rows
	 */
	public int deleteNotifByLocalId(Context context, long notifId) {
		int result = 0;

		try {
			// The id is bound as a ? argument; an id with no matching row deletes nothing and
			// leaves result at 0.
			String whereClause = COL_NOTIFICATION.NOTIF_ID + " = ?";

			String[] whereArgs = new String[] { String.valueOf(notifId) };

			result = mDBHelper.getWritableDatabase().delete(
					DB.TBL_NOTIFICATION, whereClause, whereArgs);

			Log.d(TAG, "deleteNotifByLocalId() result : " + result);

		} catch (Exception e) {
			Log.e(TAG, "Exce In deleteNotifByLocalId() : "
					+ e.getMessage());

			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Here is used to get list of notification items.
	 * 
	 * @param context
	 * @return notification items, or null if there are none
	 */
	public ArrayList<NotificationItem> getAlstNotifItem(Context context) {
		ArrayList<NotificationItem> alstNotifItems = null;
		try {

			// Reads every row with no ORDER BY, so the list follows whatever order SQLite returns.
			String strQuery = "SELECT * FROM " + DB.TBL_NOTIFICATION;

			Cursor cursor = mDBHelper.getWritableDatabase().rawQuery(strQuery,
					null);

			// The count check guarantees that moveToFirst lands on a row, which the do/while needs
			// because it reads the row before testing moveToNext.
			if (cursor != null && cursor.getCount() != 0) {
				NotificationItem notifItem;

				// The list is created only when at least one row exists, so an empty table yields
				// null rather than an empty list.
				alstNotifItems = new ArrayList<NotificationItem>();

				cursor.moveToFirst();
				do {
					notifItem = new NotificationItem();

					notifItem.setNotifId(cursor.getLong(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_ID)));

					notifItem.setUserId(cursor.getLong(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_USER_ID)));

					notifItem.setUserName(cursor.getString(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_USERNAME)));

					notifItem.setMessage(cursor.getString(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_MESSAGE)));

					notifItem.setAddress(cursor.getString(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_ADDRESS)));

					notifItem.setLatitude(cursor.getDouble(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_LATITUDE)));

					notifItem.setLongitude(cursor.getDouble(cursor
							.getColumnIndex(COL_NOTIFICATION.NOTIF_LONGITUDE)));

					notifItem
							.setAlertType(cursor.getInt(cursor
									.getColumnIndex(COL_NOTIFICATION.NOTIF_ALERT_TYPE)));

					// Same column-to-field mapping as getNotifItemByNotifId, so a change to the
					// table columns has to be made in both places.
					notifItem.setDateTime(DateUtils
							.convertStringToDateTime(cursor.getString(cursor
									.getColumnIndex(COL_NOTIFICATION.NOTIF_DATETIME))));

					alstNotifItems.add(notifItem);

				} while (cursor.moveToNext());

			}

			// Skipped if an exception is thrown while rows are being read.
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			Log.e(TAG, "Exce In getAlstNotifItem() : " + e.getMessage());

			e.printStackTrace();

		}
		return alstNotifItems;
	}
	
	
	/**
	 * Here is used to get notification item details. according to notifcation id
	 * 
	 * @param context
	 * @param notifId
	 *            notification id
	 * @return notification details
	 */
	public NotificationItem getNotifItemByNotifId(Context context, long notifId) {
		NotificationItem notifItem = null;
		try {
			// notifId is a long, so concatenating it keeps the query numeric; because NOTIF_ID is
			// the primary key, at most one row can match.
			String strQuery = "SELECT * FROM " + DB.TBL_NOTIFICATION
					+ " WHERE " + COL_NOTIFICATION.NOTIF_ID + " = " + notifId;

			Cursor cursor = mDBHelper.getWritableDatabase().rawQuery(strQuery,
					null);

			// With no matching row the item stays null, and that null is what the caller gets for
			// an unknown id.
			if (cursor != null && cursor.getCount() != 0) {

				cursor.moveToFirst();

				notifItem = new NotificationItem();

				notifItem.setNotifId(cursor.getLong(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_ID)));

				notifItem.setUserId(cursor.getLong(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_USER_ID)));

				notifItem.setUserName(cursor.getString(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_USERNAME)));

				notifItem.setMessage(cursor.getString(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_MESSAGE)));

				notifItem.setAddress(cursor.getString(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_ADDRESS)));

				notifItem.setLatitude(cursor.getDouble(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_LATITUDE)));

				notifItem.setLongitude(cursor.getDouble(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_LONGITUDE)));

				notifItem.setAlertType(cursor.getInt(cursor
						.getColumnIndex(COL_NOTIFICATION.NOTIF_ALERT_TYPE)));

				notifItem
						.setDateTime(DateUtils.convertStringToDateTime(cursor
								.getString(cursor
										.getColumnIndex(COL_NOTIFICATION.NOTIF_DATETIME))));

			}

			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			Log.e(TAG, "Exce In getAlstNotifItem() : " + e.getMessage());

			e.printStackTrace();

		}

		return notifItem;
	}

	
	/**
	 * Here is used to count notification items according to server message id
	 * 
	 * @param context
	 * @param msgId
	 *            server message id
	 * @return number of notification items with that message id
	 */
	public int getNotifItemCounts(Context context, long msgId) {
		int count = 0;
		try {
			// count(*) always yields exactly one row, so two rows with server_msg_id 42 give a
			// count of 2 and no match gives 0.
			String strQuery = "SELECT count(*) as countValue FROM " + DB.TBL_NOTIFICATION
					+ " WHERE " + COL_NOTIFICATION.NOTIF_MSG_ID+ " = " + msgId;

			Cursor cursor = mDBHelper.getWritableDatabase().rawQuery(strQuery,
					null);
			

			if (cursor != null && cursor.getCount() != 0) {

				cursor.moveToFirst();

				// Column 0 is the countValue alias; reading it by index avoids looking the alias
				// up by name.
				count = cursor.getInt(0);

			}

			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			Log.e(TAG, "Exce In getCount() : " + e.getMessage());

			e.printStackTrace();

		}
		return count;
	}

}
