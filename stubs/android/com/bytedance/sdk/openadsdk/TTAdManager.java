// Stand-in for the ByteDance (Pangle/CSJ) ad SDK class of this name: that SDK is not served here.
// Got from TTAdSdk.getAdManager() once the SDK is initialised.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
