/*
 * Text view that draws its own text field through two StaticLayouts rather than the inherited
 * text. A fill layout is always drawn, and a stroke layout is drawn on top when the style has an
 * outline. onMeasure builds both layouts from the measured width and sets the view height to the
 * fill layout's height, so the layouts exist only after a measure pass. setDisplayText therefore
 * requests layout. applyStyle sets the paints through a TextStyler, and the XML text_gravity
 * attribute chooses the line alignment.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class WPTextView extends AppCompatTextView {
    private static final int[] textSizeAttrs = new int[]{
            android.R.attr.textSize
    };
    private TextStyler textStyler;
    private TextPaint strokePaint;
    private TextPaint fillPaint;
    private StaticLayout strokeLayout;
    private StaticLayout fillLayout;
    private int layoutWidth;
    public String text = "";
    private int layoutHeight;
    private int maxWidth;
    private int maxHeight;
    Rect textBounds;
    private String textStyleName;
    public int fillColor = Color.WHITE;
    public int strokeColor = Color.BLACK;
    private Layout.Alignment alignment;
    private float textSize = 14;
    /**
     * 2 means centred, matching the default alignment below.
     */
    private int gravity = 2;
    int measuredWidth, lineCount;

    public WPTextView(Context context) {
        super(context);
        init();
    }

    public WPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray sizeArray = context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styleArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyleName = styleArray.getString(R.styleable.TextStyle_text_style);
            // 14 px is used when the XML gives no textSize.
            textSize = sizeArray.getDimensionPixelSize(0, 14);
            gravity = styleArray.getInt(R.styleable.TextStyle_text_gravity, 2);
            // Preset to centre so a gravity value outside 1 to 3 still gets a valid alignment.
            alignment = Layout.Alignment.ALIGN_CENTER;
            // text_gravity: 1 = left, 2 = center, 3 = right
            switch (gravity) {
                case 1:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 3:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
            }

        } finally {
            sizeArray.recycle();
            styleArray.recycle();
        }

        init();
    }

    private void init() {
        textStyler = new TextStyler(getContext());

        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // textSize here is the value read by the constructor, or the field default of 14 for the
        // code-only constructor.
        fillPaint.setTextSize(textSize);

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(textSize);

        textBounds = new Rect();
    }

    public WPTextView self() {
        return this;
    }

    public WPTextView applyStyle(WPStyle style) {
        textStyler.applyStyle(style);

        fillPaint.setTypeface(textStyler.getTypeface());
        strokePaint.setTypeface(textStyler.getTypeface());

        // The view's own textSize is used; the styler's size is not applied.
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);

        strokePaint.setStrokeWidth(DeviceUtils.dpToPx(textStyler.getOutlineWidth(), getContext()));

        // Shadow and underline go to the fill paint without an outline and to the stroke paint
        // with one, so the topmost drawn text carries them.
        if (textStyler.hasShadow() && !textStyler.hasOutline()) {
            fillPaint.setShadowLayer(textStyler.getShadowRadius(),
                    textStyler.getShadowOffsets()[0],
                    textStyler.getShadowOffsets()[1],
                    textStyler.getShadowColor());
        }
        if (textStyler.hasShadow() && textStyler.hasOutline()) {
            strokePaint.setShadowLayer(textStyler.getShadowRadius(),
                    textStyler.getShadowOffsets()[0],
                    textStyler.getShadowOffsets()[1],
                    textStyler.getShadowColor());
        }
        if (textStyler.isUnderline() && !textStyler.hasOutline()) {
            fillPaint.setUnderlineText(true);
        }
        if (textStyler.isUnderline() && textStyler.hasOutline()) {
            strokePaint.setUnderlineText(true);
        }
        return this;
    }

    /**
     * Layouts are rebuilt only in onMeasure, so requestLayout is needed; invalidate alone would
     * redraw the old layout.
     */
    public WPTextView setDisplayText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (textStyler == null) return;
        // Text is drawn only after a measure pass has built fillLayout; otherwise only an error is
        // logged.
        if (text.length() > 0 && fillLayout != null) {
            // The styler gets the layout's full width and height here, not a centre point as in
            // the other views.
            textStyler.applyFill(fillPaint, layoutWidth, layoutHeight);
            fillLayout.draw(canvas);

            if (strokeLayout != null && textStyler.hasOutline()) {
                textStyler.applyOutline(strokePaint, layoutWidth, layoutHeight);
                strokeLayout.draw(canvas);
            }
        } else {
            SdkLog.error("Error Text : " + text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int xSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int ySpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int ySpecNumSize = MeasureSpec.getSize(heightMeasureSpec);

        // measuredWidth is a field, so under UNSPECIFIED it keeps the width from the previous
        // pass.
        if (xSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (xSpecMode == MeasureSpec.AT_MOST) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredWidth = maxWidth;
        }

        if (ySpecMode == MeasureSpec.EXACTLY) {
            ySpecNumSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (ySpecMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height comes from the previous layout's height, not from the spec,
            // so it is 0 on the first pass.
            ySpecNumSize = maxHeight;
        }

        layoutWidth = measuredWidth;
        layoutHeight = ySpecNumSize;

        if (layoutWidth != 0 && text != null && text.length() > 0) {
            // A line spacing multiplier of 1, no extra spacing and font padding included give the
            // natural height of the wrapped text.
            fillLayout = new StaticLayout(text, fillPaint, measuredWidth, alignment, 1.0f, 0.0f, true);

            // Without an outline the stroke layout is not rebuilt; onDraw checks hasOutline before
            // drawing it.
            if (textStyler.hasOutline()) {
                strokeLayout = new StaticLayout(text, strokePaint, measuredWidth, alignment, 1.0f, 0.0f, true);
            }

            // The height of the wrapped text replaces the spec height. For example, three lines of
            // 20 px each make both fields 60.
            maxHeight = layoutHeight = fillLayout.getHeight();
            lineCount = fillLayout.getLineCount();

            if (textBounds != null)
                textBounds.set(0, 0, layoutWidth, layoutHeight);
        }

        // The height reported is maxHeight. When the width is 0 or the text is empty, the height
        // from the previous pass is reported.
        setMeasuredDimension(layoutWidth, maxHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
