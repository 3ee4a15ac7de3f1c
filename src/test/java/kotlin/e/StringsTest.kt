package kotlin.e

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringsTest {

    @Test
    fun searchTrimAndCompare() {
        assertEquals("a b", " \t a b \n".a().toString())
        assertEquals("", "   ".a().toString())
        assertEquals("a.b", "a.b.c".a("."))
        assertEquals("none", "abc".a(".", "none"))

        val s: CharSequence = "abcABC"
        assertEquals(3, s.a("ABC"))
        assertEquals(0, s.a("ABC", ignoreCase = true))
        assertEquals(3, s.a("abc", 1, true))
        assertEquals(-1, s.a("abcd", ignoreCase = true))
        assertEquals(0, s.b("abc"))
        assertEquals(3, s.b("abc", ignoreCase = true))
        assertEquals(2, StringBuilder("abcabc").b("ca"))
        assertTrue(s.a("CAB" as CharSequence, true))
        assertFalse(s.a(StringBuilder("CAB"), false))

        assertTrue((s as CharSequence).a(1, StringBuilder("xBCa"), 1, 2, true))
        assertFalse(s.a(5, "C", 0, 2, true)) // region past the end: false, no exception
        assertTrue("photo.JPG".b(".jpg", true))
        assertFalse("photo.JPG".b(".jpg"))
        assertFalse("jpg".b(".jpg", true)) // suffix longer than the string
        assertTrue(("Coda" as String?).a("CODA", true))
        assertFalse(("Coda" as String?).a("CODA", false))
        assertTrue((null as String?).a(null, true))
    }
}
