/*
 * Gson model of the country lookup; countryCode stays null when the answer lacks it.
 */
package tv.big9.otg.asia.data

/**
 * Answer of the country lookup.
 */
class Country {
    var countryCode: String? = null
}
