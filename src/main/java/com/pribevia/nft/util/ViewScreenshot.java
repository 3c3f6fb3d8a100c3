package com.pribevia.nft.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ViewScreenshot {
    public static final ViewScreenshot INSTANCE;

    private ViewScreenshot() {
    }

    // Draws the view into an RGB_565 bitmap, leaving out the bottom cropBottom pixels
    public final Bitmap captureView(View view, int cropBottom) {
        // If cropBottom is at least the view's height, the bitmap height is zero or negative and
        // createBitmap throws. The view must already be laid out.
        int height = view.getHeight() - cropBottom;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static {
        INSTANCE = new ViewScreenshot();
    }
}
