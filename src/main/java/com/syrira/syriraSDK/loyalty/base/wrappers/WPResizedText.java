/*
 * Draws one line of styled text centred in the view and shrinks its size until the text fits the
 * view width. setStyle applies a WPStyle through TextStyler to a fill paint and an outline paint
 * at the current pixel size. setText stores and measures the text, and onSizeChanged records the
 * centre and runs the fit. onDraw paints the fill and, for outlined styles, the stroke on top. The
 * fit runs only in onSizeChanged and only once setText has been called, so text that should be
 * fitted is set before the view gets its size.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class WPResizedText extends View {

    private static final int[] textSizeAttrs = new int[]{
            android.R.attr.textSize
    };

    private int viewWidth;
    private int viewHeight;

    float scale = 1.f;
    private float centerX;
    private float centerY;
    private Rect textBounds;
    /**
     * Text size in pixels, lowered in place by the fit in onSizeChanged; a later setStyle applies
     * the lowered size.
     */
    private float textSize;

    private TextStyler textStyler;
    private TextPaint textPaint;
    private TextPaint strokeTextPaint;
    private String text = "Live Test";

    private String textStyle;

    public WPResizedText(Context context) {
        super(context);
        textStyle = "0";
        // The code-only default is 18dp converted to pixels.
        textSize = DeviceUtils.dpToPx(18, context);
        init();
    }


    private void drawCenteredText(String text, float centerX, float centerY,
                                  TextPaint textPaint, Canvas canvas) {
        // Centres the text both ways: 120 px of text at centerX 200 starts at x 140, and the
        // baseline sits minus half of ascent plus descent below centerY.
        float xPos = centerX - (textPaint.measureText(text) / 2.0f);
        float yPos = centerY - ((textPaint.descent() + textPaint.ascent()) / 2.0f);

        canvas.drawText(text, xPos, yPos, textPaint);
    }

    /**
     * Sets the size on both paints from textSize, since TextStyler is not asked for the size here.
     * The outline width is converted from dp to pixels. Shadow and underline go to the fill paint
     * for plain styles and to the stroke paint for outlined ones.
     */
    public WPResizedText setStyle(WPStyle style) {
        textStyler.applyStyle(style);

        textPaint.setTypeface(textStyler.getTypeface());
        strokeTextPaint.setTypeface(textStyler.getTypeface());

        textPaint.setTextSize(textSize);
        strokeTextPaint.setTextSize(textSize);

        strokeTextPaint.setStrokeWidth(DeviceUtils.dpToPx(textStyler.getOutlineWidth(), getContext()));

        if (textStyler.hasShadow() && !textStyler.hasOutline()) {
            float[] shadowOffsets = textStyler.getShadowOffsets();
            textPaint.setShadowLayer(textStyler.getShadowRadius(),
                    shadowOffsets[0], shadowOffsets[1], textStyler.getShadowColor());
        }

        if (textStyler.hasShadow() && textStyler.hasOutline()) {
            float[] shadowOffsets = textStyler.getShadowOffsets();
            strokeTextPaint.setShadowLayer(textStyler.getShadowRadius(),
                    shadowOffsets[0], shadowOffsets[1], textStyler.getShadowColor());
        }

        if (textStyler.isUnderline() && !textStyler.hasOutline()) {
            textPaint.setUnderlineText(true);
        }

        if (textStyler.isUnderline() && textStyler.hasOutline()) {
            strokeTextPaint.setUnderlineText(true);
        }

        return this;
    }

    public WPResizedText setText(String text) {
        this.text = text;
        // Only redraws and requests no layout, so a new text is fitted only when the size next
        // changes.
        textBounds = DeviceUtils.measureTextWithPaint(this.text, textPaint);
        invalidate();
        return this;
    }

    public WPResizedText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPResizedText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray sizeArray = context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styleArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyle = styleArray.getString(R.styleable.TextStyle_text_style);
            // Reads the size in pixels, with 14 px when the attribute is missing.
            textSize = sizeArray.getDimensionPixelSize(0, 14);
        } finally {
            sizeArray.recycle();
            styleArray.recycle();
        }

        init();
    }

    /**
     * Builds the styler and both paints; every constructor calls it before any setter can run.
     */
    public void init() {

        textStyler = new TextStyler(getContext());

        strokeTextPaint = new TextPaint();
        strokeTextPaint.setAntiAlias(true);
        strokeTextPaint.setStyle(Paint.Style.STROKE);
        strokeTextPaint.setTextAlign(Paint.Align.LEFT);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (textStyler == null)
            return;

        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);

        if (textStyler != null) {
            // applyFill gets the centre as its anchor point, while drawCenteredText uses it as the
            // middle of the text.
            textStyler.applyFill(textPaint, (int) centerX, (int) centerY);

            drawCenteredText(text, centerX, (int) centerY, textPaint, canvas);

            if (textStyler.hasOutline()) {
                textStyler.applyOutline(strokeTextPaint, (int) centerX, (int) centerY);
                drawCenteredText(text, centerX, (int) centerY, strokeTextPaint, canvas);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int width = 0;
        int height = 0;

        // AT_MOST and UNSPECIFIED heights use 50dp. An AT_MOST width uses 80dp, and an UNSPECIFIED
        // width gives 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = (int) DeviceUtils.dpToPx(50, getContext());
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) DeviceUtils.dpToPx(80, getContext());
        }

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2.0f;
        centerY = h / 2.0f;

        viewWidth = w;
        viewHeight = h;

        // Shrink the text until it fits into the view width
        if (textBounds != null) {
            // Runs only after setText, since textBounds starts as null. Text that fits keeps its
            // size; otherwise each pass lowers it by one, down to 1, and measures it at the new
            // size.
            textBounds = DeviceUtils.measureTextWithPaint(text, strokeTextPaint);
            // Measured with the stroke paint at its current size. For example, text 260 px wide in
            // a 240 px view drops one size step per pass until it is 240 px wide or less.
            while (textBounds.width() > viewWidth && textSize > 1) {
                textSize--;
                strokeTextPaint.setTextSize(textSize);
                textPaint.setTextSize(textSize);
                textBounds = DeviceUtils.measureTextWithPaint(text, strokeTextPaint);
            }
        }
    }
}
