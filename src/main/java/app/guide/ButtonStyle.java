/*
 * The dialog button looks of BackgroundStyle under the name the YouTube resume prompt uses.
 */
package app.guide;

public final class ButtonStyle {
    public static final BackgroundStyle GRADIENT = BackgroundStyle.GRADIENT;
    public static final BackgroundStyle DANGER = BackgroundStyle.DANGER;

    private ButtonStyle() {
    }
}
