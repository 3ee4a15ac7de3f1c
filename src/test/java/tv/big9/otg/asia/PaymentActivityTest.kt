/*
 * Tests payment by PIN (type 1) and by bill (type 2) through the keyPayment extra. pay builds the
 * activity with a type. closed waits for the activity to finish and returns its result code.
 * enterPin fills the three cells, taps enter and returns the toast shown, if any. Each outcome is
 * checked through the stored user's userPhone status after boot has stored the user.
 */
package tv.big9.otg.asia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.zensara.sdk.CodaSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.big9.otg.asia.data.remote.UserStore

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {

    @Before
    fun setUp() {
        startBackend()
        // Granted up front, so no permission prompt sits between building the activity and paying.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }


    private fun pay(type: Int): PaymentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentActivity::class.java)
        return Robolectric.buildActivity(PaymentActivity::class.java, intent.putExtra(PaymentActivity.keyPayment, type))
                .setup().get()
    }

    private fun closed(activity: Activity): Int {
        waitUntil { activity.isFinishing }
        return shadowOf(activity).resultCode
    }

    /**
     * Resetting clears any earlier toast, so a stale one is never returned. zip pairs cell ids
     * with texts and stops at the shorter list. The wait ends on a toast or on finishing, so null
     * means the activity closed without a toast.
     */
    private fun PaymentActivity.enterPin(vararg cells: String): String? {
        ShadowToast.reset()
        listOf(R.id.et_pin_cell1, R.id.et_pin_cell2, R.id.et_pin_cell3).zip(cells)
                .forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
        findViewById<View>(R.id.bt_payment_pin_enter).performClick()
        waitUntil(2_000) { ShadowToast.getTextOfLatestToast() != null || isFinishing }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun issuedPinSubscribesTheUser() {
        bootSignedIn()
        val activity = pay(1)
        val cell2 = activity.findViewById<EditText>(R.id.et_pin_cell2)
        val cell3 = activity.findViewById<EditText>(R.id.et_pin_cell3)
        // Four characters in one cell must move focus to the next cell, so a PIN can be typed
        // straight through.
        activity.findViewById<EditText>(R.id.et_pin_cell1).setText("1234")
        assertTrue(cell2.isFocused)
        cell2.setText("5678")
        assertTrue(cell3.isFocused)

        val pin = BackendServer.issuePin()
        // chunked(4) splits the issued PIN into the three cell texts; a twelve-character PIN
        // "123456789012" gives "1234", "5678" and "9012".
        val cells = pin.chunked(4).toTypedArray()
        activity.enterPin(*cells)
        assertEquals(Activity.RESULT_OK, closed(activity))
        assertEquals("205", UserStore().getUser()?.userPhone)
        // the PIN is spent now
        assertEquals(activity.getString(R.string.wrong_pin_code), pay(1).enterPin(*cells))
    }

    @Test
    fun emptyCellAndUnknownPinAreRefused() {
        bootSignedIn()
        val activity = pay(1)
        // An empty third cell gives check_pin_code, while a full but unissued PIN gives
        // wrong_pin_code. In both cases the status stays at the unsubscribed 208.
        assertEquals(activity.getString(R.string.check_pin_code), activity.enterPin("1234", "5678", ""))
        assertEquals(activity.getString(R.string.wrong_pin_code), activity.enterPin("1234", "5678", "9012"))
        assertEquals("208", UserStore().getUser()?.userPhone)
    }

    @Test
    fun pinAnswerWithoutResultShowsServerError() {
        bootSignedIn()
        // A reply with an empty result list must yield server_error rather than success or
        // wrong_pin_code.
        withBackendAnswering("""{"result": []}""") {
            val activity = pay(1)
            assertEquals(activity.getString(R.string.server_error), activity.enterPin("1234", "5678", "9012"))
        }
    }

    @Test
    fun billIsUnpaidUntilTheSdkAnswersPaid() {
        bootSignedIn()
        // Until the SDK reports a paid bill, the screen closes as canceled and the status is
        // unchanged.
        assertEquals(Activity.RESULT_CANCELED, closed(pay(2)))
        assertEquals("208", UserStore().getUser()?.userPhone)
        CodaSDK.answerPaid(true)
        try {
            assertEquals(Activity.RESULT_OK, closed(pay(2)))
        } finally {
            // The paid answer is switched off again even if the assertion fails, so later bills
            // start unpaid.
            CodaSDK.answerPaid(false)
        }
        assertEquals("206", UserStore().getUser()?.userPhone)
    }

    @Test
    fun countryWithoutPricesIsNotPayable() {
        // Boot stores the country, so this file must be replaced before bootSignedIn. "SG" has no
        // price entries, and billing must close with not_payable_country.
        BackendServer.replaceFile("countries.json", """{"local": "SG"}""")
        bootSignedIn()
        val activity = pay(2)
        assertEquals(Activity.RESULT_CANCELED, closed(activity))
        assertEquals(activity.getString(R.string.not_payable_country), ShadowToast.getTextOfLatestToast())
    }
}
