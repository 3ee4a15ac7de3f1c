/*
 * Gson model for one episode in the detail reply's itemdetailinfo list, read from mostly
 * upper-case JSON keys.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ItemDetail {
    @Expose
    @SerializedName("ItemDetailId")
    var itemDetailId: String? = null

    @Expose
    @SerializedName("TITLE")
    var title: String? = null

    @Expose
    @SerializedName("ASSETYEAR")
    var assetYear: String? = null

    @Expose
    @SerializedName("EPISODEICON")
    var episodeIcon: String? = null

    @Expose
    @SerializedName("EPISODENAME")
    var episodeName: String? = null

    /**
     * A non-null Float that stays 0 unless the reply carries a number for it.
     */
    @Expose
    @SerializedName("DURATION")
    var duration: Float = 0f

    @Expose
    @SerializedName("SYNOPSIS")
    var synopsis: String? = null
}
