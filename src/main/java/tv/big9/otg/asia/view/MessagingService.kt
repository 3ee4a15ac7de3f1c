/*
 * Receives Firebase Cloud Messaging messages delivered to this service and only logs them: the
 * sender, any data payload and any notification body. Nothing else is done with a message.
 */
package tv.big9.otg.asia.view

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {

    private val TAG: String = MessagingService::class.java.simpleName

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // A null message is skipped.
        if (remoteMessage != null) {
            Log.d(TAG, "From: ${remoteMessage.from}")// Check if message contains a data payload.
            // Data and notification payloads are checked separately, because one message can carry
            // either, both or neither.
            if (remoteMessage.data.isNotEmpty()) {
                Log.d(TAG, remoteMessage.data.toString())
            }
            // Check if message contains a notification payload.
            if (remoteMessage.notification != null) {
                Log.d(TAG, "notification body: ${remoteMessage.notification?.body}")
            }
        }
    }
}
