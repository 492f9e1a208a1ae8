/*
 * Holds only data and two times, lacking trinea's usage count.
 */
package cn.trinea.android.common.entity;

/**
 * Replacement for trinea android-common's CacheObject: one entry of ImageSDCardCache, the cached
 * data with the time it entered the cache and the time it was last used.
 */
public class CacheObject<V> {

	public final V data;
	public final long enterTime;
	public long usedTime;

	public CacheObject(V data, long enterTime) {
		this.data = data;
		this.enterTime = enterTime;
		this.usedTime = enterTime;
	}
}
