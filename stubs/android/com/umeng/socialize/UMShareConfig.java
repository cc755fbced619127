// Stand-in for UMeng share/sign-in SDK (com.umeng.socialize, not served here): sign-in settings.
// The stand-in has no real authorisation step, so the flag is only kept.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
