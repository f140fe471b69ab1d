/*
 * A list click handler that gets the whole list and the clicked position (the rubrique live row
 * plays the list from there).
 */
package app.ui

fun interface ListSelectionHandler {
    fun onSelected(items: List<*>, position: Int)
}
