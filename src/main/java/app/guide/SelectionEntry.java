/*
 * A video row of the emissions grid as the click dispatcher hands it to the grid's callback. Movie
 * is one.
 */
package app.guide;

public interface SelectionEntry {
}
