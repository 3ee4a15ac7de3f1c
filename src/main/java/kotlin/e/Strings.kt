@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("StringsKt")

package kotlin.e

/**
 * Returns a subsequence of this char sequence having leading and trailing whitespace removed.
 */
public fun CharSequence.trim(): CharSequence {
    // Two phases share one loop. First startIndex moves forward over characters whose check is
    // true, then endIndex moves back. On empty input endIndex is -1, so the loop never runs and an
    // empty subsequence is returned.
    var endIndex = length - 1
    var startIndex = 0
    var startFound = false

    while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this[index].isWhitespace()

        if (!startFound) {
            if (!match)
                startFound = true
            else
                startIndex += 1
        } else {
            if (!match)
                // Once both ends have stopped on characters whose check is false, the range is
                // fixed. If every character matches, startIndex runs to length and the result is
                // empty.
                break
            else
                endIndex -= 1
        }
    }

    // endIndex is inclusive, hence the +1. If characters 0, 1 and 4 of a length-5 sequence match,
    // start is 2, end is 3, and the result is subSequence(2, 4).
    return subSequence(startIndex, endIndex + 1)
}

/**
 * Returns the index of the last character in this char sequence, or -1 if it is empty.
 */
public fun CharSequence.lastIndex(): Int = length - 1

/**
 * Returns a substring before the last occurrence of [delimiter] or the entire string if this string doesn't contain the [delimiter].
 *
 * @param delimiter a string which ends the resulting substring.
 * @param missingDelimiterValue the value returned if the delimiter is missing, by default this string.
 * @return Substring before [delimiter] or [missingDelimiterValue].
 */
public fun String.substringBeforeLast(delimiter: String, missingDelimiterValue: String = this): String {
    // Searches from the end, so the last occurrence wins. With "a.b.c" and ".", this gives "a.b".
    val index = (this as CharSequence).lastIndexOf(delimiter)
    return if (index == -1) missingDelimiterValue else substring(0, index)
}

/**
 * Returns `true` if the specified range in this char sequence is equal to the specified range in [other].
 */
public fun CharSequence.regionMatchesImpl(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // Written as offset > length - len rather than offset + len > length, so large offsets cannot
    // overflow. Out-of-range regions give false instead of throwing.
    if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length)
        return false

    for (index in 0 until length)
        if (!this[thisOffset + index].equals(other[otherOffset + index], ignoreCase))
            return false

    return true
}

/**
 * Finds the first occurrence of [string] in this char sequence between [startIndex] and [endIndex],
 * optionally ignoring case; with [last] set, searches backwards for the last occurrence instead.
 */
private fun CharSequence.indexOf(
        string: CharSequence,
        startIndex: Int,
        endIndex: Int,
        ignoreCase: Boolean,
        last: Boolean = false
): Int {
    val indices: IntProgression =
            if (!last)
                startIndex.coerceAtLeast(0)..endIndex.coerceAtMost(length)
            else
                startIndex.coerceAtMost(lastIndex()) downTo endIndex.coerceAtLeast(0)

    if (this is String && string is String) {
        var index = indices.first
        val end = indices.last
        val increment = indices.step
        if (if (increment > 0) index <= end else index >= end)
            while (true) {
                // An index near the end that leaves too little room for the pattern fails the
                // region bounds check rather than throwing.
                if (string.regionMatches(0, this, index, string.length, ignoreCase))
                    return index
                // Stops on reaching end exactly rather than stepping past it, so index never moves
                // beyond end.
                if (index == end)
                    break
                index += increment
            }
    } else {
        var index = indices.first
        val end = indices.last
        val increment = indices.step
        if (if (increment > 0) index <= end else index >= end)
            while (true) {
                if (string.regionMatchesImpl(0, this, index, string.length, ignoreCase))
                    return index
                if (index == end)
                    break
                index += increment
            }
    }
    return -1
}

/**
 * Returns the index within this string of the first occurrence of the specified [string], starting from the specified [startIndex].
 *
 * @param ignoreCase `true` to ignore character case when matching a string.
 */
public fun CharSequence.indexOf(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int =
        if (ignoreCase || this !is String)
            /**
             * Uses the generic scan only for case-insensitive search or non-String receivers.
             * Otherwise it uses Java's indexOf.
             */
            indexOf(string, startIndex, length, ignoreCase)
        else
            (this as java.lang.String).indexOf(string, startIndex)

/**
 * Returns the index within this string of the last occurrence of the specified [string], starting from the specified [startIndex].
 *
 * @param ignoreCase `true` to ignore character case when matching a string.
 */
public fun CharSequence.lastIndexOf(string: String, startIndex: Int = lastIndex(), ignoreCase: Boolean = false): Int =
        if (ignoreCase || this !is String)
            /**
             * Scans backwards from startIndex down to 0.
             */
            indexOf(string, startIndex, 0, ignoreCase, last = true)
        else
            (this as java.lang.String).lastIndexOf(string, startIndex)

/**
 * Returns `true` if this char sequence contains the specified [other] sequence of characters.
 *
 * @param ignoreCase `true` to ignore character case when comparing characters.
 */
public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean): Boolean =
        if (other is String)
            /**
             * A String pattern goes through the public overload so it can reach Java's indexOf.
             * Other sequences use the generic scan.
             */
            indexOf(other, ignoreCase = ignoreCase) >= 0
        else
            indexOf(other, 0, length, ignoreCase, last = false) >= 0
