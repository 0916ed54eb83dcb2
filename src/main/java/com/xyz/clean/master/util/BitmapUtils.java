/*
 * Renders a Drawable into a standalone Bitmap sized to the drawable's intrinsic dimensions. A
 * BitmapDrawable lends its own pixels, while any other drawable is drawn onto a new canvas. The
 * result is then scaled or copied, so the caller gets a new immutable bitmap rather than the
 * drawable's own. Null input or a recycled source gives null.
 */
package com.xyz.clean.master.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap utils.
 *
 */

public class BitmapUtils {

    /**
     * Convert {@link Drawable} to {@link Bitmap}
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // Intrinsic size is -1 when a drawable has none. Clamping to 1 keeps createBitmap from
            // failing on a zero or negative size.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Non-bitmap drawables are drawn at their intrinsic size, or 1 px where they have
                // none (a colour). ARGB_8888 is used unless the drawable reports itself opaque.
                bitmap = Bitmap.createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ?
                                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
                );
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                // A BitmapDrawable's bitmap can differ from its intrinsic size; for example,
                // 192x192 pixels with an intrinsic size of 96x96 is scaled to 96x96. Otherwise,
                // copy with false makes a separate immutable bitmap.
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                } else {
                    bitmap = bitmap.copy(bitmap.getConfig(), false);
                }
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

}
