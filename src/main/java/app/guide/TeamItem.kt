/*
 * A team of the score screen, which can be picked as the favourite team by its name.
 */
package app.guide

class TeamItem(@JvmField val name: String)
