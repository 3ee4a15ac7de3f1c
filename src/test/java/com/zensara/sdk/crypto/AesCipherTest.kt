/*
 * Checks that AesCipher.decrypt with the same key returns the text given to encrypt, and that a
 * different key fails.
 */
package com.zensara.sdk.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.BadPaddingException

@RunWith(RobolectricTestRunner::class)
class AesCipherTest {

    @Test
    fun roundTripAndWrongKey() {
        val encrypted = AesCipher.encrypt("0123456789abcdef", "pay 5 THB")
        assertEquals("pay 5 THB", AesCipher.decrypt("0123456789abcdef", encrypted))
        // Both keys have sixteen characters, so the failure is the padding check, not a key-length
        // error.
        assertThrows(BadPaddingException::class.java) { AesCipher.decrypt("fedcba9876543210", encrypted) }
    }
}
