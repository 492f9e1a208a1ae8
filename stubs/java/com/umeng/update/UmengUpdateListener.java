/*
 * Stand-in for the umeng update SDK: the callback of an update check. Status 0 has update,
 * 1 no update, 2 no wifi, 3 time out; the stand-in only ever reports 1.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
