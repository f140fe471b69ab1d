/*
 * A card of a catalog list (continue watching, the JIL catalog) as the click dispatcher hands it to
 * the list's callback. CatalogItem is one.
 */
package app.guide;

public interface ResultItem {
}
