/*
 * Resumption object for StreamRepository.loadList: k saves the resumed value in result, sets the
 * top bit of state (0 becomes Integer.MIN_VALUE) and re-enters loadList with three nulls and
 * itself.
 */
package app.ui;

public final class ListContinuation extends h2.c_2 {
    public StreamRepository first;
    public StreamRepository second;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public ListContinuation(StreamRepository owner, h2.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadList(null, null, null, this);
    }
}
