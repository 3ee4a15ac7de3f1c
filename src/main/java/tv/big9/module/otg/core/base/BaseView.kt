/*
 * Generic view contract that shows messages by resource id and holds its presenter of type P.
 */
package tv.big9.module.otg.core.base

@Suppress("unused")
interface BaseView<P> {
    fun showMessage(message: Int)

    var presenter: P
}
