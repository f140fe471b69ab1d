/*
 * Resume record for RoomHelper.load: k stores the value it receives, sets the sign bit of label,
 * calls load again with a null first argument and this object, and returns load's result.
 */
package app.ui;

import java.util.ArrayList;

// RoomHelper.load 재개용 continuation.
public final class ServiceContinuation extends h2.c_2 {
    public Object result;
    public int label;
    public ArrayList items;
    public n2.p_2 block;
    public final RoomHelper helper;

    public ServiceContinuation(RoomHelper service, h2.c_2 continuation) {
        super(continuation);
        this.helper = service;
    }

    @Override
    public final Object k(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.helper.load(null, this);
    }
}
