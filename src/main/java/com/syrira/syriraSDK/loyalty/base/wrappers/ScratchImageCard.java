/*
 * Draws five copies of one composed card bitmap fanned around the bottom centre of the view, lets
 * the user tap one, then animates that card upright and enlarged while the others drop away. setUp
 * must run before layout, because onSizeChanged uses the paints, bounds and shine animator it
 * creates. setOverLay should come before layout for its style to apply, and
 * setScratchBackgroundBitmap after it, once scratchBitmap exists. onDraw rebuilds each card's
 * matrix and stores its inverse, which onTouchEvent uses to hit-test a tap in card space. The
 * shine animator bobs card 3 until a tap cancels it and starts the reveal set, whose end is
 * reported to the listener.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;

import java.util.List;

public class ScratchImageCard extends AppCompatImageView {
    /**
     * Colours and stop positions from setOverLay; onSizeChanged turns them into the overlay
     * shader, and the solid case reads only the first colour.
     */
    private int[] gradientColors;
    private float[] gradientPositions;
    float viewWidth;
    float viewHeight;
    float tileWidth;
    float tileHeight;
    float centerY;
    /**
     * Zoom of the selected card about its own centre, driven from 1 to maxScale by the reveal.
     */
    float scale = 1f;
    /**
     * Vertical span used for card 3; updateShiftOffsets lifts it above the resting tile span while
     * the shine runs.
     */
    float shiftedTop;
    float shiftedBottom;
    /**
     * Per-card transform from card space (bounds) to view space, keyed 0 to 4 and refreshed on
     * each draw; inverseMatrices holds the matching inverses for hit-testing.
     */
    SparseArray<Matrix> matrices;
    SparseArray<Matrix> inverseMatrices;
    Bitmap scratchBitmap;
    /**
     * Card-space rectangle from (0,0) to tileWidth by tileHeight, the same size as scratchBitmap.
     */
    RectF bounds;
    ValueAnimator offsetAnimator;
    ValueAnimator scaleAnimator;
    ValueAnimator shineAnimator;
    float centerX;
    float tileLeft;
    float tileRight;
    /**
     * Card chosen by the tap; -1 until then.
     */
    int selectedIndex = -1;
    boolean scratchStarted = false;
    float maxScale;
    /**
     * Degrees between neighbouring cards; card i is turned rotationStep*(i-2), so 18 gives -36,
     * -18, 0, 18 and 36.
     */
    int rotationStep = 18;
    /**
     * Rotation step after the tap, animated from rotationStep down to 0; rotationStep - offsetStep
     * also sets how far the unchosen cards drop.
     */
    int offsetStep = 18;
    float tileTop;
    Canvas scratchCanvas;
    float tileBottom;
    float gap;
    AnimatorSet animatorSet;
    /**
     * Set by setEnabled; while false, onTouchEvent ignores every event.
     */
    private boolean touchEnabled;
    private Paint edgePaint;
    private Paint fillPaint;
    private Paint bitmapPaint;
    private Paint highlightPaint;
    private Paint overlayPaint;
    private Paint maskPaint;
    private Shader gradientShader;
    private WPColorStyle colorStyle;
    ScratchEndListener animationListener;
    List<Bitmap> backgroundBitmaps;

    public ScratchImageCard(Context context) {
        super(context);
    }


    /**
     * Lifts card 3 by a fraction of half the view height: with h = 1000, centerY is 500, and the
     * shine's peak fraction 0.3 raises it by 150 pixels.
     */
    private void updateShiftOffsets(float fraction) {
        float offset = fraction * centerY;
        shiftedTop = centerY - offset - (tileHeight / 2f);
        shiftedBottom = centerY - offset + (tileHeight / 2f);
    }

    /**
     * Nothing is drawn until scratchBitmap exists, that is until onSizeChanged has run.
     */
    private void drawScratchTiles(Canvas canvas) {
        if (scratchBitmap != null) {
            // Five cards fanned out around the bottom centre of the view
            for (int i = 0; i < 5; i++) {
                Matrix transformMatrix = matrices.get(i);

                Matrix inverseMatrix;

                // First draw: fit the card into the centred tile rectangle, then turn it about the
                // bottom centre of the view so the five cards fan out.
                if (transformMatrix == null) {
                    transformMatrix = new Matrix();
                    transformMatrix.reset();
                    transformMatrix.setRectToRect(bounds, new RectF(tileLeft, tileTop, tileRight, tileBottom), Matrix.ScaleToFit.CENTER);
                    transformMatrix.postRotate(rotationStep * (i - 2), centerX, viewHeight);
                    inverseMatrix = new Matrix();
                } else {
                    RectF targetRect;

                    // After the tap every matrix is rebuilt with setRectToRect, so transforms from
                    // earlier frames do not pile up.
                    if (scratchStarted) {
                        // The chosen card turns back towards upright as offsetStep falls and grows
                        // about its rectangle's centre by scale.
                        if (i == selectedIndex) {
                            targetRect = new RectF(tileLeft, tileTop, tileRight, tileBottom);
                            transformMatrix.setRectToRect(bounds, targetRect, Matrix.ScaleToFit.CENTER);
                            transformMatrix.postRotate(offsetStep * (i - 2), centerX, viewHeight);
                            transformMatrix.postScale(scale, scale, targetRect.centerX(), targetRect.centerY());
                        } else {
                            // Card 3 keeps the span the shine left it at when it was cancelled.
                            if (i == 3) {
                                // Drop of (rotationStep - offsetStep) * 50: 0 at the start and 900
                                // pixels once offsetStep reaches 0, moving the unchosen cards
                                // down.
                                targetRect = new RectF(tileLeft, shiftedTop + ((rotationStep - offsetStep) * 50),
                                        tileRight, shiftedBottom + ((rotationStep - offsetStep) * 50));
                                transformMatrix.setRectToRect(bounds, targetRect, Matrix.ScaleToFit.CENTER);
                                transformMatrix.postRotate(offsetStep * (i - 2), centerX, viewHeight);
                            } else {
                                targetRect = new RectF(tileLeft, tileTop + ((rotationStep - offsetStep) * 50),
                                        tileRight, tileBottom + ((rotationStep - offsetStep) * 50));
                                transformMatrix.setRectToRect(bounds, targetRect, Matrix.ScaleToFit.CENTER);
                                transformMatrix.postRotate(offsetStep * (i - 2), centerX, viewHeight);
                            }
                        }
                    } else if (i == 3) {
                        targetRect = new RectF(tileLeft, shiftedTop, tileRight, shiftedBottom);
                        transformMatrix.setRectToRect(bounds, targetRect, Matrix.ScaleToFit.CENTER);
                        transformMatrix.postRotate(rotationStep * (i - 2), centerX, viewHeight);
                    }

                    inverseMatrix = new Matrix();
                }

                // The inverse is refreshed each frame so hit-tests match what was last drawn; if
                // the matrix cannot be inverted, invert returns false and leaves the new identity
                // matrix in place.
                transformMatrix.invert(inverseMatrix);

                matrices.put(i, transformMatrix);
                inverseMatrices.put(i, inverseMatrix);
                canvas.drawBitmap(scratchBitmap, transformMatrix, bitmapPaint);
            }
        }
    }

    /**
     * onSizeChanged, onDraw and onDetachedFromWindow all use what is created here, so setUp must
     * be called first.
     */
    private void initPaints() {
        animatorSet = new AnimatorSet();
        matrices = new SparseArray<>();
        inverseMatrices = new SparseArray<>();

        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // The colour only needs to be opaque: this rounded shape is the mask that maskPaint's
        // SRC_IN keeps the image inside.
        fillPaint.setColor(Color.RED);
        fillPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setColor(Color.YELLOW);
        overlayPaint = new Paint();
        overlayPaint.setFilterBitmap(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        // Default dimming layer over the inset image, mostly opaque black; onSizeChanged replaces
        // it with the style's shader or solid colour when a style is set.
        overlayPaint.setColor(Color.parseColor("#D9000000"));

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bounds = new RectF();

        // Runs 0 to 0.3 and back every 2 seconds without end, feeding updateShiftOffsets so card 3
        // rises and settles.
        shineAnimator = ValueAnimator.ofFloat(0f, 0.3f, 0f);
        shineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shineAnimator.setDuration(2000);
        shineAnimator.setRepeatCount(ValueAnimator.INFINITE);

        shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateShiftOffsets((float) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    /**
     * One-second reveal: offsetStep falls from rotationStep to 0 while scale climbs from 1 to
     * maxScale, both in one set, and the listener hears onAnimationFinished at the end.
     */
    private void startRevealAnimation() {
        // Integer animator, so the rotation moves in whole degrees.
        offsetAnimator = ValueAnimator.ofInt(rotationStep, 0);
        offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // No invalidate here; the scale animator in the same set triggers the redraw each
                // frame.
                offsetStep = (int) animation.getAnimatedValue();
            }
        });

        scaleAnimator = ValueAnimator.ofFloat(1f, maxScale);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Each call that finds the set idle adds another end listener; onTouchEvent reaches this
        // only once, guarded by scratchStarted.
        if (!animatorSet.isRunning()) {
            animatorSet.setDuration(1000);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (animationListener != null) {
                        animationListener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.playTogether(offsetAnimator, scaleAnimator);
            animatorSet.start();
        }
    }

    /**
     * Returns a new ARGB_4444 bitmap of the same size with corners of radius 40, dimmed by
     * overlayPaint. The opaque rounded shape must be drawn first so SRC_IN keeps only the image
     * pixels inside it; the overlay then goes on top in the same shape.
     */
    public Bitmap makeRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float roundPx = 40;

        canvas.drawRoundRect(rectF, roundPx, roundPx, fillPaint);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), maskPaint);
        canvas.drawRoundRect(rectF, roundPx, roundPx, overlayPaint);
        return output;
    }

    public void setUp() {
        initPaints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the endless shine and the reveal and drops their listeners, so no further updates
        // or end callbacks arrive once detached.
        if (shineAnimator.isRunning()) {
            shineAnimator.cancel();
        }

        shineAnimator.removeAllUpdateListeners();

        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet.removeAllListeners();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScratchTiles(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size from each spec whatever its mode, so the view fills what the parent
        // offers.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Example w = 900: tileWidth 300, tileHeight 300/0.79 ≈ 379.7, gap ≈ 42.2, maxScale = 900/(300
     * - 84.4) ≈ 4.17. scratchBitmap is recreated blank here, so setScratchBackgroundBitmap has to
     * run again after a resize.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = w / 2f;
        centerY = h / 2f;

        tileWidth = w / 3f;
        tileHeight = tileWidth / 0.79f;
        // Shader geometry is in view coordinates: radial centred on the view with radius half the
        // width, linear across the full width. Any other type leaves the paint unchanged.
        if (colorStyle != null) {
            switch (colorStyle.getType()) {
                case "radial":
                    gradientShader = new RadialGradient(centerX, centerY, centerX,
                            gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                    overlayPaint.setShader(gradientShader);
                    break;
                case "linear":
                    gradientShader = new LinearGradient(0, 0, w, 0,
                            gradientColors, gradientPositions, Shader.TileMode.CLAMP);
                    overlayPaint.setShader(gradientShader);
                    break;
                case "solid":
                    overlayPaint.setColor(gradientColors[0]);
                    break;
            }
        }

        tileTop = centerY - (tileHeight / 2);
        tileBottom = centerY + (tileHeight / 2);

        tileLeft = centerX - (tileWidth / 2);
        tileRight = centerX + (tileWidth / 2);

        gap = tileHeight / 9f;

        // Zoom at which the card width less two gaps spans the view width.
        maxScale = viewWidth / (tileWidth - (gap * 2));
        scratchBitmap = Bitmap.createBitmap((int) tileWidth, (int) tileHeight, Bitmap.Config.ARGB_4444);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = tileWidth;
        bounds.bottom = tileHeight;
        shineAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false for the down means the rest of that gesture is not delivered here.
        if (!touchEnabled) {
            return false;
        }
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scratchStarted) {

                    // Checks from the last-drawn card back, so where cards overlap the top one
                    // wins. Index i equals the key because keys 0 to 4 are all stored; before the
                    // first draw the map is empty and nothing is hit.
                    for (int i = inverseMatrices.size() - 1; i >= 0; i--) {
                        float[] touchCoord = new float[]{eventX, eventY};
                        int selectorIndex = inverseMatrices.keyAt(i);
                        Matrix relatedMatrix = inverseMatrices.get(selectorIndex);
                        // Maps the tap into card space, so one bounds check covers a rotated card.
                        relatedMatrix.mapPoints(touchCoord);

                        if (bounds.contains(touchCoord[0], touchCoord[1])) {
                            shineAnimator.cancel();
                            selectedIndex = i;
                            scratchStarted = true;
                            startRevealAnimation();
                            break;
                        }
                    }

                    break;
                }
                // Once a card is chosen, new gestures are not consumed.
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Consumes the down that was tested before the tap, whether or not it hit a card, along
        // with the rest of that gesture.
        return true;
    }

    public void setAnimationListener(ScratchEndListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only records the flag that onTouchEvent checks; super is not called, so View's own
        // enabled state stays as it was.
        this.touchEnabled = enabled;
    }

    /**
     * The tables are only applied at the next onSizeChanged, so call this before layout.
     */
    public void setOverLay(WPColorStyle colorStyle) {
        this.colorStyle = colorStyle;
        gradientColors = colorStyle.getColorTable();
        gradientPositions = colorStyle.getPointsTable();
    }

    /**
     * Needs at least one bitmap, and scratchBitmap from onSizeChanged must already exist. The
     * first fills the tile and the last is inset by gap/2 at the sides, 2.4 gaps from the top
     * and one gap from the bottom.
     */
    public void setScratchBackgroundBitmap(List<Bitmap> backgroundBitmaps) {
        this.backgroundBitmaps = backgroundBitmaps;
        Bitmap first = backgroundBitmaps.get(0);
        Bitmap last = backgroundBitmaps.get(backgroundBitmaps.size() - 1);
        scratchCanvas = new Canvas(scratchBitmap);
        scratchCanvas.drawBitmap(first, null, new RectF(0, 0,
                tileWidth, tileHeight), null);
        scratchCanvas.drawBitmap(makeRoundedBitmap(last), null,
                new RectF((gap / 2), gap * 2.4f,
                        tileWidth - gap / 2, tileHeight - gap), null);
        invalidate();
    }


    /**
     * Inflation constructor; like the other constructors it does no setup, so setUp is still
     * required.
     */
    public ScratchImageCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchImageCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
