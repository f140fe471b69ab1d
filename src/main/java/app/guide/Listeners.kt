/*
 * The callbacks the IPTV list adapters hand their clicks to: ItemClickListener (a rubrique tile or a
 * catalog card), EntryClickListener and its ChannelClickListener form (a channel tile of an event
 * row), GridSelectionHandler (a card of a rubrique video row, with the row's list and the card's
 * position) and ResultSink (the same pair as a function).
 */
package app.guide

fun interface ItemClickListener {
    fun onItemClick(item: Any)
}

fun interface EntryClickListener {
    fun onEntryClick(entry: VodEntry)
}

fun interface ChannelClickListener : EntryClickListener

fun interface GridSelectionHandler {
    fun onSelected(items: List<*>, position: Int)
}

interface ResultSink : (List<*>, Int) -> Unit
