package jp.co.prinonix.avatarfactory2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap and asset helpers for the editor and the history screen. */
public final class MyCTools {

    private MyCTools() {
    }

    /** Opens an asset; throws IOException when there is no asset of that name. */
    public static InputStream getAssetInputStream(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /** Decodes and closes the stream; the bitmap is scaled to width, keeping its aspect. Null if undecodable. */
    public static Bitmap decodeStream(InputStream input, int width) throws IOException {
        try (InputStream in = input) {
            return scaleToWidth(BitmapFactory.decodeStream(in), width);
        }
    }

    /** Decodes the file (subsampled when much wider than needed) scaled to width, keeping its aspect. Null if unreadable. */
    public static Bitmap decodeFile(String path, int width) {
        // Streams rather than BitmapFactory.decodeFile: the same code path on devices and under Robolectric.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (width > 0 && options.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = new FileInputStream(path)) {
                return scaleToWidth(BitmapFactory.decodeStream(in, null, options), width);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Scales the bitmap to exactly w x h; null stays null. */
    public static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
