/*
 * Attaches a new SimpleItemAdapter over a fixed item list to this RecyclerView in one call.
 */
package tv.big9.otg.asia.view

import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Returns the new adapter so the caller can keep it. With the default fixed size, item changes do
 * not resize the list itself.
 */
fun <ITEM> RecyclerView.setUpRecyclerView(
        items: List<ITEM>,
        @LayoutRes layoutResId: Int,
        bindHolder: View.(ITEM) -> Unit,
        hasFixedSize: Boolean = true,
        manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
): ItemAdapter<ITEM> {
    return ItemAdapter.SimpleItemAdapter(items, layoutResId, bindHolder).apply {
        // The default manager is built on every call, so each list gets its own; one LayoutManager
        // cannot serve two RecyclerViews.
        this@setUpRecyclerView.layoutManager = manager
        this@setUpRecyclerView.adapter = this
        this@setUpRecyclerView.setHasFixedSize(hasFixedSize)
    }
}
