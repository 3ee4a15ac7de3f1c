/*
 * Posts a status-bar notification with the given title and text, choosing an error icon or a star
 * icon by the isError flag and using a fresh id for each call.
 */
package com.zensara.sdk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {
	/**
	 * Because this counter is static, all callers in the process share it, and it restarts at 0
	 * when the process does; getAndIncrement keeps ids distinct even across threads.
	 */
	private static final AtomicInteger nextId = new AtomicInteger();
		 
        public static void showNotification(Context ctx, String title, String text, boolean isError) {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
 
                int icon = isError ? android.R.drawable.stat_notify_error: android.R.drawable.star_big_on;
                // With no ticker text, nothing scrolls across the status bar when the notification
                // is posted.
                CharSequence tickerText = null;
                long when = System.currentTimeMillis();
 
                Notification notification = new Notification(icon, tickerText, when);
 
                notification.ledARGB = Color.GREEN;
                notification.ledOnMS = 300;
                notification.ledOffMS = 1000;
                
                // Sound, vibration and lights all use the system defaults.
                notification.defaults = Notification.DEFAULT_ALL;
                 
                // With no content intent, tapping the notification opens nothing.
                PendingIntent contentIntent = null;
 
                notification.setLatestEventInfo(ctx, title, text, contentIntent);
 
                // Each call takes the next id, so notifications posted in one pass never replace
                // each other.
                mNotificationManager.notify(nextId.getAndIncrement(), notification);
             }
}
