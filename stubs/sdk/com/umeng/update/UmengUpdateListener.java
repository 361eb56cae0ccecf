// Stand-in for Umeng's UmengUpdateListener: told the outcome of an update check
// (0 has update, 1 no update, 2 no Wi-Fi, 3 time-out).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
