/*
 * Custom view that draws a background image view, then an offscreen buffer and a foreground bitmap
 * scaled about the view's center, and plays a short press animation on touch. The constructor runs
 * init, which creates the background view, paint and rectangle that the other methods rely on.
 * onMeasure sizes this view and the background view together. onSizeChanged records the center as
 * the scaling pivot and allocates the buffer. onTouchEvent changes the shared scale field that
 * onDraw reads on each redraw.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.List;

public class PressableImageView extends View {

    /**
     * Full-size bitmap, replaced on each size change where both sides are positive; drawn under
     * the image at the current scale.
     */
    Bitmap buffer;
    /**
     * Current draw scale, written by the press animation and reset to 1 on release; read in
     * onDraw.
     */
    float scale = 1.0f;

    private Bitmap image;
    private WPImageView backgroundView;
    private float pivotX;
    private float pivotY;
    private Paint paint;
    private RectF destRect;

    public PressableImageView(Context context) {
        super(context);
        init();
    }

    public PressableImageView setImage(Bitmap image) {
        this.image = image;
        invalidate();

        return this;
    }

    /**
     * Set the background image of this button
     * @param images the background bitmaps
     * @return this object
     */
    public PressableImageView setBackgroundImages(List<Bitmap> images) {
        // A new background is followed by a layout pass and a redraw; postInvalidate also works
        // off the UI thread.
        backgroundView.setBackgroundImage(images);

        requestLayout();
        postInvalidate();
        return this;
    }

    /**
     * Initialise all object components.
     * */
    public void init() {
        backgroundView = new WPImageView(getContext());

        paint = new Paint();
        paint.setFilterBitmap(true);

        destRect = new RectF();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn before save and scale, so the press animation leaves it at full
        // size.
        backgroundView.draw(canvas);

        // save and restore keep the press scale from carrying over to anything drawn after this
        // view.
        canvas.save();
        canvas.scale(scale, scale, pivotX, pivotY);

        if (this.buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, paint);
        }

        if (image != null) {
            // Both half-extents use pivotY, so the image fills a centered square whose side is 80%
            // of the view height: a 200x100 view gives the rectangle 60,10 to 140,90.
            destRect.set(pivotX - pivotY * 0.8f, pivotY - pivotY * 0.8f,
                    pivotX + pivotY * 0.8f, pivotY + pivotY * 0.8f);
            canvas.drawBitmap(image, null , destRect, null);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int maxWidth = 0;
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);

        // An exact height is taken as given; any other height mode falls back to 50dp.
        if (heightmode == MeasureSpec.EXACTLY) {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightmode == MeasureSpec.AT_MOST || heightmode == MeasureSpec.UNSPECIFIED) {
            maxHeight = (int) DeviceUtils.dpToPx(50, getContext());
        }

        // Width falls back to 80dp only under AT_MOST; an UNSPECIFIED width stays 0.
        if (widthmode == MeasureSpec.EXACTLY) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthmode == MeasureSpec.AT_MOST) {
            maxWidth = (int) DeviceUtils.dpToPx(80, getContext());
        }

        maxWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        maxHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

        // The background view is measured with exact specs of the same sizes, so it covers this
        // view.
        backgroundView.measure(maxWidth, maxHeight);

        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The center becomes the pivot for both the scale transform and the image rectangle.
        pivotX = w / 2.0f;
        pivotY = h / 2.0f;

        // A bitmap needs both sides above zero; a view measured to width zero keeps the old buffer.
        if (w > 0 && h > 0) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bufferCanvas = new Canvas(buffer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On press the scale runs through 0.8, 1.0, 1.025 and 1.0 over 100 ms, so the
                // content shrinks and springs back with a slight overshoot; each frame writes
                // scale and redraws.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f, 1.025f, 1.0f);
                scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });


                AnimatorSet animSet = new AnimatorSet();
                animSet.playSequentially(scaleAnimator);
                animSet.setDuration(100);
                animSet.start();
                // Returning true for ACTION_DOWN keeps the later events of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_UP:
                // Release sets the scale to 1, redraws, and reports the click through
                // performClick.
                scale = 1.0f;
                invalidate();
                return performClick();
        }

        return true;
    }
}
