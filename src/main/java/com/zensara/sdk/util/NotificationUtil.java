package com.zensara.sdk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;

import java.util.Random;

public class NotificationUtil {
	private static final Random random = new Random();
		 
        /**
         * Posts a notification; isError picks the error icon over the star icon.
         */
        public static void showNotification(Context ctx, String title, String text, boolean isError) {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
 
                int icon = isError ? android.R.drawable.stat_notify_error: android.R.drawable.star_big_on;
                CharSequence tickerText = null;
                long when = System.currentTimeMillis();
 
                Notification notification = new Notification(icon, tickerText, when);
 
                notification.ledARGB = Color.GREEN;
                notification.ledOnMS = 300;
                notification.ledOffMS = 1000;
                
                // -1 sets every default bit, so sound, vibration and lights all use the system
                // defaults.
                notification.defaults = -1;
                 
                Context contx = ctx;
 
                CharSequence contentTitle = title;
                CharSequence contentText = text;
                PendingIntent contentIntent = null;
 
                notification.setLatestEventInfo(contx, contentTitle, contentText, contentIntent);
 
                // The id is random in 0..999, so two calls can get the same id and the later
                // notification replaces the earlier one.
                int SERVER_DATA_RECEIVED = random.nextInt(1000);
                mNotificationManager.notify(SERVER_DATA_RECEIVED , notification);
             }
}
