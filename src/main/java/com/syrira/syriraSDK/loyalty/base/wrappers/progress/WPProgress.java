/*
 * Draws an indeterminate spinner: a ring in one colour with a shorter arc in another colour that
 * travels round it while growing and shrinking. Attaching to a window starts a ValueAnimator that
 * runs from 0 to 1 over 1200 ms and repeats forever. Each value sets the arc's middle angle and
 * half-sweep and triggers a redraw, and onDraw paints the ring and then the arc. onSizeChanged
 * computes the centre and the arc bounds, inset by half the stroke so the stroke fits inside the
 * view, and detaching cancels the animator.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class WPProgress extends View {
	private RectF arcBounds;
	private float midAngle = 270f;
	private float halfSweep = 20f;
	private Paint arcPaint;
	private Paint circlePaint;
	private ValueAnimator animator;
	float centerX;
	float centerY;
	private float strokeWidth;

	public WPProgress(Context context) {
		super(context);
		initPaints();
	}

	public WPProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public WPProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		arcBounds = new RectF();
		strokeWidth = 20f;

		arcPaint = new Paint();
		arcPaint.setColor(Color.parseColor("#FEF295"));
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStyle(Paint.Style.STROKE);

		circlePaint = new Paint();
		circlePaint.setColor(Color.parseColor("#2841B2"));
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(strokeWidth);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.ROUND);
		circlePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void updateProgress(float progress) {
		if (progress <= 1.0f) {
			// Canvas angles run clockwise from three o'clock, so 270 puts the start of the cycle
			// at the top. Progress 0.25 gives 360, which wraps to 0, and 0.5 gives 450, which
			// wraps to 90.
			midAngle = progress * 360f + 270;
			if (midAngle >= 360f) {
				midAngle -= 360f;
			}

			if (progress <= 0.5) {
				// The half-sweep is 20 at both ends of the cycle and 40 at the middle, so the arc
				// spans between 40 and 80 degrees. For example, progress 0.25 gives 30, an arc of
				// 60 degrees.
				halfSweep = 20f + (2f * progress) * 20f;
			} else {
				halfSweep = 20f + 2f * (1f - progress) * 20f;
			}

			invalidate();
		}
	}

	private void startAnimation() {
		clearAnimation();
		animator = ValueAnimator.ofFloat(0, 1.0f);
		animator.setDuration(1200);
		// Each repeat restarts at 0, so the arc jumps back to the top at its shortest length.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				updateProgress((float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The animator only exists once the view was attached to a window
		if (animator != null) {
			animator.cancel();
			animator.removeAllUpdateListeners();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The ring radius is taken from the width alone, centerX minus half the stroke, so that
		// the stroke's outer edge touches the sides.
		canvas.drawCircle(centerX, centerY, centerX - strokeWidth / 2f, circlePaint);
		// The arc is centred on midAngle; useCenter false draws only the stroked curve, with no
		// wedge.
		canvas.drawArc(arcBounds, midAngle - halfSweep, 2 * halfSweep, false, arcPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The division is done on integers before the result becomes a float, so a width of 101
		// gives a centre of 50.
		centerX = w / 2;
		centerY = h / 2;
		arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
	}
}
