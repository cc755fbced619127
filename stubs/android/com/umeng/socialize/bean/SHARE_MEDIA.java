// Stand-in for UMeng share/sign-in SDK (com.umeng.socialize, not served here): the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
