package jp.co.prinonix.avatarfactory2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Composes the avatar from its layers ("sence" 0..14, drawn in that order, 0 at the back). Each
 * layer keeps its bitmap and, when given, its 4x5 colour matrix. Not a View: Draw() hands the
 * composed bitmap to the draw listener.
 */
public class MyFCView {

    public interface DrawListener {
        void onDraw(Bitmap bitmap);
    }

    public static final int SENCE_COUNT = 15;

    private final int width;
    private final int height;
    private final int scale;
    private final Bitmap[] layers = new Bitmap[SENCE_COUNT];
    private final ColorFilter[] filters = new ColorFilter[SENCE_COUNT];
    private DrawListener drawListener;

    /**
     * @param width  width of the composed bitmap in px
     * @param height height of the composed bitmap in px
     * @param scale  width in px every layer is drawn at (keeping its aspect), from the top-left corner
     */
    public MyFCView(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public void setDrawListener(DrawListener listener) {
        drawListener = listener;
    }

    /** Replaces layer sence without drawing; name is the layer's image name (not needed to draw). */
    public void addSenceNODraw(Bitmap bitmap, String name, float[] color, int sence) {
        layers[sence] = bitmap;
        filters[sence] = color == null ? null : new ColorMatrixColorFilter(color);
    }

    public void deleteSence(int sence) {
        layers[sence] = null;
        filters[sence] = null;
    }

    public void clear() {
        for (int i = 0; i < SENCE_COUNT; i++) {
            deleteSence(i);
        }
    }

    /** Composes the layers into a new width x height bitmap and passes it to the draw listener. */
    public void Draw() {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < SENCE_COUNT; i++) {
            Bitmap layer = layers[i];
            if (layer == null || layer.getWidth() <= 0) {
                continue;
            }
            paint.setColorFilter(filters[i]);
            int layerHeight = Math.round(layer.getHeight() * (float) scale / layer.getWidth());
            canvas.drawBitmap(layer, null, new Rect(0, 0, scale, layerHeight), paint);
        }
        if (drawListener != null) {
            drawListener.onDraw(out);
        }
    }
}
