package jp.co.prinonix.avatarfactory2;

import android.content.Context;

/**
 * Scales sizes from the 480 px wide design to this screen. Heights use the same width-based
 * factor, so shapes keep their proportions.
 */
public class AdaptScreen {

    private static final float DESIGN_WIDTH = 480f;

    /** Screen width in px. */
    public final int w;

    public AdaptScreen(Context context) {
        w = context.getResources().getDisplayMetrics().widthPixels;
    }

    public float screenTransformWDB(float designSize) {
        return designSize * w / DESIGN_WIDTH;
    }

    public int screenTransformW(float designSize) {
        return Math.round(screenTransformWDB(designSize));
    }

    public int screenTransformH(float designSize) {
        return Math.round(screenTransformWDB(designSize));
    }
}
