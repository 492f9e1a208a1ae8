/*
 * RemoveTypeLastUsedTimeFirst is a plain class here, whereas trinea's library has it implement a
 * cache-full remove-type interface, so the ImageSDCardCache in this folder accepts only this one
 * rule.
 */
package cn.trinea.android.common.service.impl;

import cn.trinea.android.common.entity.CacheObject;

/**
 * Replacement for trinea android-common's RemoveTypeLastUsedTimeFirst: when ImageSDCardCache is
 * full, the entry used longest ago is removed first.
 */
public class RemoveTypeLastUsedTimeFirst<V> {

	/**
	 * 小于0时obj1先移除
	 */
	public int compare(CacheObject<V> obj1, CacheObject<V> obj2) {
		return obj1.usedTime < obj2.usedTime ? -1 : (obj1.usedTime == obj2.usedTime ? 0 : 1);
	}
}
