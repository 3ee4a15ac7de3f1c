/*
 * Gson model for the home, detail and playback replies. Each reply fills only some of these
 * fields, and the rest stay null.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.SerializedName

class ApiResponse {
    /**
     * Gson accepts any of the three key names for this list.
     */
    @SerializedName(value = "result", alternate = ["Table", "table"])
    var results: List<StatusInfo>? = null

    @SerializedName("SubPage")
    var subPages: List<SubPage>? = null

    @SerializedName("iteminfo")
    var itemInfos: List<CategoryInfo>? = null

    @SerializedName("itemdetailinfo")
    var itemDetails: List<ItemDetail>? = null

    @SerializedName("playbackinfo")
    var playbackInfos: List<StreamInfo>? = null

    /**
     * Has no SerializedName, so Gson matches this field by its own name, as with thumbnailUrl
     * below.
     */
    var subtitleUrl: String? = null

    var thumbnailUrl: String? = null
}
