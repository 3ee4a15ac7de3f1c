/*
 * Gson model of one subscription entry. Sign-in reads only messageStatusCode and message, and only
 * from the first entry; statusCode is a separate field.
 */
package tv.big9.otg.asia.data

/**
 * A user's subscription status: messageStatusCode is the status code (205 to 207 subscribed, 208
 * not subscribed, 301 suspended, 305 unknown user) and message its text, such as the expiry.
 */
class ResponseStatus {
    var messageStatusCode: String = ""
    var message: String? = null
    var statusCode: String? = null
}
