/*
 * Stand-in for the obfuscated kotlin-stdlib range pieces that kotlin.e calls: `a` is an
 * IntProgression (a() first, b() last, c() step), `c` an IntRange; Int.b / Int.c / Int.a are
 * coerceAtLeast / coerceAtMost / downTo. Each hands on to kotlin-stdlib.
 */
package kotlin.c

open class a internal constructor(private val progression: IntProgression) {
    fun a(): Int = progression.first
    fun b(): Int = progression.last
    fun c(): Int = progression.step
}

class c(start: Int, endInclusive: Int) : a(start..endInclusive)

fun Int.b(minimumValue: Int): Int = coerceAtLeast(minimumValue)

fun Int.c(maximumValue: Int): Int = coerceAtMost(maximumValue)

infix fun Int.a(to: Int): a = kotlin.c.a(this downTo to)
