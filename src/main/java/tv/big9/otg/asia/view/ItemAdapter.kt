/*
 * Generic RecyclerView adapter that inflates the same layout for every row and hands each row
 * view, with its item from the list, to the binder lambda. The row count is the list size, and
 * nothing here copies or watches the list. ItemAdapter is abstract, so SimpleItemAdapter is the
 * subclass that callers can construct.
 */
package tv.big9.otg.asia.view

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ItemAdapter<T>(
        private val items: List<T>,
        @LayoutRes
        private val layoutResId: Int,
        private val binder: (View, T) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.itemView?.let { binder(it, item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The parent is passed so the layout's params apply, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class SimpleItemAdapter<ITEM>(
            items: List<ITEM>,
            @LayoutRes
            layoutResId: Int,
            bindHolder: (View, ITEM) -> Unit
    ) : ItemAdapter<ITEM>(items, layoutResId, bindHolder)

}
