/*
 * A Quran reciter: shown as a row of the reciter list (id and name), with the base url of its audio
 * files and the numbers (1 to 114) of the surahs it has recorded.
 */
package app.guide

class Reciter(
    id: String,
    name: String,
    @JvmField val url: String,
    @JvmField val surahs: List<Int>
) : CategoryClickEvent(id, name)
