/*
 * Immutable pairing of a cache key with a loader, both fixed at construction.
 */
package loader;

import cache.CacheKey;

import com.bumptech.glide.d_2;

public final class LoaderPair
{
    public final CacheKey key;

    public final d_2 loader;

    public LoaderPair(CacheKey key, d_2 loader)
    {
	this.key = key;
	this.loader = loader;
    }
}
