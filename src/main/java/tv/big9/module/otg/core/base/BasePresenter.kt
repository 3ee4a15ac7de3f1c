/*
 * Base presenter contract; DetailFragment calls start() on every resume.
 */
package tv.big9.module.otg.core.base

interface BasePresenter {
    fun start()
}
