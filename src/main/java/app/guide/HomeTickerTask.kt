/*
 * Runs one of three repeating home-screen jobs, each of which re-posts this same Runnable to a
 * handler after it runs. Ticker and banner modes advance an index modulo their list size and show
 * the next item. Clock mode updates time and date and launches the due weather, news and score
 * refreshes on the lifecycle scope. It then reschedules itself for the next whole minute.
 */
package app.guide

import androidx.lifecycle.lifecycleScope
import com.lorromex.samiptv.HomeActivity
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Taches periodiques de [HomeActivity], choisies par [mode] :
 *  - [MODE_TICKER] : en mode tactile, passe a l'element suivant du bandeau ; toutes les 5 s.
 *  - [MODE_BANNER] : fait tourner les bannieres s'il y en a plusieurs ; toutes les 10 s.
 *  - autre valeur : met a jour horloge/date, rafraichit meteo (30 min), actus (15 min)
 *    et score (5 min), puis se replanifie au debut de la minute suivante.
 */
internal class HomeTickerTask(private val home: HomeActivity, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            MODE_TICKER -> {
                if (home.window.decorView.isInTouchMode) {
                    // The ticker advances only in touch mode, but it reposts every time, so the
                    // loop keeps running either way.
                    home.tickerIndex = (home.tickerIndex + 1) % home.tickerItems().size
                    home.showTickerItem(home.tickerItems().get(home.tickerIndex))
                }
                home.handler.postDelayed(this, 5000)
            }
            MODE_BANNER -> {
                // With zero or one banner the index stays put, and the task still reposts.
                if (home.banners.size > 1 && !home.isFinishing) {
                    home.bannerIndex = (home.bannerIndex + 1) % home.banners.size
                    home.showBanner(home.banners.get(home.bannerIndex))
                }
                home.bannerHandler.postDelayed(this, 10000)
            }
            else -> {
                val now = Date()
                home.clock.text = home.clockFormat.format(now)
                home.date.text = home.dateFormat.format(now).replaceFirstChar { it.uppercase() }

                if (System.currentTimeMillis() - home.lastWeatherUpdate > 30 * 60_000L) {
                    // The timestamp is set before the refresh is launched, so a failed refresh
                    // waits for the next 30-minute window.
                    home.lastWeatherUpdate = System.currentTimeMillis()
                    home.weatherCity = home.settings().cityName()
                    // An unknown saved city name falls back to the first city in the list.
                    val city = WeatherFetcher.cities.firstOrNull { it.name == home.settings().cityName() } ?: WeatherFetcher.cities.first()
                    home.lifecycleScope.launch { home.refreshWeather(city) }
                }
                if (System.currentTimeMillis() - home.lastNewsUpdate > 15 * 60_000L) {
                    home.lastNewsUpdate = System.currentTimeMillis()
                    home.lifecycleScope.launch { home.refreshNews() }
                }
                if (System.currentTimeMillis() - home.lastScoreUpdate > 5 * 60_000L) {
                    // The score timestamp advances even when score is hidden, so the hidden check
                    // is only redone every five minutes.
                    home.lastScoreUpdate = System.currentTimeMillis()
                    if (!Repository.isHidden(home, "score")) {
                        home.lifecycleScope.launch { home.refreshScore() }
                    }
                }
                // This lands on the next minute boundary: at 12,345 ms past the minute, 60000 -
                // 12345 = 47655 ms.
                val delay = 60_000L - (System.currentTimeMillis() % 60_000L)
                home.handler.postDelayed(this, delay)
            }
        }
    }

    companion object {
        const val MODE_TICKER = 0
        const val MODE_BANNER = 1
    }
}
