/*
 * Adapts a list of NotificationItem entries to rows showing the message, the address and a
 * formatted date/time, with the message colored by alert type. Taps on a row's delete button and
 * on the row layout are passed, with the item at that position, to the listener given to the
 * constructor.
 */
package com.velverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velverel.R;
import com.velverel.entities.NotificationItem;
import com.velverel.utility.Constants;
import com.velverel.utility.DateUtils;

import java.util.ArrayList;

public class NotificationItemAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<NotificationItem> mAlstNotificationItems;
	private OnNotificationItemAdpListener mOnNotificationItemAdpListener;

	public interface OnNotificationItemAdpListener {
		public void setOnBtnClickDelete(NotificationItem notificationItem);

		public void setOnLayoutClickNotification(NotificationItem notificationItem);
	}

	public NotificationItemAdp(Context context, OnNotificationItemAdpListener onNotifItemAdpListener, ArrayList<NotificationItem> alstNotificationItems) {
		mContext = context;
		// The list is kept by reference, not copied, and the listener is called without a null
		// check.
		mAlstNotificationItems = alstNotificationItems;
		mOnNotificationItemAdpListener = onNotifItemAdpListener;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mAlstNotificationItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlstNotificationItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the notification's own id, taken from getNotifId.
		return mAlstNotificationItems.get(position).getNotifId();
	}

	public class ViewHolder {
		TextView tvTitle;
		TextView tvDateTime;
		TextView tvAddress;
		Button btnDelete;
		ImageView ivArrow;
		LinearLayout llNotificItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View targetView = convertView;

		// New rows are inflated once and their views are cached in the tag; recycled rows skip the
		// lookups.
		if (targetView == null) {
			targetView = mLayoutInflater.inflate(R.layout.adp_notification_items, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) targetView.findViewById(R.id.adp_ni_TvTitle);
			viewHolder.tvDateTime = (TextView) targetView.findViewById(R.id.adp_ni_TvDateTime);
			viewHolder.tvAddress = (TextView) targetView.findViewById(R.id.adp_ni_TvAddress);
			viewHolder.btnDelete = (Button) targetView.findViewById(R.id.adp_ni_BtnDelete);
			viewHolder.ivArrow = (ImageView) targetView.findViewById(R.id.adp_ni_IvArrow);
			viewHolder.llNotificItem = (LinearLayout) targetView.findViewById(R.id.adp_ni_LlNotifiItem);
			targetView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) targetView.getTag();
		NotificationItem objNotificationItem = mAlstNotificationItems.get(position);

		viewHolder.tvTitle.setText(objNotificationItem.getMessage());

		// Only the call, alert and 911 types set a color; any other type keeps the color of the
		// recycled row or the layout default.
		if (objNotificationItem.getAlertType() == Constants.KEY_NOTIFITEM_CALL) {
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_notif_item_title_call));
		}
		else if (objNotificationItem.getAlertType() == Constants.KEY_NOTIFITEM_ALERT) {
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_notif_item_title_alert));
		}
		else if (objNotificationItem.getAlertType() == Constants.KEY_NOTIFITEM_911) {
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_notif_item_title_call911));
		}

		viewHolder.tvAddress.setText(objNotificationItem.getAddress());
		viewHolder.tvDateTime.setText(DateUtils.displayDateTimeToStringFormat(objNotificationItem.getDateTime(), "dd MMM yyyy hh:mm:ss a"));

		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read again from the list at click time by the captured position, not
				// taken from the object bound during rendering.
				NotificationItem objNotificationItem = mAlstNotificationItems.get(position);
				mOnNotificationItemAdpListener.setOnBtnClickDelete(objNotificationItem);
			}
		});

		// Taps anywhere on the row layout outside the delete button go to
		// setOnLayoutClickNotification; the button has its own listener.
		viewHolder.llNotificItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationItem objNotificationItem = mAlstNotificationItems.get(position);
				mOnNotificationItemAdpListener.setOnLayoutClickNotification(objNotificationItem);
			}
		});

		return targetView;
	}

}
