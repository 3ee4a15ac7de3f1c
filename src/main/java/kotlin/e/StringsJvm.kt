@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("StringsKt")

package kotlin.e

/**
 * Returns `true` if this string is equal to the specified [other] string with respect to case sensitivity.
 */
public fun String?.equals(other: String?, ignoreCase: Boolean): Boolean =
        if (this == null) other == null
        else if (!ignoreCase) (this as java.lang.String).equals(other)
        else (this as java.lang.String).equalsIgnoreCase(other)

/**
 * Returns `true` if this string ends with the specified suffix.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean =
        if (ignoreCase)
            /**
             * Compares the tail region of length suffix.length. When the suffix is longer than
             * this string, the offset is negative and regionMatches returns false, not throwing.
             */
            regionMatches(length - suffix.length, suffix, 0, suffix.length, true)
        else
            (this as java.lang.String).endsWith(suffix)

/**
 * Returns `true` if the specified range in this string is equal to the specified range in [other].
 */
public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        if (ignoreCase)
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
