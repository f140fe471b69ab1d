/*
 * Forces YouTubePlayerHost's class initialization by reading one of its static fields, then
 * returns Kotlin's Unit and does nothing else.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // Reading the static field makes sure the player host class is initialized.
        int init = YouTubePlayerHost.STATIC_INIT;
        return Unit.INSTANCE;
    }
}
