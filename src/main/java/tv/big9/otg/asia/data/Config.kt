/*
 * Gson model of config.json; each inner map holds one group's raw settings.
 */
package tv.big9.otg.asia.data

/**
 * The config file: one entry of settings per lowercase country code, and "global".
 */
class Config {
    var config: Map<String, Map<String, Any>>? = null
}
