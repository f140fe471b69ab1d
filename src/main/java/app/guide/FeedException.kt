/*
 * A failed feed, page or content request, with a message that can be shown as it is; code is the
 * HTTP status when one is known, else 0.
 */
package app.guide

class FeedException @JvmOverloads constructor(message: String, @JvmField val code: Int = 0) : Exception(message)
