/*
 * Custom button view that draws a WPImageView background, centred styled text with an optional
 * outline, and an optional icon in the top-right corner, and zooms briefly when pressed. The
 * setters return this for chaining. setColorStyle and setBackgroundImages forward to the
 * background view, applyStyle sets up the paints through a TextStyler, and setText measures the
 * text. onMeasure sizes both this view and the background view and derives the icon width.
 * onSizeChanged records the centre and width that onDraw reads. With autoResize on, the next draw
 * shrinks the text to 80% of the width and then turns resizing off.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.List;

public class WPTextResizedButton extends View {
    private static final int[] textSizeAttrs = new int[]{
            android.R.attr.textSize
    };
    private TextPaint strokePaint;
    private TextPaint textPaint;
    private TextPaint blackTextPaint;
    private String textStyleName;
    private Paint highlightPaint;
    private Paint bitmapPaint;
    private Bitmap icon;
    private WPColorStyle colorStyle;
    private int[] colorTable;
    private float[] pointsTable;
    /**
     * A size in pixels; each constructor replaces this default.
     */
    private float textSize = 14;
    private TextStyler textStyler;
    private WPImageView backgroundView;
    private List<Bitmap> backgroundImages;
    private float centerX;
    private float centerY;
    private int viewWidth;
    private int viewHeight;
    private Rect textBounds;
    /**
     * Placeholder text that is drawn until setText is called.
     */
    private String text = "Live Test";
    private float gap;
    private float inset;
    float iconWidth;
    /**
     * Set by the touch animation and used to scale the canvas about the centre.
     */
    float scale = 1;
    private int index = 0;
    private boolean autoResize;

    public WPTextResizedButton(Context context) {
        super(context);
        textStyleName = "0";
        // Created from code, the button uses style "0" and an 18 dp size.
        textSize =  DeviceUtils.dpToPx(18, context);
        init();
    }

    public WPTextResizedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPTextResizedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray sizeArray =
                context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styleArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyleName = styleArray.getString(R.styleable.TextStyle_text_style);
            // 14 px is used when the XML gives no textSize.
            textSize = sizeArray.getDimensionPixelSize(0, 14);
        } finally {
            sizeArray.recycle();
            styleArray.recycle();
        }

        init();
    }

    private void drawCenteredText(String t, float x, float y, TextPaint p, Canvas canvas) {
        float sx = p.measureText(t) / 2;
        float sy = (p.descent() + p.ascent()) / 2;
        canvas.drawText(t, x - sx, y - sy, p);
    }

    /**
     * postInvalidate lets this be called off the UI thread; requestLayout runs because onMeasure
     * sizes the icon.
     */
    public WPTextResizedButton setIcon(Bitmap icon) {
        this.icon = icon;
        requestLayout();
        postInvalidate();
        return this;
    }

    /**
     * colorStyle must be non-null because its tables are read at once.
     */
    public WPTextResizedButton setColorStyle(WPColorStyle colorStyle) {
        this.colorStyle = colorStyle;
        // The tables are read from colorStyle at once, so it must not be null.
        colorTable = colorStyle.getColorTable();
        pointsTable = colorStyle.getPointsTable();
        backgroundView.setColorStyle(colorStyle);
        invalidate();
        return this;
    }

    public WPTextResizedButton applyStyle(WPStyle style) {
        textStyler.applyStyle(style);

        textPaint.setTypeface(textStyler.getTypeface());
        strokePaint.setTypeface(textStyler.getTypeface());

        // The view's own textSize is used, not a size from the styler, so autoResize shrinking is
        // kept here.
        textPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);

        strokePaint.setStrokeWidth(DeviceUtils.dpToPx(textStyler.getOutlineWidth(), getContext()));

        // The shadow and underline go to whichever paint is drawn last: the fill paint when there
        // is no outline, the stroke paint when there is one.
        if (textStyler.hasShadow() && !textStyler.hasOutline()) {
            textPaint.setShadowLayer(textStyler.getShadowRadius(),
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
            textPaint.setUnderlineText(true);
        }
        if (textStyler.isUnderline() && textStyler.hasOutline()) {
            strokePaint.setUnderlineText(true);
        }
        return this;
    }

    public WPTextResizedButton setText(String text) {
        this.text = text;
        // Measured with textPaint, so the bounds reflect the style only if applyStyle ran first.
        textBounds = DeviceUtils.measureTextWithPaint(this.text, textPaint);
        invalidate();
        return this;
    }

    public WPTextResizedButton setBackgroundImages(List<Bitmap> images) {
        backgroundImages = images;
        backgroundView.setBackgroundImage(images);
        requestLayout();
        postInvalidate();
        return this;
    }

    public WPTextResizedButton setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
        return this;
    }

    public void init() {
        initPaints();
    }

    public void initPaints() {
        textStyler = new TextStyler(getContext());
        backgroundView = new WPImageView(getContext());

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.LEFT);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.YELLOW);

        blackTextPaint = new TextPaint();
        blackTextPaint.setColor(Color.BLACK);
        blackTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density);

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

        if (textStyler == null) return;

        canvas.save();

        // Scaling about the centre makes the press animation zoom around the middle. The icon is
        // drawn after restore and is not scaled.
        canvas.scale(scale, scale, centerX, centerY);

        // Shrink the text until it fits into 80% of the view width
        if (textBounds != null && autoResize) {
            // Text that fits keeps its size; otherwise each pass lowers it by 1px, down to 1px,
            // and measures it at the new size. For viewWidth 500 the limit is 400px.
            textBounds = DeviceUtils.measureTextWithPaint(text, strokePaint);
            while (textBounds.width() > viewWidth - (viewWidth * 0.2f) && textSize > 1) {
                textSize-=1f;
                strokePaint.setTextSize(textSize);
                textPaint.setTextSize(textSize);
                textBounds = DeviceUtils.measureTextWithPaint(text, strokePaint);
            }
        }
        // Cleared after every draw, so the shrink runs at most once per setAutoResize(true). The
        // reduced textSize persists, and later text is not re-fitted.
        autoResize = false;

        // The background is drawn inside the scaled canvas so it zooms together with the text.
        backgroundView.draw(canvas);

        if (textStyler != null) {
            textStyler.applyFill(textPaint, (int) centerX, (int) centerY);

            // The fill is drawn before the outline so the stroke frames the filled glyphs.
            drawCenteredText(text, centerX, (int) centerY, textPaint, canvas);

            if (textStyler.hasOutline()) {
                textStyler.applyOutline(strokePaint, (int) centerX, (int) centerY);
                drawCenteredText(text, centerX, (int) centerY, strokePaint, canvas);
            }
        }

        canvas.restore();

        if (icon != null) {
            // The icon is scaled with iconWidth as its target on every draw and placed flush with
            // the right edge at the top.
            canvas.drawBitmap(DeviceUtils.scaleBitmapToHeight(icon, iconWidth), viewWidth - iconWidth, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // An exact height is used as given; AT_MOST and UNSPECIFIED both give 50 dp. For width,
        // EXACTLY is used as given, AT_MOST gives 80 dp, and UNSPECIFIED leaves 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            measuredHeight = (int) DeviceUtils.dpToPx(50, getContext());
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = (int) DeviceUtils.dpToPx(80, getContext());
        }

        // h is 90% of the height. For 150 px: h = 135, gap = 27, inset = 13.5, iconWidth = 54.
        float h = (int) (measuredHeight - (measuredHeight * .1f));
        gap = (int) h * .2f;
        inset = (int) h * .1f;
        iconWidth = h * .4f;

        // Both sizes are forced to EXACTLY so the background view takes exactly this view's size.
        int width = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        backgroundView.measure(width, height);
        // The background view has no parent to lay it out; laying it out here gives it the size
        // its gradient is built for.
        backgroundView.layout(0, 0, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // The centre is kept in view coordinates for text placement and canvas scaling.
        centerX = xNew / 2f;
        centerY = yNew / 2f;
        this.viewWidth = xNew;
        this.viewHeight = yNew;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A press plays 0.8 → 1 → 1.025 → 1 over 100 ms. Each frame also clears autoResize
                // so redraws during the animation do not re-run the shrink loop. Returning true
                // keeps the gesture so ACTION_UP arrives.
                ValueAnimator zoomIn = ValueAnimator.ofFloat(0.8f, 1f, 1.025f, 1f);
                zoomIn.setInterpolator(new AccelerateDecelerateInterpolator());
                zoomIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scale = (float) animation.getAnimatedValue();
                        autoResize = false;
                        invalidate();
                    }
                });

                AnimatorSet as = new AnimatorSet();
                as.playSequentially(zoomIn);
                as.setDuration(100);
                as.start();

                return true;

            case MotionEvent.ACTION_UP:

                // Release snaps the scale back to 1 and reports the click.
                scale = 1;
                invalidate();

                return performClick();

            default:

                // All other actions are consumed so the gesture stays with this view.
                return true;
        }
    }
}
