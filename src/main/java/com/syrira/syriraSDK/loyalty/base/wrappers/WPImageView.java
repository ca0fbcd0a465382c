/*
 * Draws a background either as a gradient built from a WPColorStyle or from a list of bitmaps. The
 * bitmaps are laid out as one stretched image, a three-part row or a nine-slice frame with an
 * optional overlay. setBackgroundImage picks the bitmaps out of the list by index, onMeasure
 * computes the target rectangle for each piece from the measured size, and onDraw draws them; a
 * colour style, once set, takes precedence over the images. The gradient shader is created in
 * onSizeChanged for the current size and built again by setColorStyle once a size is known.
 * setHasOverlay goes before setBackgroundImage, because the overlay bitmap is taken from the list
 * there.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.List;

public class WPImageView extends AppCompatImageView {

    /**
     * Built for the current size in onSizeChanged. For a style type or linear kind not handled
     * there, it keeps its previous value, null at first.
     */
    private Shader gradientShader;

    private WPColorStyle colorStyle;
    private float[] pointsTable;
    private int[] colorTable;

    private Paint paint;

    private List<Bitmap> images;
    private float density;

    /**
     * The overlay scaled to 75% of the width; its height sets where the frame's top row begins.
     */
    Bitmap scaledOverlay;

    /**
     * Nine-slice pieces, taken from the image list in row order: indexes 0-2 the top row, 3-5 the
     * middle row, 6-8 the bottom row. With three images, onMeasure replaces the top row with
     * copies scaled to the height.
     */
    Bitmap topLeftBitmap;
    Bitmap topMiddleBitmap;
    Bitmap topRightBitmap;

    Bitmap middleLeftBitmap;
    Bitmap centerBitmap;
    Bitmap middleRightBitmap;

    Bitmap bottomLeftBitmap;
    Bitmap bottomMiddleBitmap;
    Bitmap bottomRightBitmap;

    /**
     * Tenth image in the list, index 9, read only when hasOverlay is set.
     */
    Bitmap overlayBitmap;

    private boolean hasOverlay = false;

    /**
     * Destination rectangles for the bitmaps above; each bitmap is stretched into its rectangle
     * when drawn.
     */
    RectF overlayRect;

    RectF topLeftRect;
    RectF topMiddleRect;
    RectF topRightRect;

    RectF middleLeftRect;
    RectF centerRect;
    RectF middleRightRect;

    RectF bottomLeftRect;
    RectF bottomMiddleRect;
    RectF bottomRightRect;

    public WPImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public WPImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public WPImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Allocates the rectangles once, so onMeasure only updates them in place.
     */
    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);

        topLeftRect = new RectF();
        topMiddleRect = new RectF();
        topRightRect = new RectF();

        middleLeftRect = new RectF();
        centerRect = new RectF();
        middleRightRect = new RectF();

        bottomLeftRect = new RectF();
        bottomMiddleRect = new RectF();
        bottomRightRect = new RectF();

        overlayRect = new RectF();

    }

    public WPImageView setColorStyle(WPColorStyle colorStyle) {
        this.colorStyle = colorStyle;
        // Needs a non-null style.
        this.colorTable = colorStyle.getColorTable();
        this.pointsTable = colorStyle.getPointsTable();
        // The gradient is built for the view's size, so a view that already has one builds it now.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();

        return this;
    }

    /**
     * Does not itself trigger a new layout; set it before setBackgroundImage.
     */
    public WPImageView setHasOverlay(boolean hasOverlay) {
        this.hasOverlay = hasOverlay;

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colorStyle != null) {
            // gradientShader is built in onSizeChanged, and again by setColorStyle once the view
            // has a size.
            paint.setShader(gradientShader);
            // drawPaint fills the whole clip with the shader, and the images are not drawn.
            canvas.drawPaint(paint);
        } else {
            if (images != null) {
                // One image is stretched over the whole view and three form a row. Any other count
                // under nine draws nothing.
                if (images.size() == 1) {
                    canvas.drawBitmap(topLeftBitmap, null, topLeftRect, null);
                } else if (images.size() == 3) {
                    canvas.drawBitmap(topLeftBitmap, null, topLeftRect, null);
                    canvas.drawBitmap(topMiddleBitmap, null, topMiddleRect, null);
                    canvas.drawBitmap(topRightBitmap, null, topRightRect, null);
                } else {
                    if (images.size() < 9) {
                        return;
                    }
                    canvas.drawBitmap(topLeftBitmap, null, topLeftRect, null);
                    canvas.drawBitmap(topMiddleBitmap, null, topMiddleRect, null);
                    canvas.drawBitmap(topRightBitmap, null, topRightRect, null);

                    // Drawn after the top row and before the other pieces, so the overlay covers
                    // the upper part of the top row.
                    if (hasOverlay) {
                        canvas.drawBitmap(overlayBitmap, null, overlayRect, null);
                    }

                    canvas.drawBitmap(bottomLeftBitmap, null, bottomLeftRect, null);
                    canvas.drawBitmap(bottomMiddleBitmap, null, bottomMiddleRect, null);
                    canvas.drawBitmap(bottomRightBitmap, null, bottomRightRect, null);

                    canvas.drawBitmap(middleLeftBitmap, null, middleLeftRect, null);
                    canvas.drawBitmap(middleRightBitmap, null, middleRightRect, null);

                    canvas.drawBitmap(centerBitmap, null, centerRect, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no images, or a height of 0, the rectangles keep their earlier values.
        if (images != null && heightSize != 0) {
            if (images.size() == 1) {
                topLeftRect.set(0, 0, widthSize, heightSize);
            } else if (images.size() == 3) {
                // The row is rescaled from the originals in the list on each measure, so repeated
                // passes do not compound the scaling.
                topLeftBitmap = DeviceUtils.scaleBitmapToHeight(images.get(0), heightSize);
                topMiddleBitmap = DeviceUtils.scaleBitmapToHeight(images.get(1), heightSize);
                topRightBitmap = DeviceUtils.scaleBitmapToHeight(images.get(2), heightSize);

                topLeftRect.set(
                        0,
                        0,
                        topLeftBitmap.getWidth(),
                        topLeftBitmap.getHeight());

                // The middle piece stretches between the two caps: for width 300 and caps 20 px
                // wide after scaling, it spans x 20 to 280.
                topMiddleRect.set(
                        topLeftBitmap.getWidth(),
                        0,
                        widthSize - topRightBitmap.getWidth(),
                        heightSize);

                topRightRect.set(
                        widthSize - topRightBitmap.getWidth(),
                        0,
                        widthSize,
                        heightSize);
            } else if (images.size() >= 9) {
                // Nine-slice layout; with an overlay the top row starts below it
                float edge = 0.07f * widthSize;

                // Corners are squares with sides of 7% of the width. For 300 x 100 that is 21 px,
                // so without an overlay the rows span 0-21, 21-79 and 79-100.
                float bottom = heightSize - edge;

                float top;

                if (hasOverlay) {
                    // The overlay is centred at 75% of the width (225 px from x 37.5 for a width
                    // of 300) and shifted down by 9% of its own height. The top row starts at the
                    // overlay's height, so the overlay reaches below the top edge of the frame.
                    float overlayWidth = widthSize * .75f;
                    float overlayXStart = (widthSize - overlayWidth) / 2;

                    scaledOverlay = DeviceUtils.scaleBitmapToWidth(overlayBitmap, overlayWidth);
                    overlayRect.set(overlayXStart, scaledOverlay.getHeight() * 0.09f,
                            widthSize - overlayXStart, scaledOverlay.getHeight() + (scaledOverlay.getHeight() * 0.09f));

                    topLeftRect.set(0, scaledOverlay.getHeight(), edge, scaledOverlay.getHeight() + edge);
                    topMiddleRect.set(edge, scaledOverlay.getHeight(), widthSize - edge, scaledOverlay.getHeight() + edge);
                    topRightRect.set(widthSize - edge, scaledOverlay.getHeight(), widthSize, scaledOverlay.getHeight() + edge);

                    top = scaledOverlay.getHeight() + edge;
                } else {
                    topLeftRect.set(0, 0, edge, edge);
                    topMiddleRect.set(edge, 0, widthSize - edge, edge);
                    topRightRect.set(widthSize - edge, 0, widthSize, edge);

                    top = edge;
                }

                middleLeftRect.set(0, top, edge, bottom);
                centerRect.set(edge, top, widthSize - edge, bottom);
                middleRightRect.set(widthSize - edge, top, widthSize, bottom);

                bottomLeftRect.set(0, bottom, edge, heightSize);
                bottomMiddleRect.set(edge, bottom, widthSize - edge, heightSize);
                bottomRightRect.set(widthSize - edge, bottom, widthSize, heightSize);
            }
        }

        // The view takes the offered sizes whatever their mode.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (colorStyle != null) {
            // Types other than the three handled here leave the shader unchanged.
            switch (colorStyle.getType()) {
                case "radial":
                    // Radial: centred on the view, with a radius of half the width and the edge
                    // colours clamped beyond it.
                    RadialGradient radialShader = new RadialGradient(
                            w / 2.0f,
                            h / 2.0f,
                            w / 2.0f,
                            colorTable,
                            pointsTable,
                            Shader.TileMode.CLAMP
                    );
                    gradientShader = radialShader;
                    break;
                case "linear":
                    LinearGradient linearShader;
                    // Vertical runs from top to bottom and horizontal from left to right; any
                    // other kind leaves the shader as it was.
                    if (colorStyle.getKind().equals("vertical")) {
                        linearShader = new LinearGradient(
                                0,
                                0,
                                0,
                                h,
                                colorTable,
                                pointsTable,
                                Shader.TileMode.CLAMP
                        );

                        gradientShader = linearShader;
                    } else if (colorStyle.getKind().equals("horizontal")) {
                        linearShader = new LinearGradient(
                                0,
                                0,
                                w,
                                0,
                                colorTable,
                                pointsTable,
                                Shader.TileMode.CLAMP
                        );

                        gradientShader = linearShader;
                    }
                    break;
                case "solid":
                    // Solid: a radial gradient with the first colour at both stops, 0 and 1, which
                    // paints one uniform colour.
                    float[] point = new float[]{
                            0, 1
                    };

                    int[] color = new int[]{
                            colorTable[0], colorTable[0]
                    };

                    radialShader = new RadialGradient(
                            w / 2.0f,
                            h / 2.0f,
                            w / 2.0f,
                            color,
                            point,
                            Shader.TileMode.CLAMP
                    );

                    gradientShader = radialShader;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Needs at least one image. The indexes are fixed: 1 and 2 for the top row when there is more
     * than one image, 3 to 8 when there are more than three, and 9 for the overlay when hasOverlay
     * is already true.
     */
    public void setBackgroundImage(List<Bitmap> images) {
        this.images = images;

        topLeftBitmap = this.images.get(0);

        if (this.images.size() > 1) {
            topRightBitmap = this.images.get(2);
            topMiddleBitmap = this.images.get(1);
        }

        if (this.images.size() > 3) {
            middleLeftBitmap = this.images.get(3);
            centerBitmap = this.images.get(4);
            middleRightBitmap = this.images.get(5);

            bottomLeftBitmap = this.images.get(6);
            bottomMiddleBitmap = this.images.get(7);
            bottomRightBitmap = this.images.get(8);
        }
        if (hasOverlay) {
            overlayBitmap = this.images.get(9);
        }

        // requestLayout makes onMeasure rebuild the rectangles for the new list, and for three
        // images rescale the row.
        requestLayout();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // Routes the resource to the view background instead of the image content.
        super.setBackgroundResource(resId);
    }
}
