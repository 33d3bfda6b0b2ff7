/*
 * Callbacks the task forwards from native code: a failure carrying EVSEErrorDefine, or
 * onGetOauthSuccess.
 */
package com.garvalio.se;

public interface EVSEProcessListener {
	void onGetProcessFail(EVSEErrorDefine error);
    void onGetOauthSuccess();
}
