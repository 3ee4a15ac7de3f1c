/*
 * Tests the subscription screen. It shows a text that depends on the status, and either the PIN
 * and bill buttons or the unsubscribe link. open boots with the given status so the config texts,
 * the country and the user are stored, then waits until the subscription panel is visible.
 * paymentType taps a button and returns the keyPayment extra of the PaymentActivity started for
 * result, or 0 if the extra is absent. Results come back through the stored status, the finishing
 * state and toasts.
 */
package tv.big9.otg.asia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.remote.UserStore

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {

    @Before
    fun setUp() = startBackend()

    /** Boots signed in with the given status (config texts, country and user stored by boot), then opens the screen. */
    private fun open(code: String): SubscriptionActivity {
        bootSignedIn(code, "01-01-2099")
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.ll_subscription).visibility == View.VISIBLE }
        return activity
    }

    private fun paymentType(activity: Activity, button: Int): Int {
        activity.findViewById<View>(button).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PaymentActivity::class.java.name, intent.component?.className)
        return intent.getIntExtra(PaymentActivity.keyPayment, 0)
    }

    @Test
    fun suspendedUserPaysAndSeesSuccess() {
        val activity = open("301")
        assertEquals("Your subscription is suspended. Subscribe again to watch.",
                activity.findViewById<TextView>(R.id.tv_subscribe_info).text.toString())
        // The PIN button must pass type 1 and the bill button type 2, the values PaymentActivity
        // tells apart.
        assertEquals(1 to 2, paymentType(activity, R.id.bt_subscribe_pin) to paymentType(activity, R.id.bt_subscribe_bill))

        // Delivering RESULT_OK as if a payment finished must show a dialog. Its negative button
        // closes the screen and passes RESULT_OK back.
        shadowOf(activity).receiveResult(Intent(activity, PaymentActivity::class.java), Activity.RESULT_OK, null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun subscribedUserUnsubscribes() {
        val activity = open("205")
        assertEquals("You are subscribed. Tap Unsubscribe to end your subscription.",
                activity.findViewById<TextView>(R.id.tv_subscribe_info).text.toString())
        // isShown is true only when the view and every ancestor are visible, so this checks what
        // the user actually sees.
        val shown = listOf(R.id.tv_unsub, R.id.bt_subscribe_pin, R.id.bt_subscribe_bill)
                .map { activity.findViewById<View>(it).isShown }
        assertEquals(listOf(true, false, false), shown)
        assertEquals("205", UserStore().getUser()?.userPhone)
        // Unsubscribing must change the stored status from 205 to 208 and close the screen.
        activity.findViewById<View>(R.id.tv_unsub).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("208", UserStore().getUser()?.userPhone)
    }

    @Test
    fun answersWithoutEntriesShowServerError() {
        bootSignedIn("205", "01-01-2099")
        // Boot has already stored the user, so only the subscription screen's own request gets the
        // empty reply, which must yield server_error.
        withBackendAnswering("""{"result": [], "userSubscriptions": []}""") {
            val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }
        }
        // Clearing the earlier server_error toast keeps it from satisfying the wait below too
        // early.
        ShadowToast.reset()
        // The reply carries a subscription entry, so the unsubscribe link appears. The unsubscribe
        // request gets the same reply with an empty result, so it must toast server_error and
        // leave the screen open.
        withBackendAnswering("""{"result": [], "userSubscriptions": [{"messageStatusCode": "205", "message": "01-01-2099"}]}""") {
            val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
            waitUntil { activity.findViewById<View>(R.id.tv_unsub).isShown }
            activity.findViewById<View>(R.id.tv_unsub).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.server_error) }
            assertFalse(activity.isFinishing)
        }
    }
}
