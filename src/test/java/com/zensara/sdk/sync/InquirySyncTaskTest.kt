/*
 * Runs InquirySyncTask twice over a PendingStore holding two inquiries. The first sync finds a
 * result only for 9001: its interpreter runs, a notification is posted, it leaves the store, and
 * an alarm stays set for 9002. The second sync finishes 9002, empties the store and cancels the
 * alarms.
 */
package com.zensara.sdk.sync

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.zensara.sdk.CodaSDK
import com.zensara.sdk.model.InquiryResult
import com.zensara.sdk.service.InquiryService
import com.zensara.sdk.storage.PendingInquiry
import com.zensara.sdk.storage.PendingStore
import com.zensara.sdk.util.RecordingInterpreter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InquirySyncTaskTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** Records an unpaid payment in the inquiry stand-in, as CodaSDK does. */
    private fun recordUnpaid(id: Long) = InquiryService.record(
        InquiryResult(1L, "THB", 5.0, "BIG$id", CodaSDK.RESULT_UNPAID, id.toString(), null, null))

    /**
     * get() blocks until the task is done, and idling the main looper then runs what the task
     * posted there, so the asserts see its full effect.
     */
    private fun sync() {
        InquirySyncTask(context, Intent("sync")).execute().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun finishedInquiriesRunInterpreterNotifyAndLeave() {
        // The list is static and shared with other tests, so it is emptied first.
        RecordingInterpreter.successes.clear()
        val store = PendingStore(context)
        // Only 9001 carries notify=1, and after the first sync exactly one notification exists.
        store.add(PendingInquiry(9001L, "airtime", "notify=1", RecordingInterpreter::class.java.name))
        store.add(PendingInquiry(9002L, "airtime", "", RecordingInterpreter::class.java.name))
        recordUnpaid(9001L)
        sync()

        // The InquiryResult snapshot carries its values into PaymentInfo
        val info = RecordingInterpreter.successes.single()
        // Traced from recordUnpaid(9001): orderId is "BIG" plus the id, and amount is the recorded
        // 5.0.
        assertEquals(9001L, info.id)
        assertEquals("BIG9001", info.orderId)
        assertEquals(5.0, info.amount, 0.0)
        // An unpaid result still reaches onInquirySuccess, with isSuccess false.
        assertFalse(info.isSuccess)
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications.single()
        assertEquals(android.R.drawable.stat_notify_error, notification.icon)
        assertEquals("CodaSDK", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(listOf(9002L), store.all.map { it.requestId })
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertNotNull(alarms.nextScheduledAlarm)

        recordUnpaid(9002L)
        sync()
        assertEquals(2, RecordingInterpreter.successes.size)
        assertTrue(store.all.isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
