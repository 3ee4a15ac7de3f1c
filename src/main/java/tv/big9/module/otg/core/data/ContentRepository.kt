/*
 * Declares the asynchronous content source the presenters call. Each fetch returns nothing and
 * reports its outcome later through the ResultCallback it is given.
 */
package tv.big9.module.otg.core.data

import tv.big9.module.otg.core.model.ApiResponse
import tv.big9.module.otg.core.model.UserModel

interface ContentRepository {
    fun fetchHome(callback: ResultCallback<ApiResponse>)
    fun fetchPlaybackInfo(episodeId: String, category: String, callback: ResultCallback<ApiResponse>)
    fun fetchItemDetails(itemId: String, itemType: String, callback: ResultCallback<ApiResponse>)
    fun fetchUserModel(callback: ResultCallback<UserModel>)
}
