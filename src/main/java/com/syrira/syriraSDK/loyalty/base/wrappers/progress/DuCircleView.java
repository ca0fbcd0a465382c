/*
 * Draws one anti-aliased circle centred in the view, either filled or outlined, with radius,
 * colour and fill mode taken from XML attributes or from the setters. The constructor reads the
 * attributes once and builds the single Paint that every draw uses, so each setter must change
 * both its field and that paint. Unless the parent fixes the size, measuring asks on each axis for
 * twice the radius plus padding plus twice the stroke width. Drawing shrinks the radius by the
 * stroke width so that an outline stays inside that box.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.syriraSDK.R;

public class DuCircleView extends View {
	private static final int DEFAULT_COLOR = Color.parseColor("#00a9ce");
	protected Paint paint;
	protected float radius;
	/**
	 * The stroke width is fixed at 3 px with no setter, yet it enters both the measured size and
	 * the drawn radius.
	 */
	protected float strokeWidth = 3.0F;
	protected boolean filled = true;
	private int color = DEFAULT_COLOR;


	public DuCircleView(Context c) {
		this(c, null);
	}

	public DuCircleView(Context c, AttributeSet attrs) {
		this(c, attrs, -1);
	}

	public DuCircleView(Context c, AttributeSet attrs, int defs) {
		super(c, attrs, defs);

		if (attrs != null) {
			// Attributes are read only when an AttributeSet is given, so a circle built in code
			// starts with radius 0 until setRadius is called.
			TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.DuCircleView);
			try {
				this.radius = typedArray.getDimensionPixelSize(R.styleable.DuCircleView_du_radius, 50);
				this.color = typedArray.getInt(R.styleable.DuCircleView_du_color, DEFAULT_COLOR);
				this.filled = typedArray.getBoolean(R.styleable.DuCircleView_du_filled, true);
			} finally {
				// Recycling in finally returns the TypedArray even if one of the reads throws.
				typedArray.recycle();
			}
		}

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setColor(this.color);

		// The style is chosen once here from filled, and afterwards only setFilled changes it.
		this.paint.setStyle(this.filled ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	protected int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int result = MeasureSpec.getSize(measureSpec);
		int padding = this.getPaddingTop() + this.getPaddingBottom();
		// With EXACTLY the given size is used unchanged; AT_MOST caps the desired size.
		if (mode != MeasureSpec.EXACTLY) {
			// For example, radius 50, no padding and stroke 3 give 100 + 0 + 6 = 106 px, and an
			// AT_MOST limit of 80 cuts that to 80.
			int desired = (int) (this.radius * 2.0F) + padding + (int) (2.0F * this.strokeWidth);
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(desired, result);
			} else {
				result = desired;
			}
		}

		return result;
	}

	protected int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int result = MeasureSpec.getSize(measureSpec);
		int padding = this.getPaddingLeft() + this.getPaddingRight();
		if (mode != MeasureSpec.EXACTLY) {
			int desired = (int) (this.radius * 2.0F) + padding + (int) (2.0F * this.strokeWidth);
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(desired, result);
			} else {
				result = desired;
			}
		}

		return result;
	}

	public int getColor() {
		return this.color;
	}

	public float getRadius() {
		return this.radius;
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The centre is the integer half of the width and height; the radius is reduced by the
		// stroke width, so radius 50 draws at 47.
		canvas.drawCircle(this.getWidth() >> 1, this.getHeight() >> 1, this.radius - this.strokeWidth, this.paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
	}

	public void setColor(int color) {
		this.color = color;
		// onDraw reads only the paint, so the colour must be set on the paint as well as in the
		// field.
		this.paint.setColor(color);
		this.invalidate();
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		this.paint.setStyle(this.filled ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	public void setRadius(int radius) {
		this.radius = radius;
		// The measured size follows the radius.
		this.requestLayout();
		this.invalidate();
	}
}
