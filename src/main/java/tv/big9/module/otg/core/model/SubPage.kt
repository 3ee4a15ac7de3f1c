/*
 * Gson model for one home section. HomeFragment picks the section's view from subPageType and
 * subPageImageType, and skips sections whose items are null.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubPage {
    @Expose
    @SerializedName("SubPageType")
    var subPageType: String? = null

    @Expose
    @SerializedName("SubPageName")
    var subPageName: String? = null

    @Expose
    @SerializedName("SubPageImageType")
    var subPageImageType: String? = null

    @Expose
    @SerializedName("Items")
    var items: List<ItemInfo>? = null
}
