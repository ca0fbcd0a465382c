/*
 * Draws one step of a vertical progress track: a centre dot plus bars above and below, coloured by
 * how currentStep compares with activeStep and by the status string. Callers chain setDimensions,
 * setColors and setState, then call refresh before layout, since initPaints derives the sizes
 * onSizeChanged uses for the bar rectangles and creates the paints onDraw needs. Nothing is drawn
 * while status is empty; "locked" paints the dot and bars in the active color.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class Indicator extends View {
    private float verticalGapInit = 0;

    /**
     * Arguments are in dp and multiplied by density; radius 10 and gap 4 at density 2 become 20px
     * and 8px.
     */
    public Indicator setDimensions(float dotRadius, float verticalGap) {
        float density = getContext().getResources().getDisplayMetrics().density;
        this.dotRadius = dotRadius * density;
        this.verticalGapInit = verticalGap * density;
        return this;
    }

    public Indicator setColors(int activeColor, int completedColor, int lockedColor) {
        this.activeColor = activeColor;
        this.completedColor = completedColor;
        this.lockedColor = lockedColor;
        return this;
    }

    public Indicator setState(int currentStep, int stepCount, int activeStep, String label, String status) {
        this.status = status;
        this.label = label;
        this.currentStep = currentStep;
        this.stepCount = stepCount;
        this.activeStep = activeStep;
        return this;
    }

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds paints and sizes only; it neither rebuilds the bar rectangles nor requests a
     * redraw.
     */
    public void refresh() {
        initPaints();
    }


    public void initPaints() {
        // With a 20px radius the gap is 14px and the bar half-width 5px.
        gapSize = dotRadius * 0.7f;
        barHalfWidth = dotRadius / 4F;
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(activeColor);

        completedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        completedPaint.setColor(completedColor);

        lockedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lockedPaint.setColor(lockedColor);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The emptiness check also guarantees status is non-null for the equals calls in the
        // helpers.
        if (!TextUtils.isEmpty(status)) {
            drawLockedDot(canvas);
            drawTopHalf(canvas);
            drawBottomHalf(canvas);
            drawCurrentDot(canvas);
        }
    }

    private void drawBottomHalf(Canvas canvas) {
        // The last step has no bar below it.
        if (currentStep != stepCount - 1) {
            if (currentStep == activeStep) {
                int activeBarColor = activeColor;

                int[] colors = {activeBarColor, activeBarColor};
                float[] positions = {0.6f, 1.0f};

                // Both stops use the active color, so the active step's lower bar is solid active
                // color.
                Shader shader = new LinearGradient(0, getHeight() / 2, 0, getHeight(), colors, positions, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
                canvas.drawRect(bottomRect, gradientPaint);
            } else {
                // Otherwise "unlocked" keeps the bar locked-coloured; any other status makes it
                // active after the active step, e.g. with activeStep 2, steps 3 and 4 get active
                // lower bars and steps 0 and 1 locked ones.
                if (status.equals("unlocked"))
                    canvas.drawRect(bottomRect, lockedPaint);
                else
                    canvas.drawRect(bottomRect, (currentStep >= activeStep) ? activePaint : lockedPaint);
            }
        }
        // Drawn after the branches above, so with "locked" the lower bar ends up solid active
        // color.
        if (status.equals("locked")) {
            if (currentStep != stepCount - 1)
                canvas.drawRect(bottomRect, activePaint);
        }
    }

    private void drawTopHalf(Canvas canvas) {
        // The first step has no bar above it.
        if (currentStep != 0) {
            if (currentStep == activeStep) {
                int activeBarColor = activeColor;
                int remainingBarColor = lockedColor;

                int[] colors = {remainingBarColor, activeBarColor};
                float[] positions = {0.0f, 0.5f};


                // The gradient spans y 0 to half the height: locked color at the top, full active
                // color at a quarter of the view height, and CLAMP keeps it active below that.
                Shader shader = new LinearGradient(0, 0, 0, getHeight() / 2, colors, positions, Shader.TileMode.CLAMP);
                gradientPaint.setShader(shader);
                canvas.drawRect(topRect, gradientPaint);
            } else {
                if (status.equals("unlocked"))
                    canvas.drawRect(topRect, lockedPaint);
                else
                    canvas.drawRect(topRect, (currentStep > activeStep) ? activePaint : lockedPaint);
            }

        }
        if (status.equals("locked")) {
            if (currentStep != 0)
                canvas.drawRect(topRect, activePaint);
        }
    }

    private void drawCurrentDot(Canvas canvas) {
        if (status.equals("locked"))
            return;
        // The active step's dot uses the completed color; earlier steps, or every step when
        // activeStep is negative, get a locked dot, and later steps get none.
        if (currentStep == activeStep) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, completedPaint);
        } else if ((currentStep < activeStep || activeStep < 0)) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, lockedPaint);
        }
    }

    public void setQuestImage(Bitmap bitmap){
        questImage = bitmap;
        invalidate();
    }

    private void drawLockedDot(Canvas canvas) {
        if (status.equals("locked"))
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, activePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float viewWidthCenter = w / 2f;
        float viewHeightCenter = h / 2f;

        // Bars stop gapSize+verticalGapInit from the centre; a 40x100 view with radius 20, gap 14
        // and vertical gap 8 gives top (15,0)-(25,28) and bottom (15,72)-(25,100).
        topRect = new RectF(viewWidthCenter - barHalfWidth,
                0,
                viewWidthCenter + barHalfWidth,
                viewHeightCenter - (gapSize + verticalGapInit));

        bottomRect = new RectF(viewWidthCenter - barHalfWidth,
                viewHeightCenter + (gapSize + verticalGapInit),
                viewWidthCenter + barHalfWidth,
                getHeight());
    }

    /**
     * Specifies the radius of the dots
     */
    private float dotRadius = 0.0f;

    /**
     * Specifies the labels text
     */
    private String label;

    /**
     * Defines the indicator status
     */
    private String status;

    /**
     * Defines the space between the dot and the bar i.e 70% of the dotRadius
     */
    private float gapSize;

    /**
     * Specifies the number of steps
     */
    private int stepCount;

    /**
     * Specifies the active step
     */
    private int activeStep;

    /**
     * Current step position
     */
    private int currentStep;

    /**
     * Specifies the active color
     */
    private int activeColor;

    /**
     * Specifies the completed color
     */
    private int completedColor;

    /**
     * Specifies the locked color
     */
    private int lockedColor;

    /**
     * A quarter of dotRadius, so each bar is half the dot's radius wide.
     */
    private float barHalfWidth;

    private Paint activePaint;
    private Paint completedPaint;
    private Paint lockedPaint;
    private Bitmap questImage;
    private Paint gradientPaint;


    private RectF topRect;
    private RectF bottomRect;


}
