/*
 * Sign-in stores the subscription status code in userPhone and its message in userImage.
 */
package tv.big9.otg.asia.data

/**
 * The signed-in user as UserStore keeps it.
 */
class UserInfo {
    var userId: String? = null
    var userName: String? = null
    var userPhone: String? = null
    var userImage: String? = null
}
