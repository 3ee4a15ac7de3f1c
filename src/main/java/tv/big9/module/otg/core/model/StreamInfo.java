/*
 * Holds a stream URL that Gson maps from the JSON field "URL".
 */
package tv.big9.module.otg.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfo {

    @Expose
    @SerializedName("URL")
    public String url;

}
