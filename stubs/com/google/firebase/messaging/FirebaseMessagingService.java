/* Stand-in for Firebase Messaging's service (Play-services bound, not served): a plain service. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Nothing in this stub delivers messages here.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
