/*
 * A ProMax service (iptv, score, flix) by id and display name, as the subscription status label
 * reads it; guide.ServiceItem is the full tile description.
 */
package app.guide

open class ProService(@JvmField val id: String, @JvmField val name: String)
