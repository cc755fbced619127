// Stand-in for the ByteDance (Pangle/CSJ) ad SDK class of this name: that SDK is not served here.
// Only its callback interface is used by the app.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
