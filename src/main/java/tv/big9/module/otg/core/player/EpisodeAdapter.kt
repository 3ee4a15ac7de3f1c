/*
 * Shows a list of episodes as landscape rows in a RecyclerView and reports a tapped episode to the
 * caller's callback. Each new holder gets the same callback, and onBindViewHolder passes the item
 * at the bound position to bindEpisode. bindEpisode fills the image, name, duration and assetYear
 * views, then sets the row's click listener.
 */
package tv.big9.module.otg.core.player

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.model.ItemDetail

/**
 * This [EpisodeAdapter] class provides suitable ways to display different
 * episodes with item listener provided.
 */

class EpisodeAdapter(private val episodeItems: List<ItemDetail>,
                     private val itemListener: (ItemDetail) -> Unit
): RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    /**
     * viewType is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode_landscape, parent, false)
        return EpisodeViewHolder(view, itemListener)
    }

    /**
     * Get item count of episodes.
     * @return item count of episodes.
     */
    override fun getItemCount(): Int = episodeItems.size

    /**
     * Holders are recycled, so this runs again for each new position and overwrites the row's
     * texts and listener with the current item.
     */
    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) = holder.bindEpisode(episodeItems[position])

    /**
     * This [EpisodeViewHolder] class provides episode view with bind method.
     */
    class EpisodeViewHolder(itemView: View, private val itemListener: (ItemDetail) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        fun bindEpisode(episodeItem: ItemDetail) {
            // When episodeIcon is null, no image load is started for this row.
            episodeItem.episodeIcon?.let {
                // thumbnail(0.6f) asks Glide for a reduced-size version that can show while the
                // full image loads.
                Glide.with(itemView.context).load(it).thumbnail(0.6f).into(itemView.findViewById<ImageView>(R.id.iv_episode))
            }
            itemView.findViewById<TextView>(R.id.tv_episode_item_name).text = episodeItem.episodeName
            // The duration resource is used as a format pattern, and duration is filled into it.
            itemView.findViewById<TextView>(R.id.tv_episode_duration).text =
                itemView.context.getString(R.string.duration).format(episodeItem.duration)

            itemView.findViewById<TextView>(R.id.tv_episode_release_date).text =
                episodeItem.assetYear
            // Setting the listener on each bind replaces the one from the row's previous item, so
            // a tap reports the episode currently shown.
            itemView.setOnClickListener {
                itemListener(episodeItem)
            }
        }
    }
}
