// Stand-in for the ByteDance (Pangle/CSJ) ad SDK class of this name: that SDK is not served here.
// init always succeeds; after it, getAdManager() hands out the one TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static volatile TTAdManager manager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        synchronized (TTAdSdk.class) {
            if (manager == null) {
                manager = new TTAdManager();
            }
        }
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        TTAdManager m = manager;
        if (m == null) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return m;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
