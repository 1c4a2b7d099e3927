/*
 * Gson maps the response's "data" array into a list of NotificationItem objects, which the plain
 * getter and setter expose.
 */
package com.velverel.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAllMessage implements Serializable {
    /**
     * Gson fills this field by reflection, not through the setter. It stays null when the JSON has
     * no "data" key.
     */
    @SerializedName("data")
    private ArrayList<NotificationItem> mAlstNotificationItem;

    /**
     * @return the mAlstNotificationItem
     */
    public ArrayList<NotificationItem> getmAlstNotificationItem() {
        return mAlstNotificationItem;
    }

    /**
     * @param mAlstNotificationItem
     *            the mAlstNotificationItem to set
     */
    public void setmAlstNotificationItem(ArrayList<NotificationItem> mAlstNotificationItem) {
        this.mAlstNotificationItem = mAlstNotificationItem;
    }
}
