/*
 * Outcome of an asynchronous fetch: typed data on success, or an integer code that the presenters
 * pass to the view as a message resource.
 */
package tv.big9.module.otg.core.data

interface ResultCallback<D> {
    fun onSuccess(data: D)
    fun onError(code: Int)
}
