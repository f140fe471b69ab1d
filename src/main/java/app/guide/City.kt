/*
 * The home weather ticker's data: a City by name and coordinates, and the Forecast for it
 * (temperature in °C and an emoji for the sky).
 */
package app.guide

class City(@JvmField val name: String, @JvmField val lat: Double, @JvmField val lon: Double)

class Forecast(@JvmField val temp: Int, @JvmField val emoji: String)
