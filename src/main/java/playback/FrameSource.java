/*
 * Contract for a source that reports readiness and position and whose stream can be replaced.
 */
package playback;

import media.Stream;

public interface FrameSource
{
    public boolean isReady();

    public Stream getStream();

    public long getPosition();

    public void setStream(Stream stream);
}
