/*
 * Draws a bubble made of two stacked rounded bands, each with one line of text centred in it.
 * setRectangle must run before the first draw, because onDraw reads the bounds, the top-band
 * height and the bottom text position that only setRectangle sets. setTopText and setBottomText
 * set up each band's TextStyler and its fill and stroke paints from a WPStyle. onDraw paints both
 * band shapes first. It then has each styler apply fill and outline at its band's centre, draws
 * the fill text, and draws the outline text over it when the style has an outline.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class BubbleView extends View {
    private Paint topPaint;
    private Paint bottomPaint;
    private TextPaint topTextPaint;
    private TextPaint bottomTextPaint;
    /**
     * Path.addRoundRect takes eight radii as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. The top band therefore rounds only its upper corners and the bottom band only
     * its lower ones, so the two bands join into one shape with square inner edges.
     */
    private float[] topCorners = {10, 10, 10, 10, 0, 0, 0, 0};
    private float[] bottomCorners = {0, 0, 0, 0, 10, 10, 10, 10};
    private Path topPath;
    private Path bottomPath;
    private RectF topRect;
    private RectF bottomRect;
    private float topHeight;
    private RectF bounds;
    private String topText;
    private String bottomText;
    private TextStyler topStyler;
    private TextStyler bottomStyler;
    private float bottomTextY;
    private Paint fillPaint;
    private TextPaint topStrokePaint;
    private TextPaint bottomStrokePaint;
    private TextPaint yellowPaint;
    private Typeface typeface;
    private String questStepRewardText;
    private TextPaint brownStrokePaint;

    public BubbleView(Context context) {
        super(context);
        init();
    }

    /**
     * Half the measured width is subtracted so the text's middle sits on x. Ascent is negative, so
     * (descent + ascent) / 2 is negative, and subtracting it moves the baseline down so the glyphs
     * are centred on y. For example, ascent -20 and descent 6 give sy = -7, so the baseline is
     * drawn at y + 7. This works only for left-aligned paints.
     */
    private void drawCenteredText(String t, float x, float y, TextPaint p, Canvas canvas) {
        float sx = p.measureText(t) / 2;
        float sy = (p.descent() + p.ascent()) / 2;
        canvas.drawText(t, x - sx, y - sy, p);
    }

    public void init() {
        Log.e("Bubble", "init()");
        topPaint = new Paint();
        topPaint.setAntiAlias(true);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);

        topTextPaint = new TextPaint();
        topTextPaint.setAntiAlias(true);

        topStrokePaint = new TextPaint();
        topStrokePaint.setAntiAlias(true);
        topStrokePaint.setStyle(Paint.Style.STROKE);

        bottomTextPaint = new TextPaint();
        bottomTextPaint.setAntiAlias(true);

        bottomStrokePaint = new TextPaint();
        bottomStrokePaint.setAntiAlias(true);
        bottomStrokePaint.setStrokeWidth(2);
        bottomStrokePaint.setStyle(Paint.Style.STROKE);

        yellowPaint = new TextPaint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setTextAlign(Paint.Align.CENTER);
        yellowPaint.setColor(Color.parseColor("#fff200"));
        yellowPaint.setTextSize(DeviceUtils.dpToPx(28, getContext()));
        yellowPaint.setTypeface(typeface);

        brownStrokePaint = new TextPaint();
        brownStrokePaint.setAntiAlias(true);
        brownStrokePaint.setStrokeWidth(4);
        brownStrokePaint.setTextAlign(Paint.Align.CENTER);
        brownStrokePaint.setStyle(Paint.Style.STROKE);
        brownStrokePaint.setColor(Color.parseColor("#8a6a53"));
        brownStrokePaint.setTextSize(DeviceUtils.dpToPx(28, getContext()));
        brownStrokePaint.setTypeface(typeface);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        topRect = new RectF();
        bottomRect = new RectF();

        topPath = new Path();
        bottomPath = new Path();

        topStyler = new TextStyler(getContext());
        bottomStyler = new TextStyler(getContext());
    }

    public void setBottomText(String bottomText, WPStyle bottomStyle) {
        // The base size is passed to the styler before the style is applied; the size given to
        // both paints below is read back from the styler afterwards.
        bottomStyler.scaleTextSize(17);
        bottomStyler.applyStyle(bottomStyle);

        this.bottomText = bottomText;

        // The outline width from the style is in dp and is converted to pixels for the stroke.
        bottomStrokePaint.setStrokeWidth(DeviceUtils.dpToPx(bottomStyler.getOutlineWidth(), getContext()));

        bottomTextPaint.setTextSize(bottomStyler.getTextSize());
        bottomStrokePaint.setTextSize(bottomStyler.getTextSize());

        bottomTextPaint.setTypeface(bottomStyler.getTypeface());
        bottomStrokePaint.setTypeface(bottomStyler.getTypeface());

        // Shadow and underline are set only when the style has no outline. Nothing here clears
        // them, so a later call with a plainer style keeps the earlier shadow or underline.
        if (bottomStyler.hasShadow() && !bottomStyler.hasOutline()) {
            bottomTextPaint.setShadowLayer(bottomStyler.getShadowRadius(),
                    bottomStyler.getShadowOffsets()[0],
                    bottomStyler.getShadowOffsets()[1],
                    bottomStyler.getShadowColor());
        }

        if (bottomStyler.isUnderline() && !bottomStyler.hasOutline()) {
            bottomTextPaint.setUnderlineText(true);
        }

        if (bottomStyler.hasShadow() && !bottomStyler.hasOutline()) {
            bottomStrokePaint.setShadowLayer(bottomStyler.getShadowRadius(),
                    bottomStyler.getShadowOffsets()[0],
                    bottomStyler.getShadowOffsets()[1],
                    bottomStyler.getShadowColor());
        }

        if (bottomStyler.isUnderline() && !bottomStyler.hasOutline()) {
            bottomStrokePaint.setUnderlineText(true);
        }
    }

    public void setTopText(String topText, WPStyle topStyles) {
        // The top band uses base size 19, against 17 for the bottom band.
        topStyler.scaleTextSize(19);
        topStyler.applyStyle(topStyles);

        topTextPaint.setTypeface(topStyler.getTypeface());
        topStrokePaint.setTypeface(topStyler.getTypeface());

        topTextPaint.setTextSize(topStyler.getTextSize());
        topStrokePaint.setTextSize(topStyler.getTextSize());

        topStrokePaint.setStrokeWidth(DeviceUtils.dpToPx(topStyler.getOutlineWidth(), getContext()));

        if (topStyler.hasShadow() && !topStyler.hasOutline()) {
            topTextPaint.setShadowLayer(topStyler.getShadowRadius(),
                    topStyler.getShadowOffsets()[0],
                    topStyler.getShadowOffsets()[1],
                    topStyler.getShadowColor());
        }

        if (topStyler.isUnderline() && !topStyler.hasOutline()) {
            topTextPaint.setUnderlineText(true);
        }

        if (topStyler.hasShadow() && !topStyler.hasOutline()) {
            topStrokePaint.setShadowLayer(topStyler.getShadowRadius(),
                    topStyler.getShadowOffsets()[0],
                    topStyler.getShadowOffsets()[1],
                    topStyler.getShadowColor());
        }

        if (topStyler.isUnderline() && !topStyler.hasOutline()) {
            topStrokePaint.setUnderlineText(true);
        }

        // The text is stored last; onDraw skips a band whose text is still null.
        this.topText = topText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bands are painted before any text so the text sits on top of them.
        canvas.drawPath(topPath, topPaint);
        canvas.drawPath(bottomPath, bottomPaint);

        // The styler gets the band's centre as ints. For bounds 300 wide and topHeight 75, that is
        // (150, 37).
        topStyler.applyFill(topTextPaint, (int) bounds.width()/2, (int) topHeight/2);
        topStyler.applyOutline(topStrokePaint, (int) bounds.width()/2, (int) topHeight/2);

        bottomStyler.applyFill(bottomTextPaint, (int) bounds.width()/2, (int) bottomTextY);
        bottomStyler.applyOutline(bottomStrokePaint, (int) bounds.width()/2, (int) bottomTextY);

        // The fill text is drawn first and the stroke over it, so the outline frames the filled
        // glyphs.
        if (topText != null) {
            drawCenteredText(topText, bounds.width() / 2, topHeight / 2, topTextPaint, canvas);
            if (topStyler.hasOutline()) drawCenteredText(topText, bounds.width() / 2, topHeight / 2, topStrokePaint, canvas);
        }

        if (bottomText != null) {
            drawCenteredText(bottomText, bounds.width() / 2, bottomTextY, bottomTextPaint, canvas);
            if (bottomStyler.hasOutline())
                drawCenteredText(bottomText, bounds.width() / 2, bottomTextY, bottomStrokePaint, canvas);
        }
    }

    public void setBottomPaintColor(String paintColor) {
        // A null or empty colour leaves the earlier colour; Paint starts out black.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (paintColor != null && !paintColor.isEmpty()) {
            bottomPaint.setColor(Color.parseColor(paintColor));
        }
    }

    public void setQuestStepRewardAmount(int questStepRewardAmount) {
        // The amount is only stored as text, for example 5 becomes "x5"; onDraw does not read it.
        this.questStepRewardText = "x"+questStepRewardAmount;
    }

    /**
     * The right and bottom edges are used as width and height, so the rect is taken as starting at
     * the origin. The top band gets 37.5% of the height and the bottom band 62.5%, and bottomTextY
     * is the middle of the bottom band. For h = 200: topHeight = 75 and bottomTextY = 125 / 2 + 75
     * = 137.5. addRoundRect appends to the paths without resetting them, so each later call adds
     * more shapes.
     */
    public void setRectangle(RectF rect) {
        this.bounds = rect;
        float w = rect.right;
        float h = rect.bottom;

        float topHeight = h * .375f;
        this.topHeight = topHeight;

        bottomTextY = (h * .625f) / 2 + topHeight;

        topRect.set(0, 0, w, topHeight);
        bottomRect.set(0, topHeight, w, h);

        topPath.addRoundRect(topRect, topCorners, Path.Direction.CW);
        bottomPath.addRoundRect(bottomRect, bottomCorners, Path.Direction.CW);
    }

    public void setTopPaintColor(String paintColor) {
        if (paintColor != null && !paintColor.isEmpty()) {
            topPaint.setColor(Color.parseColor(paintColor));
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
