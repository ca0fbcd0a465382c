/*
 * Grows a view from a height of 1 pixel to its natural wrapped height with an animation, and
 * reports completion through an optional listener. The view is first measured to find the target
 * height, then shown and grown on each frame. It ends at WRAP_CONTENT, so later content changes
 * still resize it.
 */
package com.syrira.syriraSDK.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewExpander {
    public interface ExpandListener{
        void onComplete();
    }

    /**
     * The parent must be a View that has already been laid out, since its width drives the
     * measurement. With instantly true the duration is 0 and the view jumps to its final height.
     */
    public static void animateExpand(View v, ExpandListener listener, boolean instantly) {
        // Measured at the parent's width with an open height, which is the height it wraps to.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width is set to fill the parent and the height shrunk to 1 before the view is made
        // visible, so it appears collapsed.
        setViewHeight(v, 1);
        v.setVisibility(View.VISIBLE);
        Animation expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height becomes WRAP_CONTENT rather than the measured
                // pixel value.
                int newHeight = (interpolatedTime == 1)
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                setViewHeight(v, newHeight);
                // setViewHeight only edits the layout params, so this request is what applies the
                // new height on each frame.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation resizes the view, so layout is refreshed while
                // it runs.
                return true;
            }
        };
        // 1dp/ms
        expandAnimation.setDuration(instantly ? 0 : (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onComplete runs when the animation ends, including the zero-length case.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(expandAnimation);
    }

    /**
     * Does not request a layout; callers must do so for the change to show.
     */
    private static void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
    }
}
