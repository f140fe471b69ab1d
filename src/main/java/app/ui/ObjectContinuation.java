/*
 * Resumption object for RoomHelper.fetchRoomState: k stores the incoming value in result, sets the
 * top bit of state (1 becomes 0x80000001) and re-enters fetchRoomState with itself; source is not
 * touched here.
 */
package app.ui;

public final class ObjectContinuation extends h2.c_2 {
    public RoomHelper source;
    public Object result;
    public int state;
    public final RoomHelper owner;

    public ObjectContinuation(RoomHelper owner, h2.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchRoomState(null, null, this);
    }
}
