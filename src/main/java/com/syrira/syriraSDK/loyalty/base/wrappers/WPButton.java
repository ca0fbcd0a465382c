/*
 * Draws a tappable button as a custom View: a WPImageView background built from a colour style or
 * bitmaps, a square icon at the left, one line of styled text after it and an optional trailing
 * bitmap at the right edge. onMeasure derives every padding and the icon size from the height and
 * lays out the background view, and onSizeChanged fixes the centre used as the scale pivot. onDraw
 * paints the parts under the current scale. The setters store their input on shared fields and ask
 * for a new layout or draw; setStyle hands the dp text size to TextStyler, which onDraw then reads
 * and may shrink. A touch plays a short bounce on the scale and reports the button id to the
 * listener on release.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.loyalty.ui.adapter.OnItemClickListener;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.List;

public class WPButton extends View {

    /**
     * Attribute list for obtainStyledAttributes, so the returned array holds android:textSize at
     * index 0.
     */
    private static final int[] textSizeAttrs = new int[]{
            android.R.attr.textSize
    };

    private Bitmap trailingBitmap;
    private Bitmap iconBitmap;
    private String buttonId;

    /**
     * Height the trailing bitmap is scaled to and its offset from the right edge; onMeasure sets
     * it to 40% of the button height.
     */
    float trailingWidth;

    /**
     * Drawn onto this view's canvas in onDraw, under the same scale as the icon and text.
     */
    private WPImageView backgroundView;

    private OnItemClickListener<String> clickListener;

    private List<Bitmap> backgroundImages;

    private float[] pointsTable;
    private int[] colorTable;

    private WPColorStyle colorStyle;

    private TextStyler textStyler;
    private TextPaint textPaint;
    private TextPaint strokeTextPaint;
    private Paint bitmapPaint;
    /**
     * Text size in dp, handed to TextStyler by setStyle; the shrink loop in onDraw writes each
     * smaller size back here.
     */
    private float textSize;
    private RectF iconRect;
    private Rect textBounds;
    private Paint strokePaint;

    private String text = "Live Test";
    /**
     * Draw scale about the view centre, set by the touch animation; 1 leaves the button unscaled.
     */
    float scale = 1.f;
    private float centerX;
    private float centerY;

    private int mode = 0;
    private String textStyle;

    /**
     * Cleared by the first touch, after which onDraw stops shrinking the text and keeps the size
     * reached so far.
     */
    private boolean autoResize = true;

    private float verticalPadding;
    private float horizontalPadding;
    private int viewWidth;
    /**
     * Side of the square icon: the button height minus both vertical paddings.
     */
    float iconSize;

    public WPButton(Context context) {
        super(context);
        textSize = 20;
        init();
    }


    private void drawCenteredText(String text, float centerX, float centerY,
                                  TextPaint textPaint, Canvas canvas) {
        // With LEFT alignment centerX is the text's left edge, and only y is centred. ascent is
        // negative, so for ascent -30 and descent 8 the baseline is centerY + 11, which puts the
        // middle of the glyph box on centerY.
        float yPos = centerY - ((textPaint.descent() + textPaint.ascent()) / 2.0f);

        canvas.drawText(text, centerX, yPos, textPaint);
    }

    public WPButton setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;

        invalidate();

        return this;
    }

    /**
     * Needs a non-null style, as its tables are read at once; the background view builds its
     * gradient from the same style.
     */
    public WPButton setColorStyle(WPColorStyle colorStyle) {
        this.colorStyle = colorStyle;
        this.colorTable = colorStyle.getColorTable();
        this.pointsTable = colorStyle.getPointsTable();
        backgroundView.setColorStyle(colorStyle);
        invalidate();

        return this;
    }

    /**
     * The dp size goes to TextStyler before applyStyle, and onDraw later reads the size from
     * TextStyler. Shadow and underline go to both paints only when the style has no outline. The
     * outline width is set on the stroke paint as given, with no dp conversion.
     */
    public WPButton setStyle(WPStyle style) {
        textStyler.scaleTextSize(textSize);
        textStyler.applyStyle(style);
        textPaint.setTypeface(textStyler.getTypeface());
        strokeTextPaint.setTypeface(textStyler.getTypeface());

        if (textStyler.hasShadow() && !textStyler.hasOutline()) {
            float[] shadowOffsets = textStyler.getShadowOffsets();
            textPaint.setShadowLayer(textStyler.getShadowRadius(),
                    shadowOffsets[0], shadowOffsets[1], textStyler.getShadowColor());
        }

        if (textStyler.isUnderline() && !textStyler.hasOutline()) {
            textPaint.setUnderlineText(true);
        }

        if (textStyler.hasShadow() && !textStyler.hasOutline()) {
            float[] shadowOffsets = textStyler.getShadowOffsets();
            strokeTextPaint.setShadowLayer(textStyler.getShadowRadius(),
                    shadowOffsets[0], shadowOffsets[1], textStyler.getShadowColor());
        }

        if (textStyler.isUnderline() && !textStyler.hasOutline()) {
            strokeTextPaint.setUnderlineText(true);
        }
        strokeTextPaint.setStrokeWidth(textStyler.getOutlineWidth());

        return this;
    }

    public WPButton setText(String text) {
        this.text = text;
        // Measured with the fill paint at its current size; while autoResize is on, onDraw
        // measures again with TextStyler's size.
        textBounds = DeviceUtils.measureTextWithPaint(this.text, textPaint);
        requestLayout();
        postInvalidate();
        return this;
    }

    public WPButton setBackgroundImages(List<Bitmap> images) {
        backgroundImages = images;

        // WPImageView slices and draws the bitmaps; requestLayout makes onMeasure lay the
        // background out again for them.
        backgroundView.setBackgroundImage(images);
        requestLayout();
        postInvalidate();
        return this;
    }

    public WPButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray sizeArray = context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styleArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyle, 0);

        try {
            textStyle = styleArray.getString(R.styleable.TextStyle_text_style);
            // Kept in dp, as setStyle scales it to pixels: android:textSize is read back to dp, and
            // it falls back to 14dp when missing. The code-only constructor uses 20 instead.
            textSize = sizeArray.getDimension(0, DeviceUtils.dpToPx(14, context)) / DeviceUtils.dpToPx(1, context);
        } finally {
            sizeArray.recycle();
            styleArray.recycle();
        }


        init();
    }

    /**
     * Shared by every constructor; builds the paints and helpers that the setters and onDraw use,
     * so it runs before any setter.
     */
    public void init() {
        initComponents();
    }

    public WPButton setTrailingBitmap(Bitmap trailingBitmap) {
        this.trailingBitmap = trailingBitmap;
        requestLayout();
        postInvalidate();
        return this;
    }

    public void initComponents() {
        backgroundView = new WPImageView(getContext());
        bitmapPaint = new Paint();

        bitmapPaint.setFilterBitmap(true);

        // Outline paint: stroked, and drawn over the fill in onDraw when the style has an outline.
        strokeTextPaint = new TextPaint();
        strokeTextPaint.setAntiAlias(true);
        strokeTextPaint.setStyle(Paint.Style.STROKE);
        strokeTextPaint.setTextAlign(Paint.Align.LEFT);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        textStyler = new TextStyler(getContext());

        iconRect = new RectF();

        textBounds = new Rect();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Scaling about the view centre makes the bounce shrink and grow the whole button in
        // place; restore at the end undoes it for the next draw.
        canvas.scale(scale, scale, centerX, centerY);

        backgroundView.draw(canvas);

        // Icon, text and trailing bitmap are drawn only when an icon bitmap is set; without one
        // only the background appears.
        if (textStyler != null && iconBitmap != null) {
            // The icon sits one horizontal and one vertical padding in from the top left; for a 90
            // px tall button it is a 54 px square at (9, 18).
            iconRect.set(horizontalPadding, verticalPadding, horizontalPadding + iconSize, verticalPadding + iconSize);
            canvas.drawBitmap(iconBitmap, null, iconRect, null);

            if (autoResize) {
                textBounds.set(DeviceUtils.measureTextWithSize(text, textStyler.getTextSize()));

                // Shrink the text until icon, text and paddings fit into the view width, or the
                // size is down to 1 in a view narrower than the icon and paddings alone
                while ((textBounds.width() + (horizontalPadding * 2) + iconRect.width() + (horizontalPadding * 2)) > viewWidth
                        && textStyler.getTextSize() > 1) {
                    // Each pass lowers the size by 1 and stores it in both textSize and
                    // TextStyler, so the next draw starts from the smaller size. For a 300 px wide
                    // view with a 54 px icon and 9 px padding, the text ends at most 300 - 54 - 36
                    // = 210 px wide.
                    textSize = textStyler.getTextSize() - 1;
                    textBounds.set(DeviceUtils.measureTextWithSize(text, textSize));
                    textStyler.setTextSize(textSize);
                }
            }

            // Both paints take the final size so that fill and outline line up.
            strokeTextPaint.setTextSize(textStyler.getTextSize());
            textPaint.setTextSize(textStyler.getTextSize());

            // The text starts at the icon's right edge, icon width plus one padding (for example
            // 54 + 9 = 63 px), and the fill gets that same anchor point.
            textStyler.applyFill(textPaint, (int) (iconRect.width() + horizontalPadding), (int) centerY);

            drawCenteredText(text, (int) (iconRect.width() + horizontalPadding), (int) centerY, textPaint, canvas);

            // The outline is drawn after the fill, so the stroke lies on top.
            if (textStyler.hasOutline()) {
                textStyler.applyOutline(strokeTextPaint, (int) (iconRect.width() + horizontalPadding), (int) centerY);
                drawCenteredText(text, (int) (iconRect.width() + horizontalPadding), (int) centerY, strokeTextPaint, canvas);
            }

            if (trailingBitmap != null) {
                // Scaled to trailingWidth tall on each draw and placed flush right at the top: x =
                // viewWidth - trailingWidth, for example 300 - 36 = 264.
                canvas.drawBitmap(DeviceUtils.scaleBitmapToHeight(trailingBitmap, trailingWidth), viewWidth - trailingWidth, 0, null);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // AT_MOST ignores the offered size and uses 50dp. UNSPECIFIED gives 0, which makes every
        // derived padding and size 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) DeviceUtils.dpToPx(50, getContext());
        } else {
            height = 0;
        }

        float rectHeight = height;
        // The button keeps 90% of the height and derives the rest from it. For 100 px the button
        // is 90 px tall, with 18 px vertical and 9 px horizontal padding, a 36 px trailing bitmap
        // and a 54 px icon.
        int totalButtonHeight = (int) (rectHeight - (rectHeight * 0.1f));

        verticalPadding = totalButtonHeight * 0.2f;
        horizontalPadding = totalButtonHeight * 0.1f;

        trailingWidth = totalButtonHeight * 0.4f;

        iconSize = (totalButtonHeight - (2 * verticalPadding));

        // Width follows the offered size whatever its mode; viewWidth keeps it for the text fit
        // and the trailing bitmap.
        width = widthSize;
        viewWidth = width;

        int rectHeightSize = MeasureSpec.makeMeasureSpec(totalButtonHeight, MeasureSpec.EXACTLY);

        backgroundView.measure(width, rectHeightSize);
        // The background view has no parent to lay it out; laying it out here gives it the size
        // its gradient is built for.
        backgroundView.layout(0, 0, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());

        // The measured height is the 90% value, not the full offered height.
        setMeasuredDimension(width, totalButtonHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2.0f;
        // Pivot for the touch scale.
        centerY = h / 2.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event turns off text shrinking from then on.
        autoResize = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On press the scale jumps to 0.8 and springs back through a slight overshoot to 1
                // over 100 ms, redrawing on every frame.
                ValueAnimator bounceAnimation =
                        ValueAnimator.ofFloat(0.8f, 1.f, 1.025f, 1.0f);
                bounceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                bounceAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(bounceAnimation);
                animatorSet.setDuration(100);
                animatorSet.start();
                break;
            case MotionEvent.ACTION_UP:
                // Release resets the scale even if the animation is still running, then reports
                // buttonId, which stays null if setButtonId was never called.
                scale = 1;
                invalidate();

                if (clickListener != null) {
                    clickListener.onItemClick(buttonId);
                }
                break;
        }
        // Returning true keeps the gesture coming to this view, so its ACTION_UP arrives.
        return true;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
