/*
 * Uses the bitmap as a BitmapShader, so draw only fills a circle and the shader supplies the
 * pixels; onBoundsChange recomputes the shader's matrix whenever the bounds change. The setters
 * change the shared paint and redraw through invalidateSelf.
 */
package com.dalberex.accountant.livecourse.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap inside a circle (centre-cropped to the bounds), e.g. a teacher's avatar.
 */
public class CirleDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;
    private final BitmapShader mShader;
    private final Matrix mMatrix = new Matrix();

    public CirleDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // CLAMP would stretch edge pixels past the bitmap, but the cover scale keeps the circle
        // inside it.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(mShader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Scale so the bitmap covers the bounds, then centre it.
        float scale = Math.max((float) bounds.width() / mBitmap.getWidth(),
                (float) bounds.height() / mBitmap.getHeight());
        // Example: a 200x100 bitmap in 100x100 bounds gives max(0.5, 1) = 1, so it is not scaled.
        mMatrix.setScale(scale, scale);
        // Continuing, the x shift is (100 - 200 * 1) / 2 = -50, centring the wider side.
        mMatrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2f,
                bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2f);
        mShader.setLocalMatrix(mMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side, so 100x60 bounds give radius 30, centred.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The shorter bitmap side, so a 200x100 bitmap reports 100 both ways.
        return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
