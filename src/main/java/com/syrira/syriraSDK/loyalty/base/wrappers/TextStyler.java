/*
 * Holds a text style read from a WPStyle and applies it to TextPaint objects. applyStyle copies
 * the font size adjustment, underline, typeface, fill, outline and shadow settings into fields.
 * applyFill and applyOutline later turn the fill or outline settings into a gradient shader or
 * solid color sized to a given width and height, and the getters expose the rest to the drawing
 * code. applyStyle should run before the apply methods: until then the fill type is null, which
 * makes applyFill paint black, and applyOutline leaves the paint unchanged.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

public class TextStyler {

    /**
     * Starts at 14 and is raised by applyStyle's size adjustment; scaleTextSize and setTextSize
     * replace it outright.
     */
    private float textSize = 14;
    private Typeface typeface;

    private boolean underline;

    private boolean hasShadow;
    private float[] shadowOffsets;
    private int shadowColor;
    private int shadowRadius;


    private String outlineType;
    private int[] outlineColors;
    private float[] outlinePositions;
    private int outlineWidth;
    private boolean hasOutline;

    private String fillType;
    private int[] fillColors;
    private float[] fillPositions;

    private Context context;

    /**
     * Kept so scaleTextSize can add the font's size adjustment to a later scale.
     */
    private WPStyle style;
    private String fontName;

    public TextStyler(Context context) {
        this.context = context;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Applies current style to a text paint object
     * @param paint the text paint
     * @return the same text paint with the style applied
     */
    public TextPaint applyFill(TextPaint paint, int width, int height) {

        // Radial fills are centered on the area with a radius of half its width, so width 200 and
        // height 50 give center 100,25 and radius 100. Linear fills run left to right across the
        // width, and solid uses only the first color.
        if (null != getFillType() && getFillType().length() > 0) {
            switch (getFillType()) {
                case "radial":
                    float radius = width / 2.0f;
                    paint.setShader(new RadialGradient(width / 2.0f, height / 2.0f, radius, getFillColors(), getFillPositions(), Shader.TileMode.CLAMP));
                    return paint;
                case "linear":
                    paint.setShader(new LinearGradient(0, 0, width, 0, getFillColors(), getFillPositions(), Shader.TileMode.CLAMP));
                    return paint;
                case "solid":
                    paint.setColor(getFillColors()[0]);
                    return paint;
            }

        } else {
            // With no fill type the paint gets plain black; a null paint is returned as is.
            if (null == paint) return paint;
            paint.setColor(Color.BLACK);
        }

        // An unrecognised fill type leaves the paint unchanged.
        return paint;
    }


    public String getFillType() {
        return fillType;
    }


    /**
     * Scales the text size of the text paint.
     * @param scale the scale to be applied
     */
    public void scaleTextSize(float scale) {
        // The size is rebuilt from the scale rather than added to the current size: with a style
        // whose font adjustment is 2, scale 14 gives 16dp, then converted to pixels.
        float sizeDp = style == null ? scale : scale + style.getFont().getSizeAdjustment();
        textSize = DeviceUtils.dpToPx(sizeDp, context);
    }

    public void applyStyle(WPStyle style) {
        if (null == style) {
            SdkLog.debug("WPStyle is Empty...");
            return;
        }

        this.style = style;

        if (null != style.getFont()) {

            // The adjustment is converted to pixels and added to the current size, so each call
            // adds it again.
            textSize += DeviceUtils.dpToPx(style.getFont().getSizeAdjustment(), context);

            // Underline is only ever switched on here; a later style without it leaves it set.
            if (null != style.getFont().getStyle() &&  style.getFont().getStyle().equals("underline")) {
                underline = true;
            }

            if (null != style.getFont().getFontName()) {
                fontName = style.getFont().getFontName();

                // The typeface is looked up by font name from the shared LoyaltyManager instance.
                this.typeface = LoyaltyManager.getInstance().getTypeface(fontName);
            }
        }

        // Fill fields change only when the style has a color, so an earlier fill survives a style
        // without one.
        if (null != style.getColor()) {
            this.fillType = style.getColor().getType();
            this.fillColors = style.getColor().getColorTable();
            this.fillPositions = style.getColor().getPointsTable();
        }

        if (null != style.getOutLine()) {
            this.hasOutline = true;
            this.outlineWidth = style.getOutLine().getWidth();
            this.outlineType = style.getOutLine().getColor().getType();
            this.outlineColors = style.getOutLine().getColor().getColorTable();
            this.outlinePositions = style.getOutLine().getColor().getPointsTable();
        }

        if (null != style.getShadow()) {
            this.hasShadow = true;
            this.shadowOffsets = style.getShadow().getOffsetTable();
            this.shadowRadius = style.getShadow().getRadius();
            // Only the first shadow color string is used; Color.parseColor throws
            // IllegalArgumentException if it is not a recognised color.
            this.shadowColor = Color.parseColor(style.getShadow().getColor().getColors().get(0));
        }
    }

    public boolean isUnderline() {
        return underline;
    }

    public float[] getFillPositions() {
        return fillPositions;
    }

    public int[] getFillColors() {
        return fillColors;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }


    /**
     * Applies the current outline style to a text paint object
     * @param paint the text paint
     * @return the same text paint with the style applied
     */
    public TextPaint applyOutline(TextPaint paint, int width, int height) {

        // Uses the same shader geometry as applyFill, but with the outline colors and positions;
        // with no outline type or an unknown one, the paint is returned untouched.
        if (null != getOutlineType() && getOutlineType().length() > 0) {
            switch (getOutlineType()) {
                case "radial":
                    float radius = width / 2.0f;
                    paint.setShader(new RadialGradient(width / 2.0f, height / 2.0f, radius, getOutlineColors(), getOutlinePositions(), Shader.TileMode.CLAMP));
                    return paint;
                case "linear":
                    paint.setShader(new LinearGradient(0, 0, width, 0, getOutlineColors(), getOutlinePositions(), Shader.TileMode.CLAMP));
                    return paint;
                case "solid":
                    paint.setColor(getOutlineColors()[0]);
                    return paint;
            }

        }

        return paint;
    }



    public String getOutlineType() {
        return outlineType;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean hasOutline() {
        return hasOutline;
    }

    public float[] getOutlinePositions() {
        return outlinePositions;
    }

    public int[] getOutlineColors() {
        return outlineColors;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public boolean hasShadow() {
        return hasShadow;
    }

    public float[] getShadowOffsets() {
        return shadowOffsets;
    }

}
