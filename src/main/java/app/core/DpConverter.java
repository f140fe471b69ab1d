/*
 * dp-to-pixel converter of an activity as a one-argument function (kind 3 of ActionHandler).
 */
package app.core;

import kotlin.jvm.functions.Function1;

public final class DpConverter implements Function1<Object, Object> {
    public final Object target;
    public final int kind;

    public DpConverter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return new ActionHandler(target, kind).invoke(value);
    }
}
