package tv.big9.module.otg.core.player

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.model.ItemInfo

/**
 * This [HomeAdapter] class provides suitable ways to display different
 * home items with an item click listener, using the layout chosen by the layout type.
 */
class HomeAdapter(
        private val goItems: List<ItemInfo>,
        private val layoutType: Int,
        private val itemListener: (ItemInfo) -> Unit
): RecyclerView.Adapter<HomeAdapter.HomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        // layoutType is fixed per adapter, so all rows share one layout: 1 is big landscape, 2 is
        // small landscape, and anything else is portrait.
        val view = when(layoutType) {
            1-> LayoutInflater.from(parent.context).inflate(R.layout.item_landscape_big, parent, false)
            2-> LayoutInflater.from(parent.context).inflate(R.layout.item_landscape_small, parent, false)
            else-> LayoutInflater.from(parent.context).inflate(R.layout.item_portrait, parent, false)
        }
        return HomeViewHolder(view, itemListener)
    }

    /**
     * This method returns the count(size) of home items of the homeScreen.
     */
    override fun getItemCount(): Int = goItems.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        if (goItems.isNotEmpty())
            holder.bindHomeItem(goItems[position])
    }

    /**
     * This class gets items from the adapter and displays it.
     */
    class HomeViewHolder(itemView: View, private val itemListener: (ItemInfo) -> Unit): RecyclerView.ViewHolder(itemView) {
        fun bindHomeItem(homeItem: ItemInfo) {
            // The icon is trimmed before loading; a tile without one loads nothing.
            Glide.with(itemView.context).load(homeItem.itemIcon?.trim()).thumbnail(0.6f).into(itemView.findViewById<ImageView>(R.id.iv_home_item))
            // Replaced on each bind, so a recycled view passes the item currently shown.
            itemView.setOnClickListener {
                itemListener(homeItem)
            }
        }
    }
}
