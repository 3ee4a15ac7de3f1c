/*
 * User record returned by fetchUserModel and passed through HomeFragment to its host.
 */
package tv.big9.module.otg.core.model

class UserModel {
    var nickname: String? = null
    var email: String? = null
    var sessionToken: String? = null
    var avatarUrl: String? = null
}
