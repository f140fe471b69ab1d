/*
 * Immutable position within a track, given as an index plus an offset, all fixed at construction.
 */
package playback;

import media.Track;

public final class MediaPosition
{
    public final Track track;

    public final int index;

    public final long offset;

    public MediaPosition(final Track track, final int index, final long offset)
    {
	this.track = track;
	this.index = index;
	this.offset = offset;
    }
}
