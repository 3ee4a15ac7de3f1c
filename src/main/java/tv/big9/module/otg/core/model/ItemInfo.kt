/*
 * Gson model of a home tile. The Expose marks take effect only when Gson is built to skip fields
 * without them; all three fields carry one.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One home-screen tile. Its id and type are passed on when it is clicked.
 */
class ItemInfo {
    @Expose
    @SerializedName("ItemID")
    var itemId: String? = null

    @Expose
    @SerializedName("ItemType")
    var itemType: String? = null

    @Expose
    @SerializedName("ItemIcon")
    var itemIcon: String? = null
}
