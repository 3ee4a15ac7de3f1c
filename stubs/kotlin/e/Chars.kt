/*
 * Stand-in for the obfuscated kotlin-stdlib char pieces that kotlin.e calls: Char.a() is
 * isWhitespace, Char.a(other, ignoreCase) is equals. Each hands on to kotlin-stdlib.
 */
package kotlin.e

fun Char.a(): Boolean = isWhitespace()

fun Char.a(other: Char, ignoreCase: Boolean): Boolean = equals(other, ignoreCase)
