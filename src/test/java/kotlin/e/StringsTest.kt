/*
 * Pins the results of string search, trim and comparison helpers on edge cases.
 */
package kotlin.e

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringsTest {

    @Test
    fun searchTrimAndCompare() {
        assertEquals("a b", " \t a b \n".trim().toString())
        assertEquals("", "   ".trim().toString())
        assertEquals("a.b", "a.b.c".substringBeforeLast("."))
        // There is no dot, so the given default is returned.
        assertEquals("none", "abc".substringBeforeLast(".", "none"))

        val s: CharSequence = "abcABC"
        assertEquals(3, s.indexOf("ABC"))
        assertEquals(0, s.indexOf("ABC", ignoreCase = true))
        // Searching from index 1 skips the match at 0, so the case-blind hit at 3 is found.
        assertEquals(3, s.indexOf("abc", 1, true))
        assertEquals(-1, s.indexOf("abcd", ignoreCase = true))
        assertEquals(0, s.lastIndexOf("abc"))
        assertEquals(3, s.lastIndexOf("abc", ignoreCase = true))
        assertEquals(2, (StringBuilder("abcabc") as CharSequence).lastIndexOf("ca"))
        // Ignoring case, "CAB" matches "cAB" at index 2.
        assertTrue(s.contains("CAB" as CharSequence, true))
        assertFalse(s.contains(StringBuilder("CAB"), false))

        // Compares "bc" of the receiver with "BC" of the other text; they are equal when case is
        // ignored.
        assertTrue((s as CharSequence).regionMatchesImpl(1, StringBuilder("xBCa"), 1, 2, true))
        // Offset 5 plus length 2 ends past the six characters, and "C" has only one.
        assertFalse(s.regionMatchesImpl(5, "C", 0, 2, true)) // region past the end: false, no exception
        assertTrue("photo.JPG".endsWith(".jpg", true))
        assertFalse("photo.JPG".endsWith(".jpg"))
        assertFalse("jpg".endsWith(".jpg", true)) // suffix longer than the string
        assertTrue(("Coda" as String?).equals("CODA", true))
        assertFalse(("Coda" as String?).equals("CODA", false))
        assertTrue((null as String?).equals(null, true))
    }
}
