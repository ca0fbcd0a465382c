/*
 * Shows a row or column of DuCircleView dots and animates them one after another from a neutral
 * colour toward a blinking colour and back, using one forward AnimatorSet and a reversed copy of
 * it. Construction runs in a fixed order: the default dot size, then the attributes, then the
 * animators (which need the final colours), then the dots (which need the count, margins and
 * colour). startBlinking posts a Runnable that every 350 ms reverses the previous dot, starts the
 * forward animation on the current one and moves the index round cyclically. stopBlinking and
 * detaching from the window remove the pending callbacks. The colour setters rebuild both animator
 * sets so that later steps use the new colours.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.progress;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class WPBlinkLoader extends LinearLayout {
	private static final int DEFAULT_NEUTRAL_COLOR = Color.parseColor("#3300a9ce");
	private static final int DEFAULT_BLINKING_COLOR = Color.parseColor("#00a9ce");
	DuCircleView[] dots;
	int currentIndex;
	/**
	 * A value of -1 means no dot has been animated yet, so the first step has nothing to reverse.
	 */
	int previousIndex = -1;
	protected int dotRadius;
	protected int dotSize;
	private int dotSpacing = -1;
	private int dotMargin = 10;
	private int dotCount = 3;
	private int animatorRes = R.animator.du_dot_animator;
	private int reverseAnimatorRes = 0;
	private int spareIndex = -1;
	private boolean autoStart = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, and the
	 * blink loop runs there.
	 */
	final Handler handler = new Handler();
	private AnimatorSet reverseAnimator;
	private AnimatorSet forwardAnimator;
	protected int blinkingColor = DEFAULT_BLINKING_COLOR;
	protected int neutralColor = DEFAULT_NEUTRAL_COLOR;
	boolean stopped;

	public WPBlinkLoader(Context context) {
		super(context);
		init(context, null);
	}

	public WPBlinkLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WPBlinkLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@TargetApi(21)
	public WPBlinkLoader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Inflates animatorRes as an AnimatorSet, which means the resource root must be a set for the
	 * cast to succeed. Each direct child ObjectAnimator on the "color" property is then rewritten
	 * to run from neutralColor to blinkingColor with an ArgbEvaluator, so the colour channels
	 * blend separately instead of as one integer. Other children keep their values from the
	 * resource.
	 */
	private AnimatorSet loadAnimator(Context context) {
		AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(context, animatorRes);

		for (Animator child : animator.getChildAnimations()) {
			if (child instanceof ObjectAnimator) {
				ObjectAnimator objectAnimator = (ObjectAnimator) child;
				String propertyName = objectAnimator.getPropertyName();
				if (propertyName.equals("color")) {
					objectAnimator.setIntValues(neutralColor, blinkingColor);
					objectAnimator.setEvaluator(new ArgbEvaluator());
				}
			}
		}
		return animator;
	}

	private void setDotsColor(int color) {
		if (dots == null && dots.length == 0) {
			return;
		}

		for (int i = 0; i < dotCount; i++) {
			dots[i].setColor(color);
		}
	}

	/**
	 * Stores the dot in dots[i] and adds it as a child in the same order, so getChildAt(i) in the
	 * blink loop finds this dot. dotMargin separates neighbours, and dotSpacing pads the top,
	 * bottom and outer ends. With 3 dots, margin 10 and spacing 14, the left/right margins come
	 * out as 14/10, 10/10 and 10/14.
	 */
	private void addDot(int orientation, @ColorInt int color, int i) {

		DuCircleView dot = new DuCircleView(getContext());
		dot.setColor(color);
		dot.setRadius(dotRadius);

		dots[i] = dot;

		addView(dot, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		final LayoutParams lp = (LayoutParams) dot.getLayoutParams();

		lp.leftMargin = lp.rightMargin = dotMargin;
		lp.topMargin = lp.bottomMargin = dotSpacing;

		if (i == 0) {
			lp.leftMargin = dotSpacing;
		}

		if (i == dotCount - 1) {
			lp.rightMargin = dotSpacing;
		}

		dot.setLayoutParams(lp);
	}

	private void initAnimators(Context c) {
		// A resource id of 0 means none was given, so the default dot animator is used.
		animatorRes = animatorRes == 0 ? R.animator.du_dot_animator : animatorRes;
		reverseAnimator = createReverseAnimator(c);
		forwardAnimator = loadAnimator(c);
	}

	private void init(Context c, AttributeSet attrs) {
		// dotSize has to be set before readAttributes because the dot spacing is derived from it.
		dotRadius = dotSize = (int) DeviceUtils.dpToPx(6.0F, getContext());
		readAttributes(c, attrs);
		initAnimators(c);
		buildDots();
	}

	private void animateForward(View target) {
		// All dots share one set, and setTarget points every child animator at the given dot.
		forwardAnimator.setTarget(target);
		forwardAnimator.start();
	}

	private AnimatorSet createReverseAnimator(Context c) {
		AnimatorSet reverseAnimator = loadAnimator(c);
		// Plays the same animation backward, so a dot returns from the blinking colour to the
		// neutral one.
		reverseAnimator.setInterpolator(new ReverseInterpolator());
		return reverseAnimator;
	}

	private void readAttributes(Context c, AttributeSet attrs) {
		// Spacing is 0.8 of the dot size, floored; e.g. dotSize 18 px gives floor(32.4) - 18 = 14
		// px. A loader built in code has no attributes and keeps it and the 10 px margin.
		dotSpacing = (int) (Math.floor(dotSize * 1.8F) - dotSize);
		if (attrs == null) {
			return;
		}
		final TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.BlinkingLoader);

		dotMargin = typedArray.getDimensionPixelSize(R.styleable.BlinkingLoader_dot_margin, 10);
		dotCount = typedArray.getInt(R.styleable.BlinkingLoader_dot_num_dots, 3);
		animatorRes = typedArray.getResourceId(R.styleable.BlinkingLoader_dot_animator, R.animator.du_dot_animator);
		reverseAnimatorRes = typedArray.getResourceId(R.styleable.BlinkingLoader_dot_animator_reverse, 0);

		neutralColor = typedArray.getColor(R.styleable.BlinkingLoader_dot_neutralColor, DEFAULT_NEUTRAL_COLOR);
		blinkingColor = typedArray.getColor(R.styleable.BlinkingLoader_dot_blinkingColor, DEFAULT_BLINKING_COLOR);
		autoStart = typedArray.getBoolean(R.styleable.BlinkingLoader_auto_start, false);

		int orientation = typedArray.getInt(R.styleable.BlinkingLoader_dot_orientation, -1);
		// Any value other than VERTICAL, including the -1 used when the attribute is missing,
		// gives a horizontal row.
		orientation = orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
		setOrientation(orientation);
		int gravity = typedArray.getInt(R.styleable.BlinkingLoader_dot_gravity, -1);
		// A missing or negative gravity falls back to CENTER.
		gravity = gravity < 0 ? Gravity.CENTER : gravity;
		setGravity(gravity);
		typedArray.recycle();
	}

	private void animateReverse(View target) {
		reverseAnimator.setTarget(target);
		reverseAnimator.start();
	}

	private void refreshAnimators() {
		// Fresh sets are built because the colour values are written into the animators only when
		// they are loaded.
		reverseAnimator = createReverseAnimator(getContext());
		forwardAnimator = loadAnimator(getContext());
	}

	private void buildDots() {
		// Existing children are removed first so that a rebuild does not stack new dots on top of
		// the old ones.
		removeAllViews();
		dots = new DuCircleView[dotCount];
		// A count of zero leaves an empty array and no children.
		if (dotCount <= 0) {
			return;
		}

		final int orientation = getOrientation();

		for (int i = 0; i < dotCount; i++) {
			addDot(orientation, neutralColor, i);
		}
		// With autoStart the loop begins during construction, before the view is attached.
		if (autoStart) {
			startBlinking();
		}
	}

	public void startBlinking() {
		// Clearing pending callbacks first keeps a second call from running two loops at once.
		handler.removeCallbacksAndMessages(null);
		stopped = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (previousIndex > -1) {
					animateReverse(getChildAt(previousIndex));
				}
				animateForward(getChildAt(currentIndex));
				previousIndex = currentIndex;
				currentIndex++;

				// With 3 dots the index runs 0, 1, 2, 0, and when dot 0 starts again previousIndex
				// still points at dot 2, so dot 2 is reversed.
				if (currentIndex >= dotCount) {
					currentIndex = 0;
				}
				// The Runnable posts itself again only while stopped is false.
				if (!stopped) {
					handler.postDelayed(this, 350);
				} else {
					handler.removeCallbacksAndMessages(null);
				}

			}
		});

	}

	public boolean isStopped() {
		return stopped;
	}

	public void stopBlinking() {
		// The dot last animated forward keeps whatever colour it has reached, because no reverse
		// is started here.
		stopped = true;
		handler.removeCallbacksAndMessages(null);
	}

	public int getBlinkingColor() {
		return blinkingColor;
	}

	public int getNeutralColor() {
		return neutralColor;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping on detach keeps the handler from posting steps for a view that is off screen.
		stopBlinking();
	}

	public void setBlinkingColor(int blinkingColor) {
		this.blinkingColor = blinkingColor;

		// Only the animators change, so each dot shows the new blinking colour the next time it is
		// animated.
		refreshAnimators();
		invalidate();
	}

	public void setNeutralColor(int neutralColor) {
		this.neutralColor = neutralColor;
		refreshAnimators();
		// Existing dots are repainted at once, because the neutral colour is also their resting
		// colour.
		setDotsColor(neutralColor);

		invalidate();
	}


	private class ReverseInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			// Maps an input of 0 to 1 and an input of 1 to 0, running the animation backward.
			return Math.abs(1.0f - input);
		}
	}
}
