/*
 * One service tile of the ProMax hub: id, title, subtitle, emoji, the two colours of its gradient,
 * the badge text shown while it is locked and its icon.
 */
package guide

import app.guide.ProService

class ServiceItem(
    id: String,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val emoji: String,
    @JvmField val accentColor: Int,
    @JvmField val secondaryColor: Int,
    @JvmField val badge: String,
    @JvmField val iconRes: Int
) : ProService(id, title)
