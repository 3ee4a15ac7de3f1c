/*
 * Feeds one message through MessagingService and checks the log lines under its tag in order: the
 * sender, the data map, then the notification body. RemoteMessage takes "from" as the sender and
 * gcm.notification.body as the notification body, so only "show" remains in the data map.
 */
package tv.big9.otg.asia.view

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun receivedMessageIsLogged() {
        val message = Bundle().apply {
            putString("from", "/topics/news")
            putString("show", "v1")
            putString("gcm.notification.body", "New episode")
        }
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(message))
        assertEquals(listOf("From: /topics/news", "{show=v1}", "notification body: New episode"),
                ShadowLog.getLogsForTag("MessagingService").map { it.msg })
    }
}
