/*
 * Enumerates two background styles, GRADIENT and DANGER, with ordinals 0 and 1.
 */
package app.guide;

public enum BackgroundStyle {
    GRADIENT,
    DANGER;

    BackgroundStyle() {
    }
}
