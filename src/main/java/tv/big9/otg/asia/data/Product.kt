/*
 * Gson model of one payment offer; price is a Double, while country, currency and type arrive as
 * integers.
 */
package tv.big9.otg.asia.data

/**
 * One entry of coda_config.json: the bill payment offered in one country.
 */
class Product {
    var key: String? = null
    var price: Double = 0.0
    var country: Int = 0
    var currency: Int = 0
    var type: Int = 0
    var code: String? = null
    var name: String? = null
    var countryCode: String? = null
}
