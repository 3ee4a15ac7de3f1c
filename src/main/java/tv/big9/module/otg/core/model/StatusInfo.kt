/*
 * Gson model for one status entry. Each field accepts several key spellings.
 */
package tv.big9.module.otg.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusInfo {
    @Expose
    @SerializedName(value = "statuscode", alternate = ["Statuscode", "statusCode"])
    var statusCode: String? = null

    @Expose
    @SerializedName(value = "message", alternate = ["Message"])
    var message: String? = null

    /**
     * Also read from MessageStatusCode. Holds codes as text, such as "205", which
     * ItemDetailPresenter compares as strings.
     */
    @Expose
    @SerializedName(value = "messagecode", alternate = ["MessageStatusCode"])
    var messageCode: String? = null
}
