/*
 * Solid-color divider: draw fills the whole bounds with one Paint, and the intrinsic height lets
 * containers size it to heightPx while its width comes from its bounds.
 */
package com.pridevio;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 纯色分隔线：填满自身边界，固有高度为 heightPx。
 */
public class DividerDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int heightPx;

    public DividerDrawable(int color, int heightPx) {
        paint.setColor(color);
        this.heightPx = heightPx;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return heightPx;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the color, so the framework never treats it as covering
        // what lies behind it.
        return PixelFormat.TRANSLUCENT;
    }
}
