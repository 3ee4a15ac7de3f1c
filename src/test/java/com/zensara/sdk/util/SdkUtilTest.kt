/*
 * RecordingInterpreter is the callback class that stored inquiries and InterpreterRunner name; its
 * static lists record what each run delivered. The tests check how InterpreterRunner routes a
 * payment and that the plain alert only closes itself, while the finishing alert also finishes the
 * activity. They also check the icon of a posted notification and where WebViewLayout places its
 * web view.
 */
package com.zensara.sdk.util

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.RelativeLayout
import com.zensara.sdk.callback.InquiryCallback
import com.zensara.sdk.model.PaymentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Interpreter named by a stored inquiry's token: records what it was given. */
class RecordingInterpreter : InquiryCallback {
    /**
     * Static so that instances created by name share one record; tests must clear both lists
     * first.
     */
    companion object {
        val successes = mutableListOf<PaymentInfo>()
        val failures = mutableListOf<PaymentInfo>()
    }
    override fun onInquirySuccess(info: PaymentInfo) { successes += info }
    override fun onInquiryFailure(info: PaymentInfo) { failures += info }
}

@RunWith(RobolectricTestRunner::class)
class SdkUtilTest {

    @Test
    fun interpreterRunner() {
        RecordingInterpreter.successes.clear(); RecordingInterpreter.failures.clear()
        val info = PaymentInfo(0, "BIG1", "7", null, 1L, "THB", 5.0, true, null)
        InterpreterRunner.runInterpreterByName(info, RecordingInterpreter::class.java.name)
        InterpreterRunner.runInterpreterByName(info, "no.such.Interpreter") // logged, not thrown
        InterpreterRunner.runInterpreter(info, RecordingInterpreter::class.java)
        InterpreterRunner.runInterpreterPost(info, RecordingInterpreter::class.java)
        // By these asserts, the two direct runs reach onInquirySuccess, runInterpreterPost reaches
        // onInquiryFailure, and the unknown class name adds nothing.
        assertEquals(listOf(info, info), RecordingInterpreter.successes)
        assertEquals(listOf(info), RecordingInterpreter.failures)
    }

    @Test
    fun alertsNotificationAndWebViewLayout() {
        // setup drives the activity to resumed so that dialogs can show over it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DialogUtil.showAlert(activity, "Title", "Message", "OK")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the click's posted work before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)
        DialogUtil.showFinishingAlert(activity, "Title", "Message", "OK")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // This notification is checked only for its icon; the unpaid sync notification in the
        // inquiry test uses the error icon.
        NotificationUtil.showNotification(activity, "Paid", "Payment received", false)
        val posted = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(android.R.drawable.star_big_on, posted.single().icon)

        val layout = WebViewLayout(activity)
        // The web view is the layout's first child and is aligned to the parent's bottom.
        assertSame(layout.theWebView, layout.getChildAt(0))
        assertEquals(RelativeLayout.TRUE, (layout.theWebView.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
    }
}
