/*
 * Resume record for RoomHelper.load: reenter stores the value it receives, sets the sign bit of label,
 * calls load again with a null first argument and this object, and returns load's result.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

// RoomHelper.load 재개용 continuation.
public final class ServiceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public ArrayList items;
    public Function2 block;
    public final RoomHelper helper;

    public ServiceContinuation(RoomHelper service, Continuation continuation) {
        super(continuation);
        this.helper = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return reenter(result);
    }

    public final Object reenter(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.helper.load(null, this);
    }
}
