/*
 * Resumption object for StreamRepository.loadConfig: k stores the resumed value, ORs
 * Integer.MIN_VALUE into state and calls loadConfig(null, this); k leaves config, first and second
 * unchanged.
 */
package app.ui;

public final class ConfigContinuation extends h2.c_2 {
    public B.c_2 config;
    public StreamRepository first;
    public StreamRepository second;
    public Object result;
    public int state;
    public final StreamRepository owner;

    public ConfigContinuation(StreamRepository owner, h2.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadConfig(null, this);
    }
}
