/*
 * Holds a fixed value as a Provider and records the session's current track as its source.
 */
package playback;

import media.Track;
import session.Session;

public final class ValueHolder implements Provider
{
    public final Object value;

    public Track source;

    public ValueHolder(Object value, Session session)
    {
	this.value = value;
	// Read once here, so later changes to the session's track are not seen; session must be
	// non-null.
	source = session.track;
    }

    @Override
    public final Object getValue()
    {
	return value;
    }

    @Override
    public final Track getSource()
    {
	return source;
    }
}
