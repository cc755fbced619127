// Stand-in for the ByteDance (Pangle/CSJ) ad SDK class of this name: that SDK is not served here.
// The constants the app passes in or compares with (values are the stand-in's own).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    private TTAdConstant() {
    }

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int NETWORK_STATE_WIFI = 4;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /** Where a reward video is shown. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
