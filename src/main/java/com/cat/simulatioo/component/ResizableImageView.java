/*
 * Measuring takes the offered width and scales the height from the drawable's intrinsic size,
 * ignoring the height spec.
 */
package com.cat.simulatioo.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its picture's aspect ratio at the width it is given.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // A missing drawable, or one with no intrinsic size, falls back to ImageView's own
        // measuring, which also avoids a division by zero.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 and a 400×300 drawable give 1080 × 300 / 400 = 810; multiplying
        // before dividing keeps integer rounding to the last step.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
