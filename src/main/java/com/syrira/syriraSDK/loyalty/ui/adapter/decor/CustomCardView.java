/*
 * A CardView that forces its content area to a width-to-height ratio read from XML attributes. It
 * shrinks whichever side is too large, then measures itself at exactly that size.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter.decor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.syrira.syriraSDK.R;

public class CustomCardView extends CardView {

    private boolean horizontalRatioEnabled;
    private float ratio;

    public CustomCardView(Context context) {
        this(context, null);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCardView, defStyleAttr, 0);

        try {
            // The ratio defaults to 1, which gives a square, and recycle runs in finally so the
            // TypedArray is released even if reading fails.
            ratio = attributes.getFloat(R.styleable.CustomCardView_ratio, 1);
            horizontalRatioEnabled = attributes.getBoolean(R.styleable.CustomCardView_horizontal_ratio_enable, false);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        width -= getPaddingLeft() + getPaddingRight();
        height -= getPaddingTop() + getPaddingBottom();

        // With ratio 2 and content 300 by 100, newWidth is 200, so width shrinks to 200 and height
        // stays 100; with content 100 by 100, width is not above 200, so height becomes 50.
        int newWidth = (int) (height * ratio);
        int newHeight = (int) (width / ratio);

        if (width > newWidth) width = newWidth;
        else height = newHeight;
        // Padding is removed before applying the ratio and added back afterwards, so the ratio
        // holds for the content only; the second measure uses EXACTLY so the card takes that size.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void setRadius(float radius) {
        super.setRadius(radius);
    }
}
