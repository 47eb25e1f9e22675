/*
 * Holds one bitmap and, on each draw, stretches it over a rectangle from the left edge to
 * screenWidth and down the view's full height.
 */
package com.cat.simulatioo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the given (blurred) bitmap across the screen width.
 */
public class ScrollableImageView extends View {

    private Bitmap image;
    /**
     * Zero until setScreenWidth is called, and a zero-width rectangle draws nothing.
     */
    private int screenWidth;

    public ScrollableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public void setoriginalImage(Bitmap bitmap) {
        image = bitmap;
        // Requests a redraw so the new bitmap shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, screenWidth, getHeight()), null);
        }
    }
}
