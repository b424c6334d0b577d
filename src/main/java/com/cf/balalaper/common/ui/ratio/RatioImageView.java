/*
 * Image view whose measured size comes from an AspectRatioHelper. The helper is configured from
 * XML attributes at construction and later through setRatio and setUseWidthForBase, which only
 * forward to it.
 */
package com.cf.balalaper.common.ui.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {

    public static float NO_RATIO = -1f;

    public RatioImageView(Context context, AttributeSet set) {
        super(context, set);
        ratioHelper = new AspectRatioHelper(this);
        ratioHelper.readAttributes(context, set);
    }

    private AspectRatioHelper ratioHelper;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The standard measurement runs first, and its result is then overwritten by the helper's
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Size size = ratioHelper.getSize();
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }

    public void setRatio(float ratio) {
        ratioHelper.setRatio(ratio);
    }

    public void setUseWidthForBase(boolean useWidthForBase) {
        ratioHelper.setUseWidthForBase(useWidthForBase);
    }
}
