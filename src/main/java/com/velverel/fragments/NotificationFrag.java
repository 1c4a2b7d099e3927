/*
 * Lists locally stored notifications, newest first, and lets the user delete one or open one. The
 * list is loaded from NotificationItemCtrl when the view is created, and the same ArrayList backs
 * the adapter, so each later change sorts that list in place and then calls notifyDataSetChanged.
 * A delete removes the stored record through the controller before the row is removed. A tap
 * passes the item to the host listener only when a network connection is available. The host
 * activity can push a newly stored notification by id, which is read back from the controller and
 * added in date order.
 */
package com.velverel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.velverel.MainFormAct;
import com.velverel.R;
import com.velverel.adapter.NotificationItemAdp;
import com.velverel.controller.NotificationItemCtrl;
import com.velverel.entities.NotificationItem;
import com.velverel.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NotificationFrag extends Fragment implements
		NotificationItemAdp.OnNotificationItemAdpListener, MainFormAct.OnNotificationListener {
	private static final String TAG = "NotificationFrag";

	private OnNotificationFragListener mOnNotificationFragListener;
	private Context mContext;
	private View mView;
	private ListView mLvNotifList;
	private NotificationItemAdp mNotificationItemAdp;
	/**
	 * The adapter is built on this instance, so additions, removals and sorting are done to it in
	 * place.
	 */
	private ArrayList<NotificationItem> mAlstNotifItem;
	private NotificationItemCtrl mNotificationItemCtrl;

	public interface OnNotificationFragListener {
		void sendNotifItemToMainFormAct(NotificationItem notifItem);
	}

	public NotificationFrag() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_notification, container, false);
		mContext = getActivity();
		mLvNotifList = (ListView) mView
				.findViewById(R.id.frag_notif_LvNotifList);
		mNotificationItemCtrl = new NotificationItemCtrl(mContext);
		// A null result is replaced with an empty list, so the sort and the adapter always get a
		// list.
		mAlstNotifItem = mNotificationItemCtrl.getAlstNotifItem(mContext);
		if (!Utils.isObjNotNull(mAlstNotifItem)) {
			mAlstNotifItem = new ArrayList<NotificationItem>();
		}
		// Newest first, because o2's date is compared with o1's. An item with no date compares
		// equal to every other, so the sort decides its position.
		Collections.sort(mAlstNotifItem, new Comparator<NotificationItem>() {
			public int compare(NotificationItem o1, NotificationItem o2) {
				return o1.getDateTime() == null || o2.getDateTime() == null ? 0
						: o2.getDateTime().compareTo(o1.getDateTime());
			}
		});
		mNotificationItemAdp = new NotificationItemAdp(mContext, this,
				mAlstNotifItem);
		mLvNotifList.setAdapter(mNotificationItemAdp);
		return mView;
	}

	/**
	 * Must be called before a row is tapped, because setOnLayoutClickNotification calls the
	 * listener without a null check.
	 */
	public void initialization(
			OnNotificationFragListener onNotifFragListener) {
		this.mOnNotificationFragListener = onNotifFragListener;
	}

	/**
	 * Builds five fixed items, each stamped with the current time and given the same coordinates.
	 */
	private ArrayList<NotificationItem> getNotifList() {
		ArrayList<NotificationItem> alstNotifList = new ArrayList<NotificationItem>();
		NotificationItem notiItem1 = new NotificationItem();
		notiItem1.setMessage("Emergency Alert : AAA");
		notiItem1.setAddress("Address 1");
		notiItem1.setDateTime(new Date());
		notiItem1.setAlertType(1);
		notiItem1.setLatitude(21.1534);
		notiItem1.setLongitude(79.0889);
		notiItem1.setNotifId(1L);

		NotificationItem notiItem2 = new NotificationItem();
		notiItem2.setMessage("911 Call made by : BBB");
		notiItem2.setAddress("Address 2");
		notiItem2.setDateTime(new Date());
		notiItem2.setAlertType(2);
		notiItem2.setLatitude(21.1534);
		notiItem2.setLongitude(79.0889);
		notiItem2.setNotifId(1L);

		NotificationItem notiItem3 = new NotificationItem();
		notiItem3.setMessage("911 Call made by : CCC");
		notiItem3.setAddress("Address 3");
		notiItem3.setDateTime(new Date());
		notiItem3.setAlertType(2);
		notiItem3.setLatitude(21.1534);
		notiItem3.setLongitude(79.0889);
		notiItem3.setNotifId(1L);

		NotificationItem notiItem4 = new NotificationItem();
		notiItem4.setMessage("Please Contact : DDD");
		notiItem4.setAddress("Address 4");
		notiItem4.setDateTime(new Date());
		notiItem4.setAlertType(0);
		notiItem4.setLatitude(21.1534);
		notiItem4.setLongitude(79.0889);
		notiItem4.setNotifId(1L);

		NotificationItem notiItem5 = new NotificationItem();
		notiItem5.setMessage("Emergency Alert : EEE");
		notiItem5.setAddress("Address 5");
		notiItem5.setDateTime(new Date());
		notiItem5.setAlertType(1);
		notiItem5.setLatitude(21.1534);
		notiItem5.setLongitude(79.0889);
		notiItem5.setNotifId(1L);

		alstNotifList.add(notiItem1);
		alstNotifList.add(notiItem2);
		alstNotifList.add(notiItem3);
		alstNotifList.add(notiItem4);
		alstNotifList.add(notiItem5);

		return alstNotifList;
	}

	/**
	 * The row is removed only when the controller reports a non-zero delete result; on zero or an
	 * exception the list stays as it was. List.remove matches by equals, so the item must equal
	 * the one held in mAlstNotifItem.
	 */
	@Override
	public void setOnBtnClickDelete(NotificationItem notificationItem) {
		Log.d(TAG, "setOnBtnClickDelete(NotificationItem) : "
				+ notificationItem);
		int delResult = 0;
		try {

			delResult = mNotificationItemCtrl.deleteNotifByLocalId(mContext,
					notificationItem.getNotifId());
			if (delResult != 0) {
				Toast.makeText(mContext, "Record Deleted", Toast.LENGTH_LONG)
						.show();
				mAlstNotifItem.remove(notificationItem);
				Collections.sort(mAlstNotifItem,
						new Comparator<NotificationItem>() {
							public int compare(NotificationItem o1,
									NotificationItem o2) {
								return o1.getDateTime() == null
										|| o2.getDateTime() == null ? 0 : o2
										.getDateTime()
										.compareTo(o1.getDateTime());
							}
						});
				mNotificationItemAdp.notifyDataSetChanged();

				Utils.getDb(mContext);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exce In () : " + e.getMessage());
			e.printStackTrace();
		}
		mNotificationItemAdp.notifyDataSetChanged();
	}

	@Override
	public void setOnLayoutClickNotification(NotificationItem notificationItem) {
		Log.d(TAG, "setOnLayoutClickNotification(NotificationItem) : "
				+ notificationItem);
		// With no connection a message is shown and the item is not passed on.
		if (Utils.isNetworkAvailable(mContext)) {
			if (Utils.isObjNotNull(notificationItem)) {
				mOnNotificationFragListener.sendNotifItemToMainFormAct(notificationItem);
			}
		} else {
			Utils.showToastMsg(mContext,
					getString(R.string.msg_no_internet_connection));
		}
	}

	/**
	 * Reads the item from storage by id, so an id with no record adds nothing. It needs
	 * onCreateView to have run first; otherwise the fields are null and the resulting exception is
	 * only logged.
	 */
	@Override
	public void addNotifItemInList(long notifId) {
		try {
			NotificationItem notifItem=mNotificationItemCtrl.getNotifItemByNotifId(mContext, notifId);
			Log.d(TAG, "notifItem : "+notifItem);
			if(Utils.isObjNotNull(notifItem)) {
				mAlstNotifItem.add(notifItem);
				Collections.sort(mAlstNotifItem,new Comparator<NotificationItem>() {
							public int compare(NotificationItem o1, NotificationItem o2) {
								return o1.getDateTime() == null
										|| o2.getDateTime() == null ? 0
										: o2.getDateTime().compareTo(
												o1.getDateTime());
							}
						});
				mNotificationItemAdp.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e(TAG, "refrashInboxList() : " + e.getMessage());
			e.printStackTrace();
		}
	}

}
