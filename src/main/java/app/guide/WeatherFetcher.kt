/*
 * Holds a fixed list of named cities with coordinates and turns one city into a short forecast
 * made of a rounded temperature and a weather emoji. Only the HTTP read runs on the IO dispatcher.
 * JSON parsing and the symbol-to-emoji mapping then run in the caller's context.
 */
package app.guide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

object WeatherFetcher {

    /**
     * The first city is the fallback HomeTickerTask uses when the saved city name matches none of
     * these.
     */
    val cities: List<City> = listOf(
        City("Tunis",36.81, 10.18), City("Ariana",36.86, 10.19), City("Ben Arous",36.75, 10.22),
        City("La Manouba",36.81, 10.10), City("Nabeul",36.45,10.74), City("Hammamet",36.40,10.61),
        City("Zaghouan",36.40,10.14), City("Bizerte",37.27,9.87), City("Béja",36.73,9.18),
        City("Jendouba",36.50,8.78), City("Le Kef",36.17,8.70), City("Siliana",36.08,9.37),
        City("Sousse",35.83,10.64), City("Monastir",35.78,10.83), City("Mahdia",35.50,11.06),
        City("Sfax",34.74,10.76), City("Kairouan",35.68,10.10), City("Kasserine",35.17,8.83),
        City("Sidi Bouzid",35.04,9.48), City("Gabès",33.88,10.10), City("Médenine",33.35,10.50),
        City("Djerba",33.81,10.85), City("Tataouine",32.93,10.45), City("Gafsa",34.43,8.78),
        City("Tozeur",33.92,8.13), City("Kébili",33.70,8.97),
        City("Alger",36.75,3.06), City("Tripoli",32.89,13.19), City("Casablanca",33.57,-7.59),
        City("Le Caire",30.04,31.24), City("Paris",48.86,2.35), City("Lyon",45.76,4.84),
        City("Marseille",43.30,5.37), City("Bruxelles",50.85,4.35), City("Milan",45.46,9.19),
        City("Rome",41.90,12.50), City("Berlin",52.52,13.40), City("Montréal",45.50,-73.57),
        City("Dubaï",25.20,55.27), City("Doha",25.29,51.53), City("Riyad",24.71,46.68)
    )

    /** api.met.no (compact) : temperature + code meteo -> emoji. */
    suspend fun fetchForecast(city: City): Forecast {
        // Locale.US keeps the decimal separator a dot whatever the device locale. Coordinates are
        // cut to two decimals.
        val url = String.format(Locale.US,
            "https://api.met.no/weatherapi/locationforecast/2.0/compact?lat=%.2f&lon=%.2f", city.lat, city.lon)
        val json = withContext(Dispatchers.IO) { TextFetchJob.fetch(url) }
        // Only the first timeseries point is read. A missing properties, timeseries or first
        // element makes getJSONObject throw JSONException out of this function.
        val ts = JSONObject(json).getJSONObject("properties").getJSONArray("timeseries").getJSONObject(0)
        val data = ts.getJSONObject("data")
        // A missing air temperature reads as 0.0.
        val temp = data.getJSONObject("instant").getJSONObject("details").optDouble("air_temperature", 0.0)
        // The 6-hour summary is used only when next_1_hours or its summary object is absent. A
        // summary that lacks symbol_code gives an empty string, which falls through to the
        // fallback emoji.
        val sym = data.optJSONObject("next_1_hours")?.optJSONObject("summary")?.optString("symbol_code")
            ?: (data.optJSONObject("next_6_hours")?.optJSONObject("summary")?.optString("symbol_code") ?: "")
        // Checks run in order and the first match wins. A code that starts with "rain", such as
        // rainshowers_day, takes the first rain branch, while lightrain only contains "rain" and
        // falls to the next branch. clearsky_night is tested before plain clearsky.
        val emoji = when {
            sym.contains("thunder") -> "⛈️"
            sym.contains("snow") -> "❄️"
            sym.contains("sleet") -> "🌨️"
            sym.contains("heavyrain") || sym == "rain" || sym.startsWith("rain") -> "🌧️"
            sym.contains("rain") -> "🌦️"
            sym.contains("fog") -> "🌫️"
            sym.startsWith("clearsky_night") -> "🌙"
            sym.startsWith("clearsky") -> "☀️"
            sym.startsWith("fair") -> "🌤️"
            sym.startsWith("partlycloudy") -> "⛅"
            sym.startsWith("cloudy") -> "☁️"
            else -> "🌡️"
        }
        // Math.round rounds half up, so 21.5 gives 22 and -2.5 gives -2.
        return Forecast(Math.round(temp).toInt(), emoji)
    }
}
