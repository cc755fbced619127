// Stand-in for the ByteDance (Pangle/CSJ) ad SDK class of this name: that SDK is not served here.
// Every load answers that there is no ad: the listener's onError is posted to the main thread,
// so the app's own no-ad paths run as they would when the ad network has nothing to show.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TTAdNative {
    /** The stand-in's error code for "no ad to show". */
    public static final int ERROR_NO_AD = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        final String message = noAdMessage(slot);
        mainHandler.post(() -> listener.onError(ERROR_NO_AD, message));
    }

    public void loadBannerExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final String message = noAdMessage(slot);
        mainHandler.post(() -> listener.onError(ERROR_NO_AD, message));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final String message = noAdMessage(slot);
        mainHandler.post(() -> listener.onError(ERROR_NO_AD, message));
    }

    private static String noAdMessage(AdSlot slot) {
        return "no ad (stand-in) for code id " + (slot == null ? null : slot.getCodeId());
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
