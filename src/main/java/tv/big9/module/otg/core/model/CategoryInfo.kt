/*
 * Gson model for one category entry in the detail reply's iteminfo list, with its channel icon.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryInfo {
    @Expose
    @SerializedName("Category")
    var category: String? = null

    @Expose
    @SerializedName("ChannelIcon")
    var channelIcon: String? = null
}
