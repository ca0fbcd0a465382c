/*
 * Draws a quest progress screen: a header bubble, a curved track of item circles with images,
 * labels and completion badges, a centre image and a footer, and reports taps on items to a
 * listener. The chained setters store configuration. onSizeChanged derives every layout rectangle
 * and both ellipse helpers from the view size, and onDraw reads them, so a size must be known
 * before the first draw. Progress is measured by arc length along the ellipse: the track up to the
 * selected item gets the gradient, the remainder is dashed, and later items are drawn in
 * grayscale. Each draw rebuilds the hit rectangles that onTouchEvent tests when a touch is
 * released.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.model.Point;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestView extends View {
    Path pointsPath;
    int gradientStartColor;
    int gradientEndColor;
    int textColor;
    private List<String> labels;
    private Typeface typeface;
    /**
     * Points sampled from the secondary ellipse in onSizeChanged. In onDraw they are appended to
     * pointsPath and stroked dashed.
     */
    ArrayList<Point> topPoints;
    ArrayList<Point> secondaryPoints;
    boolean highlightEnabled;
    RectF centerImageBounds;
    float verticalMargin;
    float horizontalMargin;
    float itemWidth;
    float spacing;
    float contentHeight;
    Path secondaryPath;
    private BubbleView headerView;
    float width;
    float height;
    Bitmap centerImage;
    private RectF bottomBounds;
    private String footerText;
    float headerHeight;
    float shadowOffset;
    private String subtitleText;
    private String titleText;
    Paint alertPaint;
    private String topColor;
    float selectedOffset;
    float startOffset;
    float endOffset;
    float angleStep;
    int strokeWidth;
    int strokeColor;
    private String bottomColor;
    int borderWidth;
    /**
     * One entry per item. A null entry draws no badge, TRUE draws completedImage and FALSE draws
     * incompleteImage in the circle's top-right corner.
     */
    private List<Boolean> completionStates;
    /**
     * Items with a higher index than this are drawn grayscale, and the gradient part of the track
     * ends at this item's position.
     */
    private int selectedIndex;
    /**
     * Arc length between neighbouring items, recomputed in each onDraw as trackLength / itemCount.
     */
    private float segmentLength;
    Paint gradientPaint;
    private EllipseTrace pathHelper;
    private EllipseTrace secondaryPathHelper;
    private RectF topBounds;
    private RectF contentBounds;
    int unselectedColor;
    RectF circleBounds;
    Paint highlightPaint;
    Paint linePaint;
    float padding;
    Paint selectedPaint;
    Paint unselectedPaint;
    Paint fillPaint;
    float topHeight;
    private TextPaint textPaint;
    private RectF badgeBounds;
    Paint backgroundPaint;
    Paint translucentPaint;
    Paint shadowPaint;
    Paint dashedPaint;
    /**
     * Touch rectangles in item order, so a list position equals the item index passed to the
     * callback.
     */
    private List<RectF> hitAreas;
    /**
     * Total arc length of the main ellipse that the items are spread along. It is set in
     * onSizeChanged.
     */
    private float trackLength;
    /**
     * labels, itemImages and completionStates must each hold at least this many entries, or
     * List.get throws while drawing.
     */
    private int itemCount;
    private TextPaint subtitlePaint;
    private Bitmap completedImage;
    private Bitmap incompleteImage;
    private List<Bitmap> itemImages;
    private Paint grayscalePaint;
    private boolean debugMode;
    private IndexListener questCallback;

    public QuestView(Context context) {
        this(context, null);
    }

    public QuestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Builds every paint, path and rectangle once, so that onDraw and onSizeChanged can reuse them
     * instead of allocating on each frame.
     */
    private void initPaints() {
        Log.e("SPACE", "init");
        headerView = new BubbleView(getContext());
        topPoints = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        //Dashed line paint
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 here, a hairline, until setStrokeWidth.
        dashedPaint.setStrokeWidth(strokeWidth);
        // Dashes are 20 px drawn and 10 px skipped, starting at phase 0.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(10);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#2C5990"));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setStyle(Paint.Style.FILL);
        // unselectedColor is still 0 here, which is fully transparent, until setUnselectedColor.
        unselectedPaint.setColor(unselectedColor);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.YELLOW);

        subtitlePaint = new TextPaint();
        subtitlePaint.setColor(getContext().getResources().getColor(android.R.color.darker_gray));
        subtitlePaint.setTextSize(DeviceUtils.dpToPx(14, getContext()));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);

        alertPaint = new Paint();
        alertPaint.setAntiAlias(true);
        alertPaint.setStyle(Paint.Style.FILL);
        alertPaint.setColor(getContext().getResources().getColor(android.R.color.holo_red_dark));

        textPaint = new TextPaint();
        textPaint.setShadowLayer(15, 0, 0, Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DeviceUtils.dpToPx(12, getContext()));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(Color.parseColor("#f4e8d2"));
        backgroundPaint.setStrokeWidth(strokeWidth);

        translucentPaint = new Paint();
        translucentPaint.setAntiAlias(true);
        translucentPaint.setStrokeWidth(3);
        translucentPaint.setStyle(Paint.Style.FILL);
        translucentPaint.setColor(Color.parseColor("#66c2bab2"));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(3);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#c2bab2"));

        pointsPath = new Path();
        secondaryPath = new Path();

        contentBounds = new RectF();
        topBounds = new RectF();
        circleBounds = new RectF();
        centerImageBounds = new RectF();
        bottomBounds = new RectF();
        badgeBounds = new RectF();
        headerView.setTypeface(typeface);

        grayscalePaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 strips all colour, so bitmaps drawn with this paint come out grey. Later,
        // locked items use it.
        colorMatrix.setSaturation(0); // Convert to grayscale

        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        hitAreas = new ArrayList<>();
    }

    private void drawHeader(Canvas canvas) {
        // Draw header view
        canvas.save();
        // Moves the header right by the padding and down by 18.75% of topHeight. For example, a
        // topHeight of 200 gives a 37.5 px downward shift.
        canvas.translate(padding, topHeight * 0.375f / 2);
        headerView.draw(canvas);
        canvas.restore();
    }

    /**
     * Setters that return this can be chained. Of the chaining setters, only setColors calls
     * invalidate, so the caller must request a redraw after the others.
     */
    public QuestView setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return this;
    }

    public QuestView setGradientColors(int gradientStartColor, int gradientEndColor) {
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        return this;
    }

    public QuestView setIncompleteImage(Bitmap incompleteImage) {
        this.incompleteImage = incompleteImage;
        return this;
    }

    public QuestView setFooterText(String footerText) {
        this.footerText = footerText;
        return this;
    }

    public QuestView setTitle(String titleText, WPStyle wpStyle) {
        this.titleText = titleText;
        headerView.setTopText(titleText, wpStyle);
        return this;
    }

    public QuestView setColors(String topColor, String bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        headerView.setTopPaintColor(this.topColor);
        headerView.setBottomPaintColor(this.bottomColor);
        invalidate();
        return this;
    }

    public QuestView setCompletionStates(List<Boolean> completionStates) {
        this.completionStates = completionStates;
        return this;
    }

    public QuestView setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        return this;
    }

    public void drawLabel(Canvas canvas, String label, Point point, float size, int i) {
        // The baseline sits 1.7 radii below the item centre, which is 0.7 radius below the
        // circle's bottom edge.
        float x = point.getX();
        float y = point.getY() + size * 1.7f;
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Adds the points to the given path (moveTo for the first, lineTo for the rest) without
     * resetting it, then strokes it. An empty list strokes whatever the path already holds.
     */
    public void drawPolyline(Canvas canvas, ArrayList<Point> points, Path path, Paint paint) {
        boolean first = true;
        for (Point point : points) {
            if (first) {
                first = false;
                path.moveTo(point.getX(), point.getY());
            } else
                path.lineTo(point.getX(), point.getY());
        }
        canvas.drawPath(path, paint);
    }

    public QuestView setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public QuestView setCompletedImage(Bitmap completedImage) {
        this.completedImage = completedImage;
        return this;
    }

    public QuestView setSubtitle(String subtitleText, WPStyle wpStyle) {
        this.subtitleText = subtitleText;
        headerView.setBottomText(subtitleText, wpStyle);
        return this;
    }

    public QuestView setLabels(List<String> labels) {
        this.labels = labels;
        return this;
    }

    public QuestView setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public QuestView setItemImages(List<Bitmap> itemImages) {
        this.itemImages = itemImages;
        return this;
    }

    public QuestView setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        return this;
    }

    public QuestView setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        dashedPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);
        return this;
    }

    public QuestView setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        dashedPaint.setColor(strokeColor);
        return this;
    }

    public QuestView setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        unselectedPaint.setColor(unselectedColor);
        return this;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Depends on pathHelper and the offsets from onSizeChanged. Without a prior size change,
        // pathHelper is still null here.
        super.onDraw(canvas);
        if (centerImage != null) {
            // The header bubble is drawn only once a centre image has been supplied.
            drawHeader(canvas);
        }
        // Example: a trackLength of 1000 with 5 items gives 200 per segment. With selectedIndex 2,
        // the selected item then lies 400 along the track.
        segmentLength = trackLength / itemCount;
        // segmentLength is a length along the ellipse, so it is turned back into a curve
        // parameter before building sub-paths.
        selectedOffset = pathHelper.paramForLength(segmentLength * selectedIndex, 0f);
        int[] colors = {gradientStartColor, gradientEndColor};
        // The gradient runs across the full view width, holding the start colour up to 10% and the
        // end colour from 90%.
        float[] positions = {0.1f, 0.9f};
        gradientPaint.setShader(new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP));
        // === GUIDE PATH ===
        Path guide = pathHelper.buildPath(selectedOffset, endOffset);
        // Remaining part of the path is dashed, the completed part uses the gradient
        canvas.drawPath(guide, dashedPaint);
        // The dashed track is drawn first and the gradient section over it, so the completed part
        // is not covered by dashes.
        drawPolyline(canvas, topPoints, pointsPath, dashedPaint);
        canvas.drawPath(pathHelper.buildPath(startOffset, selectedOffset), gradientPaint);
        // Draw center image (fit to center 65%):
        if (centerImage != null && centerImageBounds != null) {

            // A null source rect scales the whole bitmap into the square computed in
            // onSizeChanged.
            canvas.drawBitmap(centerImage, null, centerImageBounds, null);

        }

        // === INTERACTIVE POINTS ===
        hitAreas.clear();
        for (int i = 0; i < itemCount; i++) {
            Point point = pathHelper.pointAtLength(i * segmentLength, 0f);
            // Circles grow towards the bottom of the view. An item at height/2 gets 20 dp, and one
            // near the top gets about 10 dp.
            float radius = DeviceUtils.dpToPx((point.getY() / height) * 20 + 10, getContext());
            if (selectedIndex == i) {
                // The glow fades over 1.5 radii, but the circle is drawn with 2 radii. The outer
                // ring therefore takes the clamped end colour.
                RadialGradient glow = new RadialGradient(point.getX(), point.getY(), radius * 1.5f,
                        Color.parseColor("#B3FFE875"), Color.parseColor("#00302C16"), Shader.TileMode.CLAMP);
                selectedPaint.setShader(glow);
                canvas.drawCircle(point.getX(), point.getY(), 2 * radius, selectedPaint);
            } else {
                // Unselected items are drawn as a dot of 0.6 radius behind the item image.
                canvas.drawCircle(point.getX(), point.getY(), (float) ((radius / 2f) + (radius * 0.1)), unselectedPaint);
            }
            // circleBounds is a square of side 2 radii around the item. It bounds the image and
            // also serves as the touch rectangle.
            circleBounds.set(point.getX() - radius, point.getY() - radius, point.getX() + radius, point.getY() + radius);
            // Hit rectangles are rebuilt on every draw, so touch targets follow the items drawn
            // last.
            if (hitAreas.size() != itemCount)
                hitAreas.add(new RectF(circleBounds));
            // Only items after the selected one are greyed out. The selected item and earlier
            // items keep their colours.
            if (selectedIndex < i)
                canvas.drawBitmap(itemImages.get(i), null, circleBounds, grayscalePaint);
            else
                canvas.drawBitmap(itemImages.get(i), null, circleBounds, null);

            // Optional top-right mini image inside each circle
            if (completionStates.get(i) != null) {
                // The badge covers the right third and top third of the item square.
                badgeBounds.set(
                        circleBounds.left + (circleBounds.right - circleBounds.left) * 0.67f,
                        circleBounds.top,
                        circleBounds.right,
                        circleBounds.top + (circleBounds.bottom - circleBounds.top) * 0.33f
                );
                if (completionStates.get(i) == Boolean.TRUE && completedImage != null)
                    canvas.drawBitmap(completedImage, null, badgeBounds, null);
                else if (completionStates.get(i) == Boolean.FALSE && incompleteImage != null)
                    canvas.drawBitmap(incompleteImage, null, badgeBounds, null);
            }
            // labels.get(i) must not be null, because drawText cannot draw a null string.
            drawLabel(canvas, labels.get(i), point, radius, i);

        }
        // The footer text is centred in the bottom tenth of the view.
        if (footerText != null) {
            // The ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down by half the text height. For example, an ascent of -13 and a descent of 3 shift
            // it by 5 px.
            canvas.drawText(footerText, bottomBounds.centerX(),
                    bottomBounds.centerY() - (subtitlePaint.descent() + subtitlePaint.ascent()) / 2, subtitlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // The padding is truncated to whole pixels before it is stored as a float.
        padding = (int) DeviceUtils.dpToPx(8, getContext());
        // Example with a height of 1000: the header band is 0–200, the content band 200–900, and
        // the footer band 900–1000.
        topHeight = height / 5f;
        headerHeight = topHeight + topHeight * 0.375f / 2;
        shadowOffset = headerHeight * 0.05f;

        topBounds.set(padding, 0, width - padding * 2, topHeight);
        contentBounds.set(0, topHeight, width, height * .9f);
        bottomBounds.set(0, height * 0.9f, width, height);
        headerView.setRectangle(topBounds);

        // With a 700 px content height, each vertical margin is 140. The main ellipse then gets a
        // height of 420 and a width of 75% of the view.
        verticalMargin = contentBounds.height() / 5;
        horizontalMargin = contentBounds.width() / 8;
        itemWidth = contentBounds.width() / 5f;
        spacing = contentBounds.height() / 4f;
        contentHeight = contentBounds.height();
        // Half the side of the centre image square, which is 65% of the content width. For
        // example, a width of 1000 gives a 650 px square around the content centre.
        float imgSize = contentBounds.width() * 0.65f / 2f;

        centerImageBounds.set(
                contentBounds.centerX() - imgSize,
                contentBounds.centerY() - imgSize,
                contentBounds.centerX() + imgSize,
                contentBounds.centerY() + imgSize
        );
        pathHelper = new EllipseTrace(
                contentBounds.width() - horizontalMargin * 2,
                contentBounds.height() - verticalMargin * 2,
                new Point(contentBounds.centerX(), contentBounds.centerY())
        );
        // With a 140 px vertical margin, this ellipse is 210 tall and its centre sits 105 px above
        // the content centre. Its width is 60% of the view.
        secondaryPathHelper = new EllipseTrace(
                contentBounds.width() - itemWidth * 2,
                contentBounds.height() / 2f - verticalMargin,
                new Point(contentBounds.centerX(), contentBounds.centerY() - verticalMargin * 2 + verticalMargin / 2 * 2.5f)
        );
        // Measures the arc only between parameter 0 and this fixed upper parameter, so items cover
        // just that part of the ellipse, not a full loop.
        trackLength = pathHelper.arcLength(0, 4.3982296F);

        // Generate trails
        topPoints = secondaryPathHelper.samplePoints((float) (Math.PI * 3 / 2), (float) (Math.PI * 1.125 * 2));

        // Converts the track's two ends from arc length into curve parameters. onDraw uses them as
        // the bounds of the gradient and dashed sub-paths.
        startOffset = pathHelper.paramForLength(0, 0f);
        endOffset = pathHelper.paramForLength(trackLength, 0f);
        angleStep = trackLength / 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view returns false, so it does not consume touches and they stay
        // available to its parent.
        if (questCallback == null) {
            return false;
        }

        float touchX = event.getX();
        float touchY = event.getY();

        // Hits are tested only on release. Consuming every earlier event, including the down
        // event, is what lets the view receive this release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every rectangle that contains the point fires the callback, so a tap where circles
            // overlap reports each of those indices.
            for (int i = 0; i < hitAreas.size(); i++) {
                if (hitAreas.get(i).contains(touchX, touchY)) {
                    SdkLog.error("I pressed a QuestGroup");
                    questCallback.onIndexChanged(i);
                }
            }
        }

        return true;
    }

    /**
     * Set whether debug mode is enabled
     *
     * @param debug whether debug mode is enabled
     */
    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public void setQuestCallback(IndexListener questCallback) {
        this.questCallback = questCallback;
    }

    /**
     * Setting an image also enables the header drawing in onDraw, and invalidate triggers a redraw
     * with it.
     */
    public void setQuestCenterImage(Bitmap bitmap) {
        this.centerImage = bitmap;
        invalidate();
    }

}
